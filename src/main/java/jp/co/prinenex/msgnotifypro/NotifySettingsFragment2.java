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
import model.ColorEntry;
import model.ScheduleEntry;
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

/**
 * Settings screen for one notification entry. It listens for clicks, text edits and seek bar moves
 * itself, so one instance serves as the listener for many views.
 */
public class NotifySettingsFragment2 extends Fragment implements View.OnClickListener, TextWatcher, SeekBar.OnSeekBarChangeListener {
    public interface BlinkCallback {}

    private static ParamPrefs cachedPrefs;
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
    private String cachedText;
    private MainActivity mainActivity;
    private Common common;
    private Handler handler;
    private boolean isReady;
    private int paramKind;
    private AdView adView;
    private AdRequest adRequest;
    private NendAdView nendAdView;
    private Settings2 settings;
    private View rootView;
    List<ColorEntry> entryList = new ArrayList<>();
    ColorRadioAdapter colorAdapter;
    private String logTag = "DEBUG!";
    private boolean listLoadedFlag = false;
    private boolean changedFlag = false;
    private String currentTag = "";
    private int pendingCode = 0;
    List<ScheduleEntry> scheduleList = new ArrayList<>();
    RadioAdapter flashAdapter;
    private int selectedIndex = 0;
    private ListView mainList;
    private ListView flashList;
    private TorchController flashHelper;
    private FlashBlinkTask flashTask = null;
    private ListView itemList;
    private ListView foundDevices;
    CheckBoxAdapter listAdapter;
    List<WearNode> foundNodes = new ArrayList<>();
    private boolean resumed = false;
    private int savedVolume = 0;
    private int maxVolume = 0;
    private int streamType = 0;
    private int retryCount = 0;
    private boolean silenced = false;
    private SeekBar volumeSeekBar;
    private Uri ringtoneUri;
    private AudioManager audioManager;
    private StringBuffer logBuffer = new StringBuffer("");
    private MediaPlayer player = new MediaPlayer();
    private BlinkCallback blinkCallback;

    /**
     * Effect codes are not contiguous: 1-2, 10-24, 31-40 and 51-54 map in order to
     * effectRadio01..31. A code outside these sets clears every radio. Keep this table and the one
     * in checkRadio in step.
     */
    private void clearRadiosExcept(int keep) {
        if (keep != 1) effectRadio01.setChecked(false);
        if (keep != 2) effectRadio02.setChecked(false);
        if (keep != 10) effectRadio03.setChecked(false);
        if (keep != 11) effectRadio04.setChecked(false);
        if (keep != 12) effectRadio05.setChecked(false);
        if (keep != 13) effectRadio06.setChecked(false);
        if (keep != 14) effectRadio07.setChecked(false);
        if (keep != 15) effectRadio08.setChecked(false);
        if (keep != 16) effectRadio09.setChecked(false);
        if (keep != 17) effectRadio10.setChecked(false);
        if (keep != 18) effectRadio11.setChecked(false);
        if (keep != 19) effectRadio12.setChecked(false);
        if (keep != 20) effectRadio13.setChecked(false);
        if (keep != 21) effectRadio14.setChecked(false);
        if (keep != 22) effectRadio15.setChecked(false);
        if (keep != 23) effectRadio16.setChecked(false);
        if (keep != 24) effectRadio17.setChecked(false);

        if (keep != 31) effectRadio18.setChecked(false);
        if (keep != 32) effectRadio19.setChecked(false);
        if (keep != 33) effectRadio20.setChecked(false);
        if (keep != 34) effectRadio21.setChecked(false);
        if (keep != 35) effectRadio22.setChecked(false);
        if (keep != 36) effectRadio23.setChecked(false);
        if (keep != 37) effectRadio24.setChecked(false);
        if (keep != 38) effectRadio25.setChecked(false);
        if (keep != 39) effectRadio26.setChecked(false);
        if (keep != 40) effectRadio27.setChecked(false);
        if (keep != 51) effectRadio28.setChecked(false);
        if (keep != 52) effectRadio29.setChecked(false);
        if (keep != 53) effectRadio30.setChecked(false);
        if (keep != 54) effectRadio31.setChecked(false);

        // Codes from 50 up show actionButton1 instead of actionButton0. Exactly one of the two is
        // visible after every call.
        if (keep >= 50) {
            actionButton0.setVisibility(View.GONE);
            actionButton1.setVisibility(View.VISIBLE);
        } else {
            actionButton0.setVisibility(View.VISIBLE);
            actionButton1.setVisibility(View.GONE);
        }
    }

    /**
     * This only sets a radio and never clears the others. Call clearRadiosExcept with the same
     * code first, or two radios can end up checked. An unknown code checks nothing.
     */
    private void checkRadio(int position){
        if (position == 1) effectRadio01.setChecked(true);
        if (position == 2) effectRadio02.setChecked(true);
        if (position == 10) effectRadio03.setChecked(true);
        if (position == 11) effectRadio04.setChecked(true);
        if (position == 12) effectRadio05.setChecked(true);
        if (position == 13) effectRadio06.setChecked(true);
        if (position == 14) effectRadio07.setChecked(true);
        if (position == 15) effectRadio08.setChecked(true);
        if (position == 16) effectRadio09.setChecked(true);
        if (position == 17) effectRadio10.setChecked(true);
        if (position == 18) effectRadio11.setChecked(true);
        if (position == 19) effectRadio12.setChecked(true);
        if (position == 20) effectRadio13.setChecked(true);
        if (position == 21) effectRadio14.setChecked(true);
        if (position == 22) effectRadio15.setChecked(true);
        if (position == 23) effectRadio16.setChecked(true);
        if (position == 24) effectRadio17.setChecked(true);

        if (position == 31) effectRadio18.setChecked(true);
        if (position == 32) effectRadio19.setChecked(true);
        if (position == 33) effectRadio20.setChecked(true);
        if (position == 34) effectRadio21.setChecked(true);
        if (position == 35) effectRadio22.setChecked(true);
        if (position == 36) effectRadio23.setChecked(true);
        if (position == 37) effectRadio24.setChecked(true);
        if (position == 38) effectRadio25.setChecked(true);
        if (position == 39) effectRadio26.setChecked(true);
        if (position == 40) effectRadio27.setChecked(true);
        if (position == 51) effectRadio28.setChecked(true);
        if (position == 52) effectRadio29.setChecked(true);
        if (position == 53) effectRadio30.setChecked(true);
        if (position == 54) effectRadio31.setChecked(true);
    }

    /**
     * Counts occurrences of c in value. value must not be null.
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
    private void setSectionsEnabled(boolean enabled){
        if (mainActivity.extendedChannels || mainActivity.extendedChannelsForced) {
            ledLabelA.setEnabled(enabled);
            ledLabelB.setEnabled(enabled);
            ledLabelC.setEnabled(enabled);
            ledLabelD.setEnabled(enabled);
            ledLabelE.setEnabled(enabled);
            ledLabelF.setEnabled(enabled);
            optionLabel3.setEnabled(enabled);
            optionLabel4.setEnabled(enabled);
            optionLabel5.setEnabled(enabled);
            ledLabelG.setEnabled(enabled);
            // The text colour is changed along with the enabled flag so that disabled labels also
            // look grey.
            if (enabled) {
                ledLabelA.setTextColor(Color.BLACK);
                ledLabelB.setTextColor(Color.BLACK);
                ledLabelC.setTextColor(Color.BLACK);
                ledLabelD.setTextColor(Color.BLACK);
                ledLabelE.setTextColor(Color.BLACK);
                ledLabelF.setTextColor(Color.BLACK);
                optionLabel3.setTextColor(Color.BLACK);
                optionLabel4.setTextColor(Color.BLACK);
                optionLabel5.setTextColor(Color.BLACK);
                ledLabelG.setTextColor(Color.BLACK);
            } else {
                ledLabelA.setTextColor(Color.GRAY);
                ledLabelB.setTextColor(Color.GRAY);
                ledLabelC.setTextColor(Color.GRAY);
                ledLabelD.setTextColor(Color.GRAY);
                ledLabelE.setTextColor(Color.GRAY);
                ledLabelF.setTextColor(Color.GRAY);
                optionLabel3.setTextColor(Color.GRAY);
                optionLabel4.setTextColor(Color.GRAY);
                optionLabel5.setTextColor(Color.GRAY);
                ledLabelG.setTextColor(Color.GRAY);
            }
            ledCheckA.setEnabled(enabled);
            ledCheckB.setEnabled(enabled);
            ledCheckC.setEnabled(enabled);
            ledCheckD.setEnabled(enabled);
            ledCheckE.setEnabled(enabled);
            ledCheckF.setEnabled(enabled);
            ledCheckG.setEnabled(enabled);
            ledCheckH.setEnabled(enabled);
            ledCheckI.setEnabled(enabled);
            ledCheckJ.setEnabled(enabled);
        }else{
            // Compact mode touches only rows A-D and their checkboxes. The other labels and checks
            // keep their previous enabled state and colour.
            ledLabelA.setEnabled(enabled);
            ledLabelB.setEnabled(enabled);
            ledLabelC.setEnabled(enabled);
            ledLabelD.setEnabled(enabled);
            if (enabled) {
                ledLabelA.setTextColor(Color.BLACK);
                ledLabelB.setTextColor(Color.BLACK);
                ledLabelC.setTextColor(Color.BLACK);
                ledLabelD.setTextColor(Color.BLACK);
            } else {
                ledLabelA.setTextColor(Color.GRAY);
                ledLabelB.setTextColor(Color.GRAY);
                ledLabelC.setTextColor(Color.GRAY);
                ledLabelD.setTextColor(Color.GRAY);
            }
            ledCheckA.setEnabled(enabled);
            ledCheckB.setEnabled(enabled);
            ledCheckC.setEnabled(enabled);
            ledCheckD.setEnabled(enabled);
        }
    }

    /**
     * The system default notification URI is tried first, then the RingtoneManager default. The
     * result can still be null if both fail.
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
     * History is stored in the file "<key>.hist", one entry per line. The "___br___" markers are
     * turned into spaces before splitting. Any failure, such as a missing file, gives an empty
     * array.
     */
    private String[] getHistory(String key) {
        String[] history;
        try {
            // logBuffer2 is static and shared by every instance, so it is reset before each use.
            // Use it from the UI thread only.
            logBuffer2.setLength(0);
            logBuffer2.append(key);
            logBuffer2.append(".hist");
            String strFeed = FileUtils.readFile(getContext(), logBuffer2.toString());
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

    private void applyChannelState(int index) {
        // Any channel toggle marks the settings dirty, even if the stored value ends up unchanged.
        mainActivity.settingsChanged = true;
        hideKeyboard();
        boolean first, second;
        int value = 0;
        try {
            if (index == 1) {
                first = ledCheckA.isChecked();
                second = ledCheckB.isChecked();
            } else if (index == 2) {
                first = ledCheckC.isChecked();
                second = ledCheckD.isChecked();
            } else if (index == 3) {
                first = ledCheckE.isChecked();
                second = ledCheckF.isChecked();
            } else if (index == 4) {
                first = ledCheckG.isChecked();
                second = ledCheckH.isChecked();
            } else if (index == 5) {
                first = ledCheckI.isChecked();
                second = ledCheckJ.isChecked();
            } else {
                first = false;
                second = false;
            }
            // both checked: 3, only the first: 1, only the second: 2, none: 0
            if (first && second) value = 3;
            else if (first) value = 1;
            else if (second) value = 2;
            // Slots are zero-based and channels one-based, so channel 1 is slot 0. For an index
            // outside 1-5 the value is 0. Any exception from the slot write is swallowed and
            // nothing is stored.
            settings.getSlots()[index - 1].setState((short) value);
        } catch (Exception e){}
    }

    /**
     * Only type-2 entries whose subtitle equals this setting's subtitle count. For type 1 the
     * result is the colour mode of the first black entry with mode 1, so it is 1. For any other
     * type it is the colour of the first entry with mode 2 and colour 2, so it is 2. The result is
     * 0 when nothing matches or an exception is logged.
     */
    private int findMatchingParam(int type) {
        int result = 0;
        try {
            for (int i = 0; i < mainActivity.paramList.size(); ++i) {
                if (mainActivity.paramList.get(i).getType() == 2) {
                    if (mainActivity.paramList.get(i).getSubtitle().equals(settings.getSubtitle())) {
                        if (type == 1) {
                            if (mainActivity.paramList.get(i).getColor() == Color.BLACK
                                    && mainActivity.paramList.get(i).getColorMode() == 1) {
                                result = mainActivity.paramList.get(i).getColorMode();
                                break;
                            }
                        } else if (mainActivity.paramList.get(i).getColorMode() == 2
                                && mainActivity.paramList.get(i).getColor() == 2) {
                            result = mainActivity.paramList.get(i).getColor();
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
     * For "title", the TITLE column is used first and DISPLAY_NAME only when TITLE gave an empty
     * string. Every other key returns the DATA column. Lookup failures leave the result as "".
     */
    private String resolveUriName(Context context, Uri source, String key) {
        String[] info = new String[3];
        info[0] = MediaStore.Audio.AudioColumns.DATA;
        info[1] = MediaStore.Audio.AudioColumns.TITLE;
        info[2] = MediaStore.Audio.AudioColumns.DISPLAY_NAME;
        String value = "";
        CursorLoader loader = new CursorLoader(context, source, info, null, null, null);
        // loadInBackground runs the query on the calling thread.
        Cursor cursor = loader.loadInBackground();
        int column_index = 0;
        try {
            if (key.equals("title")) {
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE);
            } else {
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA);
            }
            cursor.moveToFirst();
            value = cursor.getString(column_index);
        } catch (Exception e) {}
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
     * retryCount here holds the current interruption filter, not a count. Before API 23 there is
     * no such filter, so ALL is assumed, and ALL is also used if reading it fails.
     */
    private void readSilentState() {
        try {
            silenced = SystemUtils.isSilentMode(getContext());
            SystemUtils.isSoundEnabled(getContext());
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    NotificationManager notificationManager = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    retryCount = notificationManager.getCurrentInterruptionFilter();
                } else {
                    retryCount = NotificationManager.INTERRUPTION_FILTER_ALL;
                }
            } catch (Exception e) {
                retryCount = NotificationManager.INTERRUPTION_FILTER_ALL;
            }
            // The stream volume is captured once, after resume, while nothing has been saved yet
            // (0). It is only captured when the filter is below NONE, that is unknown, all or
            // priority.
            if (resumed && savedVolume == 0 && retryCount < NotificationManager.INTERRUPTION_FILTER_NONE) {
                savedVolume = audioManager.getStreamVolume(streamType);
            }
        } catch (Exception e){
            Log.e(logTag, "getSilentStat:" + e.getMessage());
        }
    }

    /**
     * The argument keys "cmd", "paramKb" and "paramID" must match whatever reads them back from
     * getArguments. paramID is stored as a short.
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
     * Saves only while a wear row is the current tag. Selected nodes with a non-empty id are
     * stored as two "|"-joined lists, ids and names, in the same order, so the n-th id belongs to
     * the n-th name.
     */
    private void saveWearNodes(){
        if (currentTag.equals("llVibeWear") || currentTag.equals("llVibeWearLine")) {
            StringBuffer buffer1 = new StringBuffer("");
            StringBuffer buffer2 = new StringBuffer("");
            try {
                for (int i = 0; i < foundNodes.size(); ++i) {
                    WearNode it = foundNodes.get(i);
                    if (it.getId().length() > 0 && it.getSelected() == 1) {
                        // The separator test uses buffer1 for both buffers, which keeps the two
                        // lists aligned. For example, two selected nodes give "a|b" and "A|B".
                        if (buffer1.length() > 0) {
                            buffer1.append("|");
                            buffer2.append("|");
                        }
                        buffer1.append(it.getId());
                        buffer2.append(it.getName());
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
            mainActivity.wearPrefs.setNodeIds(buffer1.toString());
            mainActivity.wearPrefs.setNodeNames(buffer2.toString());
        }
    }

    /**
     * Adds every node to foundNodes without clearing it first, so clear the list before a fresh
     * scan to avoid duplicates. Returns the id of the last nearby node. If no node is nearby, it
     * falls back to the last node iterated.
     */
    private String collectNodes(Set<Node> nodes) {
        WearNode primary = new WearNode();
        String nearbyId = "";
        for (Node node : nodes) {
            WearNode info = new WearNode();
            info.setId(node.getId());
            info.setName(node.getDisplayName());
            if (node.isNearby()) nearbyId = node.getId();
            primary.setId(node.getId());
            primary.setName(node.getDisplayName());
            foundNodes.add(info);
        }
        // primary ends up holding the last node seen, not the first.
        if (nearbyId.length() == 0 && primary.getId().length() > 0) nearbyId = primary.getId();
        return nearbyId;
    }

    /**
     * Inverse of the encoding in applyChannelState. Any value other than 1, 2 or 3, including 0,
     * clears both boxes.
     */
    private void setCheckPair(CheckBox in1, CheckBox in2, int value) {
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

}
