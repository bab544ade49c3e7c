/*
 * Robolectric tests that drive MainActivity's backup screen through the navigation drawer and
 * answer the document picker with content URIs whose bytes live in files under a temporary
 * directory. Rules are seeded straight into the shared preferences file through ParamPrefs. After
 * each export or import they are read back both from that file (savedLabels) and from
 * MainActivity.settingList, so storage and the in-memory list are each checked. openBackup must
 * run first in every test: it creates dir and registers the Docs provider that pick relies on.
 */
package jp.co.prinenex.msgnotifypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.KeyEvent;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.settings.NotifyRules;
import app.settings.ParamPrefs;
import app.settings.Settings2;

/** Backup screen from the drawer: export to the document picker, import back, a file that is not a backup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupTest {
    /** The document picker's side: it names the documents (their contents are files in dir, see pick). */
    public static class Docs extends ContentProvider {
        /**
         * Returning true marks the provider as ready; it keeps no state.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[] {uri.getLastPathSegment()});
            return c;
        }
        /**
         * Document bytes travel through the stream suppliers registered in pick, not through these
         * methods.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Temporary directory holding the documents' contents; null until openBackup sets it, then
     * read by pick and by the tests.
     */
    private File dir;

    /**
     * The same preferences file the third test deletes as shared_prefs/MsgNotifyPro_pf.xml to
     * simulate a phone with no rules file yet.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE);
    }

    /**
     * One rule per label, numbered by index: ("Mail", "Chat") gives com.example.app0 with level 1
     * and style 1, then com.example.app1 with level 2 and style 2, both mode 1. The tests expect
     * each call to replace the stored rules: the export made after saveRules("Phone") comes back
     * as just "Phone;".
     */
    private void saveRules(String... labels) {
        List<Settings2> list = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            Settings2 s = new Settings2();
            s.setTitle("com.example.app" + i);
            s.setSubtitle(labels[i]);
            s.setLevel((short) (i + 1));
            s.setMode((short) 1);
            s.setStyle((short) (i + 1));
            list.add(s);
        }
        // Asserting here stops a test at the write that failed, not at a later comparison.
        assertTrue(ParamPrefs.saveAllParams(prefs(), list));
    }

    /**
     * Loads into a new list, so the result reflects the file and not MainActivity's copy.
     */
    private String savedLabels() {
        List<Settings2> list = new ArrayList<>();
        NotifyRules.loadRules(prefs(), list);
        return labels(list);
    }

    /**
     * Each subtitle is followed by ';', so an empty list gives "" and Mail then Chat gives
     * "Mail;Chat;".
     */
    private static String labels(List<Settings2> list) {
        StringBuilder out = new StringBuilder();
        for (Settings2 s : list) out.append(s.getSubtitle()).append(';');
        return out.toString();
    }

    /** Starts the app with rules, opens the backup screen from the drawer. */
    private MainActivity openBackup() throws Exception {
        dir = Files.createTempDirectory("docs").toFile();
        Robolectric.setupContentProvider(Docs.class, "docs");
        StartApp.grantAccess();
        // Saved before launch so the app starts with Mail and Chat as its rules.
        saveRules("Mail", "Chat");
        MainActivity activity = StartApp.launch();
        NavigationView nv = activity.findViewById(R.id.nv);
        // Fires the drawer's backup item by id; idling lets any posted screen change run before
        // currentScreen is checked.
        nv.getMenu().performIdentifierAction(R.id.menu_backup, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("NotifyBkup", activity.currentScreen);
        return activity;
    }

    /** Presses a button, confirms the dialog, answers the picker with the document of that name. */
    private Intent pick(MainActivity activity, int button, String docName) {
        // The button opens a confirmation dialog, and its positive button starts the picker, which
        // is why the picker intent is read only after both clicks.
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Taken from the queue of activities started for a result, so it is the picker the
        // confirmation just launched.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://docs/" + docName);
        File file = new File(dir, docName);
        // Each supplier opens a new stream on the same file, so an export writes the file and a
        // later import of that name reads it back. IOException is wrapped because the supplier
        // cannot throw checked exceptions.
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(uri, () -> {
            try { return new FileOutputStream(file); } catch (IOException e) { throw new UncheckedIOException(e); } });
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try { return new FileInputStream(file); } catch (IOException e) { throw new UncheckedIOException(e); } });
        // Answers the picker as a successful pick would, with the chosen URI as the result data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs the export or import, with its toast or dialog, before the caller asserts.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    @Test
    public void exportedRulesComeBackOnImport() throws Exception {
        MainActivity activity = openBackup();
        Screens.shoot(activity, "backup");

        Intent picker = pick(activity, R.id.btn_export, "first.bak");
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        // The suggested file name must be msgnotifypro_, then digits, then .bak.
        assertTrue(picker.getStringExtra(Intent.EXTRA_TITLE).matches("msgnotifypro_\\d+\\.bak"));
        assertEquals(activity.getString(R.string.br_msg1), ShadowToast.getTextOfLatestToast());
        // A non-empty file shows the exported bytes went through the output supplier.
        assertTrue(new File(dir, "first.bak").length() > 0);

        // second.bak will hold only Phone; the stored rules are then changed again so the import
        // has to overwrite them.
        saveRules("Phone");
        pick(activity, R.id.btn_export, "second.bak");
        saveRules("Other", "Rules", "Here");

        picker = pick(activity, R.id.btn_import, "second.bak");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("second.bak was imported.", ShadowToast.getTextOfLatestToast());
        assertEquals("Phone;", savedLabels());
        assertEquals("Phone;", labels(MainActivity.settingList));

        // a second import in the same run takes its own file, not the first one again
        pick(activity, R.id.btn_import, "first.bak");
        // first.bak still holds the Mail and Chat saved by openBackup.
        assertEquals("Mail;Chat;", savedLabels());
        assertEquals("Mail;Chat;", labels(MainActivity.settingList));

        // A back press needs both key down and key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals("NotifyMain", activity.currentScreen);
        // The main list's text shows each label followed by a newline.
        assertTrue(Screens.texts(activity).contains("Mail\nChat\n"));
        Screens.shoot(activity, "backup_imported");
    }

    @Test
    public void importWithNoRulesFileYetLoadsTheBackup() throws Exception {
        MainActivity activity = openBackup();
        saveRules("Phone");
        pick(activity, R.id.btn_export, "phone.bak");
        // as on a new phone: no rules file for the safety copy
        assertTrue(new File(activity.getFilesDir().getParent(), "shared_prefs/MsgNotifyPro_pf.xml").delete());
        pick(activity, R.id.btn_import, "phone.bak");
        // The latest alert dialog is the confirmation from pick; it being closed means no error
        // dialog was left open.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("phone.bak was imported.", ShadowToast.getTextOfLatestToast());
        assertEquals("Phone;", labels(MainActivity.settingList));
    }

    @Test
    public void fileThatIsNotABackupLeavesTheRules() throws Exception {
        MainActivity activity = openBackup();
        // Plain text that is not a backup.
        Files.write(new File(dir, "notes.txt").toPath(), "just some text".getBytes("UTF-8"));
        pick(activity, R.id.btn_import, "notes.txt");
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        // The open dialog carries the import title, so it is the import's error and not the
        // confirmation.
        assertEquals(activity.getString(R.string.br_import), shadowOf(error).getTitle().toString());
        // Both the file and the in-memory list still hold the rules from openBackup.
        assertEquals("Mail;Chat;", savedLabels());
        assertEquals("Mail;Chat;", labels(MainActivity.settingList));
    }
}
