/*
 * Saves rules, grants access and launches MainActivity through StartApp, then taps into the app's
 * entry. From there it opens the common rule or the first keyword item in NotifySettingsFragment.
 * Tests read the editor rows with Screens.texts, write screenshots, open a sub-setting and the
 * vibration dialog, and check MainActivity's currentSetting, settingsChanged, settingsInList and
 * currentScreen. Each click is followed by idling the main looper, so fragment transactions and
 * dialogs settle before the assertions.
 */
package jp.co.prinenex.msgnotifypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.settings.ParamPrefs;
import app.settings.Settings2;

/** The settings editor (NotifySettingsFragment) opened from the started app on saved rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1900dp") // tall enough to show every row in one screenshot
public class SettingsEditorTest {

    private static Settings2 rule(int level, int mode, int style, String words) {
        Settings2 s = new Settings2();
        // Titling the rule with this app's own package gives the launched list exactly one entry
        // to tap.
        s.setTitle(RuntimeEnvironment.getApplication().getPackageName());
        s.setLevel((short) level);
        s.setMode((short) mode);
        s.setStyle((short) style);
        s.setKeyword(words);
        return s;
    }

    /** Saves an app's common rule and one keyword item, starts the app and taps the app in the list. */
    private static MainActivity startOnAppEntry() {
        return startOnAppEntry(rules());
    }

    private static List<Settings2> rules() {
        List<Settings2> rules = new ArrayList<>();
        // Level 1, mode 1 and empty words make the common rule. The keyword item below uses level
        // 2 and mode 2.
        Settings2 base = rule(1, 1, 1, "");
        base.setVibePattern((short) 3);
        base.setMaxSize((short) 12);
        base.setGrade((short) 1);
        base.setDensity((short) 5);
        base.setOriginX(1);
        // 2300 shows in the editor as "Delay 2.3 sec", that is 2300 / 1000.
        base.setBottom(2300);
        rules.add(base);
        Settings2 word = rule(2, 2, 2, "alpha beta");
        // Keyword mode 2 shows as "(any word)" after the words.
        word.setKeywordMode((short) 2);
        word.setVibePattern((short) 5);
        rules.add(word);
        return rules;
    }

    private static MainActivity startOnAppEntry(List<Settings2> rules) {
        Context context = RuntimeEnvironment.getApplication();
        // Rules are saved before launch so that start-up reads them. Granting access makes the
        // launch open the rule list rather than the settings screen.
        ParamPrefs.saveAllParams(context.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE), rules);
        StartApp.grantAccess();
        MainActivity activity = StartApp.launch();
        ((RecyclerView) activity.findViewById(R.id.note_list_recyclerView)).getChildAt(0).performClick();
        // Lets the entry screen replace the list before the caller looks for its buttons.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void openCommonSettings(MainActivity activity) {
        // The msglist button on the entry screen opens the common rule's editor.
        activity.findViewById(R.id.nlist_btn_msglist).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void openKeywordItem(MainActivity activity) {
        ((RecyclerView) activity.findViewById(R.id.nlist_list_recycle)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Fragment shown(MainActivity activity) {
        // The fragment currently in the main container, which tests use to tell which screen is
        // showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editorsShowTheSavedRuleInTheirRows() throws Exception {
        MainActivity activity = startOnAppEntry();
        openCommonSettings(activity);
        assertTrue(shown(activity) instanceof NotifySettingsFragment);
        String texts = Screens.texts(activity);
        Screens.shoot(activity, "settings_base");
        // The editor title is followed by the app's name.
        assertTrue(texts, texts.startsWith("Common alert settings\nMsgNotify Pro\n"));
        // The common rule's pattern 3 shows as "short 4times".
        assertTrue(texts, texts.contains("Vibration pattern\nshort 4times\n"));
        assertTrue(texts, texts.contains("Light type\nVirtual LED (screen)\n"));
        assertTrue(texts, texts.contains("Snooze\nSnooze (5 min)\n"));
        assertTrue(texts, texts.contains("Screen\nTurn the screen on\n"));
        assertTrue(texts, texts.contains("Delay 2.3 sec"));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        openKeywordItem(activity);
        texts = Screens.texts(activity);
        Screens.shoot(activity, "settings_word");
        assertEquals("NotifyWord2", activity.currentScreen);
        assertTrue(texts, texts.startsWith("Keyword item settings\nMsgNotify Pro\n"));
        assertTrue(texts, texts.contains("Keyword\nalpha beta (any word)\n"));
        // The item's pattern 5 shows as "short twice".
        assertTrue(texts, texts.contains("Vibration pattern\nshort twice\n"));
        // what the item leaves to the common rule says so
        assertTrue(texts, texts.contains("Light type\nFollow the common settings\n"));
        assertTrue(texts, texts.contains("Battery\nFollow the common settings\n"));
    }

    @Test
    public void anItemKeepsItsOwnLedColourBesideACustomCommonColour() {
        List<Settings2> rules = rules();
        // Layer 2 plus a custom blue for the common rule, against a plain red layer and size 10 on
        // the item.
        rules.get(0).setLayer(2);
        rules.get(0).setCustomColor(0xFF2196F3);
        rules.get(1).setMaxSize(10);
        rules.get(1).setLayer(0xFFFF0000);
        MainActivity activity = startOnAppEntry(rules);
        openKeywordItem(activity);
        // settingsInList holds the entry's keyword items. The item keeps its red rather than
        // taking the common custom colour.
        assertEquals(0xFFFF0000, activity.settingsInList.get(0).getLayer());
    }

    @Test
    public void aRowOpensItsSubSettingUnlessTheValueFollowsTheCommonRule() {
        MainActivity activity = startOnAppEntry();
        openCommonSettings(activity);
        // settingRow23 opens the time-slot sub-setting, which receives cmd "llTime" and paramKb 1
        // as arguments.
        click(activity, R.id.settingRow23); // time slots
        Fragment sub = shown(activity);
        assertTrue(sub instanceof NotifySettingsFragment2);
        assertEquals("llTime", sub.getArguments().getString("cmd"));
        assertEquals(1, sub.getArguments().getInt("paramKb"));

        activity.onBackPressed(); // sub-setting -> common settings
        activity.onBackPressed(); // -> app entry
        // Settles both back steps before looking for the item list.
        ShadowLooper.idleMainLooper();
        openKeywordItem(activity);
        click(activity, R.id.soundCutRow); // the sound, and so its played part, follows the common rule
        // The editor stays shown, and a notice dialog explains instead of opening a sub-setting.
        assertTrue(shown(activity) instanceof NotifySettingsFragment);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This value follows the common settings. Change it there.",
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void patternChosenInRepeatDialogIsStoredAndShown() {
        MainActivity activity = startOnAppEntry();
        openCommonSettings(activity);
        click(activity, R.id.vibePatternRow);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        RadioButton choice = null;
        // Only rows the list has created are scanned. If no row reads "short twice", choice stays
        // null and the click below fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            RadioButton rb = list.getChildAt(i).findViewById(R.id.rbVibrate);
            if (rb.getText().toString().equals("short twice")) choice = rb;
        }
        // Picking a row previews its pattern at once, so the vibrator starts before anything is
        // confirmed.
        choice.performClick();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // OK stops the preview, stores pattern 5 in currentSetting, marks the settings changed and
        // rewrites the row's text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(5, activity.currentSetting.getVibePattern());
        assertTrue(activity.settingsChanged);
        assertEquals("short twice", ((TextView) activity.findViewById(R.id.vibePatternText)).getText().toString());
    }
}
