/*
 * Lets the user edit one notification entry: it either creates a new setting or loads an existing
 * one into the host's currentSetting, lists that app's keyword items, and forwards button and item
 * taps to the host through ListActionListener. onAttach binds the host. onCreateView reads
 * paramId, builds the ads, list and drag handling, then runs initCurrentSetting. onResume then
 * fills the list and header from the selectedPackage that step left. The app picker replies
 * through onActivityResult with request code 31. That reply rewrites the target package on
 * currentSetting and on every listed item together.
 */
package jp.co.prinenex.msgnotifypro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Collections;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

import app.adapter.TextItemAdapter;
import comparator.SettingsComparator;
import dialog.AppPickerDialogFragment;
import app.dialog.MessageDialogFragment;
import app.settings.ParamPrefs;
import app.settings.Settings2;
import app.util2.SystemUtils;

/**
 * Screen listing the per-keyword notification items (mode 2 settings) of one target app, with
 * buttons to pick the app, open its common settings and add items. The items can be reordered by
 * dragging. It works directly on MainActivity's currentSetting, settingsInList and selectedPackage, so
 * that state outlives this fragment.
 */
public class NotifyListFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag for the error log written by renumberItems; loadItems logs under its own tag instead.
     */
    private String logTag = "DEBUG!";

    /**
     * Host activity set in onAttach; the fragment reads and writes the host's shared editing state
     * (currentSetting, settingsInList, selectedPackage, currentId, newEntry, settingsChanged)
     * directly rather than keeping copies.
     */
    private MainActivity activity;
    /**
     * The same host object seen through ListActionListener; every navigation request from the
     * buttons and item taps goes through it.
     */
    private ListActionListener listener;

    private View rootView;
    private TextItemAdapter adapter;
    private RecyclerView recyclerView;
    private TextView appNameView;
    private ImageView appIconView;
    /**
     * Static, so it is shared by all instances and outlives this one; onCreateView copies it from
     * the arguments and initCurrentSetting may replace a negative value with a free id.
     */
    private static short paramId;
    /**
     * Created in onCreateView and cleared in onDestroy.
     */
    private static ParamPrefs sStore;
    private AdView adView;
    private NendAdView nendAdView;
    private AdRequest adRequest;
    public LinearLayout adContainer;
    /**
     * Mirrors currentSetting's title, which holds the target app's package name, and is the key
     * into the host's appNames and appIcons maps.
     */
    private String currentPackage;
    /**
     * Reused for toast and dialog text; each use clears it with setLength(0) before appending.
     */
    private StringBuffer messageBuffer = new StringBuffer();
    /**
     * Holds the last failure message from renumberItems, which is also what its toast shows.
     */
    private String lastError = "";

    /**
     * A negative paramId asks for a new entry; any other value is the id of an existing setting to
     * edit. Only paramId is stored in the arguments.
     */
    public static NotifyListFragment newInstance(String title, short paramId) {
        NotifyListFragment fragment = new NotifyListFragment();
        Bundle args = new Bundle();
        args.putShort("paramID", paramId);
        fragment.setArguments(args);
        return fragment;
    }

// 新規作成時初期パラメータの設定/編集時は既存の内容読み込み
    private int initCurrentSetting() {
        // Runs only while currentSetting has no target package, so coming back to this screen
        // after a package has been chosen keeps the edits in progress. A new entry gets a fresh
        // mode 1 setting whose level is a free id found against settingList and settingsInList; an
        // existing one is loaded by paramId from settingList.
        if (activity.currentSetting.getTitle().length() == 0) {
            if (paramId < 0) {  // 新規作成時
                // newEntry decides in onResume whether the trash button is shown.
                activity.newEntry = true;
                paramId = ParamPrefs.findFreeId(MainActivity.settingList, null, activity.settingsInList);
                activity.currentSetting = new Settings2();
                activity.currentSetting.setMode((short) 1);
                activity.currentSetting.setLevel(paramId);
                activity.currentSetting.setStyle((short)9999);

                // 時間帯スロット 1 を終日で初期化
                activity.currentSetting.getSlots()[0].setStartTime("00:00");
                activity.currentSetting.getSlots()[0].setEndTime("23:59");
                activity.currentSetting.getSlots()[0].setSlotKind((short) 3);

            } else {  // 既存編集時
                activity.newEntry = false;
                activity.currentSetting = ParamPrefs.getParamById(paramId, MainActivity.settingList, 1);
            }
            // Both branches publish the id and target package to the host; a new entry has an
            // empty title, so selectedPackage becomes "" and loadItems then finds no items for it.
            activity.currentId = paramId;
            currentPackage = activity.currentSetting.getTitle();
            activity.selectedPackage = (currentPackage.length() > 0 ? currentPackage : "");
        }
        return 0;
    }

    /**
     * Shows the target app's name and icon looked up in the host's maps, or the default name when
     * no package is set, leaving the icon as it was. Any exception becomes a short toast and a
     * false return.
     */
    private boolean refreshAppLabel() {
        boolean ret = true;
        String errmsg = "";

        try {
            currentPackage = activity.currentSetting.getTitle();

            if (currentPackage.length() > 0) {
                appNameView.setText(activity.appNames.get(currentPackage));
                appIconView.setImageDrawable(activity.appIcons.get(currentPackage));
            } else {
                appNameView.setText(this.getString(R.string.app_name_default));
            }

        } catch (Exception ex) {
            ret = false;
            errmsg = ex.getMessage();
        }

        if (!ret) {
            messageBuffer.setLength(0);
            messageBuffer.append(this.getString(R.string.except_read))
                    .append(":").append(errmsg);
            Toast.makeText(activity, messageBuffer.toString(),Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * Fills settingsInList only when it is empty. A list that is already filled, including unsaved
     * edits, is left unchanged, so a reload needs the list cleared first. Returns -1 if loading
     * threw.
     */
    public int loadItems() {
        int ret = 0;

        try {
            // リストが空ならリスト項目をロード
            if (activity.settingsInList.size() == 0) {
                // 設定をListItemsにロード
                for (int i = 0; i < MainActivity.settingList.size(); i++) {
                    Settings2 param = MainActivity.settingList.get(i);
                    // 選択中パッケージのモード 2 の設定のみ
                    if (param.getTitle().equals(activity.selectedPackage) && param.getMode() == 2) {
                        // The items are clones, so editing or renumbering them does not touch
                        // settingList until the changes are saved.
                        Settings2 p2 = param.clone();
                        activity.settingsInList.add(p2);
                    }
                }

                // iStyle（Index番号部分）が正数 のリスト項目が終わるまでスキップ
                int scanIndex = 0;
                while (scanIndex < activity.settingsInList.size() && activity.settingsInList.get(scanIndex).getStyle() > 0) {
                    scanIndex++;
                }
                // Index順にソート
                Collections.sort(activity.settingsInList, new SettingsComparator());

                // 表示順にIndex番号部分を再編成
                short iScan = 1;
                // Rewrites style as 1..n in the order the first sort left, closing gaps and
                // duplicates; for example styles 3, 7, 7 become 1, 2, 3, and the second sort then
                // runs on these new values.
                for (int i = 0; i < activity.settingsInList.size(); i++) {
                    activity.settingsInList.get(i).setStyle(iScan++);
                }
                // Index順にソートなおし
                Collections.sort(activity.settingsInList, new SettingsComparator());
            }
        } catch (Exception ex) {
            // A failure can leave the list partly filled; the adapter is still notified below, so
            // it shows whatever was loaded.
            Log.e("ERROR", ex.toString());
            ret = -1;
        }
        adapter.notifyDataSetChanged();
        return ret;
    }

    /**
     * Numbers every item's style from its current list position, so after a drag the stored order
     * matches what is on screen; a list of four gets 1, 2, 3, 4 from top to bottom.
     * settingsChanged is set only on success; a failure shows lastError in a toast instead.
     */
    public int renumberItems(int origPos) {
        int ret = 0;
        try {
            int n = activity.settingsInList.size();
            for (int i = 1; i <= n; i++) {
                activity.settingsInList.get(i - 1).setStyle((short) i);
            }
        } catch (Exception ex) {
            ret = -1;
            lastError = activity.getString(R.string.except_read) + "\n" + ex.toString();
            Log.e(logTag, lastError);
        }
        if (ret < 0) {
            Toast.makeText(getActivity(), lastError, Toast.LENGTH_SHORT).show();
        } else {
            activity.settingsChanged = true;
        }
        return ret;
    }

    /**
     * Handles the app picker's reply; request code 31 is the one given to setTargetFragment in
     * onClick. Any OK result marks the settings as changed, even when the selection is then
     * refused below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            activity.settingsChanged = true;
            if (requestCode == 31) {
                // pkg_id becomes the title (package name) and pkg_name the subtitle, which is the
                // label shown in the header.
                String pkg_id = intent.getStringExtra("pkg_id");
                String pkg_name = intent.getStringExtra("pkg_name");

                // 選択されたアプリの通知設定が重複するかどうかをチェック
                short chkResult = ParamPrefs.findConflict(
                        MainActivity.settingList, paramId, pkg_id);
                // A result of 1 is treated as a clash with an existing notification setting and a
                // negative one as an error; either way a dialog appears and currentSetting,
                // selectedPackage and the list stay unchanged.
                if (chkResult == 1) {
                    messageBuffer.setLength(0);
                    messageBuffer.append(pkg_name).append("：").append(this.getString(R.string.select_confliction));
                    SystemUtils.showAlertDialog(activity,
                            messageBuffer.toString(),
                            "OK", "", "", "確認");
                    return;
                }  else if (chkResult < 0) {  // エラー時
                    SystemUtils.showAlertDialog(activity,
                            ParamPrefs.getLastError(), "OK", "", "", "確認");
                    return;
                }

                // The new target is written to currentSetting, this fragment and the host
                // together, so loadItems and refreshAppLabel later agree on it.
                activity.currentSetting.setTitle(pkg_id);
                activity.currentSetting.setSubtitle(pkg_name);
                currentPackage = pkg_id;
                activity.selectedPackage = pkg_id;
                appNameView.setText(String.valueOf(activity.currentSetting.getSubtitle()));
                appIconView.setImageDrawable(activity.appIcons.get(currentPackage));
                // 連動して、既存の列挙アイテムのパッケージ情報も変更
                if (activity.settingsInList.size() > 0) {
                    Settings2 bset;
                    // Every item already listed moves to the new app too, keeping the common
                    // setting and its keyword items under the same title and subtitle.
                    for (int i = 0; i < activity.settingsInList.size(); i++) {
                        bset = activity.settingsInList.get(i);
                        bset.setTitle(activity.currentSetting.getTitle());
                        bset.setSubtitle(activity.currentSetting.getSubtitle());
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity that also implements ListActionListener. The cast
        // throws before the interface check if it is not.
        activity = (MainActivity) context;
        if (context instanceof ListActionListener) {
            listener = (ListActionListener) context;
        } else {
            throw new RuntimeException("activity が Listener を実装していません.");
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager =
                getActivity().getSupportFragmentManager();
        AlertDialog.Builder dlg;

        switch (v.getId()) {
            // Request code 31 set below ties the picker's result to onActivityResult.
            case R.id.nlist_btn_appname:
                //通知対象アプリ選択画面の呼び出し
                AppPickerDialogFragment dialogFragment =
                        AppPickerDialogFragment.newInstance(this, activity.currentSetting.getTitle());
                dialogFragment.setTargetFragment(this, 31);
                dialogFragment.show(fragmentManager, "通知したいアプリの指定");
                break;
            case R.id.nlist_btn_msglist:
                // 通知共通部分の設定画面
                if (activity.currentSetting.getTitle().length() == 0) {
                    // The common settings and adding an item both need a target app, so with an
                    // empty title this dialog appears instead of navigating.
                    dlg = new AlertDialog.Builder(getActivity());
                    dlg.setTitle(this.getString(R.string.min_set_title))
                            .setMessage(activity.getString(R.string.target_is_empty))
                            .setNeutralButton(this.getString(R.string.neutral_btn_lbl), null)
                            .show();
                } else {
                    // base_set carries currentId, the id that initCurrentSetting chose or loaded.
                    listener.onMenuAction("base_set", activity.currentId);
                }
                break;
            case R.id.nlist_btn_newitem:
                //通知項目追加 → 個別通知設定画面へ
                if (activity.currentSetting.getTitle().length() == 0) {
                    dlg = new AlertDialog.Builder(getActivity());
                    dlg.setTitle(this.getString(R.string.min_set_title))
                            .setMessage(activity.getString(R.string.target_is_empty))
                            .setNeutralButton(this.getString(R.string.neutral_btn_lbl), null)
                            .show();
                } else {
                    // kw_add carries -1, the same negative-means-new convention used for paramId.
                    listener.onMenuAction("kw_add", (short)-1);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps this instance, with its adapter and ad objects, across configuration
        // changes; onCreateView still runs again and rebuilds the views.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        // Requires the arguments that newInstance sets; a fragment created without them would
        // throw here.
        paramId = args.getShort("paramID");
        activity.currentScreen = "NotifyList";
        activity.updateMenuItems();

        sStore = new ParamPrefs(); // 保存パラメータオブジェクト

        rootView = inflater.inflate(R.layout.fragment2_1_list, container, false);
        SharedPreferences mPref = activity.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE);
        // Consent is read from preferences only while the host still holds 0; a value already
        // loaded stays as it is.
        if (activity.consentStatus == 0) {
            activity.consentStatus = ParamPrefs.getConsentStatus(mPref);
        }

        // A view made again drops the banner of the one before.
        if (adView != null) adView.destroy();
        adView = null;
        nendAdView = null;

        // Ads appear only when neither the upgrade nor the ad-removal purchase is owned; otherwise
        // both the host's ad frame and this container are hidden.
        if (!activity.hasUpgrade && activity.hasAdsPurchase == false) {
            activity.adFrame.setVisibility(View.VISIBLE);
            adContainer = (LinearLayout) rootView.findViewById(R.id.nlist_submian_ad_container2);
            nendAdView = (NendAdView) rootView.findViewById(R.id.nlist_submian_ad_view2);
            // The nend banner acts only as a fallback, shown and loaded from onAdFailedToLoad
            // below; its listener callbacks do nothing.
            nendAdView.setListener(new NendAdListener() {
                @Override
                public void onReceiveAd(NendAdView view) {
                    // 広告受信成功時に呼び出されます。
                }
                @Override
                public void onFailedToReceiveAd(NendAdView view) {
                    // 広告受信失敗時に呼び出されます。
                }
                @Override
                public void onClick(NendAdView view) {
                    // 広告がタップされた際に呼び出されます。
                }
                @Override
                public void onDismissScreen(NendAdView view) {
                    // 広告アクションのためにアプリの外に移動しようとした場合に呼び出されます。
                }
            });
            adContainer.setVisibility(View.VISIBLE);
            // The AdMob banner is created in code, sized by the host's getAdSize and added to the
            // container before loading.
            adView = new AdView(activity.getBaseContext());
            adView.setAdUnitId(getString(R.string.ad_unit_id2));

            // consentStatus 2 adds the npa extra, which asks AdMob for non-personalized ads only.
            if (activity.consentStatus == 2) { // 非パーソナライズド広告のみ配信
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            final AdSize adSize = activity.getAdSize();
            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // AdMob の読み込み失敗時は nend 広告に切り替え
                    adView.setVisibility(View.GONE);
                    nendAdView.setVisibility(View.VISIBLE);
                    nendAdView.loadAd();
                }
                @Override
                public void onAdOpened() {
                }
                @Override
                public void onAdClosed() {
                }
            });
            adContainer.addView(adView);
            adView.loadAd(adRequest);
        } else {
            activity.adFrame.setVisibility(View.GONE);
            adContainer = (LinearLayout) rootView.findViewById(R.id.nlist_submian_ad_container2);
            adContainer.setVisibility(View.GONE);
            adView = null;
        }

        // 表題の部分
        appNameView = (TextView) rootView.findViewById(R.id.nlist_lbl_sender_title);
        appIconView = (ImageView) rootView.findViewById(R.id.nlist_lbl_sender_icon);

        // リストビューとアダプタクラスの設定
        adapter = new TextItemAdapter(getActivity(), activity.settingsInList);
        // （FindByIdの後）キーワードアイテムのリストコンポーネントを設定
        recyclerView = (RecyclerView) rootView.findViewById(R.id.nlist_list_recycle);
        // The adapter wraps the host's settingsInList itself, so loadItems and renumberItems
        // change what the list shows once the adapter is notified.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // FragmentView へのリスナーの設定
        // パッケージ名指定ダイアログ呼び出しボタンの設定
        LinearLayout lblAppNameBtn = (LinearLayout) rootView.findViewById(R.id.nlist_btn_appname);

        // 共通設定ボタンと項目追加ボタン
        LinearLayout setBtn = (LinearLayout) rootView.findViewById(R.id.nlist_btn_msglist);
        LinearLayout addItemBtn = (LinearLayout) rootView.findViewById(R.id.nlist_btn_newitem);
        setBtn.setOnClickListener(this);
        lblAppNameBtn.setOnClickListener(this);
        addItemBtn.setOnClickListener(this);

        // アイテムのタップで個別設定画面へ
        adapter.setClickListener(new TextItemAdapter.ClickListener() {
            @Override
            public void onClick2(View view, int position, int itemId) {
                // Tapping an item opens its own settings screen, passing the item's id with
                // kw_set.
                listener.onMenuAction("kw_set", itemId);
            }
        });

        // Of the adapter's item callbacks only onItemRight acts; it renumbers the whole list, and
        // none of its arguments affect the result.
        adapter.setItemListener(new TextItemAdapter.ItemListener() {
            @Override
            public void onItemLeft(int origPos, int itemId) {
            }
            @Override
            public void onItemRight(int origPos, int itemId) {
                renumberItems(itemId);
            }
            @Override
            public void onItemMoved(int fromPos, int toPos, int fromId, int toId) {
            }
        });

        // ドラッグ・スワイプ操作の登録
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            // Drag flags allow only up and down and swipe flags are 0, so rows are reordered by
            // dragging. This override scrolls a fixed 32 pixels per call toward the edge passed;
            // 10 pixels past the bottom gives 32, 10 past the top gives -32, and an overshoot from
            // -1 to 1 gives 0, however long the drag has lasted.
            @Override
            public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize,
                         int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {  // はみ出し方向に一定量スクロール
                final int swipeRight = 32;
                final int swipeLeft = -32;
                final int noSwipe = 0;
                if (viewSizeOutOfBounds > 1) {
                    return swipeRight;
                } else if (viewSizeOutOfBounds < -1) {
                    return swipeLeft;
                } else {
                    return noSwipe;
                }
            }
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                          RecyclerView.ViewHolder target) {
                // Each callback moves one step through the adapter; returning true tells
                // ItemTouchHelper the move was made, so it keeps tracking the drag.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                TextItemAdapter adapter = (TextItemAdapter) NotifyListFragment.this.recyclerView.getAdapter();
                adapter.moveItem(fromPosition, toPosition);
                return true;
            }
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder2) {
                super.clearView(recyclerView, viewHolder2);
                int position = viewHolder2.getAdapterPosition();
                TextItemAdapter adapter = (TextItemAdapter) NotifyListFragment.this.recyclerView.getAdapter();
                // getAdapterPosition returns -1 when the holder no longer has a position, so
                // swipeRight is skipped then; the background colour is restored either way.
                if (position >= 0) {
                    adapter.swipeRight(position);
                }
                // メモ：ドロップしたセルの色をデフォルトに戻す
                TextItemAdapter.TextItemViewHolder tiView = (TextItemAdapter.TextItemViewHolder)viewHolder2;
                tiView.container.setBackgroundColor(SystemUtils.getColorByName(getContext(), "listBackground"));
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder2, int swipeDirection) {
                int position = viewHolder2.getAdapterPosition();
                TextItemAdapter adapter = (TextItemAdapter) recyclerView.getAdapter();
                adapter.checkItem(position);
            }
            // ドラッグ中のセルの色を lightblue に変更
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder2, int actionState) {
                super.onSelectedChanged(viewHolder2, actionState);
                // On drag start the row turns light blue and the adapter is told through
                // swipeLeft; clearView restores the colour when the drag ends.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    TextItemAdapter.TextItemViewHolder titemHolder = (TextItemAdapter.TextItemViewHolder) viewHolder2;
                    titemHolder.container.setBackgroundColor(SystemUtils.getColorByName(getContext(), "lightblue"));
                    TextItemAdapter adapter = (TextItemAdapter) recyclerView.getAdapter();
                    int position = viewHolder2.getAdapterPosition();
                    adapter.swipeLeft(position);
                }
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        // Notification access is checked only on Lollipop and later; the dialog text differs
        // between Marshmallow or later and older versions.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            boolean enabled = SystemUtils.isNotificationAllowed(activity);
            if (!enabled) {
                final int dialogId = 900;
                String msg;
                if (sdkVersion >= Build.VERSION_CODES.M) {
                    msg = getString(R.string.nfallow_confirm);
                } else {
                    msg = getString(R.string.nfallow_display);
                }

                FragmentManager fragmentManager1 =
                        activity.getSupportFragmentManager();
                MessageDialogFragment dialog = MessageDialogFragment.newInstance(activity,
                        dialogId, msg, getString(R.string.yes_btn_lbl), "", "", getString(R.string.min_set_title));
                dialog.show(fragmentManager1, "msgbox");
            }
        }

        // Runs last, after the views exist; onResume, which follows, relies on the selectedPackage
        // it sets.
        int ret = initCurrentSetting();
        if (ret < 0) {
            Toast.makeText(this.getActivity(), " 読み込みエラー", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    /**
     * Clears the static sStore and releases the AdMob banner; as the instance is retained, this
     * runs when the fragment is finally destroyed, not on rotation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            sStore = null;
        } catch (Exception ex) {
        }
        if (adView != null) adView.destroy();
        adView = null;
        adRequest = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restores the shared action bar and floating buttons, which other screens of
        // the host also change.
        activity.getSupportActionBar().setTitle(getString(R.string.action_bar_text));
        activity.currentScreen = "NotifyList";

        FloatingActionButton addButton =
            (FloatingActionButton) activity.findViewById(R.id.btnAdAdd);
        FloatingActionButton trashButton =
            (FloatingActionButton) activity.findViewById(R.id.btnTrashAll);
        // For a new entry the trash button is hidden along with the add button. For an existing one
        // it is shown.
        addButton.hide();
        if (activity.newEntry) {
            trashButton.hide();
        } else {
            trashButton.show();
        }

        TextView tipsBox = (TextView) rootView.findViewById(R.id.nlist_tips_box1);
        // The tips box hides with the upgrade or hasRelPurchase, while the ad frame hides with the
        // upgrade or hasAdsPurchase.
        if (activity.hasUpgrade || activity.hasRelPurchase) {
            tipsBox.setVisibility(View.GONE);
        } else {
            tipsBox.setVisibility(View.VISIBLE);
        }

        if (activity.hasUpgrade || activity.hasAdsPurchase) {
            activity.adFrame.setVisibility(View.GONE);
        } else {
            activity.adFrame.setVisibility(View.VISIBLE);
        }
        if (adView != null) {
            try {
                // resumeTimers acts on every WebView in the process, so a throwaway WebView
                // restarts timers that were paused, before the banner itself resumes.
                WebView wv = new WebView(activity.getApplicationContext());
                wv.resumeTimers(); // pauseTimers の対義語
            } catch(Exception ex) {}
            adView.resume();
        }
        // The list is filled before the header is refreshed, both keyed on the package left by
        // initCurrentSetting or the app picker; the drawer stays locked closed on this screen.
        loadItems();
        refreshAppLabel();
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        activity.updateMenuItems();
    }

    /**
     * Implemented by the host activity; here actionId is base_set, kw_add or kw_set, and paramId
     * is a setting id, or -1 for a new item.
     */
    public interface ListActionListener {
        void onMenuAction(String actionId, int paramId);
    }

}
