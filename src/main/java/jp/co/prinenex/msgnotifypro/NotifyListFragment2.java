/*
 * Shows the notification rules whose mode is 1 as a list the user reorders by dragging rows up and
 * down, with a banner ad unless an upgrade or ad-removal purchase is recorded. onResume rebuilds
 * items from MainActivity.settingList, sorts them, renumbers them 1..n and, through saveItems,
 * copies each number back into the matching Settings2 entry's style and persists settingList.
 * onAttach must run before onCreateView and onResume because both use mainActivity, and
 * onCreateView must have built the adapter before loadItems calls notifyDataSetChanged on it. Taps
 * go to the host activity through ListActionListener, and onDestroy stores the final on-screen
 * order with saveItems(1) before clearing items.
 */
package jp.co.prinenex.msgnotifypro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

import app.adapter.ImageTextAdapter;
import comparator.PriorityComparator;
import model.NotifyItem;
import app.settings.ParamPrefs;
import app.settings.NotifyRules;
import app.settings.Settings2;
import app.util2.SystemUtils;

public class NotifyListFragment2 extends Fragment {
    private String logTag = "DEBUG!";

    private View rootView;
    /**
     * Looked up in both branches of onCreateView: it holds the AdMob banner when ads are shown and
     * is hidden otherwise.
     */
    public LinearLayout adContainer;

    private ImageTextAdapter adapter;
    private RecyclerView recyclerView;
    private MainActivity mainActivity;

    private ListActionListener listener;
    private AdView adView;
    private NendAdView nendAdView;
    private AdRequest adRequest;
    /**
     * The same list is handed to ImageTextAdapter in onCreateView; onDestroy sets it to null and
     * onCreateView makes a new one if so.
     */
    private List<NotifyItem> items = new ArrayList<>();

    /**
     * Holds the last failure text from updatePriorities so the toast can show it.
     */
    private String errorMessage = "";

    // インスタンス化メソッド
    public static NotifyListFragment2 newInstance() {
        NotifyListFragment2 fragment = new NotifyListFragment2();
        return fragment;
    }

    // リスト情報を読み込む
    private int loadItems() {
        // 0 on success, -1 if building or sorting the list threw.
        int rc = 0;
        try {
            // Cleared first so repeated onResume calls do not add the same rules twice.
            items.clear();
            for (int idx = 0; idx < MainActivity.settingList.size(); idx++) {
                Settings2 set = MainActivity.settingList.get(idx);
                // Only mode 1 settings are listed; any other setting stays in settingList
                // untouched and is never renumbered.
                if (set.getMode() == 1) {
                    NotifyItem item = new NotifyItem();
                    item.setLevel(set.getLevel());
                    item.setTitle(set.getTitle());
                    // The icon is looked up by title. A title missing from appIcons gives a null
                    // icon.
                    item.setIcon(mainActivity.appIcons.get(set.getTitle()));
                    item.setSubtitle(set.getSubtitle());
                    // The list priority is read from the setting's style field, which is where
                    // saveItems writes it back.
                    item.setPriority(set.getStyle());
                    items.add(item);
                }
            }
            // 表示順位で並び替える
            Collections.sort(items, new PriorityComparator());


        } catch (Exception e) {
            Log.e(logTag, e.toString());
            rc = -1;
        }
        // サブメニューでの順番を上から 1, 2, 3・・・と順番に付け替える
        renumberItems();

        adapter.notifyDataSetChanged();
        return rc;
    }

    // リスト情報を保存する。
    private void saveItems(int modeFlg) {
        try {
            // With an empty or null list nothing is copied back, but saveOrders below still runs.
            if ((items != null) && (MainActivity.settingList != null) && (items.size() > 0)) {
                // 最終的に破棄するときに順番を入れ替え
                Short wkPriority;
                // modeFlg 1 (from onDestroy) numbers rows by their current list position; with 0
                // the priorities already on the items are kept.
                if (modeFlg == 1) {
                    wkPriority = 1;
                    try {
                        for (int idx = 0; idx < items.size(); idx++) {
                            // Post-increment on the boxed Short: the first row gets 1, the second
                            // 2, and so on.
                            items.get(idx).setPriority(wkPriority ++);
                        }
                    } catch (Exception e) {
                        Log.e(logTag, e.toString());
                    }
                }
                // Items are matched to settings by title, not by index. Every mode-1 setting with
                // that title receives the item's priority, so if two items share a title, the
                // later one in the list wins.
                for(int i=0; i < items.size(); i++) {
                    NotifyItem item = items.get(i);
                    for(int idx=0; idx < MainActivity.settingList.size(); idx++) {
                        Settings2 set = MainActivity.settingList.get(idx);
                        if ((set.getMode() == 1) &&
                            (set.getTitle().equals(item.getTitle()))) {
                            set.setStyle(item.getPriority());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        // 通知条件設定情報を保存
        ParamPrefs.saveOrders(mainActivity.prefs, MainActivity.settingList);
    }

    // アイテムの表示順位を連番に保存する
    public int renumberItems() {
        // サブメニューでの順番を上から 1, 2, 3・・・と順番に付け替える
        int rc = 0;
        try {
            // An empty list skips renumbering and saving, and only refreshes the adapter.
            if (items.size() > 0) {
                for (int idx = 0; idx < items.size(); idx++) {
                    NotifyItem item = items.get(idx);
                    if ((item.getPriority() <= 0) ||
                        (item.getPriority() == 9999)) {
                        break;
                    }
                }
                // Example: priorities 3, 7 and 9999 in list order become 1, 2 and 3.
                Short wkPriority = 1;
                for (int idx = 0; idx < items.size(); idx++) {
                    items.get(idx).setPriority(wkPriority ++);
                }

                // Re-sorted using the new values, which now follow list order.
                Collections.sort(items, new PriorityComparator());

                // 通知条件設定情報を保存
                saveItems(0);
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            rc = -1;
        }
        adapter.notifyDataSetChanged();
        return rc;
    }

    // アイテムの表示順位を保存する
    public int updatePriorities(int dragPos) {
        // Numbers every row by its position in items: after a drag that leaves four rows as B, A,
        // C, D, they get priorities 1, 2, 3 and 4 in that order.
        int rc = 0;
        if (items != null) {
            try {
                // サブメニューでの順番を上から 1, 2, 3・・・と順番に付け替える
                int itemIdx = 0;
                int itemMax = items.size();
                for (itemIdx=1;itemIdx<=itemMax;itemIdx++) {
                    NotifyItem i = items.get(itemIdx-1);
                    // Cast to short; a list over 32767 rows would wrap to negative priorities.
                    i.setPriority((short) itemIdx);
                }
            } catch (Exception e) {
                rc = -1;
                errorMessage = mainActivity.getString(R.string.action_edit) +
                        "\n" + e.toString();
                Log.e(logTag, errorMessage);
            }

            // On failure nothing is saved, and the message built above is shown as a toast.
            if (rc < 0) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                // 通知条件設定情報を保存
                saveItems(0);
            }
        }
        return rc;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not MainActivity, before the listener check
        // below can run.
        mainActivity = (MainActivity) context;

        if (context instanceof ListActionListener) {
            // ListActionListenerを実装しているので代入
            listener = (ListActionListener) context;

        } else {
            // ListActionListenerを実装していないので例外を投げる
            throw new RuntimeException("activity が Listener を実装していません.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps items, adView and the other fields across configuration
        // changes.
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

        // レイアウトに紐づける
        int rid = R.layout.fragment_note_list2;
        rootView = inflater.inflate(rid, container, false);

        // Mode 0 is Context.MODE_PRIVATE; pkeyPrefs is only read for the three purchase checks
        // below.
        SharedPreferences prefs = mainActivity.getSharedPreferences("MsgNotifyPro_pf",0);
        SharedPreferences pkeyPrefs = mainActivity.getSharedPreferences("MsgNotifyPro_key",0);

        // 内部課金の購入状況を判定
        if (mainActivity.hasUpgrade == false) {
            boolean wkFlg = NotifyRules.hasPayload(pkeyPrefs);
            if (wkFlg == true) {
                mainActivity.hasUpgrade = true;
            }
        }
        if (mainActivity.hasRelPurchase == false) {
            boolean wkFlg = NotifyRules.hasRelPayload(pkeyPrefs);
            if (wkFlg == true) {
                mainActivity.hasRelPurchase = true;
            }
        }
        if (mainActivity.hasAdsPurchase == false) {
            boolean wkFlg = NotifyRules.hasAdsPayload(pkeyPrefs);
            if (wkFlg == true) {
                mainActivity.hasAdsPurchase = true;
            }
        }

        // 広告使用の同意状態取得
        if (mainActivity.consentStatus == 0) {
            mainActivity.consentStatus = ParamPrefs.getConsentStatus(prefs);
        }

        // リストを初期化
        if(items == null) {
            items = new ArrayList<NotifyItem>();
        }


        // 広告レイアウトを取得
        // A view made again drops the banner of the one before.
        if (adView != null) adView.destroy();
        // nendAdView is reset too, so it stays null in the no-ads branch.
        adView = null;
        nendAdView = null;
        // 広告処理を組み込む
        if ((mainActivity.hasUpgrade == false) && (mainActivity.hasAdsPurchase == false)) {
            mainActivity.adFrame.setVisibility(View.VISIBLE);
            adContainer = rootView.findViewById(R.id.adMobView);
            nendAdView = rootView.findViewById(R.id.nendAdView); // XMLレイアードファイルにあるnend広告のview(id)を取得
            nendAdView.setListener(new NendAdListener() { // リスナーをセット
                @Override
                public void onReceiveAd(NendAdView nendAdView) {
                    // 広告受信成功時に呼ばれます
                }

                @Override
                public void onFailedToReceiveAd(NendAdView nendAdView) {
                    // 広告受信失敗時に呼ばれます
                }

                @Override
                public void onClick(NendAdView nendAdView) {
                    // 広告クリック時に呼ばれます
                }

                @Override
                public void onDismissScreen(NendAdView nendAdView) {
                    // インフォメーションをクローズしたときに呼ばれます
                }

            });
            adContainer.setVisibility(View.VISIBLE);

            // AdMobの広告部分
            adView = new AdView(mainActivity.getBaseContext());
            adView.setAdUnitId(getString(R.string.notify_list_ad));

            AdRequest.Builder builder = null;
            // Consent status 2 adds the npa=1 network extra, which asks AdMob for non-personalized
            // ads; any other status sends a plain request.
            if (mainActivity.consentStatus == 2) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
            } else {
                builder = new AdRequest.Builder();
            }
            adRequest = builder.build();

            // アドビューのサイズを自動調整する
            AdSize adSize = mainActivity.getAdSize();
            adView.setAdSize(adSize);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // If AdMob fails, its banner is hidden and the nend banner from the same
                    // layout is shown and loaded in its place.
                    adView.setVisibility(View.GONE);
                    nendAdView.setVisibility(View.VISIBLE);
                    nendAdView.loadAd(); // nend 広告をロードする
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }
            });
            adContainer.addView(adView);
            // The view is added to the container before the load starts.
            adView.loadAd(adRequest);

        } else {
            // The no-ads branch hides both the activity's ad frame and this fragment's container.
            mainActivity.adFrame.setVisibility(View.GONE);
            adContainer = rootView.findViewById(R.id.adMobView);
            adContainer.setVisibility(View.GONE);
            adView = null;
        }

        // アダプター処理を組み込む
        adapter = new ImageTextAdapter(getActivity(), items);

        // レイアウトの割り付け
        int vid = R.id.note_list_recyclerView;
        recyclerView = rootView.findViewById(vid);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // リストビューにアダプターを設定
        recyclerView.setAdapter(adapter);

        // リスナーの設定
        adapter.setClickListener(new ImageTextAdapter.ClickListener() {
            @Override
            public void onClick3(View view, int pos, int id) {
                // The host receives the id reported by the adapter under the action "base", not
                // the position.
                listener.onMenuAction("base", id);
            }
        });

        adapter.setItemListener(new ImageTextAdapter.ItemListener() {
            @Override
            public void onItemRight(int id, int pos) {
                // 画面の更新用の処理
                updatePriorities(pos);
            }

            @Override
            public void onItemLeft(int id, int pos) {

            }

            @Override
            public void onItemMoved(int id, int from, int pos, int count) {

            }
        });

        // 1.ドラッグ可能な方向を決める

        int dimensions = ItemTouchHelper.UP |
                ItemTouchHelper.DOWN;

        // 2.コールバックをセットする
        ItemTouchHelper.SimpleCallback callback =
                new ItemTouchHelper.SimpleCallback(dimensions, 0) {

                    // 上下のドラッグで入れ替えをさせるには必須のメソッド。
                    @Override
                    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target)
                    {
                        int from = viewHolder.getAdapterPosition();
                        int to = target.getAdapterPosition();

                        // 移動処理
                        ImageTextAdapter adapter = (ImageTextAdapter)NotifyListFragment2.this.recyclerView.getAdapter();
                        // Returning true tells ItemTouchHelper that the move was applied.
                        adapter.moveItem(from, to);

                        return true; // trueを使います
                    }

                    // 範囲外へのドラッグ時のスクロール量
                    @Override
                    public int interpolateOutOfBoundsScroll(final RecyclerView recyclerView, final int viewSize, final int viewSizeOutOfBounds, final int totalSize, final long msSinceStartScroll)
                    {
                        final int scrollSpeed;
                        // Fixed step instead of the default acceleration: 50 pixels out of bounds
                        // gives 32, -50 gives -32, and anything from -1 to 1 gives 0.
                        if (viewSizeOutOfBounds > 1) {
                            scrollSpeed = 32;
                        } else if (viewSizeOutOfBounds < -1) {
                            scrollSpeed = -32;
                        } else {
                            scrollSpeed = 0;
                        }
                        return scrollSpeed;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        int index = viewHolder.getAdapterPosition();
                        ImageTextAdapter ita = (ImageTextAdapter)recyclerView.getAdapter();
                        ita.checkItem(index);
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionsState) {
                        super.onSelectedChanged(viewHolder, actionsState);

                        switch (actionsState) {
                            case ItemTouchHelper.ACTION_STATE_IDLE:
                                break;
                            // When a drag starts, the row is tinted light blue and the adapter's
                            // swipeLeft is called; clearView undoes both when the drag ends.
                            case ItemTouchHelper.ACTION_STATE_DRAG:
                                ImageTextAdapter.ImageTextViewHolder holder = (ImageTextAdapter.ImageTextViewHolder)viewHolder;
                                holder.container.setBackgroundColor(SystemUtils.getColorByName(getContext(), "lightblue"));
                                // 選択するとRecycleViewを背景色を薄い水色に変更

                                ImageTextAdapter ita = (ImageTextAdapter)recyclerView.getAdapter();
                                int index = viewHolder.getAdapterPosition();

                                ita.swipeLeft(index);

                                break;
                            case ItemTouchHelper.ACTION_STATE_SWIPE:
                            default:
                                break;
                        }
                    }

                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);
                        //　解除後の後処理
                        int index = viewHolder.getAdapterPosition();

                        ImageTextAdapter ita = (ImageTextAdapter)NotifyListFragment2.this.recyclerView.getAdapter();
                        // The position is -1 (RecyclerView.NO_POSITION) when the holder is no
                        // longer bound to an item, so swipeRight is skipped then.
                        if (index >= 0) {
                            ita.swipeRight(index);
                        }

                        // 背景色を元に戻す
                        ImageTextAdapter.ImageTextViewHolder holder = (ImageTextAdapter.ImageTextViewHolder)viewHolder;
                        // The background is reset even when swipeRight was skipped.
                        holder.container.setBackgroundColor(getResources().getColor(R.color.listBackground));
                    }
                };

        // アイテムタッチヘルパーを作成・実行
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        SystemUtils.isSilentMode(mainActivity.getBaseContext());

        return rootView;
    }

    /**
     * The host activity must implement this; onAttach throws otherwise.
     */
    public interface ListActionListener {
        public void onMenuAction(String action, int pos);
    }

    @Override
    public void onDestroy() {
        // 表示順位を順番に並び替える
        saveItems(1);

        // 全ての情報を保持しているコントロール系をクリア
        items = null;
        if (adView != null) {
            // View をメモリから削除する
            adView.destroy();
        }
        // View をメモリから削除する
        adView = null;
        // 表示条件をクリア
        adRequest = null;

        super.onDestroy();
    }

    // リフレッシュ
    @Override
    public void onResume() {
        super.onResume();

        // The activity's current screen and title are set each time the list becomes visible
        // again.
        mainActivity.currentScreen = "NotifyMain";
        // The editors set their own titles; the list puts the app's name back.
        mainActivity.getSupportActionBar().setTitle(getString(R.string.app_name));

        // 通知条件設定情報を読み込む
        int rc = loadItems();
        if (rc < 0) {
            Toast.makeText(getActivity(), " 読み込みエラー", Toast.LENGTH_SHORT).show();
        }

        // Both buttons live in the activity layout; the list shows the add button and hides the
        // trash button.
        FloatingActionButton addButton = (FloatingActionButton)mainActivity.findViewById(R.id.btnAdAdd);
        FloatingActionButton trashButton = (FloatingActionButton)mainActivity.findViewById(R.id.btnTrashAll);
        addButton.show();
        trashButton.hide();

        // The ad frame's visibility is computed again from the purchase flags on each resume.
        if ((mainActivity.hasUpgrade == false) && (mainActivity.hasAdsPurchase == false)) {
            mainActivity.adFrame.setVisibility(View.VISIBLE);
        } else {
            mainActivity.adFrame.setVisibility(View.GONE);
        }

        if (adView != null) {
            // AdMob 広告
            try {
                // WebView のタイマーを再開
                WebView webView = new WebView(mainActivity.getApplicationContext());
                webView.resumeTimers();
            } catch (Exception e) {
            }
            // 広告動作を再開
            adView.resume();
        }

        // The drawer is unlocked while the list is showing.
        mainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mainActivity.updateMenuItems();
    }

    // スタートイベント時の処理
    @Override
    public void onStart() {
        super.onStart();
    }
}
