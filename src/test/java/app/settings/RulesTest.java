/*
 * Robolectric tests that fix the behaviour the notification jobs depend on. A Settings2 rule list
 * is saved with ParamPrefs and read back with NotifyRules.loadRules. Notification text is matched
 * against a fixed four-rule list through NotifyRules.evaluateMatch. PreferenceLoader.matchSlotMode
 * is checked against time slots built relative to the current clock, and AesFileCipher must
 * round-trip a file. Every test builds a fresh rule list through rule() and rules(), so edits made
 * in one test never reach another.
 */
package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.util2.AesFileCipher;

/** The rules the jobs rest on: saving and loading, matching a notification, time slots, backup cipher. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Package every rule is built for; match() against any other package is expected to find no
     * rule and give -1.
     */
    private static final String PKG = "com.example.chat";

    /**
     * Robolectric's application context, used for the preferences, the files directory and as the
     * context passed to evaluateMatch.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one rule for PKG labelled "Chat". The ints are narrowed to short, so a value outside
     * the short range would wrap. words holds space-separated keywords, and a word may start with
     * '!', as rule 4 uses it.
     */
    static Settings2 rule(int level, int mode, int style, String words, int keywordMode) {
        Settings2 s = new Settings2();
        s.setTitle(PKG);
        s.setSubtitle("Chat");
        s.setLevel((short) level);
        s.setMode((short) mode);
        s.setStyle((short) style);
        s.setKeyword(words);
        s.setKeywordMode((short) keywordMode);
        return s;
    }

    /**
     * Returns a new list on each call. Index 0 is the mode-1 rule with no keyword, and indices 1
     * to 3 are mode-2 keyword items; the index match() returns is a position in this order.
     */
    private List<Settings2> rules() {
        List<Settings2> list = new ArrayList<>();
        list.add(rule(1, 1, 1, "", 1));                 // the app's default rule
        list.add(rule(2, 2, 2, "alpha beta", 1));       // all words, any case
        list.add(rule(3, 2, 3, "gamma delta", 2));      // any word
        list.add(rule(4, 2, 4, "alpha !secret", 1));    // alpha, but not with secret
        return list;
    }

    /**
     * Keeps only the index of the evaluateMatch result: the position of the chosen rule in
     * rules(), or -1 when none applies.
     */
    private int match(String pkg, String text) {
        return NotifyRules.evaluateMatch(context, pkg, text, 0, rules(), false).index;
    }

    @Test
    public void savedRulesComeBackEqual() {
        SharedPreferences prefs = context.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE);
        List<Settings2> saved = rules();
        // Only item 1 gets values beyond rule(), so the checks on loaded.get(1) show that the
        // vibration pattern, layer and first slot really survive a save and load, rather than
        // coming back as defaults.
        saved.get(1).setVibePattern((short) 3);
        saved.get(1).setLayer(0xFFFF0000);
        saved.get(1).getSlots()[0].setStartTime("08:00");
        saved.get(1).getSlots()[0].setEndTime("17:30");
        saved.get(1).getSlots()[0].setSlotKind((short) 2);
        assertTrue(ParamPrefs.saveAllParams(prefs, saved));

        List<Settings2> loaded = new ArrayList<>();
        // loadRules fills the given list, which starts empty, so its size must equal the four
        // rules saved.
        assertTrue(NotifyRules.loadRules(prefs, loaded));
        assertEquals(saved.size(), loaded.size());
        for (int i = 0; i < saved.size(); i++) {
            Settings2 a = saved.get(i), b = loaded.get(i);
            assertEquals(a.getTitle(), b.getTitle());
            assertEquals(a.getSubtitle(), b.getSubtitle());
            assertEquals(a.getLevel(), b.getLevel());
            assertEquals(a.getMode(), b.getMode());
            assertEquals(a.getStyle(), b.getStyle());
            assertEquals(a.getKeyword(), b.getKeyword());
            assertEquals(a.getKeywordMode(), b.getKeywordMode());
        }
        Settings2 item = loaded.get(1);
        assertEquals(3, item.getVibePattern());
        // 0xFFFF0000 is a negative int, so equality shows that all 32 bits, alpha byte included,
        // came back.
        assertEquals(0xFFFF0000, item.getLayer());
        assertEquals("08:00", item.getSlots()[0].getStartTime());
        assertEquals("17:30", item.getSlots()[0].getEndTime());
        assertEquals(2, item.getSlots()[0].getSlotKind());
    }

    @Test
    public void keywordItemsWinOverTheAppDefault() {
        assertEquals("no keyword: the app's default", 0, match(PKG, "hello there"));
        assertEquals("all words in any case; the lowest order wins over item 4", 1, match(PKG, "ALPHA and Beta"));
        assertEquals("one of the words", 2, match(PKG, "just delta"));
        assertEquals("alpha without secret", 3, match(PKG, "only alpha here"));
        assertEquals("'!' excludes: back to the default", 0, match(PKG, "alpha secret"));
        assertEquals("an app without a rule", -1, match("com.other.app", "alpha beta"));
        // An extra mode-2 item with an empty keyword must not catch "hello there". If it did, the
        // index would be 4 instead of the default's 0.
        List<Settings2> withEmptyItem = rules();
        withEmptyItem.add(rule(5, 2, 5, "", 1));
        assertEquals("an item with no keyword yet: the default", 0,
                NotifyRules.evaluateMatch(context, PKG, "hello there", 0, withEmptyItem, false).index);
    }

    /**
     * Formats the clock shifted by the given minutes as HH:mm in Locale.US, so the digits are
     * ASCII whatever the device locale. Near midnight the time wraps, e.g. 23:30 plus 60 gives
     * 00:30, so a slot may cross midnight.
     */
    private static String clock(int minutesFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        return new SimpleDateFormat("HH:mm", Locale.US).format(c.getTime());
    }

    /**
     * Writes into the array returned by getSlots(), so the rule s itself is changed.
     */
    private static void slot(Settings2 s, int index, int fromMinutes, int toMinutes, int kind) {
        s.getSlots()[index].setStartTime(clock(fromMinutes));
        s.getSlots()[index].setEndTime(clock(toMinutes));
        s.getSlots()[index].setSlotKind((short) kind);
    }

    @Test
    public void timeSlotGivesItsKindOnlyInsideIt() {
        Settings2 inside = rule(1, 1, 1, "", 1);
        // Runs from an hour ago to an hour ahead, so the slot holds the current time and its kind
        // 1 is expected.
        slot(inside, 0, -60, 60, 1);
        assertEquals(1, PreferenceLoader.matchSlotMode(inside));

        Settings2 outside = rule(1, 1, 1, "", 1);
        // Runs from two to three hours ahead, so no slot holds now and 0 is expected.
        slot(outside, 0, 120, 180, 1);
        assertEquals(0, PreferenceLoader.matchSlotMode(outside));

        // Slot 0 still misses while slot 1 spans now with kind 2, so a result of 2 shows the slots
        // after the first are checked too.
        slot(outside, 1, -30, 30, 2);
        assertEquals("a later slot that holds now", 2, PreferenceLoader.matchSlotMode(outside));
    }

    @Test
    public void encryptedBackupDecryptsToTheSameBytes() throws Exception {
        File dir = context.getFilesDir();
        File plain = new File(dir, "plain.xml"), crypt = new File(dir, "crypt.temp"), back = new File(dir, "back.xml");
        byte[] data = "<map><string name=\"pkgID1\">com.example.chat</string></map>".getBytes("UTF-8");
        Files.write(plain.toPath(), data);
        // With the same passphrase, encrypting then decrypting must give back the exact bytes, and
        // the encrypted file must differ from the plain one.
        AesFileCipher cipher = new AesFileCipher("0123456789abcdef");
        assertTrue(cipher.encryptFile(plain.getPath(), crypt.getPath()));
        assertTrue(!Arrays.equals(data, Files.readAllBytes(crypt.toPath())));
        assertTrue(cipher.decryptFile(crypt.getPath(), back.getPath()));
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));
        // every byte of a non-ASCII passphrase counts: these two differ in their 13th to 15th bytes
        assertTrue(new AesFileCipher("あいうえお").encryptFile(plain.getPath(), crypt.getPath()));
        // A wrong passphrase may fail outright or decrypt to other bytes. The assertion accepts
        // either and only requires that the original bytes do not come back.
        assertTrue(!new AesFileCipher("あいうえか").decryptFile(crypt.getPath(), back.getPath())
                || !Arrays.equals(data, Files.readAllBytes(back.toPath())));
    }
}
