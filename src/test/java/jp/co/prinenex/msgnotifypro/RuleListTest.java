/*
 * Robolectric tests for the main screen's rule list and a single app's entry screen, driven by
 * real clicks, key events and touch drags. Static helpers build each scene: addApp registers fake
 * launchable apps with the shadow package manager, and start launches MainActivity from the app's
 * launch intent. tap, back, pick, addItem and drag each idle the main looper so posted work
 * finishes before the next assertion. Results are read back through the visible row names (rows),
 * MainActivity's fields and the shared preferences file, which ParamPrefs also uses to seed rules
 * before launch.
 */
package jp.co.prinenex.msgnotifypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.settings.ParamPrefs;
import app.settings.Settings2;

/** Rule list and app entry (issue 7), run from the launcher on the started app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RuleListTest {

    /** A launchable app, as the package manager lists it to MainActivity.loadLaunchableApps. */
    static void addApp(String pkg, String label) {
        // Installs the package with its label, then lists a launcher activity for it under
        // ACTION_MAIN plus CATEGORY_LAUNCHER, so a query for launchable apps returns it.
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = pi.applicationInfo;
        ri.nonLocalizedLabel = label;
        // Icon colour comes from the label's hash with the top byte ORed to 0xFF, so it is always
        // fully opaque.
        shadowOf(ctx.getPackageManager()).setApplicationIcon(pkg, new android.graphics.drawable.ColorDrawable(label.hashCode() | 0xFF000000));
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /**
     * setup() runs create, start and resume; the idle lets work posted during startup finish.
     */
    static ActivityController<MainActivity> start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    static void tap(MainActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the header, checks the app's radio in the picker and presses OK. */
    static void pick(MainActivity a, String label) {
        tap(a, R.id.nlist_btn_appname);
        // The picker dialog fragment is looked up by the tag it was shown under.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("通知したいアプリの指定");
        ListView lv = d.getDialog().findViewById(R.id.app_picker_list);
        // Uses i both as adapter position and as child index, so it assumes the list starts at its
        // first item; an app below the visible children is not found.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (lv.getItemAtPosition(i).toString().equals(label)) {
                lv.getChildAt(i).findViewById(R.id.rb).performClick();
            }
        }
        // OK is pressed after the radio click so the checked app is the one submitted.
        d.getDialog().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** "Add item", the keyword row of the item editor, typing the keyword, back twice. */
    static void addItem(MainActivity a, String keyword) {
        // New items open the item editor, NotifyWord2.
        tap(a, R.id.nlist_btn_newitem);
        assertEquals("NotifyWord2", a.currentScreen);
        tap(a, 2131231169);
        ((EditText) a.findViewById(2131230991)).setText(keyword);
        // The first back leaves the keyword row and the second the editor, ending on the entry's
        // item list.
        back(a);
        back(a);
        assertEquals("NotifyList", a.currentScreen);
    }

    /** Long-press on row from, move it down just past row to, release: the way a finger drags. */
    static void drag(RecyclerView rv, int from, int to) {
        // Example: rows 100 px tall at 0 and 100 give y0 = 50 and y1 = 50 + 200 - 100 + 2 = 152,
        // so the finger ends 2 px past where row to's middle was.
        View src = rv.getChildAt(from);
        View dst = rv.getChildAt(to);
        float x = src.getWidth() / 2f;
        float y0 = src.getTop() + src.getHeight() / 2f;
        float y1 = y0 + dst.getBottom() - src.getBottom() + 2;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Advances the looper a full second while the finger is down, so the long press fires
        // before any move.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Ten moves 20 ms apart in equal steps reach y1 at t + 1200; the release at t + 1300
        // follows, and the final idle lets the drop settle.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, y1, 0));
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Reads each laid-out row's name, so only visible rows are listed.
            out.add(String.valueOf(((android.widget.TextView) rv.getChildAt(i).findViewById(R.id.itemName)).getText()));
        }
        return out;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE);
    }

    @Test
    public void newEntrySavedOnBackComesBackInDraggedOrder() throws Exception {
        addApp("com.example.chat", "Chat");
        addApp("com.example.mail", "Mail");
        // flags an earlier run left in the same file: consent given, first run done, proxy off
        ParamPrefs.setConsentStatus(prefs(), 2);
        ParamPrefs.setFirstFlag(prefs(), false);
        ParamPrefs.saveUseProxy(prefs(), false);
        StartApp.grantAccess();
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();

        // Adding opens an empty entry screen, NotifyList, where the app is picked.
        tap(a, R.id.btnAdAdd);
        assertEquals("NotifyList", a.currentScreen);
        pick(a, "Chat");
        addItem(a, "alpha");
        addItem(a, "beta");
        RecyclerView items = a.findViewById(R.id.nlist_list_recycle);
        // The levels are recorded so the drag and the reload can be checked by level rather than
        // by keyword.
        short first = a.settingsInList.get(0).getLevel();
        short second = a.settingsInList.get(1).getLevel();
        // After dragging row 0 past row 1 the rule that was second is first, and its style is
        // expected to be 1.
        drag(items, 0, 1);
        assertEquals(second, a.settingsInList.get(0).getLevel());
        assertEquals(1, a.settingsInList.get(0).getStyle());
        // Back returns to the main screen; the reload below shows the entry was stored.
        back(a);
        assertEquals("NotifyMain", a.currentScreen);

        tap(a, R.id.btnAdAdd);
        pick(a, "Mail");
        back(a);
        RecyclerView list = a.findViewById(R.id.note_list_recyclerView);
        assertEquals(List.of("Chat", "Mail"), rows(list));
        drag(list, 0, 1);
        assertEquals(List.of("Mail", "Chat"), rows(list));
        Screens.shoot(a, "rule_list");

        // A full teardown and a new launch make the list come only from the file, proving the
        // dragged order was saved.
        c.pause().stop().destroy();
        a = start().get();
        list = a.findViewById(R.id.note_list_recyclerView);
        assertEquals(List.of("Mail", "Chat"), rows(list));
        // Row 1 is Chat after the reorder; its entry must show both items in the dragged order.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.chat", a.currentSetting.getTitle());
        assertEquals(2, a.settingsInList.size());
        assertEquals(second, a.settingsInList.get(0).getLevel());
        assertEquals(first, a.settingsInList.get(1).getLevel());
        Screens.shoot(a, "app_entry");

        // saving rewrote the whole file but kept the flags stored in it
        assertEquals(2, ParamPrefs.getConsentStatus(prefs()));
        assertFalse(ParamPrefs.getFirstFlag(prefs()));
        assertFalse(a.useProxy);
    }

    static Settings2 rule(String pkg, String label, int level, int mode, int style, String keyword) {
        Settings2 s = new Settings2();
        s.setTitle(pkg);
        s.setSubtitle(label);
        s.setLevel((short) level);
        s.setMode((short) mode);
        s.setStyle((short) style);
        s.setKeyword(keyword);
        return s;
    }

    @Test
    public void trashDeletesRulesAndAnAppChosenTwiceIsRefused() throws Exception {
        addApp("com.example.chat", "Chat");
        addApp("com.example.mail", "Mail");
        // Four rules for two apps; the main list shows one row per app.
        ParamPrefs.saveAllParams(prefs(), List.of(
                rule("com.example.chat", "Chat", 1, 1, 1, ""),
                rule("com.example.chat", "Chat", 2, 2, 1, "alpha"),
                rule("com.example.mail", "Mail", 3, 1, 2, ""),
                rule("com.example.mail", "Mail", 4, 2, 1, "beta")));
        StartApp.grantAccess();
        MainActivity a = start().get();
        RecyclerView list = a.findViewById(R.id.note_list_recyclerView);
        assertEquals(List.of("Chat", "Mail"), rows(list));

        // trash on the app entry: all rules of the app go, from the file too
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        tap(a, R.id.btnTrashAll);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("NotifyMain", a.currentScreen);
        assertEquals(List.of("Chat"), rows((RecyclerView) a.findViewById(R.id.note_list_recyclerView)));
        // No stored value equals the Mail package, so the deletion reached the file.
        assertFalse(prefs().getAll().containsValue("com.example.mail"));
        // The two Chat rules remain.
        assertEquals(2, MainActivity.settingList.size());

        // trash on a keyword item's editor: that item goes; the back key saves
        ((RecyclerView) a.findViewById(R.id.note_list_recyclerView)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) a.findViewById(R.id.nlist_list_recycle)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the first item of Chat's entry opens the item editor, where trash removes only
        // that item.
        assertEquals("NotifyWord2", a.currentScreen);
        tap(a, R.id.btnTrashAll);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("NotifyList", a.currentScreen);
        assertEquals(0, a.settingsInList.size());
        // Back from the entry saves, leaving one rule both in memory and in the file.
        back(a);
        assertEquals("NotifyMain", a.currentScreen);
        assertEquals(1, MainActivity.settingList.size());
        assertFalse(prefs().getAll().containsValue("alpha"));

        // a new entry for an app that already has a rule is refused with the alert
        tap(a, R.id.btnAdAdd);
        pick(a, "Chat");
        // Picking an app that already has rules shows an alert naming the app, with a full-width
        // colon before the conflict text.
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Chat：" + a.getString(R.string.select_confliction),
                ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The refused pick leaves the entry without an app.
        assertEquals("", a.currentSetting.getTitle());
    }

    @Test
    public void aTapWhileTheListIsRedrawnIsIgnored() {
        addApp("com.example.chat", "Chat");
        ParamPrefs.saveAllParams(prefs(), List.of(
                rule("com.example.chat", "Chat", 1, 1, 1, ""),
                rule("com.example.chat", "Chat", 2, 2, 1, "alpha")));
        StartApp.grantAccess();
        MainActivity a = start().get();
        RecyclerView list = a.findViewById(R.id.note_list_recyclerView);
        // Tapping right after notifyDataSetChanged, before a layout pass, must do nothing; after
        // the idle the same tap opens the entry.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("NotifyMain", a.currentScreen);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView items = a.findViewById(R.id.nlist_list_recycle);
        // The same rule holds on the entry's item list.
        items.getAdapter().notifyDataSetChanged();
        items.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("NotifyList", a.currentScreen);
    }

    @Test
    public void emptyEntryNoticeAnswersTheRecreatedScreen() {
        StartApp.grantAccess();
        ActivityController<MainActivity> c = start();
        // Adding and going back with no app chosen leaves the notice dialog open.
        tap(c.get(), R.id.btnAdAdd);
        back(c.get());
        // After recreation the notice is found on the new activity; its yes button must update
        // that new instance.
        c.recreate();
        ShadowLooper.idleMainLooper();
        MainActivity a = c.get();
        DialogFragment notice = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("msgbox");
        notice.getDialog().findViewById(R.id.yes).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.noAppConfirmed);
    }
}
