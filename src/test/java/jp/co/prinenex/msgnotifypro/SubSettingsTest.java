/*
 * Robolectric tests that open each sub-settings section of a saved rule's editor inside
 * MainActivity, change values there, and check what the screens show and what gets saved.
 * openEditor stores one rule in the "MsgNotifyPro_pf" preferences, grants access, starts the app
 * and clicks through to the editor. It keeps the started controller in the static app field so a
 * test can pause and resume the same activity. open and back move between screens through
 * onSubSetAction and the back key, and each idles the main looper so fragment changes finish
 * before any assertion. shown flattens the visible texts into one "|"-joined string that
 * assertions search; the remaining helpers reach into picker dialogs and drive the watch search's
 * answers.
 */
package jp.co.prinenex.msgnotifypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.google.android.gms.wearable.Node;

import app.settings.NotifyRules;
import app.settings.ParamPrefs;
import app.settings.PreferenceLoader;
import app.settings.Settings2;
import model.ClientConfig;

/** Sub-settings (NotifySettingsFragment2) opened from the settings editor of a saved app rule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubSettingsTest {

    /** Every "sub_set" tag the settings editor sends, with a value of the saved rule its section shows ("" = none). */
    static final String[][] SECTIONS = {
            {"llAction", "(x)No alert for this item"}, {"llKeyword", "rain snow"}, {"llYoutube", "Morning clip"},
            {"llYoutubeMode", "45"}, {"llYoutubeVol", ""}, {"llSilentForceYoutube", ""}, {"llSound", "Bell"},
            {"llSoundMode", "7"}, {"llSoundVol", ""}, {"llSoundVol2", ""}, {"llSilentForceSound", ""}, {"llRing", "Chime"},
            {"llRingVol", ""}, {"llRingVol2", ""}, {"llLedType", "(x)Virtual LED (screen)"}, {"llLedColor", ""},
            {"llLedSpeed", "(x)Fastest"}, {"llVirtualLed", "4"}, {"llVirtualLedBattery", "30"}, {"llLedFlash", ""},
            {"llSnooze", "12"}, {"llSnoozeMode", "(x)Snooze until stopped"}, {"llTime", "22:00"}, {"llOffset", "2.3"},
            {"llSoundPause", "(x)Medium pause"}, {"llDisplayOn", "(x)Leave the screen as it is"},
            {"llVibeWear", "No watch found."}, {"llVibeWearLine", "No watch found."}};

    /** The started app of the last openEditor. */
    static ActivityController<MainActivity> app;

    /** Saves one app rule, starts the app with notification access and opens that app's settings editor. */
    static MainActivity openEditor() {
        // Each value set below is one that a SECTIONS entry expects to see. For example,
        // setVolume(45) shows as "45" in llYoutubeMode, setScale 7 as "7" in llSoundMode,
        // setDensity 12 as "12" in llSnooze, and setBottom(2300) as "2.3" in llOffset.
        Context ctx = RuntimeEnvironment.getApplication();
        Settings2 rule = new Settings2();
        rule.setTitle(ctx.getPackageName());
        rule.setLevel((short) 1);
        rule.setMode((short) 1);
        rule.setStyle((short) 1);
        rule.setKeyword("rain snow");
        rule.setCount(2);
        rule.setYoutubeTitle("Morning clip");
        rule.setVolume(45);
        rule.setSoundTitle("Bell");
        rule.setScale((short) 7);
        rule.setRingTitle("Chime");
        rule.setMaxSize(12);
        rule.setCode(52);
        rule.setStatus((short) 15);
        rule.setWindow(4);
        rule.setMask(30);
        rule.setDensity((short) 12);
        rule.setFloor((short) 2);
        rule.getSlots()[0].setStartTime("07:00");
        rule.getSlots()[0].setEndTime("22:00");
        rule.getSlots()[0].setSlotKind((short) 3);
        rule.setBottom(2300);
        rule.setSides(2);
        rule.setOriginX(3);
        List<Settings2> rules = new ArrayList<>();
        rules.add(rule);
        // The rule is written before the app starts so that startup loads it into the rule list
        // clicked below.
        ParamPrefs.saveAllParams(ctx.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE), rules);
        StartApp.grantAccess();
        app = RuleListTest.start();
        MainActivity activity = app.get();
        ((RecyclerView) activity.findViewById(R.id.note_list_recyclerView)).getChildAt(0).performClick();
        // Idling lets the click's fragment change run, so the editor button exists before the next
        // lookup.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.nlist_btn_msglist).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Counts the live threads with exactly this name. The preview test compares the count before
     * and after a resume.
     */
    static long alive(String threadName) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals(threadName)).count();
    }

    static void open(MainActivity activity, String tag) {
        // The string is "sub_set " plus one of the SECTIONS tags, the same form the settings
        // editor sends.
        activity.onSubSetAction("sub_set " + tag, 1);
        ShadowLooper.idleMainLooper();
    }

    static void back(MainActivity activity) {
        // Both halves of a key press are sent, because the activity's back handling acts on a
        // key-up that follows its key-down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** The visible texts, a checked radio or box marked "(x)". */
    static void shown(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group's whole
        // subtree is skipped. A checked radio "Fastest" appends "(x)Fastest|", and an unchecked
        // one appends "Fastest|".
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            out.append(view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? "(x)" : "")
                    .append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static String shown(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        // R.id.container is the view that holds the current sub-settings fragment, so only that
        // screen's texts are collected.
        shown(activity.findViewById(R.id.container), out);
        return out.toString();
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search in child order that returns the first view of the type, or null when
        // none matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The picker dialog the last click opened. */
    static Dialog picker(MainActivity activity) {
        // Idles first so that a dialog fragment shown by the last click is committed before the
        // fragments are scanned. Returns the first showing dialog found, or null.
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    static void pickTime(MainActivity activity, int labelId, int hour, int minute) {
        // The label click opens the time dialog. Hour and minute go on its TimePicker, and R.id.ok
        // confirms them into the row.
        activity.findViewById(labelId).performClick();
        Dialog dialog = picker(activity);
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        dialog.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The watch search fails at once here (no Play services); its answer comes back on another thread. */
    static String afterWatchSearch(MainActivity activity, int hintId) throws InterruptedException {
        String hint = "";
        // Polls up to 100 times at 50 ms each, about 5 s in total. Each turn idles the looper so
        // the update posted from the other thread reaches the view. If the hint never reads "No
        // watch found.", the last text read is returned anyway.
        for (int i = 0; i < 100 && !(hint = ((TextView) activity.findViewById(hintId)).getText().toString()).equals("No watch found."); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return hint;
    }

    /** What the watch search's success listener does when it reaches a watch (the search itself fails here). */
    static void watchFound(MainActivity activity, String id, String name) throws Exception {
        Fragment sub = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // A nearby node with the given id and display name, passed as a one-element set below.
        Node node = new Node() {
            public String getId() { return id; }
            public String getDisplayName() { return name; }
            public boolean isNearby() { return true; }
        };
        // The private methods and field are reached by reflection. collectNodes takes in the node,
        // searchingNodes is cleared, and loadSettingsIntoViews then fills the list from the
        // collected nodes.
        Method collect = NotifySettingsFragment2.class.getDeclaredMethod("collectNodes", Set.class);
        collect.setAccessible(true);
        collect.invoke(sub, Collections.singleton(node));
        Field loading = NotifySettingsFragment2.class.getDeclaredField("searchingNodes");
        loading.setAccessible(true);
        loading.setBoolean(sub, false);
        Method load = NotifySettingsFragment2.class.getDeclaredMethod("loadSettingsIntoViews");
        load.setAccessible(true);
        load.invoke(sub);
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void everySectionOpensAndShowsTheRule() throws Exception {
        MainActivity activity = openEditor();
        // Each section is opened from the editor and left again with back at the end of the turn,
        // so every tag starts from the same screen.
        for (String[] section : SECTIONS) {
            ShadowToast.reset();
            open(activity, section[0]);
            // Both watch sections wait for their own hint text, so the search's late answer does
            // not change the screen after it has been read.
            if (section[0].startsWith("llVibeWear")) {
                afterWatchSearch(activity, section[0].equals("llVibeWear") ? R.id.wearHintText : R.id.wearLineHintText);
            }
            String shown = shown(activity);
            assertEquals("NotifySub", activity.currentScreen);
            assertNull(section[0] + ": " + ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast());
            // split("\\|") drops the trailing empty piece, so "A|B|" gives 2 and one text gives 1.
            // Length above 1 means at least two texts are shown. An empty expected value is always
            // contained, which leaves only that count to check.
            assertTrue(section[0] + " shows " + shown, shown.split("\\|").length > 1 && shown.contains(section[1]));
            if (section[0].matches("llSound|llRing")) {
                View play = activity.findViewById(section[0].equals("llSound") ? R.id.soundPlayButton : R.id.ringPlayButton);
                // Under the w360dp width, the play button's right edge must lie within its parent,
                // and the clear button's label must fit on one line.
                assertTrue(section[0] + ": play button whole", play.getRight() <= ((View) play.getParent()).getWidth());
                Button clear = activity.findViewById(section[0].equals("llSound") ? R.id.soundClearButton : R.id.ringClearButton);
                assertEquals(section[0] + ": clear on one line", 1, clear.getLineCount());
            }
            if (section[0].matches("llTime|llKeyword|llLedColor|llVibeWear|llSound")) {
                // One second of looper time lets delayed UI work settle before the screenshot
                // named "sub_" plus the tag.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Screens.shoot(activity, "sub_" + section[0]);
            }
            back(activity);
        }
    }

    @Test
    public void editsAreInTheRuleAfterSaveAndReload() throws Exception {
        MainActivity activity = openEditor();
        ShadowActivity shadow = shadowOf(activity);
        // a radio choice
        open(activity, "llAction");
        activity.findViewById(R.id.modeThirdRadio).performClick();
        back(activity);
        // a picker result: the snooze interval picker
        open(activity, "llSnooze");
        // Clicking displayText opens the interval picker; the NumberPicker value 25 is confirmed
        // with OK.
        activity.findViewById(R.id.displayText).performClick();
        Dialog dialog = picker(activity);
        find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(25);
        dialog.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("25", ((TextView) activity.findViewById(R.id.displayText)).getText().toString());
        back(activity);
        // the delay picker confirmed unchanged keeps 2300 ms
        open(activity, "llOffset");
        // OK is pressed with the picker untouched, and the text stays "2.3", which is 2300 ms
        // shown in seconds.
        activity.findViewById(R.id.popupText).performClick();
        picker(activity).findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2.3", ((TextView) activity.findViewById(R.id.popupText)).getText().toString());
        back(activity);
        // time slot 2 and its sound box; slots 3 to 5 stay locked without the purchase
        open(activity, "llTime");
        // Slot 2 is index 1 of getSlots. The label sets its start, the sub label its end, and the
        // check sets its kind to 1.
        pickTime(activity, R.id.rowLabel2, 8, 30);
        pickTime(activity, R.id.rowSubLabel2, 17, 45);
        activity.findViewById(R.id.rowCheck2).performClick();
        for (int id : new int[]{R.id.rowCheck3, R.id.rowSubCheck3, R.id.rowCheck4, R.id.rowSubCheck5, R.id.rowLabel3, R.id.rowLabel5}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        assertTrue(activity.findViewById(R.id.textPremium).isShown());
        assertTrue(activity.findViewById(R.id.rowCheck2).isEnabled());
        back(activity);
        // the condition text: U+3000 becomes a space; a '!' is refused with "any word" matching
        open(activity, "llKeyword");
        EditText text = activity.findViewById(R.id.inputField);
        // The change is read straight from currentSetting, before any save.
        text.setText("rain\u3000hail");
        assertEquals("rain hail", activity.currentSetting.getKeyword());
        // optionRadio2b sets keyword mode 2. The '!' text then brings up an alert, and the choice
        // falls back to optionRadio2a, which reloads as mode 1 while the text "rain !hail" is
        // kept.
        activity.findViewById(R.id.optionRadio2b).performClick();
        assertEquals(2, activity.currentSetting.getKeywordMode());
        text.setText("rain !hail");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.dismiss();
        assertTrue(((CompoundButton) activity.findViewById(R.id.optionRadio2a)).isChecked());
        back(activity);
        // the LED demo of the chosen effect (52, a circle): the circle dragged by (40, 40) and accepted
        open(activity, "llVirtualLed");
        activity.findViewById(R.id.ledTestButton).performClick();
        Intent led = shadow.getNextStartedActivity();
        assertEquals(LedActivity.class.getName(), led.getComponent().getClassName());
        assertEquals("demo", led.getStringExtra("cmd"));
        // Type 52 is the value given to setCode in openEditor.
        assertEquals(52, led.getIntExtra("type", 0));
        LedActivity demo = Robolectric.buildActivity(LedActivity.class, led).setup().get();
        // posx and posy are where the demo starts the shape. After the drag, the saved ratio and
        // angle must lie within 0.5 of x + 40 and y + 40.
        float x = led.getFloatExtra("posx", 0);
        float y = led.getFloatExtra("posy", 0);
        AlertScreensTest.touch(demo, MotionEvent.ACTION_DOWN, x, y);
        AlertScreensTest.touch(demo, MotionEvent.ACTION_MOVE, x + 20, y);
        AlertScreensTest.touch(demo, MotionEvent.ACTION_MOVE, x + 40, y + 40);
        AlertScreensTest.touch(demo, MotionEvent.ACTION_UP, x + 40, y + 40);
        demo.findViewById(R.id.buttonAccept).performClick();
        // The demo's result code and intent are handed back to the activity that started it, as a
        // real return would do.
        shadow.receiveResult(led, shadowOf(demo).getResultCode(), shadowOf(demo).getResultIntent());
        back(activity);
        // the YouTube clip picker
        open(activity, "llYoutube");
        activity.findViewById(R.id.youtubePickButton).performClick();
        Intent youtube = shadow.getNextStartedActivity();
        assertEquals(SelYoutube.class.getName(), youtube.getComponent().getClassName());
        // playLength 60 reloads as getVolume (replacing 45), and play_vol 40 reloads as getDelay.
        shadow.receiveResult(youtube, Activity.RESULT_OK, new Intent().putExtra("uri", "https://youtu.be/abc").putExtra("title", "Clip")
                .putExtra("time_st", 5).putExtra("time_ed", 30).putExtra("playLength", 60).putExtra("play_vol", 40));
        assertTrue(shown(activity).contains("Clip"));
        back(activity);
        // leaving the editor and the app entry saves and reloads the rules
        back(activity);
        // The toast record is reset just before the last back, so the latest toast is the one that
        // back shows.
        ShadowToast.reset();
        back(activity);
        assertEquals("The settings were saved.", ShadowToast.getTextOfLatestToast());

        List<Settings2> reloaded = new ArrayList<>();
        // loadRules fills the list from the stored preferences and must report success.
        assertTrue(NotifyRules.loadRules(activity.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE), reloaded));
        Settings2 rule = reloaded.get(0);
        assertEquals(3, rule.getCount());
        assertEquals(25, rule.getDensity());
        assertEquals(2300, rule.getBottom());
        assertEquals("08:30", rule.getSlots()[1].getStartTime());
        assertEquals("17:45", rule.getSlots()[1].getEndTime());
        assertEquals(1, rule.getSlots()[1].getSlotKind());
        assertEquals("", rule.getSlots()[2].getStartTime());
        assertEquals("rain !hail", rule.getKeyword());
        assertEquals(1, rule.getKeywordMode());
        // The saved threshold must equal the radius extra the demo intent carried.
        assertEquals(led.getIntExtra("radius", -1), rule.getThreshold());
        assertEquals(x + 40, rule.getRatio(), 0.5f);
        assertEquals(y + 40, rule.getAngle(), 0.5f);
        assertEquals("https://youtu.be/abc", rule.getYoutubeUri());
        assertEquals("Clip", rule.getYoutubeTitle());
        assertEquals(5, rule.getStartTime());
        assertEquals(30, rule.getEndTime());
        assertEquals(60, rule.getVolume());
        assertEquals(40, rule.getDelay());
        // The static settingList held by MainActivity is also updated with the saved count.
        assertNotNull(MainActivity.settingList);
        assertEquals(3, MainActivity.settingList.get(0).getCount());
    }

    @Test
    public void previewsPlayTheDefaultSoundAndBlinkOnceAfterComingBack() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Registers the default notification sound with ShadowMediaPlayer, with a 1000 ms duration
        // and no preparation delay, so preparing it succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, android.provider.Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = openEditor();
        // the rule holds no sound: the volume screen prepares the default one
        open(activity, "llSoundVol");
        Fragment sub = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment's private player field is read and must already be PREPARED.
        MediaPlayer player = ReflectionHelpers.getField(sub, "player");
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
        back(activity);
        // the torch preview, after the app went to the background and came back, runs once
        Thread.sleep(1200);
        long before = alive("flashBlinkThread");
        open(activity, "llLedFlash");
        // The app goes to the background and back while the flash section is open.
        app.pause().stop();
        app.restart().start().resume();
        ShadowLooper.idleMainLooper();
        Thread.sleep(1500);
        // Exactly one more blink thread must be alive; a second start on resume would make it two
        // more.
        assertEquals(before + 1, alive("flashBlinkThread"));
        back(activity);
    }

    @Test
    public void tickedWatchIsSavedAndShowsTickedWhenReopened() throws Exception {
        MainActivity activity = openEditor();
        open(activity, "llVibeWear");
        afterWatchSearch(activity, R.id.wearHintText);
        watchFound(activity, "node-7", "Wrist");
        ListView list = activity.findViewById(R.id.wearListView);
        CheckBox box = list.getChildAt(0).findViewById(R.id.cb);
        // The found watch starts unticked, since the rule holds no watch yet.
        assertFalse(box.isChecked());
        box.performClick();
        // Three backs leave the section, the editor and the app entry, and the last one saves.
        back(activity);
        back(activity);
        back(activity);
        ClientConfig stored = new ClientConfig();
        // readWearInfo fills the config from the stored preferences. The id and name must be the
        // ticked node's.
        PreferenceLoader.readWearInfo(activity.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE), stored);
        assertEquals("node-7", stored.getNodeId());
        assertEquals("Wrist", stored.getNodeName());
        assertEquals("node-7", MainActivity.settingList.get(0).getWearNode());
        // opened again: the search finds the watch, which shows ticked
        ((RecyclerView) activity.findViewById(R.id.note_list_recyclerView)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.nlist_btn_msglist).performClick();
        ShadowLooper.idleMainLooper();
        // This time only pending transactions are run and there is no wait for the hint.
        // watchFound then supplies the same node.
        activity.onSubSetAction("sub_set llVibeWear", 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        watchFound(activity, "node-7", "Wrist");
        list = activity.findViewById(R.id.wearListView);
        // The list must hold one entry, not a second copy of the same watch, and that entry must
        // show ticked.
        assertEquals(1, list.getCount());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb)).isChecked());
    }
}
