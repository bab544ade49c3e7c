/*
 * Shows and edits one notification option of a Settings2 record; the "cmd" argument names the
 * section. onCreateView reads the arguments and picks the record: mainActivity.currentSetting
 * itself in settingMode 1, otherwise the settingsInList entry for currentKey. It then binds the
 * controls, lists and ads. onResume shows the section for the tag, starts any preview thread and
 * calls loadSettingsIntoViews. That method fills the controls and also writes defaults back for
 * stored values it does not recognise. User input goes into the record straight away and sets
 * mainActivity.settingsChanged: onClick handles the controls, onActivityResult the picker and
 * activity results by request code, and onProgressChanged the stream volume and preview player.
 * Blink threads run while their round equals blinkRound, onStop increments it, and onDestroy
 * restores the saved stream volume and releases the player.
 */
package jp.co.prinenex.msgnotifypro;
import android.app.NotificationManager;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.wearable.Node;

import app.adapter.CheckBoxAdapter;
import app.adapter.ColorRadioAdapter;
import app.adapter.RadioAdapter;
import model.WearNode;
import app.settings.ParamPrefs;
import app.settings.Settings2;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.SystemUtils;
import app.util2.TorchController;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.nend.android.NendAdView;

import android.widget.Toast;
import model.ClientConfig;
import android.content.Intent;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Wearable;
import java.util.HashSet;
import java.util.Map;
import android.app.Activity;
import java.io.File;
import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import app.dialog.MessageDialogFragment;
import app.dialog.NumberPickerDialogFragment;
import app.dialog.RepeatDialog;
import app.dialog.TimePickerDialogFragment;
import app.dialog.ValuePickerDialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import config.LedDefaults;
import app.settings.PresetTables;
import dialog.ColorPickerDialog;
import model.ColorItem;
import model.ScheduleRow;
import java.io.IOException;
import net.nend.android.NendAdListener;
import android.webkit.WebView;
import model.NotifyItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Registers itself as the click listener, text watcher and seek bar listener for most of its
 * controls, so onClick, afterTextChanged and onProgressChanged are the main entry points from
 * those views. A few buttons and the three lists use their own anonymous listeners, set up in
 * onCreateView.
 */
public class NotifySettingsFragment2 extends Fragment implements View.OnClickListener, TextWatcher, SeekBar.OnSeekBarChangeListener {
    /**
     * Marker interface with no methods. onAttach throws a RuntimeException unless the host
     * activity implements it, so any activity hosting this fragment must declare it.
     */
    public interface BlinkCallback {}

    /**
     * Scratch buffer for log lines and display labels; each use here calls setLength(0) before
     * appending. It is static, so every instance of this fragment shares the same buffer.
     */
    private static StringBuffer logBuffer2 = new StringBuffer();

    private TextView labelText, labelText2, countText1, countText2, intervalText, hintText, hintText2;
    private TextView detailText, durationView, fourthValueView, fifthValueView;
    private TextView mainLabelA, mainLabelC, endText, auxText, ringtoneNameText, titleText;
    private TextView emptyListText, emptyListHintText, vibeCountView;
    private TextView ledLabelA, ledLabelB, ledLabelC, ledLabelD, ledLabelE, ledLabelF, ledLabelG;
    private TextView optionLabel3, optionLabel4, optionLabel5;
    private EditText inputField;
    private LinearLayout ringLayout, offsetLayout, ledTypeLayout, ledFlashLayout, ledColorLayout, ledSpeedLayout, ledSpeedFastLayout, ledSpeedSlowLayout, ledSpeedExtraLayout, displayOnLayout;
    private LinearLayout firstSectionLayout, secondSectionLayout, thirdSectionLayout, fourthSectionLayout, fifthSectionLayout, sixthSectionLayout, seventhSectionLayout, eighthSectionLayout, ninthSectionLayout, keywordLayout, actionLayout, soundLayout;
    private LinearLayout rowVibe, rowVibeLine, rowVibeType, rowVibeDuration, rowVibeInterval, rowVibeCount, rowVibeWear;
    public LinearLayout adContainer;
    private LinearLayout collapsedPanel, expandedPanel;
    private CheckBox ledCheckA, ledCheckB, ledCheckC, ledCheckD, ledCheckE, ledCheckF, ledCheckG, ledCheckH, ledCheckI, ledCheckJ, optionCheck;
    private CheckBox enableCheckBox;
    private RadioGroup optionGroup;
    private RadioButton effectRadio01, effectRadio02, effectRadio03, effectRadio04, effectRadio05, effectRadio06, effectRadio07, effectRadio08, effectRadio09, effectRadio10, effectRadio11, effectRadio12, effectRadio13, effectRadio14, effectRadio15, effectRadio16, effectRadio17, effectRadio18, effectRadio19, effectRadio20, effectRadio21, effectRadio22, effectRadio23, effectRadio24, effectRadio25, effectRadio26, effectRadio27, effectRadio28, effectRadio29, effectRadio30, effectRadio31;
    private RadioButton frequencyOneRadio, frequencyTwoRadio, frequencyThreeRadio;
    private RadioButton levelOneRadio, levelTwoRadio, levelThreeRadio;
    private RadioButton matchFirstRadio, matchSecondRadio, matchThirdRadio, matchFourthRadio;
    private RadioButton modeFirstRadio, modeSecondRadio, modeThirdRadio, modeFourthRadio;
    private RadioButton ledColorRadio1, ledColorRadio2, ledColorRadio3, ledColorRadio4, ledColorRadio5;
    private RadioButton ledBlinkRadio1, ledBlinkRadio2, ledBlinkRadio3;
    private RadioButton ledOption1, ledOption2, ledOption3, ledOption4, ledOption5, ledOption6, ledOption7, ledOption8, ledOption9;
    private RadioButton soundVolOneRadio, soundVolOption2, soundVolOption3;
    private RadioButton repeatOption1, repeatOption2, repeatOption3, repeatOption4, repeatOption5;
    private RadioButton playOption1, playOption2, playOption3;
    private RadioButton ringVolOneRadio, ringVolOption2, ringVolOption3, cycleOffRadio, cycleOnRadio;
    private RadioButton alarmOption1, alarmOption2, alarmOption3, alarmOption4, alarmOption5, alarmOption6, alarmOption7;
    private RadioButton flashOption1, flashOption2, flashOption3, flashOption4, flashOption5, flashOption6, flashOption7;
    private Button actionButton0, actionButton1, actionButton2, actionButton3;
    private ImageButton helpButton, helpButton2, vibeButton, ringtoneTestButton;
    /**
     * Receives the node id chosen by collectNodes after a capability search, or an empty string
     * when the capability is missing, the capability map is empty or the search fails.
     */
    private String cachedText;
    /**
     * Host activity, set in onAttach and again in bindActivity. The fragment reads and writes its
     * shared state directly: settingsChanged, settingMode, currentSetting, currentKey,
     * settingsInList, clientConfig, ledColors and the purchase flags.
     */
    private MainActivity mainActivity;
    private Common common;
    private Handler handler;
    /**
     * Counts the starts and stops of the blink previews; a preview runs while its count is current.
     */
    private volatile int blinkRound;
    /**
     * Copy of the "paramKb" argument. When it is 1, onCreateView hides vibeModeSecondRadio,
     * vibeSourceCommonRadio, wearFirstRadio, displaySecondRadio and popupFirstRadio.
     */
    private int paramKind;
    private AdView adView;
    private AdRequest adRequest;
    private NendAdView nendAdView;
    /**
     * Record being edited. In settingMode 1 it is mainActivity.currentSetting itself, so every
     * edit changes the common record directly. Otherwise it is the entry looked up for
     * mainActivity.currentKey in settingsInList. Controls write into it as soon as the user acts.
     */
    private Settings2 settings;
    /**
     * Rows of the LED colour list, rebuilt from mainActivity.ledColors in onCreateView and shared
     * with colorAdapter. Changing the list or a row's checked flag only shows on screen after
     * notifyDataSetChanged.
     */
    List<ColorItem> colorItems = new ArrayList<>();
    ColorRadioAdapter colorAdapter;
    /**
     * True while a capability search is pending. queryCapabilities refuses to start a second one,
     * and loadSettingsIntoViews skips merging saved wear nodes into foundDevices until a callback
     * clears the flag.
     */
    private boolean searchingNodes = false;
    /**
     * True while a connected-node query is pending; refreshConnectedNodes starts a new query only
     * while it is false, and both task callbacks reset it.
     */
    private boolean countingNodes = false;
    /**
     * Rows of the flash pattern list, parsed from PresetTables.timerPresets in onCreateView and
     * shared with flashAdapter.
     */
    List<ScheduleRow> flashItems = new ArrayList<>();
    RadioAdapter flashAdapter;
    private int selectedIndex = 0;
    private ListView mainList;
    private ListView flashList;
    /**
     * Torch helper. It is created only for the llLedFlash tag on API 23 and above and kept only
     * when initCameras succeeds, so it is null in every other case; the flash list click and
     * FlashBlinkTask check for that.
     */
    private TorchController flashHelper;
    /**
     * Blink task started by onResume for the llLedFlash tag; a click in the flash list changes its
     * pattern while its thread runs.
     */
    private FlashBlinkTask flashTask = null;
    private ListView itemList;
    CheckBoxAdapter listAdapter;
    /**
     * False until onResume finishes. onProgressChanged returns at once while it is false, so the
     * setProgress call in onCreateView and any seek bar event before the first resume never change
     * the stream volume or the stored value. readSilentState also captures a volume only once this
     * is true.
     */
    private boolean resumed = false;
    /**
     * Stream volume that onDestroy puts back. For the four volume tags onCreateView saves the
     * current volume, or 0 when the interruption filter was at NONE or above; llSound and llRing
     * save it unconditionally. readSilentState may fill it later while it is still 0.
     */
    private int savedVolume = 0;
    /**
     * Highest volume index of the chosen stream, used to turn the seek bar percentage into a
     * stream volume step and back.
     */
    private int maxVolume = 0;
    /**
     * Stream that the previews play on and the seek bar adjusts: STREAM_MUSIC for the ring tags
     * and STREAM_NOTIFICATION for the sound tags, chosen in onCreateView.
     */
    private int streamType = 0;
    /**
     * Silent-mode state from SystemUtils.isSilentMode. onProgressChanged shows the mute warning
     * when it is true and the interruption filter is not above priority.
     */
    private boolean silenced = false;
    private SeekBar volumeSeekBar;
    /**
     * Sound that the volume preview and the play buttons load. While it is null, onProgressChanged
     * returns before touching the stream volume.
     */
    private Uri ringtoneUri;
    /**
     * AudioManager fetched in onCreateView. onDestroy fetches it again if it is still null, so the
     * saved volume can still be restored.
     */
    private AudioManager audioManager;
    /**
     * Per-instance buffer for appendLog; it is reset on every call rather than reallocated.
     */
    private StringBuffer logBuffer = new StringBuffer("");
    private BlinkCallback blinkCallback;

    /**
     * Unchecks every effect radio except the one for keep, using the code table shared with
     * checkRadio and loadSettingsIntoViews: 1 is effectRadio01, 2 is effectCommonRadio, 10 to 24
     * are effectRadio02 to 16, 31 to 40 are effectRadio17 to 26, and 51 to 54 are effectRadio27 to
     * 30. A keep with no radio, such as 0 or 25, unchecks all of them. It also chooses which LED
     * test button is visible.
     */
    private void clearRadiosExcept(int keep) {
        if (keep != 1) effectRadio01.setChecked(false);
        if (keep != 2) effectCommonRadio.setChecked(false);
        if (keep != 10) effectRadio02.setChecked(false);
        if (keep != 11) effectRadio03.setChecked(false);
        if (keep != 12) effectRadio04.setChecked(false);
        if (keep != 13) effectRadio05.setChecked(false);
        if (keep != 14) effectRadio06.setChecked(false);
        if (keep != 15) effectRadio07.setChecked(false);
        if (keep != 16) effectRadio08.setChecked(false);
        if (keep != 17) effectRadio09.setChecked(false);
        if (keep != 18) effectRadio10.setChecked(false);
        if (keep != 19) effectRadio11.setChecked(false);
        if (keep != 20) effectRadio12.setChecked(false);
        if (keep != 21) effectRadio13.setChecked(false);
        if (keep != 22) effectRadio14.setChecked(false);
        if (keep != 23) effectRadio15.setChecked(false);
        if (keep != 24) effectRadio16.setChecked(false);

        if (keep != 31) effectRadio17.setChecked(false);
        if (keep != 32) effectRadio18.setChecked(false);
        if (keep != 33) effectRadio19.setChecked(false);
        if (keep != 34) effectRadio20.setChecked(false);
        if (keep != 35) effectRadio21.setChecked(false);
        if (keep != 36) effectRadio22.setChecked(false);
        if (keep != 37) effectRadio23.setChecked(false);
        if (keep != 38) effectRadio24.setChecked(false);
        if (keep != 39) effectRadio25.setChecked(false);
        if (keep != 40) effectRadio26.setChecked(false);
        if (keep != 51) effectRadio27.setChecked(false);
        if (keep != 52) effectRadio28.setChecked(false);
        if (keep != 53) effectRadio29.setChecked(false);
        if (keep != 54) effectRadio30.setChecked(false);

        // Of the table, only the 51 to 54 group is 50 or more, so those codes show ledTestButton2
        // and all others show ledTestButton. For example, keep 52 hides the first button and shows
        // the second. Both buttons start the same demo.
        if (keep >= 50) {
            ledTestButton.setVisibility(View.GONE);
            ledTestButton2.setVisibility(View.VISIBLE);
        } else {
            ledTestButton.setVisibility(View.VISIBLE);
            ledTestButton2.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the radio for one effect code and leaves the rest alone, so callers run
     * clearRadiosExcept with the same code first. A code without a radio checks nothing.
     */
    private void checkRadio(int position){
        if (position == 1) effectRadio01.setChecked(true);
        if (position == 2) effectCommonRadio.setChecked(true);
        if (position == 10) effectRadio02.setChecked(true);
        if (position == 11) effectRadio03.setChecked(true);
        if (position == 12) effectRadio04.setChecked(true);
        if (position == 13) effectRadio05.setChecked(true);
        if (position == 14) effectRadio06.setChecked(true);
        if (position == 15) effectRadio07.setChecked(true);
        if (position == 16) effectRadio08.setChecked(true);
        if (position == 17) effectRadio09.setChecked(true);
        if (position == 18) effectRadio10.setChecked(true);
        if (position == 19) effectRadio11.setChecked(true);
        if (position == 20) effectRadio12.setChecked(true);
        if (position == 21) effectRadio13.setChecked(true);
        if (position == 22) effectRadio14.setChecked(true);
        if (position == 23) effectRadio15.setChecked(true);
        if (position == 24) effectRadio16.setChecked(true);

        if (position == 31) effectRadio17.setChecked(true);
        if (position == 32) effectRadio18.setChecked(true);
        if (position == 33) effectRadio19.setChecked(true);
        if (position == 34) effectRadio20.setChecked(true);
        if (position == 35) effectRadio21.setChecked(true);
        if (position == 36) effectRadio22.setChecked(true);
        if (position == 37) effectRadio23.setChecked(true);
        if (position == 38) effectRadio24.setChecked(true);
        if (position == 39) effectRadio25.setChecked(true);
        if (position == 40) effectRadio26.setChecked(true);
        if (position == 51) effectRadio27.setChecked(true);
        if (position == 52) effectRadio28.setChecked(true);
        if (position == 53) effectRadio29.setChecked(true);
        if (position == 54) effectRadio30.setChecked(true);
    }

    /**
     * Counts how often c appears in value. For example, "a!b!c" with '!' gives 2 and an empty
     * string gives 0. The keyword code uses it to limit '!' under keyword mode 2.
     */
    private int countChar(String value, char c){
        int count = 0;
        char[] carray = value.toCharArray();
        for (char ch : carray) {
            if (ch == c) {
                count += 1;
            }
        }
        return count;
    }

    // In extended mode all five channel rows are shown, otherwise only the first two
    private void setSlotEnabled(boolean enabled){
        // With hasUpgrade or hasRelPurchase, all five time slot rows take the enabled state.
        // Without them only rows 1 and 2 do, and rows 3 to 5 keep the disabled state that onResume
        // gave them.
        if (mainActivity.hasUpgrade || mainActivity.hasRelPurchase) {
            rowLabel1.setEnabled(enabled);
            rowSubLabel1.setEnabled(enabled);
            rowLabel2.setEnabled(enabled);
            rowSubLabel2.setEnabled(enabled);
            rowLabel3.setEnabled(enabled);
            rowSubLabel3.setEnabled(enabled);
            optionLabel3.setEnabled(enabled);
            optionLabel4.setEnabled(enabled);
            optionLabel5.setEnabled(enabled);
            rowSubLabel5.setEnabled(enabled);
            // Label colour mirrors the enabled flag: black when editable, grey when not.
            if (enabled) {
                rowLabel1.setTextColor(Color.BLACK);
                rowSubLabel1.setTextColor(Color.BLACK);
                rowLabel2.setTextColor(Color.BLACK);
                rowSubLabel2.setTextColor(Color.BLACK);
                rowLabel3.setTextColor(Color.BLACK);
                rowSubLabel3.setTextColor(Color.BLACK);
                optionLabel3.setTextColor(Color.BLACK);
                optionLabel4.setTextColor(Color.BLACK);
                optionLabel5.setTextColor(Color.BLACK);
                rowSubLabel5.setTextColor(Color.BLACK);
            } else {
                rowLabel1.setTextColor(Color.GRAY);
                rowSubLabel1.setTextColor(Color.GRAY);
                rowLabel2.setTextColor(Color.GRAY);
                rowSubLabel2.setTextColor(Color.GRAY);
                rowLabel3.setTextColor(Color.GRAY);
                rowSubLabel3.setTextColor(Color.GRAY);
                optionLabel3.setTextColor(Color.GRAY);
                optionLabel4.setTextColor(Color.GRAY);
                optionLabel5.setTextColor(Color.GRAY);
                rowSubLabel5.setTextColor(Color.GRAY);
            }
            // The check boxes get the same enabled state as their labels, so a disabled slot
            // cannot be toggled either.
            rowCheck1.setEnabled(enabled);
            rowSubCheck1.setEnabled(enabled);
            rowCheck2.setEnabled(enabled);
            rowSubCheck2.setEnabled(enabled);
            rowCheck3.setEnabled(enabled);
            rowSubCheck3.setEnabled(enabled);
            rowCheck4.setEnabled(enabled);
            rowSubCheck4.setEnabled(enabled);
            rowCheck5.setEnabled(enabled);
            rowSubCheck5.setEnabled(enabled);
        }else{
            rowLabel1.setEnabled(enabled);
            rowSubLabel1.setEnabled(enabled);
            rowLabel2.setEnabled(enabled);
            rowSubLabel2.setEnabled(enabled);
            if (enabled) {
                rowLabel1.setTextColor(Color.BLACK);
                rowSubLabel1.setTextColor(Color.BLACK);
                rowLabel2.setTextColor(Color.BLACK);
                rowSubLabel2.setTextColor(Color.BLACK);
            } else {
                rowLabel1.setTextColor(Color.GRAY);
                rowSubLabel1.setTextColor(Color.GRAY);
                rowLabel2.setTextColor(Color.GRAY);
                rowSubLabel2.setTextColor(Color.GRAY);
            }
            rowCheck1.setEnabled(enabled);
            rowSubCheck1.setEnabled(enabled);
            rowCheck2.setEnabled(enabled);
            rowSubCheck2.setEnabled(enabled);
        }
    }

    /**
     * Returns the system default notification sound URI. When that is null it falls back to
     * RingtoneManager's default for TYPE_NOTIFICATION. Exceptions from either lookup are
     * swallowed, so the result can still be null.
     */
    private Uri getDefaultRingtoneUri() {
        Uri uri = null;
        try {
            uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        } catch (Exception e) {
        }
        if (uri == null) {
            try {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } catch (Exception e) {
            }
        }
        return uri;
    }

    /**
     * Reads the history for key from the file key + ".hist" through FileUtils; for example, key
     * "abc" reads "abc.hist". Each "___br___" marker becomes a space and the text is split into
     * one entry per line. Any exception is logged and gives an empty array, so the adapter built
     * from it in onCreateView always gets a non-null array.
     */
    private String[] getHistory(String key) {
        String[] history;
        try {
            logBuffer2.setLength(0);
            logBuffer2.append(key);
            logBuffer2.append(".hist");
            String strFeed = FileUtils.readFile(getContext(), logBuffer2.toString());
            // Markers are replaced before splitting, so a marker never starts a new entry; only
            // real newlines do.
            strFeed = StringUtils.replaceRegex(strFeed,"___br___"," ");
            history = strFeed.split("\n");
        } catch (Exception e) {
            history = new String[0];
            logBuffer2.setLength(0);
            logBuffer2.append("getHistory:").append(e.getMessage());
            Log.e(logTag, logBuffer2.toString());
        }
        return history;
    }

    /**
     * Stores the state of one slot's two check boxes as that slot's kind in
     * settings.getSlots()[index - 1], where index runs 1 to 5; setCheckPair does the reverse when
     * loading. It marks settingsChanged and hides the keyboard first. Exceptions, such as an index
     * outside the slot array, are swallowed and nothing is stored.
     */
    private void toggleTimeSlot(int index) {
        mainActivity.settingsChanged = true;
        hideKeyboard();
        boolean first, second;
        int value = 0;
        try {
            // Slot n reads the pair rowCheckn and rowSubCheckn. Any other index gives two
            // unchecked boxes, but the array index below is then out of range.
            if (index == 1) {
                first = rowCheck1.isChecked();
                second = rowSubCheck1.isChecked();
            } else if (index == 2) {
                first = rowCheck2.isChecked();
                second = rowSubCheck2.isChecked();
            } else if (index == 3) {
                first = rowCheck3.isChecked();
                second = rowSubCheck3.isChecked();
            } else if (index == 4) {
                first = rowCheck4.isChecked();
                second = rowSubCheck4.isChecked();
            } else if (index == 5) {
                first = rowCheck5.isChecked();
                second = rowSubCheck5.isChecked();
            } else {
                first = false;
                second = false;
            }
            // both checked: 3, only the first: 1, only the second: 2, none: 0
            if (first && second) value = 3;
            else if (first) value = 1;
            else if (second) value = 2;
            // Example: for index 2 with rowCheck2 clear and rowSubCheck2 checked, value is 2 and
            // goes to slot [1]. The short cast loses nothing, since value is at most 3.
            settings.getSlots()[index - 1].setSlotKind((short) value);
        } catch (Exception e){}
    }

    /**
     * Scans mainActivity.settingsInList for mode 2 entries whose subtitle equals this record's
     * subtitle. Type 1 looks for an entry with layer Color.BLACK and code 1 and returns that code,
     * which is 1. Any other type looks for code 2 with layer 2 and returns that layer, which is 2.
     * The first match ends the scan. No match or an exception gives 0, and callers treat anything
     * above 0 as a conflict.
     */
    private int findMatchingParam(int type) {
        int result = 0;
        try {
            for (int i = 0; i < mainActivity.settingsInList.size(); ++i) {
                if (mainActivity.settingsInList.get(i).getMode() == 2) {
                    if (mainActivity.settingsInList.get(i).getSubtitle().equals(settings.getSubtitle())) {
                        if (type == 1) {
                            if (mainActivity.settingsInList.get(i).getLayer() == Color.BLACK
                                    && mainActivity.settingsInList.get(i).getCode() == 1) {
                                result = mainActivity.settingsInList.get(i).getCode();
                                break;
                            }
                        } else if (mainActivity.settingsInList.get(i).getCode() == 2
                                && mainActivity.settingsInList.get(i).getLayer() == 2) {
                            result = mainActivity.settingsInList.get(i).getLayer();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
        return result;
    }

    /**
     * Looks up a name for source in the MediaStore audio columns. The CursorLoader query runs on
     * the calling thread through loadInBackground, and only the first row is read. key "title"
     * reads TITLE and, when that gives an empty string, DISPLAY_NAME; any other key reads DATA. An
     * exception leaves the result empty, and onActivityResult then takes a name from the path.
     */
    private String resolveUriName(Context context, Uri source, String key) {
        String[] info = new String[3];
        info[0] = MediaStore.Audio.AudioColumns.DATA;
        info[1] = MediaStore.Audio.AudioColumns.TITLE;
        info[2] = MediaStore.Audio.AudioColumns.DISPLAY_NAME;
        String value = "";
        CursorLoader loader = new CursorLoader(context, source, info, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = 0;
        try {
            if (key.equals("title")) {
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE);
            } else {
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA);
            }
            // With an empty cursor, getString throws after moveToFirst fails; the catch turns that
            // into an empty result.
            cursor.moveToFirst();
            value = cursor.getString(column_index);
        } catch (Exception e) {}
        // Only the title lookup gets a second try; for any other key an empty result is returned
        // as it is.
        if (value.length() == 0) {
            try {
                if (key.equals("title")) {
                    column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
                    cursor.moveToFirst();
                    value = cursor.getString(column_index);
                }
            } catch (Exception e) {}
        }
        return value;
    }

    /**
     * Reads the current interruption filter into interruptionFilter. Before API 23 there is
     * no such filter, so ALL is assumed, and ALL is also used if reading it fails.
     */
    private void readSilentState() {
        try {
            // The silent flag is refreshed on every call.
            silenced = SystemUtils.isSilentMode(getContext());
            SystemUtils.isSoundEnabled(getContext());
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    NotificationManager notificationManager = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    interruptionFilter = notificationManager.getCurrentInterruptionFilter();
                } else {
                    interruptionFilter = NotificationManager.INTERRUPTION_FILTER_ALL;
                }
            } catch (Exception e) {
                interruptionFilter = NotificationManager.INTERRUPTION_FILTER_ALL;
            }
            // Captures the volume to restore only after the first onResume, only while nothing was
            // saved yet, and only when the filter is below NONE. onDestroy checks the same filter
            // condition before it restores the volume.
            if (resumed && savedVolume == 0 && interruptionFilter < NotificationManager.INTERRUPTION_FILTER_NONE) {
                savedVolume = audioManager.getStreamVolume(streamType);
            }
        } catch (Exception e){
            Log.e(logTag, "getSilentStat:" + e.getMessage());
        }
    }

    /**
     * Creates the fragment with its arguments. onCreateView trims "cmd" into currentTag, which
     * selects the section shown, and reads "paramKb" as paramKind. "paramID" is stored as a short.
     */
    public static NotifySettingsFragment2 newInstance(String cmd, int value1, short value2) {
        NotifySettingsFragment2 fragment = new NotifySettingsFragment2();
        Bundle args = new Bundle();
        args.putString("cmd", cmd);
        args.putInt("paramKb", value1);
        args.putShort("paramID", value2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves the checked entries of foundDevices as the linked wear nodes, but only for the two
     * wear tags. Ids and titles of checked devices with non-empty ids are joined with "|" into
     * clientConfig's node id and node name strings. For example, checking A and C out of A, B and
     * C gives "idA|idC" and "nameA|nameC". With none checked, both strings become empty.
     */
    private void saveWearNodes(){
        if (currentTag.equals("llVibeWear") || currentTag.equals("llVibeWearLine")) {
            StringBuffer buffer1 = new StringBuffer("");
            StringBuffer buffer2 = new StringBuffer("");
            try {
                for (int i = 0; i < foundDevices.size(); ++i) {
                    ClientConfig it = foundDevices.get(i);
                    // A device with an empty id is skipped even when it is checked.
                    if (it.getId().length() > 0 && it.getChecked() == 1) {
                        // The separator goes into both buffers together, so the nth id and the nth
                        // name describe the same device; loadSettingsIntoViews relies on that when
                        // it splits them.
                        if (buffer1.length() > 0) {
                            buffer1.append("|");
                            buffer2.append("|");
                        }
                        buffer1.append(it.getId());
                        buffer2.append(it.getTitle());
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
            // Both strings are written even after a failure part way through the loop, so whatever
            // was joined before the failure is stored.
            mainActivity.clientConfig.setNodeId(buffer1.toString());
            mainActivity.clientConfig.setNodeName(buffer2.toString());
        }
    }

    /**
     * Adds every node to foundDevices without clearing it first, so clear the list before a fresh
     * scan to avoid duplicates. Returns the id of the last nearby node. If no node is nearby, it
     * falls back to the last node iterated.
     */
    private String collectNodes(Set<Node> nodes) {
        // Holds only the last node seen; its id is the fallback result when no node reports
        // isNearby.
        WearNode primary = new WearNode();
        String nearbyId = "";
        for (Node node : nodes) {
            ClientConfig info = new ClientConfig();
            info.setId(node.getId());
            info.setTitle(node.getDisplayName());
            // isNearby only affects the returned id; every node is added to foundDevices, nearby
            // or not.
            if (node.isNearby()) nearbyId = node.getId();
            primary.setId(node.getId());
            primary.setName(node.getDisplayName());
            // New entries keep their default status and checked values; loadSettingsIntoViews then
            // marks those whose ids were saved.
            foundDevices.add(info);
        }
        if (nearbyId.length() == 0 && primary.getId().length() > 0) nearbyId = primary.getId();
        return nearbyId;
    }

    /**
     * Inverse of the encoding in toggleTimeSlot. Any value other than 1, 2 or 3, including 0,
     * clears both boxes.
     */
    private void setCheckPair(CheckBox in1, CheckBox in2, int value) {
        // For example, kind 2 leaves in1 clear and checks in2, matching the value toggleTimeSlot
        // writes for that pair.
        switch (value) {
            case 1:
                in1.setChecked(true);
                in2.setChecked(false);
                break;
            case 2:
                in1.setChecked(false);
                in2.setChecked(true);
                break;
            case 3:
                in1.setChecked(true);
                in2.setChecked(true);
                break;
            default:
                in1.setChecked(false);
                in2.setChecked(false);
                break;
        }
    }

    /**
     * Application object, cast to Common in onCreate and again in bindActivity; its logMode and
     * ledExec fields are read here.
     */
    private Common app;
    private Handler uiHandler;
    private boolean editedFlag = false;
    private RadioButton effectRadio1;
    private RadioButton effectRadio2;
    private RadioButton effectRadio32;
    private RadioButton effectRadio33;
    private RadioButton effectRadio34;
    private RadioButton effectRadio35;
    private RadioButton effectRadio36;
    private RadioButton effectRadio37;
    private RadioButton effectRadio38;
    private RadioButton effectRadio39;
    private RadioButton effectRadio40;
    private RadioButton effectRadio51;
    private RadioButton effectRadio52;
    private RadioButton effectRadio53;
    private RadioButton effectRadio54;
    private RadioButton soundVolThreeRadio;
    private RadioButton soundVolTwoRadio;
    private RadioButton ringVolThreeRadio;
    private RadioButton ringVolTwoRadio;
    private RadioButton ledColorRadio10;
    private RadioButton ledColorRadio11;
    private RadioButton ledColorRadio12;
    private RadioButton alarmRadio11;
    private RadioButton alarmRadio12;
    private RadioButton alarmRadio13;
    private RadioButton alarmRadio14;
    private RadioButton alarmRadio15;
    private RadioButton sessionOneRadio;
    private RadioButton sessionTwoRadio;
    private RadioButton sessionThreeRadio;
    private RadioButton framesOneRadio;
    private RadioButton framesTwoRadio;
    private RadioButton framesThreeRadio;
    private TextView slot1StartText;
    private TextView slot1EndText;
    private TextView slot2StartText;
    private TextView slot2EndText;
    private TextView slot3StartText;
    private TextView slot3EndText;
    private TextView slot4StartText;
    private TextView slot4EndText;
    private TextView slot5StartText;
    private TextView slot5EndText;
    private TextView labelText1;
    private TextView labelLink;
    private TextView delayText;
    private TextView aliasText;
    private TextView urlText;
    private LinearLayout tenthSectionLayout;
    private RadioButton zoomOneRadio;
    private RadioButton zoomTwoRadio;
    private RadioButton forceOneRadio;
    private RadioButton forceTwoRadio;
    private RadioButton forceThreeRadio;
    private RadioButton stepsOneRadio;
    private RadioButton stepsTwoRadio;
    private RadioButton stepsThreeRadio;
    private RadioButton callModeOneRadio;
    private RadioButton callModeTwoRadio;
    private RadioButton callModeThreeRadio;
    private RadioButton gradeZeroRadio;
    private RadioButton gradeOneRadio;
    private RadioButton gradeTwoRadio;
    private RadioButton floorOneRadio;
    private RadioButton floorTwoRadio;
    private RadioButton indexOneRadio;
    private RadioButton indexTwoRadio;
    private RadioButton indexThreeRadio;
    private RadioButton sidesZeroRadio;
    private RadioButton sidesOneRadio;
    private RadioButton sidesTwoRadio;
    private RadioButton sidesThreeRadio;
    private RadioButton sidesFourRadio;
    private RadioButton slotDefaultRadio;
    private RadioButton slotCustomRadio;
    /**
     * Wear devices shown in the check box list and shared with listAdapter. queryCapabilities
     * clears it, collectNodes adds the nodes found, loadSettingsIntoViews adds saved nodes that
     * were not found, and saveWearNodes reads the checked ones. onDestroy clears it and sets it to
     * null.
     */
    List<ClientConfig> foundDevices = new ArrayList<ClientConfig>();

    /**
     * Copies the record into the bound controls. Where a stored value is outside the known
     * choices, it writes the default back into settings, so a call can change the record without
     * user input. It also merges saved wear nodes into foundDevices when no search is pending, and
     * gives the time slots defaults when all are empty. It returns true on success. On an
     * exception it stops where it failed, shows a toast with the message and returns false. It
     * needs the views from onCreateView, so it runs from onResume onward.
     */
    private boolean loadSettingsIntoViews() {
        String textValue = "";
        boolean okFlag = false;
        try {
            okFlag = true;
            // Count 3 checks the third mode radio and 2 the second. Any other value, 0 included,
            // checks the first and is stored back as 1. These are the same values the mode radios
            // write in onClick.
            if (settings.getCount() == 3) {
                modeFirstRadio.setChecked(false);
                modeSecondRadio.setChecked(false);
                modeThirdRadio.setChecked(true);
            } else if (settings.getCount() == 2) {
                modeFirstRadio.setChecked(false);
                modeSecondRadio.setChecked(true);
                modeThirdRadio.setChecked(false);
            } else {
                modeFirstRadio.setChecked(true);
                modeSecondRadio.setChecked(false);
                modeThirdRadio.setChecked(false);
                settings.setCount(1);
            }
            // Width 1 shows the box checked. Any other value shows it clear and stays stored as it
            // is; onClick writes only 1 or 2.
            if (settings.getWidth() != 1) {
                enableCheckBox.setChecked(false);
            } else {
                enableCheckBox.setChecked(true);
            }
            // This fragment is the field's TextWatcher, so setText fires afterTextChanged. The
            // keyword is stored back and settingsChanged becomes true. A keyword containing '!'
            // under mode 2 raises the alert and forces mode 1 before the check below runs.
            inputField.setText(settings.getKeyword());
            if (settings.getSerial() != 1) {
                optionCheck.setChecked(false);
            } else {
                optionCheck.setChecked(true);
            }
            // check fires optionGroup's listener when the checked id changes. That listener also
            // sets settingsChanged, and it forces mode 1 again when the keyword has more than one
            // '!'.
            if (settings.getKeywordMode() == 2) {
                optionGroup.check(R.id.optionRadio2b);
            } else {
                optionGroup.check(R.id.optionRadio2a);
            }
            // Offset 3 checks voiceSecondRadio, 2 checks voiceCommonRadio, and anything else
            // checks voiceFirstRadio and stores 1. onClick writes the same pairs.
            if (settings.getOffset() == 3) {
                voiceFirstRadio.setChecked(false);
                voiceSecondRadio.setChecked(true);
                voiceCommonRadio.setChecked(false);
            } else if (settings.getOffset() == 2) {
                voiceFirstRadio.setChecked(false);
                voiceSecondRadio.setChecked(false);
                voiceCommonRadio.setChecked(true);
            } else {
                voiceFirstRadio.setChecked(true);
                voiceSecondRadio.setChecked(false);
                voiceCommonRadio.setChecked(false);
                settings.setOffset(1);
            }
            // String.valueOf on a null title shows the text "null" instead of throwing.
            voiceValueText.setText(String.valueOf(settings.getYoutubeTitle()));

            // Quality, and zoom below, use the same two-radio rule: 2 checks the second radio, and
            // anything else checks the first and stores 1.
            if (settings.getQuality() == 2) {
                voiceTypeFirstRadio.setChecked(false);
                voiceTypeSecondRadio.setChecked(true);
            } else {
                voiceTypeFirstRadio.setChecked(true);
                voiceTypeSecondRadio.setChecked(false);
                settings.setQuality((short) 1);
            }
            voiceTypeText.setText(String.valueOf(settings.getVolume()));
            voiceTypeSubText.setText(String.valueOf(settings.getBrightness()));
            voiceOptionText.setText(String.valueOf(settings.getDelay()));
            if (settings.getZoom() == 2) {
                voiceOptionFirstRadio.setChecked(false);
                voiceOptionSecondRadio.setChecked(true);
            } else {
                voiceOptionFirstRadio.setChecked(true);
                voiceOptionSecondRadio.setChecked(false);
                settings.setZoom((short) 1);
            }
            // The same three sound radios serve both silent-force tags: they show phase for
            // llSilentForceYoutube and lead for llSilentForceSound. Value 1 checks
            // soundSecondRadio and 2 checks soundCommonRadio. Anything else checks soundFirstRadio
            // and stores 3. Other tags leave these radios untouched.
            if (currentTag.equals("llSilentForceYoutube")) {
                if (settings.getPhase() != 1) {
                    if (settings.getPhase() == 2) {
                        soundCommonRadio.setChecked(true);
                        soundFirstRadio.setChecked(false);
                        soundSecondRadio.setChecked(false);
                    } else {
                        soundCommonRadio.setChecked(false);
                        soundFirstRadio.setChecked(true);
                        soundSecondRadio.setChecked(false);
                        settings.setPhase(3);
                    }
                } else {
                    soundCommonRadio.setChecked(false);
                    soundFirstRadio.setChecked(false);
                    soundSecondRadio.setChecked(true);
                }
            } else if (currentTag.equals("llSilentForceSound")) {
                if (settings.getLead() != 1) {
                    if (settings.getLead() == 2) {
                        soundCommonRadio.setChecked(true);
                        soundFirstRadio.setChecked(false);
                        soundSecondRadio.setChecked(false);
                    } else {
                        soundCommonRadio.setChecked(false);
                        soundFirstRadio.setChecked(true);
                        soundSecondRadio.setChecked(false);
                        settings.setLead(3);
                    }
                } else {
                    soundCommonRadio.setChecked(false);
                    soundFirstRadio.setChecked(false);
                    soundSecondRadio.setChecked(true);
                }
            }
            // Index 3 checks indexThreeRadio, 2 checks indexTwoRadio, and anything else checks
            // indexOneRadio and stores 1. Picking a sound in onActivityResult sets index 1, and
            // the sound clear button moves 1 to 3.
            if (settings.getIndex() == 3) {
                indexOneRadio.setChecked(false);
                indexThreeRadio.setChecked(true);
                indexTwoRadio.setChecked(false);
            } else if (settings.getIndex() == 2) {
                indexOneRadio.setChecked(false);
                indexThreeRadio.setChecked(false);
                indexTwoRadio.setChecked(true);
            } else {
                indexOneRadio.setChecked(true);
                indexThreeRadio.setChecked(false);
                indexTwoRadio.setChecked(false);
                settings.setIndex(1);
            }
            soundNameText.setText(settings.getSoundTitle());
            if (settings.getAlpha() == 2) {
                soundOptionFirstRadio.setChecked(false);
                soundOptionSecondRadio.setChecked(true);
            } else {
                soundOptionFirstRadio.setChecked(true);
                soundOptionSecondRadio.setChecked(false);
                settings.setAlpha((short) 1);
            }
            // Scale and kind are the values returned under request codes 4 and 5 in
            // onActivityResult.
            soundOptionText.setText(String.valueOf(settings.getScale()));
            soundOptionSubText.setText(String.valueOf(settings.getKind()));
            // For llSoundVol, any shift other than 2 checks soundVolOneRadio and stores shift 1
            // and bias 0, while shift 2 checks the silent radio. For llSoundVol2, sampling 2
            // checks silent and 3 checks common, and other values leave the radios as they are.
            // Every other tag skips both.
            if (currentTag.equals("llSoundVol")) {
                if (settings.getShift() != 2) {
                    soundVolOneRadio.setChecked(true);
                    soundVolSilentRadio.setChecked(false);
                    settings.setShift((short) 1);
                    settings.setBias(0);
                } else {
                    soundVolOneRadio.setChecked(false);
                    soundVolSilentRadio.setChecked(true);
                }
            } else if (currentTag.equals("llSoundVol2")) {
                if (settings.getSampling() != 2) {
                    if (settings.getSampling() == 3) {
                        soundVolOneRadio.setChecked(false);
                        soundVolCommonRadio.setChecked(true);
                        soundVolSilentRadio.setChecked(false);
                    }
                } else {
                    soundVolOneRadio.setChecked(false);
                    soundVolCommonRadio.setChecked(false);
                    soundVolSilentRadio.setChecked(true);
                }
            }
            // Sides 1 to 4 check repeatTwo, repeatThree, repeatFour and repeatCommon in turn.
            // Anything else checks repeatOneRadio and stores 0, which is the value that radio
            // writes in onClick.
            if (settings.getSides() == 1) {
                repeatOneRadio.setChecked(false);
                repeatTwoRadio.setChecked(true);
                repeatThreeRadio.setChecked(false);
                repeatFourRadio.setChecked(false);
                repeatCommonRadio.setChecked(false);
            } else if (settings.getSides() == 2) {
                repeatOneRadio.setChecked(false);
                repeatTwoRadio.setChecked(false);
                repeatThreeRadio.setChecked(true);
                repeatFourRadio.setChecked(false);
                repeatCommonRadio.setChecked(false);
            } else if (settings.getSides() == 3) {
                repeatOneRadio.setChecked(false);
                repeatTwoRadio.setChecked(false);
                repeatThreeRadio.setChecked(false);
                repeatFourRadio.setChecked(true);
                repeatCommonRadio.setChecked(false);
            } else if (settings.getSides() == 4) {
                repeatOneRadio.setChecked(false);
                repeatTwoRadio.setChecked(false);
                repeatThreeRadio.setChecked(false);
                repeatFourRadio.setChecked(false);
                repeatCommonRadio.setChecked(true);
            } else {
                repeatOneRadio.setChecked(true);
                repeatTwoRadio.setChecked(false);
                repeatThreeRadio.setChecked(false);
                repeatFourRadio.setChecked(false);
                repeatCommonRadio.setChecked(false);
                settings.setSides(0);
            }
            // Steps 3 checks ringSecondRadio and 2 checks ringCommonRadio; anything else checks
            // ringFirstRadio and stores 1. The ring play button switches to the common record's
            // ring URI when steps is 2.
            if (settings.getSteps() == 3) {
                ringFirstRadio.setChecked(false);
                ringSecondRadio.setChecked(true);
                ringCommonRadio.setChecked(false);
            } else if (settings.getSteps() == 2) {
                ringFirstRadio.setChecked(false);
                ringSecondRadio.setChecked(false);
                ringCommonRadio.setChecked(true);
            } else {
                ringFirstRadio.setChecked(true);
                ringSecondRadio.setChecked(false);
                ringCommonRadio.setChecked(false);
                settings.setSteps(1);
            }
            // Shows the title saved under request codes 101 to 103; the ring clear button empties
            // it.
            ringtoneNameText.setText(settings.getRingTitle());
            // For llRingVol, an opacity other than 2 writes opacity 1 and pitch 0. For llRingVol2, a
            // contrast value other than 2 or 3 leaves the radios unchanged.
            if (currentTag.equals("llRingVol")) {
                if (settings.getOpacity() != 2) {
                    ringVolOneRadio.setChecked(true);
                    ringVolSilentRadio.setChecked(false);
                    settings.setOpacity((short) 1);
                    settings.setPitch(0);
                } else {
                    ringVolOneRadio.setChecked(false);
                    ringVolSilentRadio.setChecked(true);
                }
            } else if (currentTag.equals("llRingVol2")) {
                if (settings.getContrast() != 2) {
                    if (settings.getContrast() == 3) {
                        ringVolOneRadio.setChecked(false);
                        ringVolCommonRadio.setChecked(true);
                        ringVolSilentRadio.setChecked(false);
                    }
                } else {
                    ringVolOneRadio.setChecked(false);
                    ringVolCommonRadio.setChecked(false);
                    ringVolSilentRadio.setChecked(true);
                }
            }
            // All five pattern radios are cleared first, so the chain below leaves exactly one
            // checked.
            ledPatternOneRadio.setChecked(false);
            ledPatternTwoRadio.setChecked(false);
            ledPatternThreeRadio.setChecked(false);
            ledPatternFourRadio.setChecked(false);
            ledPatternFiveRadio.setChecked(false);
            // Max sizes 1, 2, 10, 11 and 12 map to the five radios. Any other value falls back by
            // edit mode: 1 in mode 1, where onResume hides ledPatternTwoRadio, and 2 otherwise.
            if (settings.getMaxSize() == 1) {
                ledPatternOneRadio.setChecked(true);
            } else if (settings.getMaxSize() == 2) {
                ledPatternTwoRadio.setChecked(true);
            } else if (settings.getMaxSize() == 10) {
                ledPatternThreeRadio.setChecked(true);
            } else if (settings.getMaxSize() == 11) {
                ledPatternFourRadio.setChecked(true);
            } else if (settings.getMaxSize() == 12) {
                ledPatternFiveRadio.setChecked(true);
            } else {
                if (mainActivity.settingMode != 1) {
                    ledPatternTwoRadio.setChecked(true);
                    settings.setMaxSize(2);
                } else {
                    ledPatternOneRadio.setChecked(true);
                    settings.setMaxSize(1);
                }
            }
            // Blink speed uses the same clear-then-check approach. Statuses 11 to 15 check radios
            // one to five; anything else checks blinkThreeRadio and stores 13. launchDummyLed and
            // ColorBlinkTask read this status for their timings.
            blinkOneRadio.setChecked(false);
            blinkTwoRadio.setChecked(false);
            blinkThreeRadio.setChecked(false);
            blinkFourRadio.setChecked(false);
            blinkFiveRadio.setChecked(false);
            if (settings.getStatus() == 11) {
                blinkOneRadio.setChecked(true);
            } else if (settings.getStatus() == 12) {
                blinkTwoRadio.setChecked(true);
            } else if (settings.getStatus() == 13) {
                blinkThreeRadio.setChecked(true);
            } else if (settings.getStatus() == 14) {
                blinkFourRadio.setChecked(true);
            } else if (settings.getStatus() == 15) {
                blinkFiveRadio.setChecked(true);
            } else {
                blinkThreeRadio.setChecked(true);
                settings.setStatus((short) 13);
            }
            // clearRadiosExcept runs first because it also picks the visible LED test button for
            // the stored code; the chain below then checks the one matching radio.
            clearRadiosExcept(settings.getCode());
            if (settings.getCode() == 1) {
                effectRadio01.setChecked(true);
            } else if (settings.getCode() == 2) {
                effectCommonRadio.setChecked(true);
            } else if (settings.getCode() == 10) {
                effectRadio02.setChecked(true);
            } else if (settings.getCode() == 11) {
                effectRadio03.setChecked(true);
            } else if (settings.getCode() == 12) {
                effectRadio04.setChecked(true);
            } else if (settings.getCode() == 13) {
                effectRadio05.setChecked(true);
            } else if (settings.getCode() == 14) {
                effectRadio06.setChecked(true);
            } else if (settings.getCode() == 15) {
                effectRadio07.setChecked(true);
            } else if (settings.getCode() == 16) {
                effectRadio08.setChecked(true);
            } else if (settings.getCode() == 17) {
                effectRadio09.setChecked(true);
            } else if (settings.getCode() == 18) {
                effectRadio10.setChecked(true);
            } else if (settings.getCode() == 19) {
                effectRadio11.setChecked(true);
            } else if (settings.getCode() == 20) {
                effectRadio12.setChecked(true);
            } else if (settings.getCode() == 21) {
                effectRadio13.setChecked(true);
            } else if (settings.getCode() == 22) {
                effectRadio14.setChecked(true);
            } else if (settings.getCode() == 23) {
                effectRadio15.setChecked(true);
            } else if (settings.getCode() == 24) {
                effectRadio16.setChecked(true);
            } else if (settings.getCode() == 31) {
                effectRadio17.setChecked(true);
            } else if (settings.getCode() == 32) {
                effectRadio18.setChecked(true);
            } else if (settings.getCode() == 33) {
                effectRadio19.setChecked(true);
            } else if (settings.getCode() == 34) {
                effectRadio20.setChecked(true);
            } else if (settings.getCode() == 35) {
                effectRadio21.setChecked(true);
            } else if (settings.getCode() == 36) {
                effectRadio22.setChecked(true);
            } else if (settings.getCode() == 37) {
                effectRadio23.setChecked(true);
            } else if (settings.getCode() == 38) {
                effectRadio24.setChecked(true);
            } else if (settings.getCode() == 39) {
                effectRadio25.setChecked(true);
            } else if (settings.getCode() == 40) {
                effectRadio26.setChecked(true);
            } else if (settings.getCode() == 51) {
                effectRadio27.setChecked(true);
            } else if (settings.getCode() == 52) {
                effectRadio28.setChecked(true);
            } else if (settings.getCode() == 53) {
                effectRadio29.setChecked(true);
            } else if (settings.getCode() == 54) {
                effectRadio30.setChecked(true);
            } else {
                // An unknown code, 0 included, falls back to effectRadio01 and stores 1.
                effectRadio01.setChecked(true);
                settings.setCode(1);
            }
            // Window is the value the LED test buttons pass to launchDummyLed as lineSize.
            effectText.setText(String.valueOf(settings.getWindow()));
            // Bits 1 to 3 check the matching vibration mode radio directly; other values are
            // derived from mode below and stored.
            if (settings.getBits() == 1) {
                vibeModeFirstRadio.setChecked(true);
                vibeModeSecondRadio.setChecked(false);
                vibeModeThirdRadio.setChecked(false);
            } else if (settings.getBits() == 2) {
                vibeModeFirstRadio.setChecked(false);
                vibeModeSecondRadio.setChecked(true);
                vibeModeThirdRadio.setChecked(false);
            } else if (settings.getBits() == 3) {
                vibeModeFirstRadio.setChecked(false);
                vibeModeSecondRadio.setChecked(false);
                vibeModeThirdRadio.setChecked(true);
            } else {
                // Bits outside 1 to 3 choose the radio from mode, and the choice is stored in bits.
                if (settings.getMode() == 1) {
                    vibeModeFirstRadio.setChecked(true);
                    vibeModeSecondRadio.setChecked(false);
                    vibeModeThirdRadio.setChecked(false);
                    settings.setBits(1);
                } else {
                    vibeModeFirstRadio.setChecked(false);
                    vibeModeSecondRadio.setChecked(true);
                    vibeModeThirdRadio.setChecked(false);
                    settings.setBits(2);
                }
            }
            // Mode 2 with bits 2 falls back to the first radio and bits 1 unless the default max
            // size is 12.
            if (settings.getMode() == 2 && settings.getBits() == 2) {
                // Example: mode 2 with bits 2 and a common max size of 11 moves to the first radio
                // and bits 1. With a common max size of 12, bits 2 stays.
                if (mainActivity.currentSetting.getMaxSize() != 12) {
                    vibeModeFirstRadio.setChecked(true);
                    vibeModeSecondRadio.setChecked(false);
                    vibeModeThirdRadio.setChecked(false);
                    settings.setBits(1);
                }
            }
            // Mask is the value returned by the number picker under request code 45.
            vibeModeText.setText(String.valueOf(settings.getMask()));
            // Grade 1 checks displayThirdRadio, 2 checks displaySecondRadio, and anything else
            // checks displayFirstRadio and stores 0. Grade 2 also copies density and ceiling from
            // mainActivity.currentSetting, so the two texts below show the common values.
            if (settings.getGrade() == 1) {
                displayFirstRadio.setChecked(false);
                displaySecondRadio.setChecked(false);
                displayThirdRadio.setChecked(true);
            } else if (settings.getGrade() == 2) {
                displayFirstRadio.setChecked(false);
                displaySecondRadio.setChecked(true);
                displayThirdRadio.setChecked(false);
                settings.setDensity(mainActivity.currentSetting.getDensity());
                settings.setCeiling(mainActivity.currentSetting.getCeiling());
            } else {
                displayFirstRadio.setChecked(true);
                displaySecondRadio.setChecked(false);
                displayThirdRadio.setChecked(false);
                settings.setGrade((short) 0);
            }
            displayText.setText(String.valueOf(settings.getDensity()));
            displayOptionText.setText(String.valueOf(settings.getCeiling()));
            // Floor 2 checks the second display option; anything else checks the first and stores
            // 1.
            if (settings.getFloor() == 2) {
                displayOptionFirstRadio.setChecked(false);
                displayOptionSecondRadio.setChecked(true);
            } else {
                displayOptionFirstRadio.setChecked(true);
                displayOptionSecondRadio.setChecked(false);
                settings.setFloor((short) 1);
            }
            // The popup radios are cleared first. Origin 1 checks popupThirdRadio, 2 checks
            // popupFirstRadio and 3 checks popupSecondRadio. Any other origin is chosen by mode, 3
            // when mode is 1 and 2 otherwise, and is stored.
            popupFirstRadio.setChecked(false);
            popupSecondRadio.setChecked(false);
            popupThirdRadio.setChecked(false);
            if (settings.getOriginX() == 1) {
                popupThirdRadio.setChecked(true);
            } else if (settings.getOriginX() == 2) {
                popupFirstRadio.setChecked(true);
            } else if (settings.getOriginX() == 3) {
                popupSecondRadio.setChecked(true);
            } else {
                if (settings.getMode() == 1) {
                    popupSecondRadio.setChecked(true);
                    settings.setOriginX(3);
                } else {
                    popupFirstRadio.setChecked(true);
                    settings.setOriginX(2);
                }
            }
            // ミリ秒を「秒.小数第1位」の形で表示する
            int valInt1 =
                    (int) Math.floor(settings.getBottom() / 1000);
            // Bottom is in milliseconds, and getBottom() / 1000 is already integer division, so
            // the floor changes nothing. Example: 950 shows "0.9" and 12040 shows "12.0".
            int valInt2 = settings.getBottom();
            logBuffer2.setLength(0);
            logBuffer2.append(String.valueOf(valInt1))
                    .append(".")
                    .append(String.valueOf(valInt2 % 1000 / 100));
            popupText.setText(logBuffer2.toString());
            // A session id of 0 is unset. It becomes 3 when mode is 1 and 2 otherwise, and the
            // rules below may still override it.
            if (settings.getSessionId() == 0) {
                if (settings.getMode() == 1) {
                    settings.setSessionId(3);
                } else {
                    settings.setSessionId(2);
                }
            }

            // With a negative vibe pattern, a rank of 0 or less forces session 3 and the
            // personal_name token. With a pattern of 0 or more, only a negative rank does that;
            // rank 0 keeps the session and sets the other_devices_ja token.
            if (settings.getVibePattern() < 0) {
                if (settings.getRank() <= 0) {
                    settings.setSessionId(3);
                    settings.setToken(getString(R.string.personal_name));
                }
            } else {
                if (settings.getRank() < 0) {
                    settings.setSessionId(3);
                    settings.setToken(getString(R.string.personal_name));
                } else if (settings.getRank() == 0) {
                    settings.setToken(getString(R.string.other_devices_ja));
                }
            }
            vibeSourceText.setText(settings.getToken());
            // Sessions 1, 2 and 3 check the second, common and first source radios. Any other
            // session leaves all three as they were.
            if (settings.getSessionId() == 1) {
                vibeSourceCommonRadio.setChecked(false);
                vibeSourceFirstRadio.setChecked(false);
                vibeSourceSecondRadio.setChecked(true);
            } else if (settings.getSessionId() == 2) {
                vibeSourceCommonRadio.setChecked(true);
                vibeSourceFirstRadio.setChecked(false);
                vibeSourceSecondRadio.setChecked(false);
            } else if (settings.getSessionId() == 3) {
                vibeSourceCommonRadio.setChecked(false);
                vibeSourceFirstRadio.setChecked(true);
                vibeSourceSecondRadio.setChecked(false);
            }

            // Builds the repeat text; for example, retry 3 gives "3 " followed by the times
            // string. With a negative pattern in session 3, retry 0 shows personal_name instead.
            // With a negative pattern in another session, a positive rank first turns retry 0 into
            // 1. With a pattern of 0 or more, retry 0 shows the referencing_LINE string.
            logBuffer2.setLength(0);
            if (settings.getVibePattern() < 0) {
                if (settings.getSessionId() == 3) {
                    if (settings.getRetry() == 0) {
                        logBuffer2.append(getString(R.string.personal_name));
                    } else {
                        logBuffer2.append(String.valueOf(settings.getRetry()))
                                .append(" ")
                                .append(getString(R.string.times));
                    }
                } else {
                    if (settings.getRank() > 0 &&
                            settings.getRetry() == 0) {
                        settings.setRetry((short) 1);
                    }
                    logBuffer2.append(String.valueOf(settings.getRetry())).
                            append(" ").append(getString(R.string.times));
                }
            } else {
                if (settings.getRetry() == 0) {
                    logBuffer2.append(getString(R.string.referencing_LINE));
                } else {
                    if (settings.getRank() > 0 &&
                            settings.getRetry() == 0) {
                        settings.setRetry((short) 1);
                    }
                    logBuffer2.append(String.valueOf(settings.getRetry()))
                            .append(" ").append(getString(R.string.times));
                }
            }
            vibeSourceSubText.setText(logBuffer2.toString());

            // Fps holds the pattern id from request code 9 and url holds its name. With fps 0, the
            // name shown becomes the personal_name string.
            if (settings.getFps() == 0) {
                settings.setUrl(getString(R.string.personal_name));
            }
            wearLineText.setText(settings.getUrl());
            // Frames 0 is unset and becomes 3 in mode 1 and 2 otherwise. Then 1, 2 and 3 check
            // wearThird, wearFirst and wearSecond, matching what those radios write in onClick.
            if (settings.getFrames() == 0) {
                if (settings.getMode() == 1) {
                    settings.setFrames(3);
                } else {
                    settings.setFrames(2);
                }
            }
            if (settings.getFrames() == 1) {
                wearFirstRadio.setChecked(false);
                wearSecondRadio.setChecked(false);
                wearThirdRadio.setChecked(true);
            } else if (settings.getFrames() == 2) {
                wearFirstRadio.setChecked(true);
                wearSecondRadio.setChecked(false);
                wearThirdRadio.setChecked(false);
            } else if (settings.getFrames() == 3) {
                wearFirstRadio.setChecked(false);
                wearSecondRadio.setChecked(true);
                wearThirdRadio.setChecked(false);
            }
            // Device merging runs only while searchingNodes is false.
            if (!searchingNodes) {
                String[] listIds, listAddresses;
                // An empty saved id string becomes a single empty entry, which the length check
                // below skips, so nothing is merged.
                if (mainActivity.clientConfig.getNodeId().length() == 0) {
                    listIds = new String[1];
                    listIds[0] = "";
                    listAddresses = new String[1];
                    listAddresses[0] = "";
                } else {
                    // Ids and names are split on "|" and paired by position, the format
                    // saveWearNodes writes. For example, "a|b" with "nameA|nameB" pairs a with
                    // nameA.
                    listIds = mainActivity.clientConfig.getNodeId().split("\\|");
                    listAddresses = mainActivity.clientConfig.getNodeName().split("\\|");
                }
                for (int i = 0; i < listIds.length; i++) {
                    boolean savedData = false;
                    if (listIds[i].length() > 0) {
                        // A saved id already in the list gets status 1 and checked 1. Otherwise a
                        // new entry is appended with the saved name, status 1, registered 1 and
                        // checked 1.
                        for (int g = 0; g < foundDevices.size(); g++) {
                            if (foundDevices.get(g).getId().equals(listIds[i])) {
                                foundDevices.get(g).setStatus(1);
                                foundDevices.get(g).setChecked(1);
                                savedData = true;
                                break;
                            }
                        }
                        // まだオブジェクトが存在しない場合には作る
                        if (!savedData) {
                            ClientConfig connectionInfoClass = new ClientConfig();
                            connectionInfoClass.setId(listIds[i]);
                            connectionInfoClass.setTitle(listAddresses[i]);
                            connectionInfoClass.setStatus(1);
                            connectionInfoClass.setRegistered(1);
                            connectionInfoClass.setChecked(1);
                            foundDevices.add(connectionInfoClass);
                        }
                    }
                }

                // An empty list shows list_is_empty. Otherwise the hint is empty when any device
                // has status 1, and shows here_no_Vibe_devices_nearby when none does. Both wear
                // hint views get the same text.
                if (foundDevices.size() == 0) {
                    wearHintText.setText(getString(R.string.list_is_empty));
                    wearLineHintText.setText(getString(R.string.list_is_empty));
                } else {
                    boolean connectFlag = false;
                    for (int g = 0; g < foundDevices.size(); g++) {
                        if (foundDevices.get(g).getStatus() == 1) {
                            connectFlag = true;
                        }
                    }
                    if (connectFlag) {
                        wearHintText.setText("");
                        wearLineHintText.setText("");
                    } else {
                        wearHintText.setText(getString(R.string.here_no_Vibe_devices_nearby));
                        wearLineHintText.setText(getString(R.string.here_no_Vibe_devices_nearby));
                    }
                }
                // Only the wear tags create listAdapter in onCreateView, and for other tags it
                // stays null, so it is notified only here.
                if (currentTag.equals("llVibeWear") ||
                        currentTag.equals("llVibeWearLine")) {
                    listAdapter.notifyDataSetChanged();
                }
            }

            // 時間帯がすべて未設定なら既定の時間帯を入れる
            boolean allSlotsEmpty = true;
            // A slot counts as set when its start time is non-empty; end times and kinds are not
            // checked.
            for (int i = 0; i < settings.getSlots().length; i++) {
                if (settings.getSlots()[i].getStartTime().length() > 0) {
                    allSlotsEmpty = false;
                }
            }
            // With no slot set, originY becomes 1. Mode 1 fills only slot 0, from "00:00" to
            // "23:59" with kind 3 so both boxes are checked. Other modes copy all slots from
            // currentSetting.
            if (allSlotsEmpty) {
                settings.setOriginY(1);
                if (mainActivity.settingMode == 1) {
                    settings.getSlots()[0].setStartTime("00:00");
                    settings.getSlots()[0].setEndTime("23:59");
                    settings.getSlots()[0].setSlotKind((short) 3);
                } else {
                    for (int i = 0; i < settings.getSlots().length; i++) {
                        settings.getSlots()[i].setStartTime(mainActivity.currentSetting.getSlots()[i].getStartTime());
                        settings.getSlots()[i].setEndTime(mainActivity.currentSetting.getSlots()[i].getEndTime());
                        settings.getSlots()[i].setSlotKind(mainActivity.currentSetting.getSlots()[i].getSlotKind());
                    }
                }
            }
            // Outside mode 1, originY 1 checks the first LED option, recopies every slot from
            // currentSetting on each load and disables the slot rows. Any other originY keeps the
            // item's own slots and enables them. Mode 1 always enables them.
            if (mainActivity.settingMode != 1) {
                if (settings.getOriginY() == 1) {
                    ledOptionFirstRadio.setChecked(true);
                    ledOptionSecondRadio.setChecked(false);
                    for (int i = 0; i < settings.getSlots().length; i++) {
                        settings.getSlots()[i].setStartTime(mainActivity.currentSetting.getSlots()[i].getStartTime());
                        settings.getSlots()[i].setEndTime(mainActivity.currentSetting.getSlots()[i].getEndTime());
                        settings.getSlots()[i].setSlotKind(mainActivity.currentSetting.getSlots()[i].getSlotKind());
                    }
                    setSlotEnabled(false);
                } else {
                    ledOptionFirstRadio.setChecked(false);
                    ledOptionSecondRadio.setChecked(true);
                    setSlotEnabled(true);
                }
            } else {
                setSlotEnabled(true);
            }
            // Rows 4 and 5 use optionLabel3 to optionLabel5 and rowSubLabel5, the same views
            // onActivityResult updates for request codes 26 to 29.
            rowLabel1.setText(settings.getSlots()[0].getStartTime());
            rowSubLabel1.setText(settings.getSlots()[0].getEndTime());
            rowLabel2.setText(settings.getSlots()[1].getStartTime());
            rowSubLabel2.setText(settings.getSlots()[1].getEndTime());
            rowLabel3.setText(settings.getSlots()[2].getStartTime());
            rowSubLabel3.setText(settings.getSlots()[2].getEndTime());
            optionLabel3.setText(settings.getSlots()[3].getStartTime());
            optionLabel4.setText(settings.getSlots()[3].getEndTime());
            optionLabel5.setText(settings.getSlots()[4].getStartTime());
            rowSubLabel5.setText(settings.getSlots()[4].getEndTime());

            // setCheckPair turns each stored kind back into the two boxes; for example, kind 3
            // checks both.
            setCheckPair(rowCheck1, rowSubCheck1, settings.getSlots()[0].getSlotKind());
            setCheckPair(rowCheck2, rowSubCheck2, settings.getSlots()[1].getSlotKind());
            setCheckPair(rowCheck3, rowSubCheck3, settings.getSlots()[2].getSlotKind());
            setCheckPair(rowCheck4, rowSubCheck4, settings.getSlots()[3].getSlotKind());
            setCheckPair(rowCheck5, rowSubCheck5, settings.getSlots()[4].getSlotKind());
        } catch (Exception ex) {
            // エラー処理
            okFlag = false;
            textValue = ex.getMessage();
        }
        // The toast shows the exception message, which reads "null" when the exception had none.
        if (!okFlag) {
            Toast.makeText(mainActivity, "エラーが発生しました:" + textValue, Toast.LENGTH_SHORT).show();
        }
        return okFlag;
    }

	private RadioButton alarmOptionE1;

	private RadioButton alarmOptionC1;
	/**
	 * Number of connected wear nodes from the last successful refreshConnectedNodes query.
	 */
	private int connectedNodeCount;

	/**
	 * Hides the soft keyboard through inputField's window token. onClick, toggleTimeSlot, the
	 * keyword focus listener and the option group listener call it.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputField.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Uses countingNodes so that only one connected-node query runs at a time. Both the success and
	 * failure callbacks clear the flag; while a query is pending, further calls do nothing.
	 */
	private void refreshConnectedNodes() {
		if (this.countingNodes == false) {
			this.countingNodes = true;
			// The task's callbacks arrive later, so the flag stays true until one of them runs.
			Task<List<Node>> nodeListTask = Wearable.getNodeClient(mainActivity)
					.getConnectedNodes();
			nodeListTask
					.addOnSuccessListener(new OnSuccessListener<List<Node>>() {
						@Override
						public void onSuccess(List<Node> nodes) {
							// Only the count is kept; the node list itself is not stored.
							connectedNodeCount = nodes.size();
							countingNodes = false;
						}
					});
			nodeListTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception exception) {
					countingNodes = false;
				}
			});
		}
	}

	/**
	 * Uses searchingNodes so that only one capability search runs at a time. Every outcome (found,
	 * capability missing, empty map, failure) clears the flag and calls loadSettingsIntoViews.
	 */
	private void queryCapabilities(String capabilityName) {
		if (this.searchingNodes == false) {
			this.searchingNodes = true;
			// Both hint views show the searching text until loadSettingsIntoViews replaces it
			// after a result.
			this.wearHintText.setText(getString(R.string.srch_dvc));
			this.wearLineHintText.setText(getString(R.string.srch_dvc));
			// The list starts empty. Once a callback clears searchingNodes, loadSettingsIntoViews
			// merges the saved node ids back in, so saved nodes that were not found still appear.
			this.foundDevices.clear();

			// Also starts a connected-node count; it runs on its own and only updates
			// connectedNodeCount.
			refreshConnectedNodes();
			// FILTER_REACHABLE returns only capabilities advertised by nodes that can currently be
			// reached.
			Task<Map<String, CapabilityInfo>> task = Wearable.getCapabilityClient(
					mainActivity).getAllCapabilities(
					CapabilityClient.FILTER_REACHABLE);

			task.addOnSuccessListener(new OnSuccessListener<Map<String, CapabilityInfo>>() {
				@Override
				public void onSuccess(Map<String, CapabilityInfo> info) {
					CapabilityInfo ci;
					HashSet<Node> nodes = new HashSet<Node>();
					if (info.isEmpty() != true) {
						// A missing capability, an empty map and a failure all wipe clientConfig's
						// saved node id and name. The saved selection is then gone until a device
						// is checked again.
						ci = info.get(capabilityName);
						if (ci != null) {
							cachedText = collectNodes(ci.getNodes());
						} else {
							cachedText = "";
							mainActivity.clientConfig.setNodeId("");
							mainActivity.clientConfig.setNodeName("");
						}
					} else {
						cachedText = "";
						mainActivity.clientConfig.setNodeId("");
						mainActivity.clientConfig.setNodeName("");
					}
					// The flag is cleared before loadSettingsIntoViews because that method skips
					// merging saved nodes while a search is marked pending.
					searchingNodes = false;
					loadSettingsIntoViews();
				}
			});
			task.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception exception) {
					cachedText = "";
					mainActivity.clientConfig.setNodeId("");
					mainActivity.clientConfig.setNodeName("");
					searchingNodes = false;
					loadSettingsIntoViews();
					Log.d(logTag, "srchNodes-err:" + exception.toString());
				}
			});
		}
	}

	/**
	 * Starts LedActivity in demo mode for the given type and colour and returns true when it was
	 * started. The on and off durations come from the blink status; for example, status 13 gives
	 * 500 ms on and 1500 ms off, and an unknown status gives 500 and 500. The activity runs under
	 * request code 47, and its radius and position results come back through onActivityResult.
	 */
	private boolean launchDummyLed(int type, int color, int lineSize,
			int radius, float posx, float posy) {
		boolean r = false;
		try {
			// LED on/off durations for the selected pattern
			int dur1 = 400;
			int dur2 = 500;
			if (settings.getStatus() == 11) {
				dur1 = 500;
				dur2 = 4200;
			} else if (settings.getStatus() == 1 || settings.getStatus() == 12) {
				dur1 = 500;
				dur2 = 3200;
			} else if (settings.getStatus() == 2 || settings.getStatus() == 13) {
				dur1 = 500;
				dur2 = 1500;
			} else if (settings.getStatus() == 14) {
				dur1 = 400;
				dur2 = 1000;
			} else if (settings.getStatus() == 3 || settings.getStatus() == 15) {
				dur1 = 400;
				dur2 = 500;
			} else {
				dur1 = 500;
				dur2 = 500;
			}
			// An ledExec of 2 is reset to 0 so it does not block. Only a value of 1 stops a new
			// demo from starting and makes this return false.
			if (this.app.ledExec == 2) {
				this.app.ledExec = 0;
			}
			if (this.app.ledExec != 1) {
				Intent i = new Intent(this.mainActivity, LedActivity.class);
				i.putExtra("cmd", "demo");
				i.putExtra("color", color);
				i.putExtra("type", type);
				i.putExtra("ledOn", dur1);
				i.putExtra("ledOff", dur2);
				i.putExtra("lineSz", lineSize);
				i.putExtra("radius", radius);
				i.putExtra("posx", posx);
				i.putExtra("posy", posy);
				i.putExtra("endTime", 0L);
				// Type, line size, radius and both positions pass through unchanged, and endTime
				// is sent as the long 0.
				startActivityForResult(i, 47);
				r = true;
			}
		} catch (Exception ee) {
			Log.e(this.logTag, "startDummyLed:" + ee.getMessage());
		}
		return r;
	}

	/**
	 * Logs text to logcat and adds one "timestamp,text" line to notify.log through
	 * FileUtils.trimLines, which gets 100 as its limit. Every caller here checks app.logMode
	 * first. Failures are logged, not thrown.
	 */
	private void appendLog(String text) {
		try {
			Log.d(logTag, text);
			long time = System.currentTimeMillis();
			if (logBuffer == null) {
				logBuffer = new StringBuffer("");
			} else {
				logBuffer.setLength(0);
			}
			// The timestamp comes from StringUtils.formatTimestamp applied to the current time in
			// milliseconds; the line ends with a newline.
			logBuffer.append(StringUtils.formatTimestamp(time)).append(",")
					.append(text).append("\n");
			FileUtils.trimLines(getContext(), "notify.log", 100,
					logBuffer.toString());
		} catch (Exception ee) {
			Log.e(this.logTag, ee.getMessage());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			mainActivity.settingsChanged = true;
			String str = s.toString();
			// Full-width spaces (U+3000) become ASCII spaces before the keyword is stored, so two
			// words split by a full-width space are saved with a normal space.
			str = StringUtils.replaceAllPlain(str, "\u3000", " ");
			// Every edit writes the keyword and sets settingsChanged, including the call caused by
			// setText in loadSettingsIntoViews.
			this.settings.setKeyword(str);
			// A '!' in the text is not allowed with keyword mode 2. The user is alerted, the mode
			// is forced to 1, and the first notify radio button is selected.
			if (countChar(str, '!') > 0 && this.settings.getKeywordMode() == 2) {
				SystemUtils.showAlertDialog(
						this.getContext(),
						getString(R.string.cnmsg7),
						"OK",
						"",
						"",
						getResources().getString(R.string.walkway));
				// check(R.id.optionRadio2a) also fires the group listener, which stores mode 1
				// again.
				this.settings.setKeywordMode((short) 1);
				this.optionGroup.check(R.id.optionRadio2a);
			}
		} catch (Exception ee) {

		}
	}

    // Settings fragment. Handles the results returned by other activities (ringtone, sound file,
    // pattern and time pickers) and writes them back into the settings.
    private BlinkCallback settingsListener;

    private RadioButton alarmOptionD1;

    /**
     * Handles the results of pickers and activities started with a request code; only RESULT_OK is
     * handled. settingsChanged is set before the code is examined, so even an unknown code marks
     * the record changed. Most codes store one value and name the text view to update. Codes that
     * set several values leave target null and reload every view. The time slot codes and some
     * sound branches return before that last step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            mainActivity.settingsChanged = true;
            short id = 0;
            TextView target = null;
            String label = "";
            Uri fileUri;
            File file;

            String path = "";
            String ringtone = "";
            String name = "";

            String alias = "";
            String title = "";
            // Codes 4, 5, 33, 34, 35, 36 and 42 come from ValuePickerDialogFragment, and 6 and 45
            // from NumberPickerDialogFragment. All are opened in onClick with this fragment as
            // target, and each returns its choice in "num".
            if(requestCode == 4 ){
                id = (short)data.getIntExtra("num", 0);
                settings.setScale(id);
                target = soundOptionText;
                label = String.valueOf(settings.getScale());
            }else if(requestCode == 5 ){
                id = (short)data.getIntExtra("num", 0);
                settings.setKind(id);
                target = soundOptionSubText;
                label = String.valueOf(settings.getKind());
            }else if(requestCode == 6 ){
                int num = data.getIntExtra("num", 0);
                settings.setBottom(num);
                int sec = (int)Math.floor(settings.getBottom()/1000);
                // Splits the stored milliseconds into whole seconds and one truncated tenth, e.g.
                // 2370 gives sec 2 and tenths 3, shown as "2.3".
                // Truncation, not rounding: 2390 ms shows as "2.3", never "2.4".
                int tenths = settings.getBottom() % 1000 / 100;
                logBuffer2.setLength(0);
                logBuffer2.append(String.valueOf(sec)).append(".").append(String.valueOf(tenths));
                target = popupText;
                label = logBuffer2.toString();
            }else if(requestCode == 33 ){
                settings.setVolume(data.getIntExtra("num", 0));
                target = voiceTypeText;
                label = String.valueOf(settings.getVolume());
            }else if(requestCode == 34 ){
                id = (short)data.getIntExtra("num", 0);
                settings.setBrightness(id);
                target = voiceTypeSubText;
                label = String.valueOf(settings.getBrightness());
            }else if(requestCode == 35 ){
                id = (short)data.getIntExtra("num", 0);
                settings.setDensity(id);
                target = displayText;
                label = String.valueOf(settings.getDensity());
            }else if(requestCode == 9 ){
                int num = data.getIntExtra("pat_id", 0);
                settings.setFps(num);
                label = data.getStringExtra("pat_name");
                settings.setUrl(label);
            }else if(requestCode == 36 ){
                id = (short)data.getIntExtra("num", 0);
                settings.setCeiling(id);
                target = displayOptionText;
                label = String.valueOf(settings.getCeiling());
            }else if(requestCode == 42 ){
                settings.setWindow(data.getIntExtra("num", 0));
                target = effectText;
                label = String.valueOf(settings.getWindow());
            }else if(requestCode == 45 ){
                settings.setMask(data.getIntExtra("num", 1));
                target = vibeModeText;
                label = String.valueOf(settings.getMask());
            }else if(requestCode == 47 ){
                settings.setThreshold(data.getIntExtra("radius", 10));
                settings.setRatio(data.getFloatExtra("posx", 100f));
                settings.setAngle(data.getFloatExtra("posy", 100f));
            }else if(requestCode == 20 ){
                // An empty time clears both ends of the slot and resets its check boxes.
                label = data.getStringExtra("time");
                settings.getSlots()[0].setStartTime(label);
                rowLabel1.setText(label);
                // A non-empty time keeps the other end and the kind. Only an empty time also
                // clears the other end, the kind and both boxes; for example, clearing slot 1's
                // start also empties its end label.
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[0].setEndTime(label);
                rowSubLabel1.setText(label);
                settings.getSlots()[0].setSlotKind((short) 0);
                setCheckPair(rowCheck1, rowSubCheck1, 0);
                return;
            }else if(requestCode == 21 ){
                label = data.getStringExtra("time");
                settings.getSlots()[0].setEndTime(label);
                rowSubLabel1.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[0].setStartTime(label);
                rowLabel1.setText(label);
                settings.getSlots()[0].setSlotKind((short) 0);
                setCheckPair(rowCheck1, rowSubCheck1, 0);
                return;
            }else if(requestCode == 22 ){
                label = data.getStringExtra("time");
                settings.getSlots()[1].setStartTime(label);
                rowLabel2.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[1].setEndTime(label);
                rowSubLabel2.setText(label);
                settings.getSlots()[1].setSlotKind((short) 0);
                setCheckPair(rowCheck2, rowSubCheck2, 0);
                return;
            }else if(requestCode == 23 ){
                label = data.getStringExtra("time");
                settings.getSlots()[1].setEndTime(label);
                rowSubLabel2.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[1].setStartTime(label);
                rowLabel2.setText(label);
                settings.getSlots()[1].setSlotKind((short) 0);
                setCheckPair(rowCheck2, rowSubCheck2, 0);
                return;
            }else if(requestCode == 24 ){
                label = data.getStringExtra("time");
                settings.getSlots()[2].setStartTime(label);
                rowLabel3.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[2].setEndTime(label);
                rowSubLabel3.setText(label);
                settings.getSlots()[2].setSlotKind((short) 0);
                setCheckPair(rowCheck3, rowSubCheck3, 0);
                return;
            }else if(requestCode == 25 ){
                label = data.getStringExtra("time");
                settings.getSlots()[2].setEndTime(label);
                rowSubLabel3.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[2].setStartTime(label);
                rowLabel3.setText(label);
                settings.getSlots()[2].setSlotKind((short) 0);
                setCheckPair(rowCheck3, rowSubCheck3, 0);
                return;
            }else if(requestCode == 26 ){
                label = data.getStringExtra("time");
                settings.getSlots()[3].setStartTime(label);
                optionLabel3.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[3].setEndTime(label);
                optionLabel4.setText(label);
                settings.getSlots()[3].setSlotKind((short) 0);
                setCheckPair(rowCheck4, rowSubCheck4, 0);
                return;
            }else if(requestCode == 27 ){
                label = data.getStringExtra("time");
                settings.getSlots()[3].setEndTime(label);
                optionLabel4.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[3].setStartTime(label);
                optionLabel3.setText(label);
                settings.getSlots()[3].setSlotKind((short) 0);
                setCheckPair(rowCheck4, rowSubCheck4, 0);
                return;
            }else if(requestCode == 28 ){
                label = data.getStringExtra("time");
                settings.getSlots()[4].setStartTime(label);
                optionLabel5.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[4].setEndTime(label);
                rowSubLabel5.setText(label);
                settings.getSlots()[4].setSlotKind((short) 0);
                setCheckPair(rowCheck5, rowSubCheck5, 0);
                return;
            }else if(requestCode == 29 ){
                label = data.getStringExtra("time");
                settings.getSlots()[4].setEndTime(label);
                rowSubLabel5.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[4].setStartTime(label);
                optionLabel5.setText(label);
                settings.getSlots()[4].setSlotKind((short) 0);
                setCheckPair(rowCheck5, rowSubCheck5, 0);
                return;
            }else if(requestCode == 1) {
                fileUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if(fileUri != null ) {
                    path = fileUri.toString();
                    ringtone = RingtoneManager.getRingtone(mainActivity, fileUri)
                            .getTitle(mainActivity.getApplicationContext());
                }
                if( app.logMode ) {
                    logBuffer2.setLength(0);
                    logBuffer2.append("[log]-").append("Sound Select:").append("notify").append("(").append(ringtone).append(")").append(path);
                    appendLog(logBuffer2.toString());
                }
                // A URI different from the stored one zeroes margin and padding; choosing the same
                // sound again keeps them.
                if(!path.equals(settings.getSoundUri())) {
                    settings.setMargin(0);
                    settings.setPadding(0);
                }
                settings.setSoundUri(path);
                settings.setSoundTitle(ringtone);
                soundNameText.setText(settings.getSoundTitle());
                // A non-empty title selects index 1. An empty one returns before the reload, so
                // only the name text was updated.
                if(settings.getSoundTitle().length() > 0) {
                    settings.setIndex(1);
                }else {
                    return;
                }
            }
            else if(requestCode == 2) {
                // Code 2 comes from ACTION_PICK on MediaStore audio. The name comes from
                // resolveUriName's title lookup, falling back to the file name part of the URI
                // string.
                fileUri = data.getData();
                try {path = fileUri.toString(); file = new File(path); }catch(Exception e){ e.printStackTrace(); }
                if(path.length() > 0 ) {
                    name = resolveUriName(mainActivity, fileUri, "title");
                    if(name.length() == 0) {
                        name = FileUtils.getFileName(path);
                    }
                }
                if( app.logMode ) {
                    logBuffer2.setLength(0);
                    logBuffer2.append("[log]-").append("Sound Select:").append("music1").append("(").append(name).append(")").append(path);
                    appendLog(logBuffer2.toString());
                }
                if(!path.equals(settings.getSoundUri())) {
                    settings.setMargin(0);
                    settings.setPadding(0);
                }
                settings.setSoundUri(path);
                settings.setSoundTitle(name);
                soundNameText.setText(settings.getSoundTitle());
                if(settings.getSoundTitle().length() > 0) {
                    settings.setIndex(1);
                }else {
                    return;
                }
            }
            else if(requestCode == 3) {
                // Code 3 comes from the document chooser. takePersistableUriPermission keeps read
                // access to the returned URI across app restarts, which the stored sound URI needs
                // when it is played later.
                fileUri = data.getData();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mainActivity.getContentResolver().takePersistableUriPermission(fileUri, takeFlags);
                }
                try {path = fileUri.toString(); file = new File(path); }catch(Exception e){ e.printStackTrace(); }
                // The name defaults to "unknown", comes from the last path segment when there is
                // one, and is empty when the URI string is empty. Unlike codes 1 and 2, this
                // branch sets index 1 even when the name is empty.
                name = "unknown";
                if(path.length() > 0 ) {
                    alias = fileUri.getLastPathSegment();
                    if(alias.length() > 0) {
                        name = FileUtils.getFileName(alias);
                    }
                }else {
                    name = "";
                }
                if( app.logMode ) {
                    logBuffer2.setLength(0);
                    logBuffer2.append("[log]-").append("Sound Select:").append("music2").append("(").append(name).append(")").append(path);
                    appendLog(logBuffer2.toString());
                }
                if(!path.equals(settings.getSoundUri())) {
                    settings.setMargin(0);
                    settings.setPadding(0);
                }
                settings.setSoundUri(path);
                settings.setSoundTitle(name);
                soundNameText.setText(settings.getSoundTitle());
                settings.setIndex(1);
            }
            else if(requestCode == 101 ){
                // Codes 101, 102 and 103 mirror 1, 2 and 3 for the ring tone. They fill ringUri
                // and ringTitle, zero gain and exposure when the URI changes, and set steps 1 when
                // a title was found.
                fileUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if(fileUri != null ) {
                    path = fileUri.toString();
                    ringtone = RingtoneManager.getRingtone(mainActivity, fileUri)
                            .getTitle(mainActivity.getApplicationContext());
                }
                if(!path.equals(settings.getRingUri())) {
                    settings.setGain(0);
                    settings.setExposure(0);
                }
                settings.setRingUri(path);
                settings.setRingTitle(ringtone);
                ringtoneNameText.setText(settings.getRingTitle());
                if(settings.getRingTitle().length() > 0) {
                    settings.setSteps(1);
                }else {
                    return;
                }
            }
            else if(requestCode == 102 ){
                fileUri = data.getData();
                try {path = fileUri.toString(); file = new File(path); }catch(Exception e){ e.printStackTrace(); }
                if(path.length() > 0 ) {
                    name = resolveUriName(mainActivity, fileUri, "title");
                    if(name.length() == 0) {
                        name = FileUtils.getFileName(path);
                    }
                }
                if(!path.equals(settings.getRingUri())) {
                    settings.setGain(0);
                    settings.setExposure(0);
                }
                settings.setRingUri(path);
                settings.setRingTitle(name);
                ringtoneNameText.setText(settings.getRingTitle());
                if(settings.getRingTitle().length() > 0) {
                    settings.setSteps(1);
                }else {
                    return;
                }
            }
            else if(requestCode == 103 ){
                fileUri = data.getData();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mainActivity.getContentResolver().takePersistableUriPermission(fileUri, takeFlags);
                }
                try {path = fileUri.toString(); file = new File(path); }catch(Exception e){ e.printStackTrace(); }
                name = "unknown";
                if(path.length() > 0 ) {
                    alias = fileUri.getLastPathSegment();
                    if(alias.length() > 0) {
                        name = FileUtils.getFileName(alias);
                    }
                }else {
                    name = "";
                }
                if(!path.equals(settings.getRingUri())) {
                    settings.setGain(0);
                    settings.setExposure(0);
                }
                settings.setRingUri(path);
                settings.setRingTitle(name);
                ringtoneNameText.setText(settings.getRingTitle());
                if(settings.getRingTitle().length() > 0) {
                    settings.setSteps(1);
                }else {
                    return;
                }
            }
            else if(requestCode == 32 ){
                int num = 0;
                // Both extras are stored as returned, with no fallback, so getYoutubeTitle may be null
                // and the length check below would throw.
                path = data.getStringExtra("uri");
                // Code 32 comes from SelYoutube, which onClick opens with these same extras, so
                // the values round-trip.
                title = data.getStringExtra("title");
                settings.setYoutubeUri(path);
                settings.setYoutubeTitle(title);
                settings.setStartTime(data.getIntExtra("time_st", 0));
                settings.setEndTime(data.getIntExtra("time_ed", 0));
                voiceValueText.setText(String.valueOf(settings.getYoutubeTitle()));
                // Every successful selection stores height 2; the video clear button does the
                // same.
                settings.setHeight((short)2);
                num = data.getIntExtra("playLength", settings.getVolume());
                // playLength only raises volume: stored 30 with 45 returned becomes 45, but 20
                // returned keeps 30. A missing extra defaults to the stored value, which changes
                // nothing.
                if(settings.getVolume() < num){
                    settings.setVolume(num);
                    voiceTypeText.setText(String.valueOf(settings.getVolume()));
                }
                // play_vol replaces delay outright; a missing extra keeps the current delay.
                num = data.getIntExtra("play_vol", settings.getDelay());
                settings.setDelay(num);
                voiceOptionText.setText(String.valueOf(settings.getDelay()));
                if(settings.getYoutubeTitle().length() > 0) {
                    settings.setOffset(1);
                }else {
                    return;
                }
            }
            else if(requestCode == 10 ){
                // Code 10 comes from the RepeatDialog on vibeSourceRow. The chosen id becomes rank
                // and its name becomes the token that loadSettingsIntoViews shows.
                int num = data.getIntExtra("pat_id", 0);
                settings.setRank((short)num);
                label = data.getStringExtra("pat_name");
                settings.setToken(label);
            }
            else if(requestCode == 11 || requestCode == 12 ){
                // Codes 11 and 12 are the repeat count pickers opened from vibeSourceRow2. 12 is
                // used when the vibe pattern is negative, but both store retry the same way.
                id = (short)data.getIntExtra("num", 0);
                settings.setRetry(id);
            }
            else {
                // Unknown request codes return without a reload.
                return;
            }

            // Views named as target are updated in place; everything else redraws through
            // loadSettingsIntoViews.
            if(target != null) {
                target.setText(label);
            }else {
                // Results that change several settings refresh all views.
                loadSettingsIntoViews();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
        if (context instanceof BlinkCallback) {
            settingsListener = (BlinkCallback) context;
        } else {
            throw new RuntimeException("activity が Listener を実装していません.");
        }
    }

    /**
     * Created anew in onCreateView and set to null in onDestroy. Being static, it is shared by all
     * instances.
     */
    private static ParamPrefs cachedPrefs;
    private RadioButton screenRadio1;
    private RadioButton soundRadio34;
    private RadioButton screenRadio2;
    private RadioButton soundRadio35;
    private RadioButton soundRadio36;
    private RadioButton soundRadio37;
    private RadioButton soundVolRadio1;
    private RadioButton soundRadio38;
    private RadioButton soundVolRadio3;
    private RadioButton soundRadio39;
    private RadioButton soundVolRadio2;
    private RadioButton soundRadio40;
    private RadioButton levelRadio0;
    private RadioButton soundRadio51;
    private RadioButton levelRadio1;
    private RadioButton soundRadio52;
    private RadioButton levelRadio2;
    private RadioButton soundRadio53;
    private RadioButton levelRadio3;
    private RadioButton soundRadio54;
    private RadioButton levelRadio4;
    private RadioButton notifyRadio1;
    private RadioButton notifyRadio2;
    private RadioButton playRadio1;
    private RadioButton notifyRadio3;
    private RadioButton playRadio3;
    private RadioButton playRadio2;
    private RadioButton ringVolRadio1;
    private RadioButton ringVolRadio3;
    private RadioButton repeatRadio0;
    private RadioButton ringVolRadio2;
    private RadioButton repeatRadio2;
    private RadioButton flashRadio1;
    private RadioButton repeatRadio1;
    private RadioButton vibrateRadio1;
    private RadioButton flashRadio2;
    private TextView repeatTimeText;
    private RadioButton vibrateRadio2;
    private RadioButton flashRadio3;
    private RadioButton confirmRadio1;
    private RadioButton vibrateRadio3;
    private RadioButton flashRadio4;
    private RadioButton confirmRadio2;
    private RadioButton flashRadio5;
    private TextView repeatCountText;
    private RadioButton ledRadio2;
    private RadioButton alarmRadio1;
    private RadioButton ledRadio3;
    private LinearLayout sectionLayout;
    private RadioButton alarmRadio2;
    private RadioButton ledRadio1;
    private RadioButton alarmRadio3;
    private RadioButton timeRadio2;
    private RadioButton alarmRadio4;
    private RadioButton timeRadio3;
    private RadioButton alarmRadio5;
    private RadioButton timeRadio1;
    private RadioButton soundRadio1;
    private RadioButton soundRadio2;
    private RadioButton dayRadio2;
    private RadioButton snoozeRadio1;
    private RadioButton soundRadio10;
    private RadioButton dayRadio3;
    private RadioButton snoozeRadio3;
    private RadioButton soundRadio11;
    private RadioButton dayRadio1;
    private RadioButton snoozeRadio2;
    private RadioButton soundRadio12;
    private RadioButton voiceRadio1;
    private RadioButton soundRadio13;
    private ImageButton playButton;
    private RadioButton voiceRadio2;
    private RadioButton soundRadio14;
    private RadioButton soundRadio15;
    private RadioButton soundRadio16;
    private RadioButton musicVolRadio1;
    private RadioButton soundRadio17;
    private RadioButton displayRadio1;
    private RadioButton musicVolRadio2;
    private RadioButton soundRadio18;
    private RadioButton displayRadio2;
    private RadioButton soundRadio19;
    private RadioButton silentRadio2;
    private RadioButton soundRadio20;
    private RadioButton silentRadio3;
    private RadioButton soundRadio21;
    private RadioButton silentRadio1;
    private RadioButton soundRadio22;
    private RadioButton soundRadio23;
    private RadioButton soundRadio24;
    private RadioButton lightRadio1;
    private RadioButton soundRadio31;
    private RadioButton lightRadio3;
    private RadioButton soundRadio32;
    private RadioButton lightRadio2;
    private RadioButton soundRadio33;
    private String logTag = "DEBUG!";
    /**
     * Section key from the "cmd" argument, such as "llSoundVol" or "llVibeWear". onResume,
     * loadSettingsIntoViews, onClick and the seek bar callbacks branch on it by string comparison.
     */
    private String currentTag = "";
    /**
     * Interruption filter from the last readSilentState call. It starts at 0, which compares below
     * INTERRUPTION_FILTER_NONE, so onCreateView keeps the stream volume before the filter has ever
     * been read.
     */
    private int interruptionFilter = 0;
    /**
     * One MediaPlayer shared by the volume preview and both play buttons. The play buttons release
     * it and build a new one for each run. stopPlayback releases it without clearing the field,
     * and onDestroy releases it and sets it to null.
     */
    private MediaPlayer player = new MediaPlayer();

    /**
     * Single dispatcher for every view registered with setOnClickListener(this). Radio cases set
     * settingsChanged, store their value only when the clicked radio reads as checked, and uncheck
     * their siblings by hand. Value labels open picker dialogs whose results arrive in
     * onActivityResult under the request code set here. Any exception is swallowed.
     */
    @Override
    public void onClick(View view) {
        FragmentManager fragmentManager = ((MainActivity) getActivity()).getSupportFragmentManager();
        //キーボードオフ
        hideKeyboard();
        try {
            // mode decides whether effect codes 1 and 2 may be chosen below; it is read once,
            // before the dispatch.
            int mode = settings.getMode();
            // 未設定(0xff000000)のときは共通設定の値を使う
            if (mode == -16777216) {
                mode = mainActivity.currentSetting.getMode();
            }
            // Cases compare raw resource ids, and each matches a findViewById call in
            // onCreateView; for example, 2131231379 is modeFirstRadio and 2131230908 is
            // enableCheckBox.
            int id = view.getId();
            // Holds findMatchingParam's result in the effectRadio01 case; 0 means no conflict.
            int soundLimit = 0;
            DialogFragment dialog;
            String dialogTag;
            // The labelled blocks are shared exits. break showDialog shows dialog with dialogTag,
            // and break openYoutube runs the video selection. break uncheckButton unchecks the
            // radio held in button, and break uncheckAlarm first sets that radio to
            // blinkFiveRadio. A plain break out of the outer switch reloads every view through
            // loadSettingsIntoViews.
            showDialog: {
                openYoutube: {
                    RadioButton button;
                    uncheckButton: {
                        uncheckAlarm: {
                            ValuePickerDialogFragment valuePicker;
                            AlertDialog.Builder builder;
                            String closeLabel;
                            RadioButton checkedButton;
                            MediaPlayer stoppingPlayer;
                            MediaPlayer preparingPlayer;
                            int requestCode;
                            switch (id) {
                                // 2131230888 is the button bound in onCreateView without a field;
                                // it goes straight to the video selection.
                                case 2131230888:
                                    break openYoutube;
                                // enableCheckBox stores width 1 when checked and 2 when not, the
                                // values loadSettingsIntoViews reads back.
                                case 2131230908:
                                    if (this.enableCheckBox.isChecked()) {
                                        settings.setWidth(1);
                                        return;
                                    }
                                    settings.setWidth(2);
                                    return;
                                // optionCheck stores serial 1 when checked and 2 when not.
                                case 2131230916:
                                    if (optionCheck.isChecked()) {
                                        settings.setSerial(1);
                                        return;
                                    }
                                    settings.setSerial(2);
                                    return;
                                // 2131231207 is vibeSourceRow2. In mode 2 with session 2 the row
                                // only shows a notice. Otherwise a value picker edits retry, with
                                // request code 12 for a negative vibe pattern and 11 for any
                                // other.
                                case 2131231207:
                                    if (mainActivity.settingMode == 2 && settings.getSessionId() == 2) {
                                        builder = new AlertDialog.Builder(getActivity())
                                                .setTitle(getString(R.string.noticeTitle)).setMessage(mainActivity.getString(R.string.msgFollowsCommon));
                                        closeLabel = getString(R.string.noticeClose);
                                        builder.setNeutralButton(closeLabel, null).show();
                                        return;
                                    }
                                    if (settings.getVibePattern() < 0) {
                                        valuePicker = ValuePickerDialogFragment.newInstance(this, settings.getRetry());
                                        requestCode = 12;
                                        valuePicker.setTargetFragment(this, requestCode);
                                        valuePicker.show(fragmentManager, "\u7e70\u308a\u8fd4\u3057\u56de\u6570\u306e\u6307\u5b9a");
                                        return;
                                    }
                                    valuePicker = ValuePickerDialogFragment.newInstance(this, settings.getRetry());
                                    requestCode = 11;
                                    valuePicker.setTargetFragment(this, requestCode);
                                    valuePicker.show(fragmentManager, "\u7e70\u308a\u8fd4\u3057\u56de\u6570\u306e\u6307\u5b9a");
                                    return;
                                // Each blink radio stores its status, 11 to 15, if it reads as
                                // checked after the click, then checks itself and clears the
                                // others. The first four break to uncheckAlarm so the shared tail
                                // clears blinkFiveRadio; the fifth checks itself and returns.
                                case 2131231387:
                                    mainActivity.settingsChanged = true;
                                    if (blinkOneRadio.isChecked()) {
                                        settings.setStatus((short) 11);
                                    }
                                    blinkOneRadio.setChecked(true);
                                    this.blinkTwoRadio.setChecked(false);
                                    blinkThreeRadio.setChecked(false);
                                    blinkFourRadio.setChecked(false);
                                    break uncheckAlarm;
                                case 2131231388:
                                    mainActivity.settingsChanged = true;
                                    if (this.blinkTwoRadio.isChecked()) {
                                        settings.setStatus((short) 12);
                                    }
                                    blinkOneRadio.setChecked(false);
                                    this.blinkTwoRadio.setChecked(true);
                                    blinkThreeRadio.setChecked(false);
                                    blinkFourRadio.setChecked(false);
                                    break uncheckAlarm;
                                case 2131231389:
                                    mainActivity.settingsChanged = true;
                                    if (blinkThreeRadio.isChecked()) {
                                        settings.setStatus((short) 13);
                                    }
                                    blinkOneRadio.setChecked(false);
                                    this.blinkTwoRadio.setChecked(false);
                                    blinkThreeRadio.setChecked(true);
                                    blinkFourRadio.setChecked(false);
                                    break uncheckAlarm;
                                case 2131231390:
                                    mainActivity.settingsChanged = true;
                                    if (blinkFourRadio.isChecked()) {
                                        settings.setStatus((short) 14);
                                    }
                                    blinkOneRadio.setChecked(false);
                                    this.blinkTwoRadio.setChecked(false);
                                    blinkThreeRadio.setChecked(false);
                                    blinkFourRadio.setChecked(true);
                                    break uncheckAlarm;
                                case 2131231391:
                                    mainActivity.settingsChanged = true;
                                    if (this.blinkFiveRadio.isChecked()) {
                                        settings.setStatus((short) 15);
                                    }
                                    blinkOneRadio.setChecked(false);
                                    this.blinkTwoRadio.setChecked(false);
                                    blinkThreeRadio.setChecked(false);
                                    blinkFourRadio.setChecked(false);
                                    checkedButton = this.blinkFiveRadio;
                                    checkedButton.setChecked(true);
                                    return;
                                // The LED pattern radios store max size 1, 10, 11, 12 and 2 for
                                // radios one, three, four, five and two. Radios one to four put
                                // ledPatternFiveRadio in button so the shared tail unchecks it.
                                case 2131231392:
                                    mainActivity.settingsChanged = true;
                                    if (ledPatternOneRadio.isChecked()) {
                                        settings.setMaxSize(1);
                                    }
                                    ledPatternOneRadio.setChecked(true);
                                    ledPatternTwoRadio.setChecked(false);
                                    ledPatternThreeRadio.setChecked(false);
                                    ledPatternFourRadio.setChecked(false);
                                    button = ledPatternFiveRadio;
                                    break uncheckButton;
                                case 2131231393:
                                    mainActivity.settingsChanged = true;
                                    if (ledPatternThreeRadio.isChecked()) {
                                        settings.setMaxSize(10);
                                    }
                                    ledPatternOneRadio.setChecked(false);
                                    ledPatternTwoRadio.setChecked(false);
                                    ledPatternThreeRadio.setChecked(true);
                                    ledPatternFourRadio.setChecked(false);
                                    button = ledPatternFiveRadio;
                                    break uncheckButton;
                                case 2131231394:
                                    mainActivity.settingsChanged = true;
                                    if (ledPatternFourRadio.isChecked()) {
                                        settings.setMaxSize(11);
                                    }
                                    ledPatternOneRadio.setChecked(false);
                                    ledPatternTwoRadio.setChecked(false);
                                    ledPatternThreeRadio.setChecked(false);
                                    ledPatternFourRadio.setChecked(true);
                                    button = ledPatternFiveRadio;
                                    break uncheckButton;
                                case 2131231395:
                                    mainActivity.settingsChanged = true;
                                    if (ledPatternFiveRadio.isChecked()) {
                                        settings.setMaxSize(12);
                                    }
                                    ledPatternOneRadio.setChecked(false);
                                    ledPatternTwoRadio.setChecked(false);
                                    ledPatternThreeRadio.setChecked(false);
                                    ledPatternFourRadio.setChecked(false);
                                    checkedButton = ledPatternFiveRadio;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231396:
                                    mainActivity.settingsChanged = true;
                                    if (ledPatternTwoRadio.isChecked()) {
                                        settings.setMaxSize(2);
                                    }
                                    ledPatternOneRadio.setChecked(false);
                                    ledPatternTwoRadio.setChecked(true);
                                    ledPatternThreeRadio.setChecked(false);
                                    ledPatternFourRadio.setChecked(false);
                                    button = ledPatternFiveRadio;
                                    break uncheckButton;
                                // Ring radios: common stores steps 2, second stores 3 and first
                                // stores 1. The common and first cases leave ringSecondRadio for
                                // the tail to uncheck.
                                case 2131231397:
                                    mainActivity.settingsChanged = true;
                                    if (ringCommonRadio.isChecked()) {
                                        settings.setSteps(2);
                                    }
                                    ringFirstRadio.setChecked(false);
                                    ringCommonRadio.setChecked(true);
                                    button = ringSecondRadio;
                                    break uncheckButton;
                                case 2131231398:
                                    mainActivity.settingsChanged = true;
                                    if (ringSecondRadio.isChecked()) {
                                        settings.setSteps(3);
                                    }
                                    ringFirstRadio.setChecked(false);
                                    ringCommonRadio.setChecked(false);
                                    checkedButton = ringSecondRadio;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231399:
                                    mainActivity.settingsChanged = true;
                                    if (ringFirstRadio.isChecked()) {
                                        settings.setSteps(1);
                                    }
                                    ringFirstRadio.setChecked(true);
                                    ringCommonRadio.setChecked(false);
                                    button = ringSecondRadio;
                                    break uncheckButton;
                                // Sound radios write phase under llSilentForceYoutube and lead
                                // under every other tag. Common stores 2, second 1 and first 3,
                                // the values loadSettingsIntoViews maps back.
                                case 2131231400:
                                    mainActivity.settingsChanged = true;
                                    if (currentTag.equals("llSilentForceYoutube")) {
                                        if (soundCommonRadio.isChecked()) {
                                            settings.setPhase(2);
                                        }
                                        soundCommonRadio.setChecked(true);
                                        soundFirstRadio.setChecked(false);
                                        button = soundSecondRadio;
                                        break uncheckButton;
                                    }
                                    if (soundCommonRadio.isChecked()) {
                                        settings.setLead(2);
                                    }
                                    soundCommonRadio.setChecked(true);
                                    soundFirstRadio.setChecked(false);
                                    button = soundSecondRadio;
                                    break uncheckButton;
                                case 2131231401:
                                    mainActivity.settingsChanged = true;
                                    if (currentTag.equals("llSilentForceYoutube")) {
                                        if (soundSecondRadio.isChecked()) {
                                            settings.setPhase(1);
                                        }
                                        soundCommonRadio.setChecked(false);
                                        soundFirstRadio.setChecked(false);
                                    } else {
                                        if (soundSecondRadio.isChecked()) {
                                            settings.setLead(1);
                                        }
                                        soundCommonRadio.setChecked(false);
                                        soundFirstRadio.setChecked(false);
                                    }
                                    checkedButton = soundSecondRadio;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231402:
                                    mainActivity.settingsChanged = true;
                                    if (currentTag.equals("llSilentForceYoutube")) {
                                        if (soundFirstRadio.isChecked()) {
                                            settings.setPhase(3);
                                        }
                                        soundCommonRadio.setChecked(false);
                                        soundFirstRadio.setChecked(true);
                                        button = soundSecondRadio;
                                        break uncheckButton;
                                    }
                                    if (soundFirstRadio.isChecked()) {
                                        settings.setLead(3);
                                    }
                                    soundCommonRadio.setChecked(false);
                                    soundFirstRadio.setChecked(true);
                                    button = soundSecondRadio;
                                    break uncheckButton;
                                // The display option radios store floor 1 or 2.
                                case 2131231403:
                                    mainActivity.settingsChanged = true;
                                    if (displayOptionFirstRadio.isChecked()) {
                                        settings.setFloor((short) 1);
                                    }
                                    displayOptionFirstRadio.setChecked(true);
                                    button = displayOptionSecondRadio;
                                    break uncheckButton;
                                case 2131231404:
                                    mainActivity.settingsChanged = true;
                                    if (displayOptionSecondRadio.isChecked()) {
                                        settings.setFloor((short) 2);
                                    }
                                    displayOptionFirstRadio.setChecked(false);
                                    checkedButton = displayOptionSecondRadio;
                                    checkedButton.setChecked(true);
                                    return;
                                // displaySecondRadio stores grade 2 and copies density and ceiling
                                // from the common record, updating their texts at once instead of
                                // reloading.
                                case 2131231405:
                                    mainActivity.settingsChanged = true;
                                    if (displaySecondRadio.isChecked()) {
                                        settings.setGrade((short) 2);
                                    }
                                    displayFirstRadio.setChecked(false);
                                    displaySecondRadio.setChecked(true);
                                    displayThirdRadio.setChecked(false);
                                    settings.setDensity(mainActivity.currentSetting.getDensity());
                                    settings.setCeiling(mainActivity.currentSetting.getCeiling());
                                    displayText.setText(String.valueOf(settings.getDensity()));
                                    displayOptionText.setText(String.valueOf(settings.getCeiling()));
                                    return;
                                // displayFirstRadio stores grade 0 and displayThirdRadio stores
                                // grade 1.
                                case 2131231406:
                                    mainActivity.settingsChanged = true;
                                    if (displayFirstRadio.isChecked()) {
                                        settings.setGrade((short) 0);
                                    }
                                    displayFirstRadio.setChecked(true);
                                    displaySecondRadio.setChecked(false);
                                    button = displayThirdRadio;
                                    break uncheckButton;
                                case 2131231407:
                                    mainActivity.settingsChanged = true;
                                    if (displayThirdRadio.isChecked()) {
                                        settings.setGrade((short) 1);
                                    }
                                    displayFirstRadio.setChecked(false);
                                    displaySecondRadio.setChecked(false);
                                    checkedButton = displayThirdRadio;
                                    checkedButton.setChecked(true);
                                    return;
                                // Index radios: two stores 2, three stores 3 and one stores 1.
                                case 2131231408:
                                    mainActivity.settingsChanged = true;
                                    if (indexTwoRadio.isChecked()) {
                                        settings.setIndex(2);
                                    }
                                    indexOneRadio.setChecked(false);
                                    indexTwoRadio.setChecked(true);
                                    button = indexThreeRadio;
                                    break uncheckButton;
                                case 2131231409:
                                    mainActivity.settingsChanged = true;
                                    if (soundOptionFirstRadio.isChecked()) {
                                        settings.setAlpha((short) 1);
                                    }
                                    soundOptionFirstRadio.setChecked(true);
                                    button = soundOptionSecondRadio;
                                    break uncheckButton;
                                case 2131231410:
                                    mainActivity.settingsChanged = true;
                                    if (soundOptionSecondRadio.isChecked()) {
                                        settings.setAlpha((short) 2);
                                    }
                                    soundOptionFirstRadio.setChecked(false);
                                    checkedButton = soundOptionSecondRadio;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231411:
                                    mainActivity.settingsChanged = true;
                                    if (indexThreeRadio.isChecked()) {
                                        settings.setIndex(3);
                                    }
                                    indexOneRadio.setChecked(false);
                                    indexTwoRadio.setChecked(false);
                                    checkedButton = indexThreeRadio;
                                    checkedButton.setChecked(true);
                                    return;
                                // Repeat radios store sides 0 to 4 for radios one, two, three,
                                // four and common. Each clears the others and leaves one of them
                                // in button for the tail.
                                case 2131231412:
                                    mainActivity.settingsChanged = true;
                                    if (repeatOneRadio.isChecked()) {
                                        settings.setSides(0);
                                    }
                                    repeatTwoRadio.setChecked(false);
                                    repeatThreeRadio.setChecked(false);
                                    repeatFourRadio.setChecked(false);
                                    button = repeatCommonRadio;
                                    break uncheckButton;
                                case 2131231413:
                                    mainActivity.settingsChanged = true;
                                    if (repeatTwoRadio.isChecked()) {
                                        settings.setSides(1);
                                    }
                                    repeatOneRadio.setChecked(false);
                                    repeatThreeRadio.setChecked(false);
                                    repeatFourRadio.setChecked(false);
                                    button = repeatCommonRadio;
                                    break uncheckButton;
                                case 2131231414:
                                    mainActivity.settingsChanged = true;
                                    if (repeatThreeRadio.isChecked()) {
                                        settings.setSides(2);
                                    }
                                    repeatOneRadio.setChecked(false);
                                    repeatTwoRadio.setChecked(false);
                                    repeatFourRadio.setChecked(false);
                                    button = repeatCommonRadio;
                                    break uncheckButton;
                                case 2131231415:
                                    mainActivity.settingsChanged = true;
                                    if (repeatFourRadio.isChecked()) {
                                        settings.setSides(3);
                                    }
                                    repeatOneRadio.setChecked(false);
                                    repeatTwoRadio.setChecked(false);
                                    repeatThreeRadio.setChecked(false);
                                    button = repeatCommonRadio;
                                    break uncheckButton;
                                case 2131231416:
                                    mainActivity.settingsChanged = true;
                                    if (repeatCommonRadio.isChecked()) {
                                        settings.setSides(4);
                                    }
                                    repeatOneRadio.setChecked(false);
                                    repeatTwoRadio.setChecked(false);
                                    repeatThreeRadio.setChecked(false);
                                    button = repeatFourRadio;
                                    break uncheckButton;
                                case 2131231417:
                                    mainActivity.settingsChanged = true;
                                    if (indexOneRadio.isChecked()) {
                                        settings.setIndex(1);
                                    }
                                    indexOneRadio.setChecked(true);
                                    indexTwoRadio.setChecked(false);
                                    button = indexThreeRadio;
                                    break uncheckButton;
                                // The LED option radios store originY 1 or 2 and then break out of
                                // the switch, so loadSettingsIntoViews runs. Choosing 1 recopies
                                // the common slots and disables the rows; choosing 2 enables them.
                                case 2131231418:
                                    mainActivity.settingsChanged = true;
                                    if (ledOptionFirstRadio.isChecked()) {
                                        settings.setOriginY(1);
                                    }
                                    this.ledOptionSecondRadio.setChecked(false);
                                    break;
                                case 2131231419:
                                    mainActivity.settingsChanged = true;
                                    if (this.ledOptionSecondRadio.isChecked()) {
                                        settings.setOriginY(2);
                                    }
                                    ledOptionFirstRadio.setChecked(false);
                                    break;
                                // The vibration mode radios store bits 2, 3 and 1. A later load
                                // may still move bits 2 back to 1 under mode 2.
                                case 2131231420:
                                    mainActivity.settingsChanged = true;
                                    if (vibeModeSecondRadio.isChecked()) {
                                        settings.setBits(2);
                                    }
                                    vibeModeFirstRadio.setChecked(false);
                                    vibeModeSecondRadio.setChecked(true);
                                    button = vibeModeThirdRadio;
                                    break uncheckButton;
                                case 2131231421:
                                    mainActivity.settingsChanged = true;
                                    if (vibeModeThirdRadio.isChecked()) {
                                        settings.setBits(3);
                                    }
                                    vibeModeFirstRadio.setChecked(false);
                                    vibeModeSecondRadio.setChecked(false);
                                    checkedButton = vibeModeThirdRadio;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231422:
                                    mainActivity.settingsChanged = true;
                                    if (vibeModeFirstRadio.isChecked()) {
                                        settings.setBits(1);
                                    }
                                    vibeModeFirstRadio.setChecked(true);
                                    vibeModeSecondRadio.setChecked(false);
                                    button = vibeModeThirdRadio;
                                    break uncheckButton;
                                // vibeSourceCommonRadio stores session 2 and breaks to the full
                                // reload, so the source texts follow the new session.
                                case 2131231423:
                                    mainActivity.settingsChanged = true;
                                    if (vibeSourceCommonRadio.isChecked()) {
                                        settings.setSessionId(2);
                                    }
                                    vibeSourceCommonRadio.setChecked(true);
                                    vibeSourceFirstRadio.setChecked(false);
                                    vibeSourceSecondRadio.setChecked(false);
                                    break;
                                // The wear radios store frames 2, 3 and 1 for first, second and
                                // third.
                                case 2131231424:
                                    mainActivity.settingsChanged = true;
                                    if (wearFirstRadio.isChecked()) {
                                        settings.setFrames(2);
                                    }
                                    wearFirstRadio.setChecked(true);
                                    this.wearSecondRadio.setChecked(false);
                                    button = wearThirdRadio;
                                    break uncheckButton;
                                case 2131231425:
                                    mainActivity.settingsChanged = true;
                                    if (this.wearSecondRadio.isChecked()) {
                                        settings.setFrames(3);
                                    }
                                    wearFirstRadio.setChecked(false);
                                    this.wearSecondRadio.setChecked(true);
                                    button = wearThirdRadio;
                                    break uncheckButton;
                                case 2131231426:
                                    mainActivity.settingsChanged = true;
                                    if (wearThirdRadio.isChecked()) {
                                        settings.setFrames(1);
                                    }
                                    wearFirstRadio.setChecked(false);
                                    this.wearSecondRadio.setChecked(false);
                                    checkedButton = wearThirdRadio;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231427:
                                    mainActivity.settingsChanged = true;
                                    if (vibeSourceFirstRadio.isChecked()) {
                                        settings.setSessionId(3);
                                    }
                                    vibeSourceCommonRadio.setChecked(false);
                                    vibeSourceFirstRadio.setChecked(true);
                                    vibeSourceSecondRadio.setChecked(false);
                                    break;
                                // popupText opens a number picker on bottom with request code 6.
                                case 2131231647:
                                    dialog = NumberPickerDialogFragment.newInstance(this, settings.getBottom());
                                    dialog.setTargetFragment(this, 6);
                                    dialogTag = "\u30aa\u30d5\u30bb\u30c3\u30c8\u306e\u6307\u5b9a";
                                    break showDialog;
                                // soundOptionSubText edits kind under request code 5;
                                // soundOptionText, below, edits scale under 4.
                                case 2131231665:
                                    valuePicker = ValuePickerDialogFragment.newInstance(this, settings.getKind());
                                    requestCode = 5;
                                    valuePicker.setTargetFragment(this, requestCode);
                                    valuePicker.show(fragmentManager, "\u7e70\u308a\u8fd4\u3057\u56de\u6570\u306e\u6307\u5b9a");
                                    return;
                                case 2131231667:
                                    dialog = ValuePickerDialogFragment.newInstance(this, settings.getScale());
                                    dialog.setTargetFragment(this, 4);
                                    dialogTag = "\u518d\u751f\u6642\u9593\u306e\u6307\u5b9a";
                                    break showDialog;
                                // voiceTypeText edits volume under request code 33.
                                case 2131231700:
                                    dialog = ValuePickerDialogFragment.newInstance(this, settings.getVolume());
                                    dialog.setTargetFragment(this, 33);
                                    dialogTag = "\u518d\u751f\u6642\u9593\u306e\u6307\u5b9a";
                                    break showDialog;
                                // ringVolSilentRadio stores opacity 2 under llRingVol or contrast
                                // 2 under llRingVol2, then calls prepare on the shared player.
                                case 2131231716:
                                    mainActivity.settingsChanged = true;
                                    if (currentTag.equals("llRingVol")) {
                                        if (ringVolSilentRadio.isChecked()) {
                                            settings.setOpacity((short) 2);
                                        }
                                        ringVolOneRadio.setChecked(false);
                                        ringVolSilentRadio.setChecked(true);
                                    } else if (currentTag.equals("llRingVol2")) {
                                        if (ringVolSilentRadio.isChecked()) {
                                            settings.setContrast((short) 2);
                                        }
                                        ringVolOneRadio.setChecked(false);
                                        ringVolCommonRadio.setChecked(false);
                                        ringVolSilentRadio.setChecked(true);
                                    }
                                    preparingPlayer = this.player;
                                    if (preparingPlayer != null) {
                                        preparingPlayer.prepare();
                                        return;
                                    }
                                    return;
                                // The condition reduces to the tag being llRingVol2, the only tag
                                // that shows ringVolCommonRadio. It stores contrast 3 and then
                                // stops the player.
                                case 2131231717:
                                    mainActivity.settingsChanged = true;
                                    if (!currentTag.equals("llRingVol") && currentTag.equals("llRingVol2")) {
                                        if (ringVolCommonRadio.isChecked()) {
                                            settings.setContrast((short) 3);
                                        }
                                        ringVolOneRadio.setChecked(false);
                                        ringVolCommonRadio.setChecked(true);
                                        ringVolSilentRadio.setChecked(false);
                                    }
                                    stoppingPlayer = this.player;
                                    if (stoppingPlayer != null) {
                                        stoppingPlayer.stop();
                                        return;
                                    }
                                    return;
                                // Under llRingVol, ringVolOneRadio stores opacity 1 and pitch 0.
                                // Under llRingVol2, where this radio is hidden, it writes contrast
                                // 2 without changing any radio.
                                case 2131231718:
                                    mainActivity.settingsChanged = true;
                                    if (currentTag.equals("llRingVol")) {
                                        if (ringVolOneRadio.isChecked()) {
                                            settings.setOpacity((short) 1);
                                        }
                                        ringVolOneRadio.setChecked(true);
                                        ringVolSilentRadio.setChecked(false);
                                        settings.setPitch(0);
                                    } else if (currentTag.equals("llRingVol2")) {
                                        settings.setContrast((short) 2);
                                    }
                                    stoppingPlayer = this.player;
                                    if (stoppingPlayer != null) {
                                        stoppingPlayer.stop();
                                        return;
                                    }
                                    return;
                                // The three sound volume radios mirror the ring ones, with shift,
                                // sampling and bias in place of opacity, contrast and pitch.
                                case 2131231719:
                                    mainActivity.settingsChanged = true;
                                    if (currentTag.equals("llSoundVol")) {
                                        if (soundVolSilentRadio.isChecked()) {
                                            settings.setShift((short) 2);
                                        }
                                        soundVolOneRadio.setChecked(false);
                                        soundVolSilentRadio.setChecked(true);
                                    } else if (currentTag.equals("llSoundVol2")) {
                                        if (soundVolSilentRadio.isChecked()) {
                                            settings.setSampling((short) 2);
                                        }
                                        soundVolOneRadio.setChecked(false);
                                        soundVolCommonRadio.setChecked(false);
                                        soundVolSilentRadio.setChecked(true);
                                    }
                                    preparingPlayer = this.player;
                                    if (preparingPlayer != null) {
                                        preparingPlayer.prepare();
                                        return;
                                    }
                                    return;
                                case 2131231720:
                                    mainActivity.settingsChanged = true;
                                    if (!currentTag.equals("llSoundVol") && currentTag.equals("llSoundVol2")) {
                                        if (soundVolCommonRadio.isChecked()) {
                                            settings.setSampling((short) 3);
                                        }
                                        soundVolOneRadio.setChecked(false);
                                        soundVolCommonRadio.setChecked(true);
                                        soundVolSilentRadio.setChecked(false);
                                    }
                                    stoppingPlayer = this.player;
                                    if (stoppingPlayer != null) {
                                        stoppingPlayer.stop();
                                        return;
                                    }
                                    return;
                                case 2131231721:
                                    mainActivity.settingsChanged = true;
                                    if (currentTag.equals("llSoundVol")) {
                                        if (soundVolOneRadio.isChecked()) {
                                            settings.setShift((short) 1);
                                        }
                                        soundVolOneRadio.setChecked(true);
                                        soundVolSilentRadio.setChecked(false);
                                        settings.setBias(0);
                                    } else if (currentTag.equals("llSoundVol2")) {
                                        settings.setSampling((short) 2);
                                    }
                                    stoppingPlayer = this.player;
                                    if (stoppingPlayer != null) {
                                        stoppingPlayer.stop();
                                        return;
                                    }
                                    return;
                                // voiceOption radios store zoom 2 or 1; the first also zeroes
                                // duration.
                                case 2131231722:
                                    mainActivity.settingsChanged = true;
                                    if (voiceOptionSecondRadio.isChecked()) {
                                        settings.setZoom((short) 2);
                                    }
                                    voiceOptionFirstRadio.setChecked(false);
                                    checkedButton = voiceOptionSecondRadio;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231723:
                                    mainActivity.settingsChanged = true;
                                    if (voiceOptionFirstRadio.isChecked()) {
                                        settings.setZoom((short) 1);
                                    }
                                    voiceOptionFirstRadio.setChecked(true);
                                    voiceOptionSecondRadio.setChecked(false);
                                    settings.setDuration(0);
                                    return;
                                default:
                                    // Both boxes of a time slot row go to toggleTimeSlot with the
                                    // row number, which re-reads the pair; for example,
                                    // rowSubCheck3 (2131230930) updates slot 3.
                                    switch (id) {
                                        case 2131230923:
                                        case 2131230928:
                                            toggleTimeSlot(1);
                                            return;
                                        case 2131230924:
                                        case 2131230929:
                                            toggleTimeSlot(2);
                                            return;
                                        case 2131230925:
                                        case 2131230930:
                                            toggleTimeSlot(3);
                                            return;
                                        case 2131230926:
                                        case 2131230931:
                                            toggleTimeSlot(4);
                                            return;
                                        case 2131230927:
                                        case 2131230932:
                                            toggleTimeSlot(5);
                                            return;
                                        default:
                                            switch (id) {
                                                // 2131231210 is the row bound without a field next
                                                // to wearLineText. In mode 2 with frames 2 it only
                                                // shows a notice. Otherwise RepeatDialog opens on
                                                // fps with request code 9, and the break leads to
                                                // the tag set after this switch.
                                                case 2131231210:
                                                    if (mainActivity.settingMode == 2 && settings.getFrames() == 2) {
                                                        builder = new AlertDialog.Builder(getActivity())
                                                                .setTitle(getString(R.string.noticeTitle))
                                                                .setMessage(mainActivity.getString(R.string.msgFollowsCommon));
                                                        closeLabel = getString(R.string.noticeClose);
                                                        builder.setNeutralButton(closeLabel, null).show();
                                                        return;
                                                    }
                                                    dialog = RepeatDialog.newInstance(this, settings.getFps(), mainActivity.settingMode);
                                                    dialog.setTargetFragment(this, 9);
                                                    break;
                                                case 2131231211:
                                                    if (mainActivity.settingMode == 2 && settings.getSessionId() == 2) {
                                                        builder = new AlertDialog.Builder(getActivity())
                                                                .setTitle(getString(R.string.noticeTitle))
                                                                .setMessage(mainActivity.getString(R.string.msgFollowsCommon));
                                                        closeLabel = getString(R.string.noticeClose);
                                                        builder.setNeutralButton(closeLabel, null).show();
                                                        return;
                                                    }
                                                    if (settings.getVibePattern() < 0) {
                                                        // A negative vibe pattern passes settingMode plus
                                                        // 10, so mode 2 becomes 12. The result returns under
                                                        // request code 10.
                                                        dialog = RepeatDialog.newInstance(this, settings.getRank(), mainActivity.settingMode + 10);
                                                    } else {
                                                        dialog = RepeatDialog.newInstance(this, settings.getRank(), mainActivity.settingMode);
                                                    }
                                                    dialog.setTargetFragment(this, 10);
                                                    break;
                                                default:
                                                    switch (id) {
                                                        // Mode radios store count 2, 3 and 1. The second and
                                                        // first break to the tail that unchecks
                                                        // modeThirdRadio.
                                                        case 2131231377:
                                                            mainActivity.settingsChanged = true;
                                                            if (modeSecondRadio.isChecked()) {
                                                                settings.setCount(2);
                                                            }
                                                            modeFirstRadio.setChecked(false);
                                                            modeSecondRadio.setChecked(true);
                                                            break;
                                                        case 2131231378:
                                                            mainActivity.settingsChanged = true;
                                                            if (modeThirdRadio.isChecked()) {
                                                                settings.setCount(3);
                                                            }
                                                            modeFirstRadio.setChecked(false);
                                                            modeSecondRadio.setChecked(false);
                                                            checkedButton = modeThirdRadio;
                                                            checkedButton.setChecked(true);
                                                            return;
                                                        case 2131231379:
                                                            mainActivity.settingsChanged = true;
                                                            if (modeFirstRadio.isChecked()) {
                                                                settings.setCount(1);
                                                            }
                                                            modeFirstRadio.setChecked(true);
                                                            modeSecondRadio.setChecked(false);
                                                            break;
                                                        default:
                                                            switch (id) {
                                                                // Popup radios store originX 2, 1 and 3. The first
                                                                // and second break to the tail that unchecks
                                                                // popupThirdRadio.
                                                                case 2131231382:
                                                                    mainActivity.settingsChanged = true;
                                                                    if (popupFirstRadio.isChecked()) {
                                                                        settings.setOriginX(2);
                                                                    }
                                                                    popupFirstRadio.setChecked(true);
                                                                    popupSecondRadio.setChecked(false);
                                                                    break;
                                                                case 2131231383:
                                                                    mainActivity.settingsChanged = true;
                                                                    if (popupThirdRadio.isChecked()) {
                                                                        settings.setOriginX(1);
                                                                    }
                                                                    popupFirstRadio.setChecked(false);
                                                                    popupSecondRadio.setChecked(false);
                                                                    checkedButton = popupThirdRadio;
                                                                    checkedButton.setChecked(true);
                                                                    return;
                                                                case 2131231384:
                                                                    mainActivity.settingsChanged = true;
                                                                    if (popupSecondRadio.isChecked()) {
                                                                        settings.setOriginX(3);
                                                                    }
                                                                    popupFirstRadio.setChecked(false);
                                                                    popupSecondRadio.setChecked(true);
                                                                    break;
                                                                default:
                                                                    {
                                                                        // 20 is slot 1's start-time request code; the
                                                                        // 2131231677 case below uses it directly.
                                                                        int timeRequestCode = 20;
                                                                        Settings2 target;
                                                                        int code;
                                                                        int soundCode;
                                                                        Settings2 fallbackSettings;
                                                                        switch (id) {
                                                                            // vibeSourceSecondRadio stores session 1 and reloads
                                                                            // every view, so the source texts follow the new
                                                                            // session.
                                                                            case 2131231430:
                                                                                {
                                                                                    mainActivity.settingsChanged = true;
                                                                                    if (vibeSourceSecondRadio.isChecked()) {
                                                                                        settings.setSessionId(1);
                                                                                    }
                                                                                    vibeSourceCommonRadio.setChecked(false);
                                                                                    vibeSourceFirstRadio.setChecked(false);
                                                                                    vibeSourceSecondRadio.setChecked(true);
                                                                                    loadSettingsIntoViews();
                                                                                    return;
                                                                                }
                                                                            // effectRadio01 selects code 1 only when no rule
                                                                            // refuses it. In mode 1, a match from
                                                                            // findMatchingParam(2) refuses it with the
                                                                            // pattern-in-use notice. Otherwise a mode of 2
                                                                            // refuses it with the keyword-only notice. A refusal
                                                                            // redraws the radios for the stored code, so the
                                                                            // click changes nothing.
                                                                            case 2131231431:
                                                                                {
                                                                                    MainActivity activity = mainActivity;
                                                                                    activity.settingsChanged = true;
                                                                                    if (activity.settingMode == 1) {
                                                                                        soundLimit = findMatchingParam(2);
                                                                                        if (soundLimit > 0) {
                                                                                            new AlertDialog.Builder(getActivity())
                                                                                                    .setTitle(getString(R.string.subNoticeTitle))
                                                                                                    .setMessage(mainActivity.getString(R.string.subMsgPatternInUse))
                                                                                                    .setNeutralButton(getString(R.string.noticeClose),
                                                                                                    null).show();
                                                                                            clearRadiosExcept(settings.getCode()); checkRadio(settings.getCode());
                                                                                            clearRadiosExcept(settings.getCode());
                                                                                        }
                                                                                    }
                                                                                    if (soundLimit == 0) {
                                                                                        // This refusal breaks to the tail after the switch,
                                                                                        // which runs clearRadiosExcept once more with the
                                                                                        // stored code.
                                                                                        if (mode == 2) {
                                                                                            new AlertDialog.Builder(getActivity())
                                                                                                    .setTitle(getString(R.string.subNoticeTitle))
                                                                                                    .setMessage(mainActivity.getString(R.string.subMsgKeywordOnly))
                                                                                                    .setNeutralButton(getString(R.string.noticeClose),
                                                                                                    null).show();
                                                                                            clearRadiosExcept(settings.getCode()); checkRadio(settings.getCode());
                                                                                            fallbackSettings = settings;
                                                                                            break;
                                                                                        }
                                                                                        // With no refusal, the radios move to code 1, and 1
                                                                                        // is stored when effectRadio01 reads as checked.
                                                                                        clearRadiosExcept(1); checkRadio(1);
                                                                                        if (effectRadio01.isChecked()) {
                                                                                            settings.setCode(1);
                                                                                            return;
                                                                                        }
                                                                                    }
                                                                                    return;
                                                                                }
                                                                            // Effect codes 10 and above have no checks: each
                                                                            // radio clears the rest, checks itself and stores
                                                                            // its code; for example, effectRadio02 stores 10.
                                                                            case 2131231432:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 10;
                                                                                clearRadiosExcept(10); checkRadio(10);
                                                                                if (this.effectRadio02.isChecked()) {
                                                                                    settings.setCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231433:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 11;
                                                                                clearRadiosExcept(11); checkRadio(11);
                                                                                if (effectRadio03.isChecked()) {
                                                                                    settings.setCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231434:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 12;
                                                                                clearRadiosExcept(12); checkRadio(12);
                                                                                if (effectRadio04.isChecked()) {
                                                                                    settings.setCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231435:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 13;
                                                                                clearRadiosExcept(13); checkRadio(13);
                                                                                if (effectRadio05.isChecked()) {
                                                                                    settings.setCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231436:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 14;
                                                                                clearRadiosExcept(14); checkRadio(14);
                                                                                if (this.effectRadio06.isChecked()) {
                                                                                    settings.setCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231437:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 15;
                                                                                clearRadiosExcept(15); checkRadio(15);
                                                                                if (effectRadio07.isChecked()) {
                                                                                    settings.setCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231438:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(16); checkRadio(16);
                                                                                if (effectRadio08.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 16;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231439:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(17); checkRadio(17);
                                                                                if (effectRadio09.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 17;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231440:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(18); checkRadio(18);
                                                                                if (effectRadio10.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 18;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231441:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(19); checkRadio(19);
                                                                                if (effectRadio11.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 19;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            // effectCommonRadio stores code 2 unless mode is 2
                                                                            // and the common record's code is below 10. In that
                                                                            // case the keyword-only notice shows and the stored
                                                                            // code is redrawn.
                                                                            case 2131231442:
                                                                                {
                                                                                    MainActivity activity = mainActivity;
                                                                                    activity.settingsChanged = true;
                                                                                    if (mode == 2 && activity.currentSetting.getCode() < 10) {
                                                                                        new AlertDialog.Builder(getActivity())
                                                                                                .setTitle(getString(R.string.subNoticeTitle))
                                                                                                .setMessage(mainActivity.getString(R.string.subMsgKeywordOnly))
                                                                                                .setNeutralButton(getString(R.string.noticeClose),
                                                                                                null).show();
                                                                                        clearRadiosExcept(settings.getCode()); checkRadio(settings.getCode());
                                                                                        fallbackSettings = settings;
                                                                                        break;
                                                                                    }
                                                                                    clearRadiosExcept(2); checkRadio(2);
                                                                                    if (effectCommonRadio.isChecked()) {
                                                                                        settings.setCode(2);
                                                                                    }
                                                                                    return;
                                                                                }
                                                                            case 2131231443:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(20); checkRadio(20);
                                                                                if (this.effectRadio12.isChecked()) {
                                                                                    settings.setCode(20);
                                                                                }
                                                                                return;
                                                                            case 2131231444:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 21;
                                                                                clearRadiosExcept(21); checkRadio(21);
                                                                                if (effectRadio13.isChecked()) {
                                                                                    settings.setCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231445:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(22); checkRadio(22);
                                                                                if (effectRadio14.isChecked()) {
                                                                                    settings.setCode(22);
                                                                                }
                                                                                return;
                                                                            case 2131231446:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 23;
                                                                                clearRadiosExcept(23); checkRadio(23);
                                                                                if (effectRadio15.isChecked()) {
                                                                                    settings.setCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231447:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(24); checkRadio(24);
                                                                                if (effectRadio16.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 24;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231448:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(31); checkRadio(31);
                                                                                if (effectRadio17.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 31;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231449:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(32); checkRadio(32);
                                                                                if (effectRadio18.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 32;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231450:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(33); checkRadio(33);
                                                                                if (effectRadio19.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 33;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231451:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(34); checkRadio(34);
                                                                                if (effectRadio20.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 34;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231452:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(35); checkRadio(35);
                                                                                if (effectRadio21.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 35;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231453:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(36); checkRadio(36);
                                                                                if (effectRadio22.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 36;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231454:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(37); checkRadio(37);
                                                                                if (effectRadio23.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 37;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231455:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(38); checkRadio(38);
                                                                                if (effectRadio24.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 38;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231456:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(39); checkRadio(39);
                                                                                if (effectRadio25.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 39;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231457:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(40); checkRadio(40);
                                                                                if (effectRadio26.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 40;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231458:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(51); checkRadio(51);
                                                                                if (effectRadio27.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 51;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231459:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(52); checkRadio(52);
                                                                                if (effectRadio28.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 52;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231460:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(53); checkRadio(53);
                                                                                if (effectRadio29.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 53;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231461:
                                                                                mainActivity.settingsChanged = true;
                                                                                clearRadiosExcept(54); checkRadio(54);
                                                                                if (effectRadio30.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 54;
                                                                                    target.setCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            // Voice radios store offset 2, 1 and 3 for common,
                                                                            // first and second; the voice type radios store
                                                                            // quality 1 or 2.
                                                                            case 2131231462:
                                                                                mainActivity.settingsChanged = true;
                                                                                if (voiceCommonRadio.isChecked()) {
                                                                                    settings.setOffset(2);
                                                                                }
                                                                                voiceFirstRadio.setChecked(false);
                                                                                voiceCommonRadio.setChecked(true);
                                                                                button = voiceSecondRadio;
                                                                                break uncheckButton;
                                                                            case 2131231463:
                                                                                mainActivity.settingsChanged = true;
                                                                                if (voiceTypeFirstRadio.isChecked()) {
                                                                                    settings.setQuality((short) 1);
                                                                                }
                                                                                voiceTypeFirstRadio.setChecked(true);
                                                                                button = voiceTypeSecondRadio;
                                                                                break uncheckButton;
                                                                            case 2131231464:
                                                                                mainActivity.settingsChanged = true;
                                                                                if (voiceTypeSecondRadio.isChecked()) {
                                                                                    settings.setQuality((short) 2);
                                                                                }
                                                                                voiceTypeFirstRadio.setChecked(false);
                                                                                checkedButton = voiceTypeSecondRadio;
                                                                                checkedButton.setChecked(true);
                                                                                return;
                                                                            case 2131231465:
                                                                                mainActivity.settingsChanged = true;
                                                                                if (voiceSecondRadio.isChecked()) {
                                                                                    settings.setOffset(3);
                                                                                }
                                                                                voiceFirstRadio.setChecked(false);
                                                                                voiceCommonRadio.setChecked(false);
                                                                                checkedButton = voiceSecondRadio;
                                                                                checkedButton.setChecked(true);
                                                                                return;
                                                                            case 2131231466:
                                                                                mainActivity.settingsChanged = true;
                                                                                if (voiceFirstRadio.isChecked()) {
                                                                                    settings.setOffset(1);
                                                                                }
                                                                                voiceFirstRadio.setChecked(true);
                                                                                voiceCommonRadio.setChecked(false);
                                                                                button = voiceSecondRadio;
                                                                                break uncheckButton;
                                                                            default:
                                                                                switch (id) {
                                                                                    // displayOptionText edits ceiling under request code
                                                                                    // 36, and displayText edits density under 35.
                                                                                    case 2131231661:
                                                                                        valuePicker = ValuePickerDialogFragment.newInstance(this, settings.getCeiling());
                                                                                        valuePicker.setTargetFragment(this, 36);
                                                                                        valuePicker.show(fragmentManager,
                                                                                                "\u7e70\u308a\u8fd4\u3057\u56de\u6570\u306e\u6307\u5b9a");
                                                                                        return;
                                                                                    case 2131231662:
                                                                                        dialog = ValuePickerDialogFragment.newInstance(this, settings.getDensity());
                                                                                        dialog.setTargetFragment(this, 35);
                                                                                        dialogTag = "\u6642\u9593\u306e\u6307\u5b9a";
                                                                                        break showDialog;
                                                                                    default:
                                                                                        {
                                                                                            TimePickerDialogFragment timePicker;
                                                                                            switch (id) {
                                                                                                // Time labels open a TimePickerDialogFragment on the
                                                                                                // slot's current value. End labels use odd request
                                                                                                // codes 21 to 29 and start labels even codes 20 to
                                                                                                // 28; for example, rowSubLabel2 (2131231673) uses
                                                                                                // 23. The break leads to timePicker.show after this
                                                                                                // switch.
                                                                                                case 2131231672:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getSlots()[0].getEndTime());
                                                                                                timeRequestCode = 21;
                                                                                                timePicker.setTargetFragment(this, timeRequestCode);
                                                                                                break;
                                                                                                case 2131231673:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getSlots()[1].getEndTime());
                                                                                                timeRequestCode = 23;
                                                                                                timePicker.setTargetFragment(this, timeRequestCode);
                                                                                                break;
                                                                                                case 2131231674:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getSlots()[2].getEndTime());
                                                                                                timePicker.setTargetFragment(this, 25);
                                                                                                break;
                                                                                                case 2131231675:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getSlots()[3].getEndTime());
                                                                                                timePicker.setTargetFragment(this, 27);
                                                                                                break;
                                                                                                case 2131231676:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getSlots()[4].getEndTime());
                                                                                                timePicker.setTargetFragment(this, 29);
                                                                                                break;
                                                                                                case 2131231677:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getSlots()[0].getStartTime());
                                                                                                timePicker.setTargetFragment(this, timeRequestCode);
                                                                                                break;
                                                                                                case 2131231678:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getSlots()[1].getStartTime());
                                                                                                timePicker.setTargetFragment(this, 22);
                                                                                                break;
                                                                                                case 2131231679:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getSlots()[2].getStartTime());
                                                                                                timePicker.setTargetFragment(this, 24);
                                                                                                break;
                                                                                                case 2131231680:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getSlots()[3].getStartTime());
                                                                                                timePicker.setTargetFragment(this, 26);
                                                                                                break;
                                                                                                case 2131231681:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getSlots()[4].getStartTime());
                                                                                                timePicker.setTargetFragment(this, 28);
                                                                                                break;
                                                                                                default:
                                                                                                switch (id) {
                                                                                                // vibeModeText edits mask through a number picker
                                                                                                // under request code 45.
                                                                                                case 2131231691:
                                                                                                dialog = NumberPickerDialogFragment.newInstance(this, settings.getMask());
                                                                                                dialog.setTargetFragment(this, 45);
                                                                                                dialogTag = "\u30d0\u30c3\u30c6\u30ea\u30fc\u6b8b\u91cf\u306e\u6307\u5b9a";
                                                                                                break;
                                                                                                // effectText edits window under request code 42,
                                                                                                // except in mode 2 with code 2, where only a notice
                                                                                                // is shown.
                                                                                                case 2131231692:
                                                                                                if (mainActivity.settingMode == 2 && settings.getCode() == 2) {
                                                                                                builder = new AlertDialog.Builder(getActivity())
                                                                                                        .setTitle(getString(R.string.noticeTitle))
                                                                                                        .setMessage(mainActivity.getString(R.string.msgFollowsCommon));
                                                                                                closeLabel = getString(R.string.noticeClose);
                                                                                                builder.setNeutralButton(closeLabel, null).show();
                                                                                                return;
                                                                                                }
                                                                                                dialog = ValuePickerDialogFragment.newInstance(this, settings.getWindow());
                                                                                                dialog.setTargetFragment(this, 42);
                                                                                                dialogTag = "\u7dda\u5e45\u306e\u6307\u5b9a";
                                                                                                break;
                                                                                                default:
                                                                                                switch (id) {
                                                                                                // voiceTypeSubText edits brightness under code 34,
                                                                                                // voiceOptionText (2131231703) opens the video
                                                                                                // selection, and any other id does nothing.
                                                                                                case 2131231702:
                                                                                                valuePicker = ValuePickerDialogFragment.newInstance(this, settings.getBrightness());
                                                                                                valuePicker.setTargetFragment(this, 34);
                                                                                                valuePicker.show(fragmentManager,
                                                                                                        "\u7e70\u308a\u8fd4\u3057\u56de\u6570\u306e\u6307\u5b9a");
                                                                                                return;
                                                                                                case 2131231703:
                                                                                                break openYoutube;
                                                                                                default:
                                                                                                return;
                                                                                                }
                                                                                                }
                                                                                                break showDialog;
                                                                                            }
                                                                                            // Shared exit for the ten time labels; all of them
                                                                                            // use the same dialog tag.
                                                                                            timePicker.show(fragmentManager, "\u6642\u523b\u306e\u6307\u5b9a");
                                                                                            return;
                                                                                        }
                                                                                }
                                                                        }
                                                                        // Reached after a refused effect choice; redraws the
                                                                        // radios for the stored code.
                                                                        clearRadiosExcept(fallbackSettings.getCode());
                                                                        return;
                                                                    }
                                                            }
                                                            button = popupThirdRadio;
                                                            break uncheckButton;
                                                    }
                                                    button = modeThirdRadio;
                                                    break uncheckButton;
                                            }
                                            // Tag for the RepeatDialog built in the 2131231210 and
                                            // 2131231211 cases.
                                            dialogTag = "\u30d0\u30a4\u30d6\u30d1\u30bf\u30fc\u30f3\u306e\u9078\u629e";
                                            break showDialog;
                                    }
                            }
                            // Tail for a plain break out of the switch: every view is reloaded
                            // from settings.
                            loadSettingsIntoViews();
                            return;
                        }
                        // Tail for break uncheckAlarm: blinkFiveRadio becomes the radio to
                        // uncheck.
                        button = this.blinkFiveRadio;
                    }
                    // Tail for break uncheckButton: unchecks the one sibling the case left in
                    // button.
                    button.setChecked(false);
                    return;
                }
                // 無料版では購入済みか解除済みのときだけYouTubeを選べる
                MainActivity activity = mainActivity;
                // The selection opens outside mode 2, or in mode 2 with either purchase flag;
                // otherwise an upgrade message dialog is shown.
                if (activity.settingMode != 2 || activity.hasUpgrade || activity.hasRelPurchase) {
                    // Stops any test playback before switching to the selection activity.
                    stopPlayback();
                    String message = "";
                    // Above priority (none or alarms only), a message dialog replaces the selection
                    // activity. The message is empty otherwise, so the length check lets the
                    // activity open.
                    if (interruptionFilter > NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
                        message = getString(R.string.msgDoNotDisturb);
                    }
                    if (message.length() > 0) {
                        new androidx.appcompat.app.AlertDialog.Builder(mainActivity).setTitle(getString(R.string.noticeTitle)).setMessage(message)
                                .setPositiveButton(getString(R.string.noticeClose), null).show();
                        return;
                    }
                    // The extras mirror what request code 32 reads back, so the selection starts
                    // from the stored choice.
                    Intent intent = new Intent(mainActivity, SelYoutube.class);
                    intent.putExtra("productGet", mainActivity.hasUpgrade);
                    intent.putExtra("uri", settings.getYoutubeUri());
                    intent.putExtra("title", settings.getYoutubeTitle());
                    intent.putExtra("time_st", settings.getStartTime());
                    intent.putExtra("time_ed", settings.getEndTime());
                    intent.putExtra("play_vol", settings.getDelay());
                    startActivityForResult(intent, 32);
                    return;
                }
                // Built with 900 and the upgrade strings, then shown by the shared dialog.show
                // below under the tag "msgbox".
                dialog = MessageDialogFragment.newInstance(activity, 900, getString(R.string.subMsgYoutubeUpgrade), getString(R.string.subYesButton), "", "", getString(R.string.subYoutubeTitle));
                dialogTag = "msgbox";
            }
            // Shared exit for every case that built a dialog.
            dialog.show(fragmentManager, dialogTag);
        } catch (Exception e) {}
    }

    /**
     * onAttach runs before onCreate, so mainActivity is already set for this cast; a failure is
     * logged and leaves app null.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            app = (Common) mainActivity.getApplication();
        } catch (Exception e) {
            Log.e(logTag, "common:" + e.getMessage());
        }
    }

    /**
     * Takes the host activity and its Common again, as onAttach and onCreate do.
     */
    private void bindActivity() {
        // Called early in onCreateView, so mainActivity and app are set again before any view code
        // reads them.
        mainActivity = (MainActivity) getActivity();
        app = (Common) mainActivity.getApplication();
    }

    /**
     * Stops a running test playback and shows the play icon again, as the play buttons do.
     */
    private void stopPlayback() {
        try {
            // Acts only while playState is 1. The released player stays in the field until a play
            // click replaces it.
            if (player != null && playState == 1) {
                player.stop();
                player.release();
                playState = 0;
                soundPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), R.drawable.sub_play));
                ringPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), R.drawable.sub_play));
            }
        } catch (Exception e) {
        }
    }

    private LinearLayout settingRow26;
    private RadioButton soundOptionFirstRadio;
    private TextView rowSubLabel5;
    private LinearLayout settingRow10;
    private RadioButton soundOptionSecondRadio;
    private CheckBox rowCheck1;
    private LinearLayout settingRow11;
    private TextView soundOptionText;
    private CheckBox rowSubCheck1;
    private LinearLayout settingRow12;
    private TextView soundOptionSubText;
    private CheckBox rowCheck2;
    private LinearLayout settingRow13;
    private CheckBox rowSubCheck2;
    private LinearLayout settingRow14;
    private RadioButton soundVolCommonRadio;
    private CheckBox rowCheck3;
    private LinearLayout settingRow15;
    private RadioButton soundVolSilentRadio;
    private CheckBox rowSubCheck3;
    private LinearLayout settingRow16;
    private RadioButton repeatOneRadio;
    private CheckBox rowCheck4;
    private LinearLayout settingRow17;
    private RadioButton repeatTwoRadio;
    private CheckBox rowSubCheck4;
    private LinearLayout settingRow18;
    private RadioButton repeatThreeRadio;
    private CheckBox rowCheck5;
    private LinearLayout settingRow19;
    private RadioButton repeatFourRadio;
    private CheckBox rowSubCheck5;
    private LinearLayout settingRow20;
    private RadioButton repeatCommonRadio;
    private TextView effectText;
    private LinearLayout settingRow21;
    private RadioButton vibeModeFirstRadio;
    private ImageButton ringPlayButton;
    private RadioButton vibeModeSecondRadio;
    private LinearLayout settingRow22;
    private RadioButton ringFirstRadio;
    private RadioButton vibeModeThirdRadio;
    private LinearLayout settingRow23;
    private RadioButton ringSecondRadio;
    private TextView vibeModeText;
    private ListView flashListView;
    private LinearLayout settingRow25;
    private RadioButton ringCommonRadio;
    private Button ledTestButton;
    private LinearLayout settingRow24;
    private Button ledTestButton2;
    private LinearLayout settingRow27;
    private RadioButton ringVolCommonRadio;
    private RadioButton displayFirstRadio;
    private LinearLayout settingRow28;
    private RadioButton ringVolSilentRadio;
    private RadioButton displaySecondRadio;
    private LinearLayout settingRow29;
    private RadioButton ledPatternOneRadio;
    private RadioButton displayThirdRadio;
    private RadioButton ledPatternTwoRadio;
    private TextView displayText;
    private ListView wearListView;
    private RadioButton ledPatternThreeRadio;
    private RadioButton displayOptionFirstRadio;
    private ListView wearLineListView;
    private RadioButton ledPatternFourRadio;
    private RadioButton displayOptionSecondRadio;
    private TextView popupText;
    private RadioButton ledPatternFiveRadio;
    private TextView displayOptionText;
    private TextView ledPatternText;
    private RadioButton popupFirstRadio;
    private RadioButton blinkOneRadio;
    private RadioButton popupSecondRadio;
    private RadioButton blinkTwoRadio;
    private RadioButton popupThirdRadio;
    private Button expandButton;
    private RadioButton blinkThreeRadio;
    private RadioButton vibeSourceCommonRadio;
    private Button collapseButton;
    private RadioButton blinkFourRadio;
    private RadioButton vibeSourceFirstRadio;
    private RadioButton blinkFiveRadio;
    private RadioButton vibeSourceSecondRadio;
    private TextView blinkText;
    private TextView wearHintText;
    private ImageButton wearTestButton;
    /**
     * 0 when no test sound is playing and 1 while one is; shared by both play buttons and
     * stopPlayback.
     */
    private int playState;
    private TextView voiceValueText;
    private RadioButton effectCommonRadio;
    private RadioButton wearFirstRadio;
    private RadioButton voiceFirstRadio;
    private RadioButton wearSecondRadio;
    private RadioButton voiceSecondRadio;
    private RadioButton wearThirdRadio;
    private RadioButton voiceCommonRadio;
    private TextView wearLineHintText;
    private RadioButton voiceTypeFirstRadio;
    private ImageButton wearLineTestButton;
    private RadioButton voiceTypeSecondRadio;
    private TextView wearLineText;
    private TextView voiceTypeText;
    private TextView vibeSourceText;
    private TextView voiceTypeSubText;
    private TextView vibeSourceSubText;
    private RadioButton voiceOptionFirstRadio;
    private RadioButton ledOptionFirstRadio;
    private RadioButton voiceOptionSecondRadio;
    private RadioButton ledOptionSecondRadio;
    private LinearLayout settingRow01;
    private TextView voiceOptionText;
    private TextView rowLabel1;
    private LinearLayout settingRow02;
    private RadioButton soundCommonRadio;
    private TextView rowSubLabel1;
    private LinearLayout settingRow03;
    private RadioButton soundFirstRadio;
    private TextView rowLabel2;
    private LinearLayout settingRow04;
    private RadioButton soundSecondRadio;
    private TextView rowSubLabel2;
    private LinearLayout settingRow05;
    private TextView soundNameText;
    private TextView rowLabel3;
    private LinearLayout settingRow06;
    private ImageButton soundPlayButton;
    private TextView rowSubLabel3;

    /**
     * Builds the screen. It reads the arguments, picks the record, inflates fragment_notify_sub
     * and sets up ads. Then it binds the controls and listeners, fills the LED colour and flash
     * lists, and prepares audio for the sound and ring tags. Values reach the controls later, when
     * onResume calls loadSettingsIntoViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        currentTag = args.getString("cmd");
        // Trimming drops surrounding spaces, so later comparisons can use plain equals.
        currentTag = currentTag.trim();
        paramKind = args.getInt("paramKb");

        bindActivity();
        // Replaced with a fresh instance on each view creation; onDestroy sets it back to null.
        cachedPrefs = new ParamPrefs();
        // Edit mode 1 edits the shared common settings object itself. Otherwise the per-item
        // settings are looked up by the current item key.
        if (mainActivity.settingMode == 1) {
            settings = mainActivity.currentSetting;
        } else {
            // Outside mode 1, the record comes from settingsInList by mainActivity.currentKey.
            settings = ParamPrefs.getParamById(mainActivity.currentKey, mainActivity.settingsInList, 2);
        }

        // The fields start non-null, but onDestroy sets foundDevices to null; these checks
        // recreate any list that is null.
        if (colorItems == null) colorItems = new ArrayList<>();
        if (foundDevices == null) foundDevices = new ArrayList<>();
        if (flashItems == null) flashItems = new ArrayList<>();

        // Created on the main thread, where onCreateView runs, so the views ColorBlinkTask changes
        // are updated on the UI thread.
        uiHandler = new Handler();

        rootView = inflater.inflate(R.layout.fragment_notify_sub, container, false);

        adView = null;
        nendAdView = null;
        // With hasUpgrade or hasAdsPurchase, both ad areas are hidden and adView stays null, which
        // onResume and onDestroy check for. Otherwise an AdView banner goes into adContainer, with
        // nendAdView as the fallback if the banner fails to load.
        if (mainActivity.hasUpgrade || mainActivity.hasAdsPurchase) {
            mainActivity.adFrame.setVisibility(View.GONE);
            adContainer = (LinearLayout) rootView.findViewById(2131230721);
            adContainer.setVisibility(View.GONE);
            adView = null;
        } else {
            mainActivity.adFrame.setVisibility(View.VISIBLE);
            adContainer = (LinearLayout) rootView.findViewById(2131230721);
            nendAdView = (NendAdView) rootView.findViewById(2131231323);
            nendAdView.setListener(new NendAdListener() {
                @Override
                public void onReceiveAd(NendAdView nadView) {
                }

                @Override
                public void onFailedToReceiveAd(NendAdView nadView) {
                }

                @Override
                public void onClick(NendAdView nadView) {
                }

                @Override
                public void onDismissScreen(NendAdView nadView) {
                }
            });
            adContainer.setVisibility(View.VISIBLE);
            // Create an ad.
            adView = new AdView(mainActivity.getBaseContext());
            adView.setAdUnitId(getString(R.string.subAdUnitId));
            AdRequest.Builder builder;
            // A consentStatus of 2 adds the "npa" extra set to "1", which asks for
            // non-personalised ads.
            if (mainActivity.consentStatus == 2) {
                // request non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
            } else {
                builder = new AdRequest.Builder();
            }
            adRequest = builder.build();
            // The size comes from the host activity, so the banner matches its layout.
            AdSize adSize = mainActivity.getAdSize();
            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener(){

                @Override
                public void onAdClosed() {
                }
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // Code to be executed when an ad request fails.
                    adView.setVisibility(View.GONE);
                    // The fallback view is made visible and loaded only after the banner fails.
                    nendAdView.setVisibility(View.VISIBLE);
                    nendAdView.loadAd();
                }
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdOpened() {
                }
            });
            adContainer.addView(adView);
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }

        // Section rows; onResume hides them and shows the one for currentTag.
        settingRow01 = (LinearLayout) rootView.findViewById(2131231160);
        settingRow02 = (LinearLayout) rootView.findViewById(2131231169);
        settingRow03 = (LinearLayout) rootView.findViewById(2131231217);
        settingRow04 = (LinearLayout) rootView.findViewById(2131231218);
        settingRow05 = (LinearLayout) rootView.findViewById(2131231221);
        settingRow06 = (LinearLayout) rootView.findViewById(2131231191);
        soundLayout = (LinearLayout) rootView.findViewById(2131231197);
        soundModeLayout = (LinearLayout) rootView.findViewById(2131231198);
        soundVolLayout = (LinearLayout) rootView.findViewById(2131231202);
        settingRow10 = (LinearLayout) rootView.findViewById(2131231186);
        settingRow11 = (LinearLayout) rootView.findViewById(2131231189);
        settingRow12 = (LinearLayout) rootView.findViewById(2131231177);
        settingRow13 = (LinearLayout) rootView.findViewById(2131231170);
        settingRow14 = (LinearLayout) rootView.findViewById(2131231174);
        settingRow15 = (LinearLayout) rootView.findViewById(2131231175);
        settingRow16 = (LinearLayout) rootView.findViewById(2131231176);
        settingRow17 = (LinearLayout) rootView.findViewById(2131231173);
        settingRow18 = (LinearLayout) rootView.findViewById(2131231214);
        settingRow19 = (LinearLayout) rootView.findViewById(2131231215);
        settingRow20 = (LinearLayout) rootView.findViewById(2131231171);
        settingRow21 = (LinearLayout) rootView.findViewById(2131231194);
        settingRow22 = (LinearLayout) rootView.findViewById(2131231195);
        settingRow23 = (LinearLayout) rootView.findViewById(2131231204);
        settingRow24 = (LinearLayout) rootView.findViewById(2131231185);
        settingRow25 = (LinearLayout) rootView.findViewById(2131231183);
        settingRow26 = (LinearLayout) rootView.findViewById(2131231199);
        settingRow27 = (LinearLayout) rootView.findViewById(2131231166);
        settingRow28 = (LinearLayout) rootView.findViewById(2131231212);
        settingRow29 = (LinearLayout) rootView.findViewById(2131231213);

        // The mode radios and enableCheckBox go to onClick, which turns each view id into a stored
        // value.
        modeFirstRadio = (RadioButton) rootView.findViewById(2131231379);
        modeSecondRadio = (RadioButton) rootView.findViewById(2131231377);
        modeThirdRadio = (RadioButton) rootView.findViewById(2131231378);
        enableCheckBox = (CheckBox) rootView.findViewById(2131230908);
        modeFirstRadio.setOnClickListener(this);
        modeSecondRadio.setOnClickListener(this);
        modeThirdRadio.setOnClickListener(this);
        enableCheckBox.setOnClickListener(this);

        inputField = (EditText) rootView.findViewById(2131230991);
        // Leaving the keyword field hides the keyboard.
        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });
        optionCheck = (CheckBox) rootView.findViewById(2131230916);
        optionCheck.setOnClickListener(this);

        // History list for the record's title, read once through getHistory. A long press copies
        // the entry, prefixed with "ItemClick : ", to the clipboard and shows a toast. Returning
        // false leaves the long press unconsumed.
        itemList = (ListView) rootView.findViewById(2131231151);
        ArrayAdapter<String> itemAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getHistory(settings.getTitle()));
        itemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                // copies the pressed entry to the clipboard
                String text = "ItemClick : " + parent.getItemAtPosition(position);
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("", text));
                    Toast.makeText(getActivity(), getString(R.string.subCopied), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        itemList.setAdapter(itemAdapter);

        // Expand and collapse swap the two buttons and the two panels, so after either click
        // exactly one of each pair is visible.
        expandedPanel = (LinearLayout) rootView.findViewById(2131231052);
        collapsedPanel = (LinearLayout) rootView.findViewById(2131230942);
        expandButton = (Button) rootView.findViewById(2131230866);
        collapseButton = (Button) rootView.findViewById(2131230865);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandButton.setVisibility(View.GONE);
                collapseButton.setVisibility(View.VISIBLE);
                expandedPanel.setVisibility(View.VISIBLE);
                collapsedPanel.setVisibility(View.GONE);
            }
        });
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandButton.setVisibility(View.VISIBLE);
                collapseButton.setVisibility(View.GONE);
                expandedPanel.setVisibility(View.GONE);
                collapsedPanel.setVisibility(View.VISIBLE);
            }
        });
        // Added after the field is bound; from then on, setText in loadSettingsIntoViews also
        // reaches afterTextChanged.
        inputField.addTextChangedListener(this);

        optionGroup = (RadioGroup) rootView.findViewById(2131230736);
        // Keyword mode listener. A cleared group (-1) or option 2a stores mode 1. Option 2b stores
        // mode 2 unless the keyword has more than one '!'. In that case an alert shows and the
        // group switches back, which calls this listener again with 2a.
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mainActivity.settingsChanged = true;
                hideKeyboard();
                try {
                    if (checkedId == -1 || checkedId == R.id.optionRadio2a) {
                        settings.setKeywordMode((short) 1);
                    } else if (checkedId == R.id.optionRadio2b) {
                        // more than one '!' cannot be used with this mode
                        if (countChar(settings.getKeyword(), '!') > 1) {
                            SystemUtils.showAlertDialog(getContext(), getString(R.string.cnmsg7), "OK", "", "",
                                    getResources().getString(R.string.walkway));
                            settings.setKeywordMode((short) 1);
                            optionGroup.check(R.id.optionRadio2a);
                            return;
                        }
                        settings.setKeywordMode((short) 2);
                    }
                } catch (Exception e) {
                }
            }
        });

        TextView sdkNoticeText = (TextView) rootView.findViewById(2131231114);
        // The SDK notice is shown only on API 29 and above.
        if (Build.VERSION.SDK_INT >= 29) {
            sdkNoticeText.setVisibility(View.VISIBLE);
        } else {
            sdkNoticeText.setVisibility(View.GONE);
        }

        voiceValueText = (TextView) rootView.findViewById(2131231699);
        voiceFirstRadio = (RadioButton) rootView.findViewById(2131231466);
        voiceSecondRadio = (RadioButton) rootView.findViewById(2131231465);
        voiceCommonRadio = (RadioButton) rootView.findViewById(2131231462);
        voiceFirstRadio.setOnClickListener(this);
        voiceSecondRadio.setOnClickListener(this);
        voiceCommonRadio.setOnClickListener(this);
        ((Button) rootView.findViewById(2131230888)).setOnClickListener(this);
        ((Button) rootView.findViewById(2131230859)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clear button for the chosen video: it empties the URI and title, zeroes delay
                // and duration, moves offset 1 to 3, stores height 2 and reloads every view.
                mainActivity.settingsChanged = true;

                settings.setYoutubeUri("");
                settings.setYoutubeTitle("");
                settings.setDelay(0);
                settings.setDuration(0);
                if (settings.getOffset() == 1) {
                    settings.setOffset(3);
                }
                settings.setHeight((short) 2);
                loadSettingsIntoViews();
            }
        });
        voiceTypeFirstRadio = (RadioButton) rootView.findViewById(2131231463);
        voiceTypeSecondRadio = (RadioButton) rootView.findViewById(2131231464);
        voiceTypeFirstRadio.setOnClickListener(this);
        voiceTypeSecondRadio.setOnClickListener(this);
        voiceTypeText = (TextView) rootView.findViewById(2131231700);
        voiceTypeSubText = (TextView) rootView.findViewById(2131231702);
        voiceTypeText.setOnClickListener(this);
        voiceTypeSubText.setOnClickListener(this);
        voiceOptionFirstRadio = (RadioButton) rootView.findViewById(2131231723);
        voiceOptionSecondRadio = (RadioButton) rootView.findViewById(2131231722);
        voiceOptionText = (TextView) rootView.findViewById(2131231703);
        voiceOptionFirstRadio.setOnClickListener(this);
        voiceOptionSecondRadio.setOnClickListener(this);
        voiceOptionText.setOnClickListener(this);

        // These sound radios share onClick with the silent-force settings; what they store depends
        // on currentTag.
        soundCommonRadio = (RadioButton) rootView.findViewById(2131231400);
        soundFirstRadio = (RadioButton) rootView.findViewById(2131231402);
        soundSecondRadio = (RadioButton) rootView.findViewById(2131231401);
        soundCommonRadio.setOnClickListener(this);
        soundFirstRadio.setOnClickListener(this);
        soundSecondRadio.setOnClickListener(this);
        indexOneRadio = (RadioButton) rootView.findViewById(2131231417);
        indexThreeRadio = (RadioButton) rootView.findViewById(2131231411);
        indexTwoRadio = (RadioButton) rootView.findViewById(2131231408);
        indexOneRadio.setOnClickListener(this);
        indexThreeRadio.setOnClickListener(this);
        indexTwoRadio.setOnClickListener(this);
        // Name, pick, clear and play controls for the notification sound.
        soundNameText = (TextView) rootView.findViewById(2131231663);
        Button notifyPickButton = (Button) rootView.findViewById(2131230872);
        Button musicPickButton = (Button) rootView.findViewById(2131230867);
        Button soundClearButton = (Button) rootView.findViewById(2131230860);
        soundPlayButton = (ImageButton) rootView.findViewById(2131230878);

        // Opens the system ringtone picker for notification sounds with the stored URI
        // preselected; the result arrives under request code 1. It logs only when app.logMode is
        // set.
        notifyPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (app.logMode) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("Sound Select:").append("notify");
                        appendLog(logBuffer2.toString());
                    }
                    Intent intent = new Intent(
                            RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                            RingtoneManager.TYPE_NOTIFICATION);

                    Uri defaultUri = Uri.parse(settings.getSoundUri());
                    if (defaultUri != null) {
                        intent.putExtra(
                                RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                defaultUri);
                    }
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                }
            }
        });

        musicPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean completed = false;
                try {
                    Uri storageUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    // canHandlePickIntent chooses between the two pickers; a false result or an
                    // exception leaves completed false.
                    if (SystemUtils.canHandlePickIntent(mainActivity, storageUri)) {
                        if (app.logMode) {
                            logBuffer2.setLength(0);
                            logBuffer2.append("[log]-").append("Sound Select:").append("music1");
                            appendLog(logBuffer2.toString());
                        }
                        Intent pickIntent = new Intent(
                                Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, 2);
                        completed = true;
                    }
                } catch (Exception e) {
                }

                if (!completed) {
                    if (app.logMode) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("Sound Select:").append("music2");
                        appendLog(logBuffer2.toString());
                    }
                    Intent intent = null;
                    if (Build.VERSION.SDK_INT >= 19) {
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                    } else {
                        intent = new Intent(Intent.ACTION_PICK);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    // The persistable grant lets onActivityResult take a lasting read permission
                    // on the returned URI.
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.setType("audio/*");
                    Intent chooseIntent = Intent.createChooser(intent, "Select Audio ");
                    startActivityForResult(chooseIntent, 3);
                }
            }
        });

        // Clears the sound: it empties the URI and title, zeroes gap and trail, moves index 1 to 3
        // and reloads every view.
        soundClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mainActivity.settingsChanged = true;

                settings.setSoundUri("");
                settings.setSoundTitle("");
                // Gap and trail are the values the llSoundVol and llSoundVol2 seek bars store, so
                // clearing the sound also resets both.
                settings.setGap(0);
                settings.setTrail(0);
                if (settings.getIndex() == 1) {
                    settings.setIndex(3);
                }
                loadSettingsIntoViews();
            }
        });

        // Both play buttons start from the play icon, with nothing playing.
        playState = 0;
        soundPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), R.drawable.sub_play));
        soundPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (player != null) {
                        // On play, index 2 takes the common record's sound URI, and an empty URI
                        // shows a notice instead of playing.
                        if (playState == 0) {
                            String uriText = settings.getSoundUri();
                            if (settings.getIndex() == 2) {
                                uriText = mainActivity.currentSetting.getSoundUri();
                            }
                            if (app.logMode) {
                                logBuffer2.setLength(0);
                                logBuffer2.append("[log]-").append("TestPlay:").append(uriText);
                                appendLog(logBuffer2.toString());
                            }
                            if (uriText.length() == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(getString(R.string.noticeTitle));
                                builder.setMessage(mainActivity.getString(R.string.msgNoSound));
                                builder.setNeutralButton(getString(R.string.noticeClose), null);
                                builder.show();
                                return;
                            }
                            // A fresh player is built for each test run; the one it replaces is
                            // released.
                            player.release();
                            // A fresh player is set up on the current streamType, set to loop,
                            // prepared synchronously and started. It keeps looping until a play
                            // button is pressed again or stopPlayback runs.
                            player = new MediaPlayer();
                            player.setAudioStreamType(streamType);
                            ringtoneUri = Uri.parse(uriText);
                            player.setDataSource(getContext(), ringtoneUri);
                            player.setLooping(true);
                            player.prepare();
                            player.start();
                            playState = 1;
                            soundPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), R.drawable.sub_stop));
                        } else {
                            // Stop branch: stops and releases the player and restores the play
                            // icon; the field keeps the released player until the next play.
                            player.stop();
                            player.release();
                            playState = 0;
                            soundPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), R.drawable.sub_play));
                        }
                    }
                } catch (IllegalStateException e) {
                    if (app.logMode) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("btnPlaySound:IllegalStateException:").append("ex.getMessage()");
                        appendLog(logBuffer2.toString());
                    }
                } catch (IOException e) {
                    if (app.logMode) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("btnPlaySound:IOException:").append("ex.getMessage()");
                        appendLog(logBuffer2.toString());
                    }
                } catch (IllegalArgumentException e) {
                    if (app.logMode) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("btnPlaySound:IllegalArgumentExceptio:").append("ex.getMessage()");
                        appendLog(logBuffer2.toString());
                    }
                } catch (SecurityException e) {
                    if (app.logMode) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("btnPlaySound:SecurityException:").append("ex.getMessage()");
                        appendLog(logBuffer2.toString());
                    }
                } catch (Exception e) {
                    if (app.logMode) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("btnPlaySound:").append("ex.getMessage()");
                        appendLog(logBuffer2.toString());
                    }
                    Log.e(logTag, "btnPlaySound:" + e.getMessage());
                }
            }
        });

        // The sound option radios and their two value texts go to onClick.
        soundOptionFirstRadio = (RadioButton) rootView.findViewById(2131231409);
        soundOptionSecondRadio = (RadioButton) rootView.findViewById(2131231410);
        soundOptionFirstRadio.setOnClickListener(this);
        soundOptionSecondRadio.setOnClickListener(this);
        soundOptionText = (TextView) rootView.findViewById(2131231667);
        soundOptionSubText = (TextView) rootView.findViewById(2131231665);
        soundOptionText.setOnClickListener(this);
        soundOptionSubText.setOnClickListener(this);

        // Sound volume radios. For llSoundVol the first radio is shown with the system volume
        // label; for llSoundVol2 it is hidden.
        soundVolOneRadio = (RadioButton) rootView.findViewById(2131231721);
        soundVolCommonRadio = (RadioButton) rootView.findViewById(2131231720);
        soundVolSilentRadio = (RadioButton) rootView.findViewById(2131231719);
        TextView soundVolText = (TextView) rootView.findViewById(2131231669);
        soundVolOneRadio.setOnClickListener(this);
        soundVolCommonRadio.setOnClickListener(this);
        soundVolSilentRadio.setOnClickListener(this);
        if (currentTag.equals("llSoundVol")) {
            soundVolOneRadio.setVisibility(View.VISIBLE);
            soundVolOneRadio.setText(R.string.volSystem);
            soundVolSilentRadio.setText(R.string.volFixed);
        } else if (currentTag.equals("llSoundVol2")) {
            soundVolOneRadio.setVisibility(View.GONE);
            soundVolOneRadio.setText(R.string.subVolSame);
            soundVolSilentRadio.setText(R.string.volLater);
        }

        // Repeat radios; onClick stores sides 0 to 4.
        repeatOneRadio = (RadioButton) rootView.findViewById(2131231412);
        repeatTwoRadio = (RadioButton) rootView.findViewById(2131231413);
        repeatThreeRadio = (RadioButton) rootView.findViewById(2131231414);
        repeatFourRadio = (RadioButton) rootView.findViewById(2131231415);
        repeatCommonRadio = (RadioButton) rootView.findViewById(2131231416);
        repeatOneRadio.setOnClickListener(this);
        repeatTwoRadio.setOnClickListener(this);
        repeatThreeRadio.setOnClickListener(this);
        repeatFourRadio.setOnClickListener(this);
        repeatCommonRadio.setOnClickListener(this);

        ringFirstRadio = (RadioButton) rootView.findViewById(2131231399);
        ringSecondRadio = (RadioButton) rootView.findViewById(2131231398);
        ringCommonRadio = (RadioButton) rootView.findViewById(2131231397);
        ringFirstRadio.setOnClickListener(this);
        ringSecondRadio.setOnClickListener(this);
        ringCommonRadio.setOnClickListener(this);

        ringtoneNameText = (TextView) rootView.findViewById(2131231651);
        Button ringPickButton = (Button) rootView.findViewById(2131230880);
        Button soundPickButton = (Button) rootView.findViewById(2131230868);
        Button ringClearButton = (Button) rootView.findViewById(2131230861);
        ringPlayButton = (ImageButton) rootView.findViewById(2131230877);

        // Same flow as the notification picker, but for TYPE_RINGTONE sounds, with request code
        // 101.
        ringPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                            RingtoneManager.TYPE_RINGTONE);

                    Uri defaultUri = Uri.parse(settings.getRingUri());
                    if (defaultUri != null) {
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                defaultUri);
                    }
                    startActivityForResult(intent, 101);
                } catch (Exception e) {
                }
            }
        });

        // Same pick-then-fallback flow as the music button, with request codes 102 and 103 for the
        // ring fields.
        soundPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean completed = false;
                try {
                    Uri soundUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    if (SystemUtils.canHandlePickIntent(mainActivity, soundUri)) {
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, 102);
                        completed = true;
                    }
                } catch (Exception e) {
                }
                if (!completed) {
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= 19) {
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                    } else {
                        intent = new Intent(Intent.ACTION_PICK);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.setType("audio/*");

                    Intent chooseIntent = Intent.createChooser(intent, "Select Audio ");
                    startActivityForResult(chooseIntent, 103);

                }
            }
        });

        // Clears the ring tone: it empties the URI and title, zeroes weight and saturation, moves
        // steps 1 to 3 and reloads every view.
        ringClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.settingsChanged = true;

                settings.setRingUri("");
                settings.setRingTitle("");
                ringtoneNameText.setText(settings.getRingTitle());
                settings.setWeight(0);
                settings.setSaturation(0);
                if (settings.getSteps() == 1) {
                    settings.setSteps(3);
                }
                loadSettingsIntoViews();
            }
        });
        // playState is shared with the sound play button, so a sound started by one button is
        // stopped by the other.
        playState = 0;
        ringPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), R.drawable.sub_play));
        ringPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (player != null) {
                        if (playState == 0) {
                            String buffer = settings.getRingUri();
                            // Steps 2 plays the common record's ring URI, and an empty URI shows a
                            // notice instead.
                            if (settings.getSteps() == 2) {
                                buffer = mainActivity.currentSetting.getRingUri();
                            }
                            if (buffer.length() == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(getString(R.string.noticeTitle));
                                builder.setMessage(mainActivity.getString(R.string.msgNoRingtone));
                                builder.setNeutralButton(getString(R.string.noticeClose), null);
                                builder.show();
                                return;
                            }
                            // a released player cannot be reused; the one it replaces is released
                            player.release();
                            player = new MediaPlayer();
                            player.setAudioStreamType(streamType);
                            ringtoneUri = Uri.parse(buffer);
                            player.setDataSource(getContext(), ringtoneUri);
                            player.setLooping(true);
                            player.prepare();
                            player.start();
                            playState = 1;
                            ringPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), R.drawable.sub_stop));
                        } else {
                            player.stop();
                            player.release();
                            playState = 0;
                            ringPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), R.drawable.sub_play));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Ring volume radios, labelled and shown by tag in the same way as the sound volume
        // radios.
        ringVolOneRadio = (RadioButton) rootView.findViewById(2131231718);
        ringVolCommonRadio = (RadioButton) rootView.findViewById(2131231717);
        ringVolSilentRadio = (RadioButton) rootView.findViewById(2131231716);
        TextView ringVolText = (TextView) rootView.findViewById(2131231650);
        ringVolOneRadio.setOnClickListener(this);
        ringVolCommonRadio.setOnClickListener(this);
        ringVolSilentRadio.setOnClickListener(this);
        if (currentTag.equals("llRingVol")) {
            ringVolOneRadio.setVisibility(View.VISIBLE);
            ringVolOneRadio.setText(R.string.volSystem);
            ringVolSilentRadio.setText(R.string.volFixed);
        } else if (currentTag.equals("llRingVol2")) {
            ringVolOneRadio.setVisibility(View.GONE);
            ringVolOneRadio.setText(R.string.subVolSame);
            ringVolSilentRadio.setText(R.string.volLater);
        }

        // In mode 1, where the record is the common one, the six ...CommonRadio buttons and
        // indexTwoRadio are hidden. Otherwise they are shown, with the two volume common radios
        // shown only for the tags ending in 2.
        if (mainActivity.settingMode == 1) {
            voiceCommonRadio.setVisibility(View.GONE);
            indexTwoRadio.setVisibility(View.GONE);
            soundVolCommonRadio.setVisibility(View.GONE);
            ringCommonRadio.setVisibility(View.GONE);
            ringVolCommonRadio.setVisibility(View.GONE);
            soundCommonRadio.setVisibility(View.GONE);
            repeatCommonRadio.setVisibility(View.GONE);
        } else {
            voiceCommonRadio.setVisibility(View.VISIBLE);
            indexTwoRadio.setVisibility(View.VISIBLE);
            ringCommonRadio.setVisibility(View.VISIBLE);
            soundCommonRadio.setVisibility(View.VISIBLE);
            repeatCommonRadio.setVisibility(View.VISIBLE);
            if (currentTag.equals("llSoundVol")) {
                soundVolCommonRadio.setVisibility(View.GONE);
            } else if (currentTag.equals("llSoundVol2")) {
                soundVolCommonRadio.setVisibility(View.VISIBLE);
            } else if (currentTag.equals("llRingVol")) {
                ringVolCommonRadio.setVisibility(View.GONE);
            } else if (currentTag.equals("llRingVol2")) {
                ringVolCommonRadio.setVisibility(View.VISIBLE);
            }
        }

        ledPatternOneRadio = (RadioButton) rootView.findViewById(2131231392);
        ledPatternTwoRadio = (RadioButton) rootView.findViewById(2131231396);
        ledPatternThreeRadio = (RadioButton) rootView.findViewById(2131231393);
        ledPatternFourRadio = (RadioButton) rootView.findViewById(2131231394);
        ledPatternFiveRadio = (RadioButton) rootView.findViewById(2131231395);
        ledPatternOneRadio.setOnClickListener(this);
        ledPatternTwoRadio.setOnClickListener(this);
        ledPatternThreeRadio.setOnClickListener(this);
        ledPatternFourRadio.setOnClickListener(this);
        ledPatternFiveRadio.setOnClickListener(this);
        ledPatternText = (TextView) rootView.findViewById(2131231636);

        // LED colour list. In mode 1 entry 0 of ledColors is skipped, because the loop starts at
        // 1.
        ListView colorListView = (ListView) rootView.findViewById(2131231154);
        colorListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        colorAdapter = new ColorRadioAdapter(getActivity(), R.layout.row_color_radio, colorItems);
        // A view made again for this fragment lists the entries afresh.
        colorItems.clear();
        int editMode = mainActivity.settingMode;
        try {
            int index;
            if (editMode == 1) {
                index = 1;
            } else {
                index = 0;
            }
            for (; index < mainActivity.ledColors.size(); index++) {
                // This is true exactly when maxSize is not 10, since the second part holds
                // whenever the first does; with maxSize 10 the entry with colour 2 is left out.
                boolean showCustomColor = settings.getMaxSize() != 10
                        && (settings.getMaxSize() != 10 || mainActivity.currentSetting.getMaxSize() != 10);
                if (!showCustomColor && mainActivity.ledColors.get(index).getColor() == 2) {
                    continue;
                }
                ColorItem colorItem = new ColorItem();
                colorItem.setColor(mainActivity.ledColors.get(index).getColor());
                colorItem.setName(mainActivity.ledColors.get(index).getName());
                // An entry is checked when its colour equals the stored layer.
                if (colorItem.getColor() == settings.getLayer()) {
                    colorItem.setChecked(true);
                } else {
                    colorItem.setChecked(false);
                }
                colorItems.add(colorItem);
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        // For layer 2, the adapter gets the stored custom colour.
        if (settings.getLayer() == 2) {
            colorAdapter.customColor = settings.getCustomColor();
        }
        // Colour click. Colours BLACK and 1 cancel the preview notification and are taken. Colour
        // 2 needs an effect code of 10 or more, with code 2 resolved through the common record,
        // and in mode 1 no findMatchingParam(1) conflict; a picker then stores the custom colour.
        // Any other colour posts a preview notification with id 9999 and is taken.
        colorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ColorItem item = (ColorItem) parent.getItemAtPosition(position);
                mainActivity.settingsChanged = true;
                boolean apply = false;
                try {
                    if (item.getColor() == Color.BLACK || item.getColor() == 1) {
                        SystemUtils.cancelNotification(getActivity(), 9999);
                        apply = true;
                    } else if (item.getColor() == 2) {
                        SystemUtils.cancelNotification(getActivity(), 9999);
                        int target = settings.getCode();
                        if (target == 2) {
                            target = mainActivity.currentSetting.getCode();
                        }
                        int conflicts;
                        if (mainActivity.settingMode == 1) {
                            conflicts = findMatchingParam(1);
                            if (conflicts > 0) {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(getString(R.string.subNoticeTitle))
                                        .setMessage(mainActivity.getString(R.string.subMsgColourConflict))
                                        .setNeutralButton(getString(R.string.noticeClose), null).show();
                            }
                        } else {
                            conflicts = 0;
                        }
                        if (conflicts == 0) {
                            if (target >= 10) {
                                // the entry is taken over even when the picker cannot be opened
                                apply = true;
                                new ColorPickerDialog(mainActivity, new ColorPickerDialog.OnColorSelectedListener() {
                                    @Override
                                    public void onColorSelected(int color, int result) {
                                        if (result == 1) {
                                            // black, 1 and 2 are list codes, so a near-black colour is stored instead
                                            int stored = color == Color.BLACK || color == 1 || color == 2 ? -16711423 : color;
                                            settings.setCustomColor(stored);
                                            colorAdapter.customColor = settings.getCustomColor();
                                        }
                                        colorAdapter.notifyDataSetChanged();
                                    }
                                }, settings.getCustomColor()).show();
                            } else {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(getString(R.string.subNoticeTitle))
                                        .setMessage(mainActivity.getString(R.string.subMsgCustomColour))
                                        .setNeutralButton(getString(R.string.noticeClose), null).show();
                            }
                        }
                    } else {
                        // the entry is taken over even when the preview fails
                        apply = true;
                        if (Build.VERSION.SDK_INT >= 26) {
                            SystemUtils.showLedNotification(getActivity(), item.getColor(), 9999,
                                    LedDefaults.onMillis, LedDefaults.offMillis);
                        } else {
                            SystemUtils.showLedNotification(getActivity(), item.getColor(), 9999, 500, 800);
                        }
                    }
                } catch (Exception e) {
                    Log.e(logTag, "SelColorClick:" + e.getMessage());
                }
                if (apply) {
                    settings.setLayer(item.getColor());
                    settings.setMessage(item.getName());
                    if (settings.getLayer() != 2) {
                        settings.setCustomColor(0);
                    }
                    for (int i = 0; i < colorItems.size(); i++) {
                        colorItems.get(i).setChecked(false);
                    }
                    item.setChecked(true);
                    colorAdapter.notifyDataSetChanged();
                }
            }
        });
        colorListView.setAdapter(colorAdapter);
        colorAdapter.notifyDataSetChanged();

        flashListView = (ListView) rootView.findViewById(2131231150);
        flashListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        flashAdapter = new RadioAdapter(getActivity(), R.layout.row_radio, flashItems);
        flashItems.clear();
        flashHelper = null;
        if (currentTag.equals("llLedFlash") && Build.VERSION.SDK_INT >= 23) {
            flashHelper = new TorchController(getContext());
            if (!flashHelper.initCameras()) {
                flashHelper = null;
            }
        }
        try {
            int index;
            if (mainActivity.settingMode == 1) {
                index = 1;
            } else {
                index = 0;
            }
            String language = SystemUtils.getLanguageCode();
            for (; index < PresetTables.timerPresets.length; index++) {
                // id|label|pattern|Japanese label
                String[] fields = PresetTables.timerPresets[index].split("\\Q|\\E", 0);
                ScheduleRow flashRow = new ScheduleRow();
                flashRow.setId(Integer.parseInt(fields[0]));
                flashRow.setPattern(fields[2]);
                if (flashRow.getId() == settings.getOffsetX()) {
                    flashRow.setChecked(true);
                } else {
                    flashRow.setChecked(false);
                }
                flashRow.setLabel(language.equals("ja") ? fields[3] : fields[1]);
                flashItems.add(flashRow);
            }
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
        flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ScheduleRow item = (ScheduleRow) parent.getItemAtPosition(position);
                mainActivity.settingsChanged = true;
                boolean apply = false;
                try {
                    int flashId = item.getId();
                    apply = true;
                    if (flashId != 0 && Build.VERSION.SDK_INT >= 23 && flashHelper != null) {
                        String[] parts = item.getPattern().split("\\Q,\\E", 0);
                        int[] values = new int[parts.length];
                        for (int i = 0; i < parts.length; i++) {
                            values[i] = Integer.parseInt(parts[i]);
                        }
                        flashTask.setPattern(values[0], values[1], settings.getSummary());
                    }
                } catch (Exception e) {
                    Log.e(logTag, "SelFlashClick:" + e.getMessage());
                }
                if (apply) {
                    settings.setOffsetX(item.getId());
                    settings.setDescription(item.getLabel());
                    for (int i = 0; i < flashItems.size(); i++) {
                        flashItems.get(i).setChecked(false);
                    }
                    item.setChecked(true);
                    flashAdapter.notifyDataSetChanged();
                }
            }
        });
        flashListView.setAdapter(flashAdapter);
        flashAdapter.notifyDataSetChanged();

        blinkOneRadio = (RadioButton) rootView.findViewById(2131231387);
        blinkTwoRadio = (RadioButton) rootView.findViewById(2131231388);
        blinkThreeRadio = (RadioButton) rootView.findViewById(2131231389);
        blinkFourRadio = (RadioButton) rootView.findViewById(2131231390);
        blinkFiveRadio = (RadioButton) rootView.findViewById(2131231391);
        blinkOneRadio.setOnClickListener(this);
        blinkTwoRadio.setOnClickListener(this);
        blinkThreeRadio.setOnClickListener(this);
        blinkFourRadio.setOnClickListener(this);
        blinkFiveRadio.setOnClickListener(this);
        blinkText = (TextView) rootView.findViewById(2131231095);

        effectRadio01 = (RadioButton) rootView.findViewById(2131231431);
        effectCommonRadio = (RadioButton) rootView.findViewById(2131231442);
        effectRadio02 = (RadioButton) rootView.findViewById(2131231432);
        effectRadio03 = (RadioButton) rootView.findViewById(2131231433);
        effectRadio04 = (RadioButton) rootView.findViewById(2131231434);
        effectRadio05 = (RadioButton) rootView.findViewById(2131231435);
        effectRadio06 = (RadioButton) rootView.findViewById(2131231436);
        effectRadio07 = (RadioButton) rootView.findViewById(2131231437);
        effectRadio08 = (RadioButton) rootView.findViewById(2131231438);
        effectRadio09 = (RadioButton) rootView.findViewById(2131231439);
        effectRadio10 = (RadioButton) rootView.findViewById(2131231440);
        effectRadio11 = (RadioButton) rootView.findViewById(2131231441);
        effectRadio12 = (RadioButton) rootView.findViewById(2131231443);
        effectRadio13 = (RadioButton) rootView.findViewById(2131231444);
        effectRadio14 = (RadioButton) rootView.findViewById(2131231445);
        effectRadio15 = (RadioButton) rootView.findViewById(2131231446);
        effectRadio16 = (RadioButton) rootView.findViewById(2131231447);
        effectRadio17 = (RadioButton) rootView.findViewById(2131231448);
        effectRadio18 = (RadioButton) rootView.findViewById(2131231449);
        effectRadio19 = (RadioButton) rootView.findViewById(2131231450);
        effectRadio20 = (RadioButton) rootView.findViewById(2131231451);
        effectRadio21 = (RadioButton) rootView.findViewById(2131231452);
        effectRadio22 = (RadioButton) rootView.findViewById(2131231453);
        effectRadio23 = (RadioButton) rootView.findViewById(2131231454);
        effectRadio24 = (RadioButton) rootView.findViewById(2131231455);
        effectRadio25 = (RadioButton) rootView.findViewById(2131231456);
        effectRadio26 = (RadioButton) rootView.findViewById(2131231457);
        effectRadio27 = (RadioButton) rootView.findViewById(2131231458);
        effectRadio28 = (RadioButton) rootView.findViewById(2131231459);
        effectRadio29 = (RadioButton) rootView.findViewById(2131231460);
        effectRadio30 = (RadioButton) rootView.findViewById(2131231461);
        effectRadio01.setOnClickListener(this);
        effectCommonRadio.setOnClickListener(this);
        effectRadio02.setOnClickListener(this);
        effectRadio03.setOnClickListener(this);
        effectRadio04.setOnClickListener(this);
        effectRadio05.setOnClickListener(this);
        effectRadio06.setOnClickListener(this);
        effectRadio07.setOnClickListener(this);
        effectRadio08.setOnClickListener(this);
        effectRadio09.setOnClickListener(this);
        effectRadio10.setOnClickListener(this);
        effectRadio11.setOnClickListener(this);
        effectRadio12.setOnClickListener(this);
        effectRadio13.setOnClickListener(this);
        effectRadio14.setOnClickListener(this);
        effectRadio15.setOnClickListener(this);
        effectRadio16.setOnClickListener(this);
        effectRadio17.setOnClickListener(this);
        effectRadio18.setOnClickListener(this);
        effectRadio19.setOnClickListener(this);
        effectRadio20.setOnClickListener(this);
        effectRadio21.setOnClickListener(this);
        effectRadio22.setOnClickListener(this);
        effectRadio23.setOnClickListener(this);
        effectRadio24.setOnClickListener(this);
        effectRadio25.setOnClickListener(this);
        effectRadio26.setOnClickListener(this);
        effectRadio27.setOnClickListener(this);
        effectRadio28.setOnClickListener(this);
        effectRadio29.setOnClickListener(this);
        effectRadio30.setOnClickListener(this);
        effectText = (TextView) rootView.findViewById(2131231692);
        effectText.setOnClickListener(this);
        if (mainActivity.settingMode == 1) {
            effectCommonRadio.setVisibility(View.GONE);
        } else {
            effectCommonRadio.setVisibility(View.VISIBLE);
        }

        ledTestButton = (Button) rootView.findViewById(2131230885);
        ledTestButton2 = (Button) rootView.findViewById(2131230886);
        ledTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int target = settings.getCode();
                    int resolvedTarget = settings.getCode() == 2 ? mainActivity.currentSetting.getCode() : target;
                    if (resolvedTarget >= 10) {
                        int color;
                        if (settings.getLayer() != Color.BLACK && settings.getLayer() != 1) {
                            if (settings.getLayer() == 2) {
                                color = settings.getCustomColor();
                            } else {
                                color = settings.getLayer();
                            }
                        } else {
                            color = 0;
                        }
                        launchDummyLed(resolvedTarget, color, settings.getWindow(), settings.getThreshold(),
                                settings.getRatio(), settings.getAngle());
                    }
                } catch (Exception e) {
                }
            }
        });
        ledTestButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int target = settings.getCode();
                    int resolvedTarget = settings.getCode() == 2 ? mainActivity.currentSetting.getCode() : target;
                    if (resolvedTarget >= 10) {
                        int color;
                        if (settings.getLayer() != Color.BLACK && settings.getLayer() != 1) {
                            if (settings.getLayer() == 2) {
                                color = settings.getCustomColor();
                            } else {
                                color = settings.getLayer();
                            }
                        } else {
                            color = 0;
                        }
                        launchDummyLed(resolvedTarget, color, settings.getWindow(), settings.getThreshold(),
                                settings.getRatio(), settings.getAngle());
                    }
                } catch (Exception e) {
                }
            }
        });

        vibeModeFirstRadio = (RadioButton) rootView.findViewById(2131231422);
        vibeModeSecondRadio = (RadioButton) rootView.findViewById(2131231420);
        vibeModeThirdRadio = (RadioButton) rootView.findViewById(2131231421);
        vibeModeText = (TextView) rootView.findViewById(2131231691);
        // When paramKind is 1, some options are hidden here and in the vibration, wear, display
        // and popup sections below.
        if (paramKind == 1) {
            vibeModeSecondRadio.setVisibility(View.GONE);
        }
        vibeModeFirstRadio.setOnClickListener(this);
        vibeModeSecondRadio.setOnClickListener(this);
        vibeModeThirdRadio.setOnClickListener(this);
        vibeModeText.setOnClickListener(this);

        vibeSourceCommonRadio = (RadioButton) rootView.findViewById(2131231423);
        vibeSourceFirstRadio = (RadioButton) rootView.findViewById(2131231427);
        vibeSourceSecondRadio = (RadioButton) rootView.findViewById(2131231430);
        vibeSourceCommonRadio.setOnClickListener(this);
        vibeSourceFirstRadio.setOnClickListener(this);
        vibeSourceSecondRadio.setOnClickListener(this);
        // Because && binds tighter than ||, this hides the common vibration source either when
        // paramKind is 1, or when the common settings have a negative vibration index and a zero
        // length or count.
        if (paramKind == 1 || mainActivity.currentSetting.getVibePattern() < 0
                && (mainActivity.currentSetting.getRank() == 0 || mainActivity.currentSetting.getRetry() == 0)) {
            vibeSourceCommonRadio.setVisibility(View.GONE);
        }
        vibeSourceText = (TextView) rootView.findViewById(2131231687);
        vibeSourceSubText = (TextView) rootView.findViewById(2131231685);
        LinearLayout vibeSourceRow = (LinearLayout) rootView.findViewById(2131231211);
        LinearLayout vibeSourceRow2 = (LinearLayout) rootView.findViewById(2131231207);
        vibeSourceRow.setOnClickListener(this);
        vibeSourceRow2.setOnClickListener(this);

        wearHintText = (TextView) rootView.findViewById(2131231644);
        wearFirstRadio = (RadioButton) rootView.findViewById(2131231424);
        wearSecondRadio = (RadioButton) rootView.findViewById(2131231425);
        wearThirdRadio = (RadioButton) rootView.findViewById(2131231426);
        wearFirstRadio.setOnClickListener(this);
        wearSecondRadio.setOnClickListener(this);
        wearThirdRadio.setOnClickListener(this);
        if (paramKind == 1) {
            wearFirstRadio.setVisibility(View.GONE);
        }
        wearLineHintText = (TextView) rootView.findViewById(2131231645);
        wearLineText = (TextView) rootView.findViewById(2131231686);
        ((LinearLayout) rootView.findViewById(2131231210)).setOnClickListener(this);

        boolean isVibeWear = currentTag.equals("llVibeWear");
        String soundUriText = "";
        if (isVibeWear) {
            if (mainActivity.clientConfig.getNodeId().length() == 0) {
                wearHintText.setText(getString(R.string.subWearNotLinked));
            } else {
                wearHintText.setText("");
            }
            wearTestButton = (ImageButton) rootView.findViewById(2131230882);
            wearTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        queryCapabilities("vibe_notification");
                    } catch (Exception e) {
                    }
                }
            });
            wearListView = (ListView) rootView.findViewById(2131231155);
            listAdapter = new CheckBoxAdapter(getActivity(), R.layout.row_checkbox, foundDevices);
            wearListView.setAdapter(listAdapter);
            listAdapter.setListener(new CheckBoxAdapter.CheckListener() {
                @Override
                public void onItemChecked(ClientConfig config, int position) {
                    String hint;
                    if (foundDevices.size() != 0) {
                        boolean existItem = false;
                        for (int i = 0; i < foundDevices.size(); i++) {
                            if (foundDevices.get(i).getStatus() == 1) {
                                existItem = true;
                                break;
                            }
                        }
                        if (existItem) {
                            hint = "";
                        } else {
                            hint = getString(R.string.subWearNotLinked);
                        }
                    } else {
                        hint = getString(R.string.subWearListEmpty);
                    }
                    wearHintText.setText(hint);
                    saveWearNodes();
                }
            });
            listAdapter.notifyDataSetChanged();
        } else if (currentTag.equals("llVibeWearLine")) {
            if (mainActivity.clientConfig.getNodeId().length() == 0) {
                wearLineHintText.setText(getString(R.string.subWearNotLinked));
            } else {
                wearLineHintText.setText("");
            }
            wearLineTestButton = (ImageButton) rootView.findViewById(2131230883);
            wearLineTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        queryCapabilities("vibe_notification");
                    } catch (Exception e) {
                    }
                }
            });
            wearLineListView = (ListView) rootView.findViewById(2131231156);
            listAdapter = new CheckBoxAdapter(getActivity(), R.layout.row_checkbox, foundDevices);
            wearLineListView.setAdapter(listAdapter);
            listAdapter.setListener(new CheckBoxAdapter.CheckListener() {
                @Override
                public void onItemChecked(ClientConfig config, int position) {
                    String hint;
                    if (foundDevices.size() != 0) {
                        boolean existItem = false;
                        for (int i = 0; i < foundDevices.size(); i++) {
                            if (foundDevices.get(i).getStatus() == 1) {
                                existItem = true;
                                break;
                            }
                        }
                        if (existItem) {
                            hint = "";
                        } else {
                            hint = getString(R.string.subWearNotLinked);
                        }
                    } else {
                        hint = getString(R.string.subWearListEmpty);
                    }
                    wearLineHintText.setText(hint);
                    saveWearNodes();
                }
            });
            listAdapter.notifyDataSetChanged();
        }

        displayFirstRadio = (RadioButton) rootView.findViewById(2131231406);
        displaySecondRadio = (RadioButton) rootView.findViewById(2131231405);
        displayThirdRadio = (RadioButton) rootView.findViewById(2131231407);
        displayText = (TextView) rootView.findViewById(2131231662);
        if (paramKind == 1) {
            displaySecondRadio.setVisibility(View.GONE);
        }
        displayFirstRadio.setOnClickListener(this);
        displaySecondRadio.setOnClickListener(this);
        displayThirdRadio.setOnClickListener(this);
        displayText.setOnClickListener(this);
        displayOptionFirstRadio = (RadioButton) rootView.findViewById(2131231403);
        displayOptionSecondRadio = (RadioButton) rootView.findViewById(2131231404);
        displayOptionText = (TextView) rootView.findViewById(2131231661);
        displayOptionFirstRadio.setOnClickListener(this);
        displayOptionSecondRadio.setOnClickListener(this);
        displayOptionText.setOnClickListener(this);

        popupFirstRadio = (RadioButton) rootView.findViewById(2131231382);
        popupSecondRadio = (RadioButton) rootView.findViewById(2131231384);
        popupThirdRadio = (RadioButton) rootView.findViewById(2131231383);
        popupFirstRadio.setOnClickListener(this);
        popupSecondRadio.setOnClickListener(this);
        popupThirdRadio.setOnClickListener(this);
        if (paramKind == 1) {
            popupFirstRadio.setVisibility(View.GONE);
        }
        popupText = (TextView) rootView.findViewById(2131231647);
        popupText.setOnClickListener(this);
        if (mainActivity.settingMode == 1) {
            settingRow24.setVisibility(View.GONE);
        } else {
            settingRow24.setVisibility(View.VISIBLE);
        }

        ledOptionFirstRadio = (RadioButton) rootView.findViewById(2131231418);
        ledOptionSecondRadio = (RadioButton) rootView.findViewById(2131231419);
        ledOptionFirstRadio.setOnClickListener(this);
        ledOptionSecondRadio.setOnClickListener(this);

        rowLabel1 = (TextView) rootView.findViewById(2131231677);
        rowSubLabel1 = (TextView) rootView.findViewById(2131231672);
        rowLabel2 = (TextView) rootView.findViewById(2131231678);
        rowSubLabel2 = (TextView) rootView.findViewById(2131231673);
        rowLabel3 = (TextView) rootView.findViewById(2131231679);
        rowSubLabel3 = (TextView) rootView.findViewById(2131231674);
        optionLabel3 = (TextView) rootView.findViewById(2131231680);
        optionLabel4 = (TextView) rootView.findViewById(2131231675);
        optionLabel5 = (TextView) rootView.findViewById(2131231681);
        rowSubLabel5 = (TextView) rootView.findViewById(2131231676);
        rowCheck1 = (CheckBox) rootView.findViewById(2131230923);
        rowSubCheck1 = (CheckBox) rootView.findViewById(2131230928);
        rowCheck2 = (CheckBox) rootView.findViewById(2131230924);
        rowSubCheck2 = (CheckBox) rootView.findViewById(2131230929);
        rowCheck3 = (CheckBox) rootView.findViewById(2131230925);
        rowSubCheck3 = (CheckBox) rootView.findViewById(2131230930);
        rowCheck4 = (CheckBox) rootView.findViewById(2131230926);
        rowSubCheck4 = (CheckBox) rootView.findViewById(2131230931);
        rowCheck5 = (CheckBox) rootView.findViewById(2131230927);
        rowSubCheck5 = (CheckBox) rootView.findViewById(2131230932);
        rowLabel1.setOnClickListener(this);
        rowSubLabel1.setOnClickListener(this);
        rowLabel2.setOnClickListener(this);
        rowSubLabel2.setOnClickListener(this);
        rowLabel3.setOnClickListener(this);
        rowSubLabel3.setOnClickListener(this);
        optionLabel3.setOnClickListener(this);
        optionLabel4.setOnClickListener(this);
        optionLabel5.setOnClickListener(this);
        rowSubLabel5.setOnClickListener(this);
        rowCheck1.setOnClickListener(this);
        rowSubCheck1.setOnClickListener(this);
        rowCheck2.setOnClickListener(this);
        rowSubCheck2.setOnClickListener(this);
        rowCheck3.setOnClickListener(this);
        rowSubCheck3.setOnClickListener(this);
        rowCheck4.setOnClickListener(this);
        rowSubCheck4.setOnClickListener(this);
        rowCheck5.setOnClickListener(this);
        rowSubCheck5.setOnClickListener(this);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        silenced = SystemUtils.isSilentMode(getContext());
        SystemUtils.isSoundEnabled(getContext());
        if (!currentTag.equals("llSound") && !currentTag.equals("llRing")) {
            if (currentTag.equals("llSoundVol") || currentTag.equals("llSoundVol2")
                    || currentTag.equals("llRingVol") || currentTag.equals("llRingVol2")) {
                int volume;
                int kind;
                if (currentTag.equals("llSoundVol")) {
                    volume = settings.getGap();
                    soundUriText = settings.getSoundUri();
                    volumeSeekBar = (SeekBar) rootView.findViewById(2131231501);
                    kind = 2;
                } else if (currentTag.equals("llSoundVol2")) {
                    volume = settings.getTrail();
                    soundUriText = settings.getSoundUri();
                    volumeSeekBar = (SeekBar) rootView.findViewById(2131231501);
                    kind = 2;
                } else if (currentTag.equals("llRingVol")) {
                    volume = settings.getWeight();
                    soundUriText = settings.getRingUri();
                    volumeSeekBar = (SeekBar) rootView.findViewById(2131231500);
                    kind = 1;
                } else if (currentTag.equals("llRingVol2")) {
                    volume = settings.getSaturation();
                    soundUriText = settings.getRingUri();
                    volumeSeekBar = (SeekBar) rootView.findViewById(2131231500);
                    kind = 1;
                } else {
                    volume = 0;
                    kind = 0;
                }

                if (kind == 1) {
                    streamType = AudioManager.STREAM_MUSIC;
                    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                } else {
                    streamType = AudioManager.STREAM_NOTIFICATION;
                    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                }
                int streamVolume = audioManager.getStreamVolume(streamType);

                // The current stream volume is kept only while the interruption filter is below
                // none, that is all or priority. Otherwise 0 is kept instead.
                if (interruptionFilter < NotificationManager.INTERRUPTION_FILTER_NONE) {
                    savedVolume = streamVolume;
                } else {
                    savedVolume = 0;
                }

                // 0 means "not set yet": start from the current stream volume in percent
                if (volume == 0) {
                    volume = Math.round((float) streamVolume / maxVolume * 100.0F);
                    if (volume == 0) volume = 1;
                }
                volumeSeekBar.setOnSeekBarChangeListener(this);
                volumeSeekBar.setMax(99);
                volumeSeekBar.setProgress(volume - 1);

                try {
                    ringtoneUri = Uri.parse(soundUriText);
                } catch (Exception e) {
                    Log.e("ERROR", e.toString());
                }

                try {
                    // An empty sound address, or one that leaves ringtoneUri null, falls back to
                    // the default ringtone.
                    if (ringtoneUri == null || ringtoneUri.toString().length() == 0) {
                        ringtoneUri = getDefaultRingtoneUri();
                    }
                    if (player == null) {
                        player = new MediaPlayer();
                    }
                    player.setAudioStreamType(streamType);
                    player.setDataSource(getContext(), ringtoneUri);
                    player.setLooping(true);
                    player.prepare();
                } catch (Exception e) {
                    Log.e(logTag, e.toString());
                }
            }
        } else {
            int kind;
            if (currentTag.equals("llSound")) {
                kind = 2;
            } else if (currentTag.equals("llRing")) {
                kind = 1;
            } else {
                kind = 0;
            }
            if (kind == 1) {
                streamType = AudioManager.STREAM_MUSIC;
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } else {
                streamType = AudioManager.STREAM_NOTIFICATION;
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
            }
            savedVolume = audioManager.getStreamVolume(streamType);
        }

        return rootView;

    }

    // Detail screen for one notification option; currentTag selects which section is shown.
	private LinearLayout soundModeLayout, soundVolLayout;
	private LinearLayout virtualLedLayout, virtualLedBatteryLayout, snoozeLayout, snoozeModeLayout;
	private LinearLayout soundPauseLayout;
	private LinearLayout vibeWearLayout;
	private View rootView; // container holding all the sections



	private RadioButton ledTypeRadio1, ledTypeRadio2, ledTypeRadio3, ledTypeRadio4, ledTypeRadio5;
	private RadioButton radioOption1, radioOption2, radioOption3, radioOption4, radioOption5;
	private RadioButton radioOption6, radioOption7, radioOption8, radioOption9, radioOption10;
	private RadioButton radioOption11, radioOption12, radioOption13, radioOption14;




	List<NotifyItem> entries = new ArrayList<NotifyItem>();

	@Override
	public void onDestroy() {
		// restore the volume and release the MediaPlayer
		try {
			if (audioManager == null) {
				audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			}
			if (audioManager != null) {
				// The saved stream volume is put back only while the interruption filter is below
				// none, the same limit under which the seek bar changes it.
				if (interruptionFilter < NotificationManager.INTERRUPTION_FILTER_NONE) {
					audioManager.setStreamVolume(streamType, savedVolume, 0);
				}
			}
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception E) {
		}

		SystemUtils.cancelNotification(getActivity(), 9999);

		try {
			cachedPrefs = null;
		} catch (Exception E) {
		}
		try {
			if (entries != null) {
				entries.clear();
			}
		} catch (Exception E) {
		}
		entries = null;
		try {
			if (foundDevices != null) {
				foundDevices.clear();
			}
		} catch (Exception E) {
		}
		foundDevices = null;

		if (flashHelper != null) {
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				flashHelper.release();
			}
			flashHelper = null;
		}
		if (adView != null) {
			adView.destroy();
		}
		adView = null;
		adRequest = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress2, boolean fromUser) {
		int progress = progress2 + 1;
		if (!resumed) {
			return;
		}

		// for the volume rows, show a warning when one applies
		if (currentTag.equals("llSoundVol") || currentTag.equals("llSoundVol2") || currentTag.equals("llRingVol")
				|| currentTag.equals("llRingVol2")) {

			readSilentState();
			String warnMsg = "";
			// Above priority only the warning is shown; the check below then returns
			// before the volume changes.
			if (interruptionFilter > NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
				warnMsg = getString(R.string.notification_volume_warning);
			} else if (silenced) {
				warnMsg = getString(R.string.notification_mute_warning);
			}
			if (warnMsg.length() > 0) {
				new androidx.appcompat.app.AlertDialog.Builder(mainActivity).setTitle(getString(R.string.app_name)).setMessage(warnMsg)
						.setPositiveButton(getString(R.string.text_ok), null).show();
			}
		}
		// Without a chosen sound there is nothing to preview; above priority the stream
		// volume is left alone.
		if (ringtoneUri == null || interruptionFilter > NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
			return;
		}

		// below one volume step the stream stays at 1 and the player volume is scaled instead
		int volume = 1;
		int streamTypeLocal = streamType;
		try {
			int maxVol = maxVolume;
			double maxVolDouble = maxVol;
			double targetNj = ((double) progress / 100.0) * maxVolDouble;
			int currentVolume = (int) Math.floor(targetNj);

			int calculatedVolume = Math.round((float) progress / 100.0f * maxVolume);

			float leftVolume = 1.0f;
			float rightVolume = 1.0f;
			int maxOrig = maxVolume;

			int actualVolume = (int) ((float) calculatedVolume / maxOrig * 100.0f);
			if (currentVolume >= 1.0) {
				volume = calculatedVolume;
				leftVolume = 1.0f;
				rightVolume = 1.0f;
			} else {
				float volScale = 1.0f / maxOrig * 100.0f;
				actualVolume = progress;

				leftVolume = (float) progress / volScale;
				rightVolume = leftVolume;
			}

			if (actualVolume != progress) {
				// move the seek bar to a position the stream volume can represent
				volumeSeekBar.setProgress(actualVolume - 1);
				progress = actualVolume;
			} else {
				audioManager.setStreamVolume(streamTypeLocal, volume, 0);

				if (player != null) {
					player.setVolume(leftVolume, rightVolume);
					if (player.isPlaying() == false) {
						player.setVolume(leftVolume, rightVolume);
						player.seekTo(0);
						player.start();
					}
				}
			}
		} catch (Exception E) {
			Log.e("ERROR", E.toString());
		}

		try {
			if (currentTag.equals("llSoundVol")) {
				settings.setGap(progress);
			} else if (currentTag.equals("llSoundVol2")) {
				settings.setTrail(progress);
			} else if (currentTag.equals("llRingVol")) {
				settings.setWeight(progress);
			} else if (currentTag.equals("llRingVol2")) {
				settings.setSaturation(progress);
			}
		} catch (Exception E) {
			Log.e("ERROR", E.toString());
		}
	}

	@Override
	public void onResume() {
		FloatingActionButton fab1, fab2;
		mainActivity.currentScreen = "NotifySub";
		fab1 = mainActivity.findViewById(R.id.btnAdAdd);
		fab2 = mainActivity.findViewById(R.id.btnTrashAll);
		fab1.hide();
		fab2.hide();

		// hide everything
		settingRow01.setVisibility(View.GONE);
		settingRow02.setVisibility(View.GONE);
		settingRow03.setVisibility(View.GONE);
		settingRow04.setVisibility(View.GONE);
		settingRow05.setVisibility(View.GONE);
		settingRow06.setVisibility(View.GONE);
		soundLayout.setVisibility(View.GONE);
		soundModeLayout.setVisibility(View.GONE);
		soundVolLayout.setVisibility(View.GONE);
		settingRow10.setVisibility(View.GONE);
		settingRow11.setVisibility(View.GONE);
		settingRow12.setVisibility(View.GONE);
		settingRow13.setVisibility(View.GONE);
		settingRow14.setVisibility(View.GONE);
		settingRow18.setVisibility(View.GONE);
		settingRow19.setVisibility(View.GONE);
		settingRow20.setVisibility(View.GONE);
		settingRow21.setVisibility(View.GONE);
		settingRow22.setVisibility(View.GONE);
		settingRow23.setVisibility(View.GONE);
		settingRow25.setVisibility(View.GONE);
		settingRow26.setVisibility(View.GONE);
		settingRow27.setVisibility(View.GONE);
		settingRow28.setVisibility(View.GONE);
		settingRow29.setVisibility(View.GONE);

		// show only the layout named by currentTag
		if (currentTag.equals("llAction")) {
			settingRow01.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llKeyword")) {
			settingRow02.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llYoutube")) {
			settingRow03.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llYoutubeMode")) {
			settingRow04.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llYoutubeVol")) {
			settingRow05.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSilentForceYoutube")) {
			settingRow06.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSound")) {
			soundLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSoundMode")) {
			soundModeLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSoundVol") || currentTag.equals("llSoundVol2")) {
			soundVolLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSilentForceSound")) {
			settingRow06.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llRing")) {
			settingRow10.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llRingVol") || currentTag.equals("llRingVol2")) {
			settingRow11.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llLedType")) {
			ledPatternOneRadio.setVisibility(View.VISIBLE);

			if (mainActivity.settingMode == 2) {
				ledPatternTwoRadio.setVisibility(View.VISIBLE);
			} else {
				ledPatternTwoRadio.setVisibility(View.GONE);
			}
			ledPatternThreeRadio.setVisibility(View.VISIBLE);
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				ledPatternFourRadio.setVisibility(View.VISIBLE);
			} else {
				ledPatternFourRadio.setVisibility(View.GONE);
			}
			ledPatternFiveRadio.setVisibility(View.VISIBLE);
			settingRow12.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llLedColor")) {
			settingRow13.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llLedSpeed")) {
			settingRow14.setVisibility(View.VISIBLE);
			if (settings.getMaxSize() == 10 && android.os.Build.VERSION.SDK_INT >= 26) {
				settingRow15.setVisibility(View.VISIBLE);
				settingRow16.setVisibility(View.GONE);
				settingRow17.setVisibility(View.GONE);
				ledPatternText.setVisibility(View.GONE);
			} else {
				settingRow15.setVisibility(View.GONE);
				settingRow16.setVisibility(View.VISIBLE);
				settingRow17.setVisibility(View.VISIBLE);
				ledPatternText.setVisibility(View.GONE);
				// A colour mode of 1 shows no preview; any other mode starts a ColorBlinkTask that
				// runs until onStop or a newer task changes blinkRound.
				if (settings.getLayer() != 1) {
					// start the blink task
					try {
						Thread blinkThread = new Thread(new ColorBlinkTask(), "blinkThread");
						blinkThread.start();
					} catch (Exception E) {
					}
				}
			}
		} else if (currentTag.equals("llVirtualLed")) {
			settingRow18.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llVirtualLedBattery")) {
			settingRow19.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llLedFlash")) {
			settingRow20.setVisibility(View.VISIBLE);
			// start the flash blink task
			try {
				flashTask = new FlashBlinkTask(0, 0, "");
				Thread blinkThread = new Thread(flashTask, "flashBlinkThread");
				blinkThread.start();
			} catch (Exception E) {
			}
		} else if (currentTag.equals("llSnooze")) {
			settingRow21.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSnoozeMode")) {
			settingRow22.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llTime")) {
			settingRow23.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llOffset")) {
			settingRow25.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSoundPause")) {
			settingRow26.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llDisplayOn")) {
			settingRow27.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llVibeWear")) {
			settingRow28.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llVibeWearLine")) {
			settingRow29.setVisibility(View.VISIBLE);
		}

		// set the overlay
		View overlay = rootView.findViewById(R.id.textPremium);
		if (mainActivity.hasUpgrade || mainActivity.hasRelPurchase) {
			overlay.setVisibility(View.GONE);
			rowLabel3.setEnabled(true);
			rowSubLabel3.setEnabled(true);
			optionLabel3.setEnabled(true);
			optionLabel4.setEnabled(true);
			optionLabel5.setEnabled(true);
			rowSubLabel5.setEnabled(true);
			rowLabel3.setTextColor(Color.BLACK);
			rowSubLabel3.setTextColor(Color.BLACK);
			optionLabel3.setTextColor(Color.BLACK);
			optionLabel4.setTextColor(Color.BLACK);
			optionLabel5.setTextColor(Color.BLACK);
			rowSubLabel5.setTextColor(Color.BLACK);
			rowCheck3.setEnabled(true);
			rowSubCheck3.setEnabled(true);
			rowCheck4.setEnabled(true);
			rowSubCheck4.setEnabled(true);
			rowCheck5.setEnabled(true);
			rowSubCheck5.setEnabled(true);
		} else {
			overlay.setVisibility(View.VISIBLE);
			rowLabel3.setEnabled(false);
			rowSubLabel3.setEnabled(false);
			optionLabel3.setEnabled(false);
			optionLabel4.setEnabled(false);
			optionLabel5.setEnabled(false);
			rowSubLabel5.setEnabled(false);
			rowLabel3.setTextColor(Color.GRAY);
			rowSubLabel3.setTextColor(Color.GRAY);
			optionLabel3.setTextColor(Color.GRAY);
			optionLabel4.setTextColor(Color.GRAY);
			optionLabel5.setTextColor(Color.GRAY);
			rowSubLabel5.setTextColor(Color.GRAY);
			rowCheck3.setEnabled(false);
			rowSubCheck3.setEnabled(false);
			rowCheck4.setEnabled(false);
			rowSubCheck4.setEnabled(false);
			rowCheck5.setEnabled(false);
			rowSubCheck5.setEnabled(false);
		}

		// query the vibe_notification capability while nothing has been found
		if (currentTag.equals("llVibeWear") || currentTag.equals("llVibeWearLine")) {
			if (foundDevices.size() == 0) {
				queryCapabilities("vibe_notification");
			}
		}

		loadSettingsIntoViews();

		// resume the ad
		if (adView != null) {
			try {
				WebView w = new WebView(mainActivity.getApplicationContext());
				w.resumeTimers();
			} catch (Exception E) {
			}
			adView.resume();
		}
		resumed = true;
		super.onResume();
	}

	// functions for touching the seek bar

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		if (currentTag.equals("llSoundVol") || currentTag.equals("llSoundVol2")) {
			String alert = settings.getSoundUri();
			if (alert.length() != 0) {
				return;
			}
			new AlertDialog.Builder(getActivity()).setTitle(mainActivity.getString(R.string.app_name))
					.setMessage(mainActivity.getString(R.string.hint_sound_volume_note))
					.setNeutralButton(mainActivity.getString(R.string.text_ok), null).show();
		} else if (currentTag.equals("llRingVol") || currentTag.equals("llRingVol2")) {
			String alert = settings.getRingUri();
			if (alert.length() != 0) {
				return;
			}
			new AlertDialog.Builder(getActivity()).setTitle(mainActivity.getString(R.string.app_name))
					.setMessage(mainActivity.getString(R.string.hint_ring_volume_note))
					.setNeutralButton(mainActivity.getString(R.string.text_ok), null).show();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStop() {
		// Stops any running blink task; a task started later takes a new count, so only the
		// newest one runs.
		blinkRound++;
		super.onStop();
	}

	/**
	 * Thread that blinks the flash until the fragment stops
	 */
	class FlashBlinkTask implements Runnable {
		private int delayOn, delayOff;
		private String text;

		private final int round = ++blinkRound;

		public FlashBlinkTask(int delayOn, int delayOff, String text) {
			this.delayOn = delayOn;
			this.delayOff = delayOff;
			this.text = text;
			flashHelper.setFacing(text);
		}

		public void setPattern(int delayOn, int delayOff, String text) {
			this.delayOn = delayOn;
			this.delayOff = delayOff;
			this.text = text;
			flashHelper.setFacing(text);
		}

		@Override
		public void run() {
			String oldText = "";
			while (round == blinkRound && flashHelper != null) {
				if (oldText.equals(text) == false) {
					flashHelper.setFacing(text);
					oldText = text;
				}
				if (delayOn > 0) {
					if (flashHelper != null) {
						flashHelper.setTorchEnabled(true);
					}
					try {
						Thread.sleep(delayOn);
					} catch (InterruptedException e2) {
					}
					if (flashHelper != null) {
						flashHelper.setTorchEnabled(false);
					}
					try {
						Thread.sleep(delayOff);
					} catch (InterruptedException e2) {
					}
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e2) {
					}
				}
			}
		}
	}

	/**
	 * Thread that previews the LED blinking on auxText
	 */
	class ColorBlinkTask implements Runnable {
		private int phase = 1;
		private int onDelay, offDelay, color;
		private int currentCode;
		private final int round = ++blinkRound;

		public ColorBlinkTask() {

			int mode = settings.getLayer();
			color = mode;
			if (mode == 0xFF000000) {
				color = mainActivity.currentSetting.getLayer();
				if (color != 0) {
					return;
				}
				color = Color.GREEN;
			} else if (mode == 2) {
				color = settings.getCustomColor();
			}

		}

		@Override
		public void run() {

			while (round == blinkRound) {

				currentCode = settings.getStatus();
				if (currentCode == 11) {
					onDelay = 500;
					offDelay = 4200;
				} else if (currentCode == 1 || currentCode == 12) {
					onDelay = 500;
					offDelay = 3200;
				} else if (currentCode == 2 || currentCode == 13) {
					onDelay = 500;
					offDelay = 1500;
				} else if (currentCode == 14) {
					onDelay = 500;
					offDelay = 1000;
				} else if (currentCode == 3 || currentCode == 15) {
					onDelay = 400;
					offDelay = 500;
				} else {
					onDelay = 400;
					offDelay = 1500;
				}
				uiHandler.post(new Runnable() {
					public void run() {
						if (phase == 1) {
							blinkText.setBackgroundColor(color);
						} else if (phase == 2) {
							blinkText.setBackgroundColor(Color.BLACK);
						}
					}
				});

				// hold the current phase, then switch to the other one
				if (phase == 1) {

					// wait while LED is on
					try {
						Thread.sleep(onDelay);
					} catch (InterruptedException e) {
					}
					phase = 2;
				} else if (phase == 2) {
					// wait while LED is off
					try {
						Thread.sleep(offDelay);
					} catch (InterruptedException e) {
					}
					phase = 1;
				}
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
