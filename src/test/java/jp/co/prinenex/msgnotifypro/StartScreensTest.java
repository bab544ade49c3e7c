/*
 * Launches MainActivity from the package's launcher intent and checks what start-up shows. It
 * covers the settings screen with access off, the rule list with access on, the drawer items, the
 * keyword item limit tied to purchases, and consent handling. Billing ownership is cleared before
 * each test, and saveApp or StartApp.grantAccess run before start so that start-up sees them.
 * Drawer actions go through choose, which opens the drawer, settles it, then performs a menu item.
 * Screenshots of the activity and of dialog windows go to target/screens.
 */
package jp.co.prinenex.msgnotifypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.settings.NotifyRules;
import app.settings.ParamPrefs;
import app.settings.Settings2;

/** Issue 6: start screens, settings screen, drawer, purchases and consent, run from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void unpaid() {
        // Each test begins with nothing owned, so it sees the unpaid state unless it records a
        // purchase itself.
        BillingClient.clearOwnedForTest();
    }

    private ActivityController<MainActivity> start() {
        // The intent the home screen would send. setup drives the activity through create, start
        // and resume.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lets the drawer's slide finish: it advances when the window is drawn. */
    private static void settle(MainActivity a) {
        // Advances the looper clock by one second for the timed steps of the slide. It then draws
        // the window, which moves the drawer on, and idles again for work that drawing posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = a.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    private static boolean choose(MainActivity a, int itemId) {
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        settle(a);
        // The result tells whether some menu item handled the id.
        boolean handled = ((NavigationView) a.findViewById(R.id.nv)).getMenu().performIdentifierAction(itemId, 0);
        settle(a);
        return handled;
    }

    private static int lockMode(MainActivity a) {
        // Lock mode of the drawer on the start side.
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START);
    }

    /** Screenshot of a dialog window (Screens.shoot draws only the activity's window). */
    private static void shootDialog(Dialog dialog, String name) throws Exception {
        // Uses the same drawing as Screens.shoot, but on the dialog's own window, which the
        // activity's decor view does not contain.
        View root = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void startWithAccessOffShowsSettingsScreen() throws Exception {
        MainActivity a = start().get();
        // Without access the settings fragment shows and the drawer is locked closed.
        assertTrue(shown(a) instanceof SettingFragment);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode(a));
        // start-up work ran and nothing covers the screen
        assertEquals(View.GONE, a.progressView.getVisibility());
        // Start-up filled the app names with this package, loaded LED colours and created
        // notification channels.
        assertTrue(a.appNames.containsKey(app.getPackageName()));
        assertFalse(a.ledColors.isEmpty());
        assertFalse(shadowOf(a.getSystemService(android.app.NotificationManager.class)).getNotificationChannels().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        // The status line reports the invalid setting while access is off.
        assertEquals(a.getString(R.string.invalid_setting), ((android.widget.TextView) a.findViewById(R.id.notify_status)).getText().toString());
        Screens.shoot(a, "start_off");
    }

    @Test
    public void settingsScreenOpensSystemSettingsKeepsToggleAndReturnsToList() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity a = controller.get();
        Menu menu = ((NavigationView) a.findViewById(R.id.nv)).getMenu();
        // Backup is disabled while access is missing.
        assertFalse(menu.findItem(R.id.menu_backup).isEnabled());

        a.findViewById(R.id.open_notify_setting).performClick();
        // Each button starts a system settings intent. The battery one names this package in a
        // package: URI.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.open_battery_setting).performClick();
        Intent battery = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + app.getPackageName(), battery.getDataString());
        a.findViewById(R.id.sw_toggle).performClick();
        // After one tap on the toggle, useProxy is false.
        assertFalse(a.useProxy);

        // the user grants access in the system settings and comes back
        StartApp.grantAccess();
        // Pausing and resuming makes the screen read access again, so the status line then shows
        // the valid setting.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.valid_setting), ((android.widget.TextView) a.findViewById(R.id.notify_status)).getText().toString());
        // Return leads to the rule list rather than finishing. The drawer unlocks and backup
        // becomes enabled.
        a.findViewById(R.id.btn_return).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertTrue(shown(a) instanceof NotifyListFragment2);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode(a));
        assertTrue(menu.findItem(R.id.menu_backup).isEnabled());
        settle(a);
        Screens.shoot(a, "start_return");

        // the drawer's settings item opens it again; its back key keeps the toggle
        choose(a, R.id.menu_settings);
        assertTrue(shown(a) instanceof SettingFragment);
        assertFalse(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // Back from the reopened settings screen. The toggle's false value is then found in the
        // preferences.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(NotifyRules.loadUseProxy(a.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE)));
    }

    @Test
    public void startWithAccessOnShowsRuleListAndDrawerItemsWork() throws Exception {
        // One app rule for this package with no keyword items, so the list has one entry.
        saveApp(app.getPackageName(), 0);
        StartApp.grantAccess();
        MainActivity a = start().get();
        assertTrue(shown(a) instanceof NotifyListFragment2);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode(a));
        assertEquals(View.GONE, a.progressView.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // unpaid: flags stay false and the banner frame shows
        assertFalse(a.hasUpgrade || a.hasRelPurchase || a.hasAdsPurchase);
        // With nothing owned, the banner frame stays visible.
        assertEquals(View.VISIBLE, a.adFrame.getVisibility());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.note_list_recyclerView)).getAdapter().getItemCount());
        Screens.shoot(a, "start_on");
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
        Screens.shoot(a, "drawer");

        // The raw id must be handled, and the dialog tagged "About" must then be showing.
        assertTrue(choose(a, 2131231306));
        DialogFragment about = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("About");
        assertTrue(about.getDialog().isShowing());
        shootDialog(about.getDialog(), "about");
        about.dismiss();
        choose(a, R.id.menu_help);
        // The help item opens a view intent for the help page.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("http://help.example/"));
        choose(a, R.id.menu_marketPage);
        // The market item opens this package's store page.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        choose(a, R.id.menu_share);
        // Share is wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        choose(a, R.id.menu_purchase);
        choose(a, R.id.menu_purchase2);
        // With nothing owned, the purchase items change none of the three flags.
        assertFalse(a.hasUpgrade || a.hasRelPurchase || a.hasAdsPurchase);
        choose(a, R.id.menu_backup);
        assertTrue(shown(a) instanceof BackupFragment);
        choose(a, R.id.menu_end);
        // The end item finishes the activity.
        assertTrue(a.isFinishing());
    }

    /**
     * Writes keywordItems + 1 rules. For i 0 the app rule has mode 1, level 1 and style -1, and
     * each later i gives an item with mode 2, level i+1 and style i. For example 5 gives six
     * rules, the items styled 1 to 5.
     */
    private void saveApp(String pkg, int keywordItems) {
        List<Settings2> rules = new ArrayList<>();
        for (int i = 0; i <= keywordItems; i++) {
            Settings2 rule = new Settings2();
            rule.setTitle(pkg);
            rule.setSubtitle(app.getString(R.string.app_name));
            rule.setMode((short) (i == 0 ? 1 : 2));
            rule.setLevel((short) (i + 1));
            rule.setStyle((short) (i == 0 ? -1 : i));
            rules.add(rule);
        }
        ParamPrefs.saveAllParams(app.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE), rules);
    }

    /** Opens the app's entry from the rule list and taps its add-item button. */
    private static MainActivity addSixthItem(MainActivity a) {
        RecyclerView list = a.findViewById(R.id.note_list_recyclerView);
        // Tapping the container opens the entry. Its settingsInList then holds the five saved
        // items, the app rule excluded.
        list.getChildAt(0).findViewById(R.id.itemContainer).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, a.settingsInList.size());
        a.findViewById(R.id.nlist_btn_newitem).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void sixthKeywordItemRefusedUnpaidAllowedWithItemOwned() throws Exception {
        // Five items already exist, so the add button asks for a sixth.
        saveApp(app.getPackageName(), 5);
        StartApp.grantAccess();
        MainActivity a = addSixthItem(start().get());
        // The "msgbox" dialog carries the invalidMessageCount text, and no item is added.
        DialogFragment refused = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("msgbox");
        assertEquals(a.getString(R.string.invalidMessageCount), refused.getArguments().getString("sMess"));
        assertEquals(5, a.settingsInList.size());
        shootDialog(refused.getDialog(), "keyword_refused");

        // Owning this one product makes a new start set all three purchase flags.
        BillingClient.recordOwnedForTest("jp.co.prinenex.msgnotifypro.upg");
        MainActivity b = start().get();
        assertTrue(b.hasUpgrade && b.hasRelPurchase && b.hasAdsPurchase);
        // the purchase items show as done
        Menu menu = ((NavigationView) b.findViewById(R.id.nv)).getMenu();
        // Both purchase items turn disabled and the consent item hides.
        assertFalse(menu.findItem(R.id.menu_purchase).isEnabled());
        assertFalse(menu.findItem(R.id.menu_purchase2).isEnabled());
        assertFalse(menu.findItem(R.id.menu_cfmPolicy).isVisible());
        addSixthItem(b);
        // The sixth item is added and its editor opens as NotifyWord2.
        assertEquals(6, b.settingsInList.size());
        assertEquals("NotifyWord2", b.currentScreen);
        // once billing owns nothing again, the tokens saved from it do not keep the limit lifted
        BillingClient.clearOwnedForTest();
        // A fresh unpaid start refuses again, and its dialog is dismissed.
        MainActivity c = addSixthItem(start().get());
        ((DialogFragment) c.getSupportFragmentManager().findFragmentByTag("msgbox")).dismiss();
        RuleListTest.back(c);                                     // the list again, then the entry
        addSixthItem(c);
        // Neither flag returns and the count stays five after a second try.
        assertFalse(c.hasUpgrade || c.hasRelPurchase);
        assertEquals(5, c.settingsInList.size());
    }

    private static boolean analyticsOn(Context context) throws Exception {
        // Reads the analytics collection flag by reflection, since the test checks the value
        // itself.
        java.lang.reflect.Field field = FirebaseAnalytics.class.getDeclaredField("collectionEnabled");
        field.setAccessible(true);
        return field.getBoolean(FirebaseAnalytics.getInstance(context));
    }

    @Test
    public void consentFailureUsesStoredStatus() throws Exception {
        StartApp.grantAccess();
        // Collection is switched on before start, so turning it off can be seen.
        FirebaseAnalytics.getInstance(app).setAnalyticsCollectionEnabled(true);
        MainActivity a = start().get();
        // With no stored status, start-up sets consentStatus 3 and switches collection off.
        assertEquals(3, a.consentStatus);
        assertFalse(analyticsOn(a));

        // A stored status of 2 is taken by the next start.
        ParamPrefs.setConsentStatus(app.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE), 2);
        MainActivity b = start().get();
        assertEquals(2, b.consentStatus);

        // the consent item asks for the form; with no network it fails, and an unknown status ends the app
        choose(a, R.id.menu_cfmPolicy);
        // A dialog is shown, and confirming it finishes the activity.
        Dialog end = ShadowDialog.getLatestDialog();
        assertNotNull(end);
        shootDialog(end, "consent_end");
        ((androidx.appcompat.app.AlertDialog) end).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }
}
