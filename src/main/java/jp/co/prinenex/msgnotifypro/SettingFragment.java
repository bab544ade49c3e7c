/*
 * Settings screen that shows whether notification-listener access and battery-optimization
 * exemption are in effect, with buttons opening the matching system settings. onCreateView builds
 * the views, wires the buttons and sets the proxy switch from the activity's useProxy flag.
 * onResume rechecks both states each time the screen returns, for example from those settings
 * pages. It does this by searching the running services for MsgNotifyService, warning when access
 * is granted but the service is not running, and colouring the status texts. The host must be a
 * MainActivity implementing NavigationListener.
 */
package jp.co.prinenex.msgnotifypro;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.util2.SystemUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.co.prinenex.msgnotifypro.service.MsgNotifyService;

/* settings page */
public class SettingFragment extends Fragment {

    public static interface NavigationListener {
        /**
         * Called by the return button with "home" and -1; the host activity performs the move.
         */
        void navigateTo(String to, int code);
    }

    private TextView notifyStatusText;
    private TextView batteryStatusText;
    private static String logTag = "DEBUG!";
    private MainActivity mainActivity;
    private View rootView; /* main layout */
    /**
     * Static buffer reused to build the package: URI for the battery-optimization request.
     */
    private static StringBuffer uriBuffer = new StringBuffer();
    private Switch toggleSwitch;
    /**
     * False from view creation until onResume, so switch clicks before the screen has resumed do
     * not change useProxy.
     */
    private boolean resumed = false;
    private NavigationListener listener = null;


    public SettingFragment() {
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    /**
     * From API 18 this opens the notification-listener access list; on older releases it opens the
     * accessibility settings instead.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        } else {
            intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
        if ( context instanceof NavigationListener ){
            this.listener = (NavigationListener)context;
        } else{
            throw new RuntimeException("activity が Listener を実装していません.");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Marks this screen as current and refreshes the activity's menu before the layout is
        // built.
        mainActivity.currentScreen = "FrgSetting";
        mainActivity.updateMenuItems();
        resumed = false;

        FloatingActionButton addButton = (FloatingActionButton) mainActivity.findViewById(R.id.btnAdAdd);
        FloatingActionButton trashButton = (FloatingActionButton) mainActivity.findViewById(R.id.btnTrashAll);
        addButton.hide();
        trashButton.hide();

        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        TextView textUpgrade = (TextView) rootView.findViewById(R.id.text_upgrade);
        TextView textUpgrade2 = (TextView) rootView.findViewById(R.id.text_upgrade2);
        TextView textUpgrade3 = (TextView) rootView.findViewById(R.id.text_upgrade3);
        try {
            LinearLayout orangefoxBox = (LinearLayout) rootView.findViewById(R.id.orangefox_box);
            // The orangefox_box section is shown only when the lowercased Build.BRAND contains one
            // fixed brand string; a lookup failure is only logged.
            if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                orangefoxBox.setVisibility(View.VISIBLE);
            } else {
                orangefoxBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(logTag,e.getMessage());
        }
        notifyStatusText = (TextView) rootView.findViewById(R.id.notify_status);
        batteryStatusText = (TextView) rootView.findViewById(R.id.battery_status);

        Button notifySettingsButton = (Button) rootView.findViewById(R.id.open_notify_setting);
        Button batterySettingsButton = (Button) rootView.findViewById(R.id.open_battery_setting);
        Button returnButton = (Button) rootView.findViewById(R.id.btn_return);
        // Battery-optimization exemption exists only from API 23, so its texts, button and status
        // are shown only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textUpgrade.setVisibility(View.VISIBLE);
            textUpgrade2.setVisibility(View.VISIBLE);
            textUpgrade3.setVisibility(View.VISIBLE);
            batterySettingsButton.setVisibility(View.VISIBLE);
            batteryStatusText.setVisibility(View.VISIBLE);
        } else {
            textUpgrade.setVisibility(View.GONE);
            textUpgrade2.setVisibility(View.GONE);
            textUpgrade3.setVisibility(View.GONE);
            batterySettingsButton.setVisibility(View.GONE);
            batteryStatusText.setVisibility(View.GONE);
        }
        notifySettingsButton.setOnClickListener(new View.OnClickListener (){
@Override
            public void onClick(View v){
                openNotificationSettings();
            }
        });
        batterySettingsButton.setOnClickListener(new View.OnClickListener (){
@Override
            public void onClick(View v){
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    try {
        Intent intent = new Intent();
        String packageName = getContext().getPackageName();
        PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // If the app is already exempt, the general battery-optimization list opens. Otherwise the
        // app asks for the exemption directly, with data such as package:<this package name>.
        if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        } else {
            uriBuffer.setLength(0);
            uriBuffer.append("package:").append(packageName);
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse(uriBuffer.toString()));
        }
        // A missing settings screen (ActivityNotFoundException) is ignored without a log; other
        // exceptions are logged.
        startActivity(intent);
    } catch (android.content.ActivityNotFoundException e) {
    } catch (Exception e) {
        Log.e(logTag,e.toString());
    }

}
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener (){
@Override
            public void onClick(View v){
                // The listener is cleared in onDetach, so it is only valid while the fragment is
                // attached.
                listener.navigateTo("home",-1);
            }
        });
        toggleSwitch = (Switch) rootView.findViewById(R.id.sw_toggle);
        toggleSwitch.setOnClickListener(new View.OnClickListener (){
@Override
            public void onClick(View v){
                // Copies the switch state into the activity only after onResume; setChecked below
                // does not fire this click listener.
                if (resumed) {
                    mainActivity.useProxy = toggleSwitch.isChecked();
                }
            }
        });
        // The switch starts from the activity's current useProxy value.
        if (mainActivity.useProxy)  {
            toggleSwitch.setChecked(true);
        }
        else {
            toggleSwitch.setChecked(false);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached fragment keeps no hold on the activity.
        this.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, switch clicks update useProxy.
        resumed = true;
        try {
            // The service state is checked only when listener access is granted; without access
            // serviceRunning is simply false.
            if (SystemUtils.isNotificationListenerEnabled(mainActivity)) {
                ActivityManager manager = ( ActivityManager)mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
                boolean isServiceRunning = false;
                // Integer.MAX_VALUE lifts the list limit, and the search stops at the first
                // service whose class name matches MsgNotifyService.
                for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceInfo.service.getClassName().equals(MsgNotifyService.class.getName())) {
                        isServiceRunning = true;
                        break;
                    }
                }
                if (isServiceRunning) {
                    mainActivity.serviceRunning = true;
                }
                else {
                    mainActivity.serviceRunning = false;
                    // Access is granted but the service is not running, so the user is warned with
                    // a one-button alert.
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mainActivity);
                    alertBuilder.setMessage(getString(R.string.comment_service_stop));
                    //OKボタンの表示とリスナー
                    alertBuilder.setPositiveButton(getString(R.string.app_yes_button),null );
                    AlertDialog dlg = alertBuilder.create();
                    dlg.show();
                }
            } else {
                mainActivity.serviceRunning = false;
            }
            // Dark green shows a valid state and dark grey an invalid one. Any exception above is
            // swallowed, leaving the status text unchanged.
            if (mainActivity.serviceRunning) {
                notifyStatusText.setText(getString(R.string.valid_setting));
                notifyStatusText.setTextColor(Color.rgb(0,92,0));
            } else {
                notifyStatusText.setText(getString(R.string.invalid_setting));
                notifyStatusText.setTextColor(Color.DKGRAY);
            }
        }
        catch(Exception e) {
        }
        // Same colour scheme for the battery exemption, checked only on API 23 and later, where
        // the status view is visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String packageName = getContext().getPackageName();
                PowerManager powerManager = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
                if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
                    batteryStatusText.setText(getString(R.string.valid_setting));
                    batteryStatusText.setTextColor(Color.rgb(0,92,0));
                }
                else {
                    batteryStatusText.setText(getString(R.string.invalid_setting));
                    batteryStatusText.setTextColor(Color.DKGRAY);
                }
            } catch (Exception e) {
            }
        }
        /* スライドアウトメニュー無効:LOCK_MODE_LOCKED_CLOSED */
        mainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

}
