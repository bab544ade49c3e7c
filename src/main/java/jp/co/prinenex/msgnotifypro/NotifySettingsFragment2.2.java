package jp.co.prinenex.msgnotifypro;

import android.os.Handler;
import android.text.TextWatcher;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.AdRequest;

import app.adapter.CheckBoxAdapter;
import app.adapter.RadioAdapter;
import model.ClientConfig;
import app.settings.ParamPrefs;
import app.settings.Settings2;
import java.util.ArrayList;
import java.util.List;

public class NotifySettingsFragment2 extends Fragment
        implements View.OnClickListener, TextWatcher, SeekBar.OnSeekBarChangeListener {
    private static ParamPrefs cachedPrefs;
    private static StringBuffer logBuffer2 = new StringBuffer();
    private String currentTag = "";
    private int pendingCode = 0;

    private MainActivity mainActivity;
    private Settings2 settings;
    private Common app;
    private Handler uiHandler;
    private String cachedText;
    private int retryCount;
    private boolean changedFlag;
    private boolean listLoadedFlag = false;
    private boolean editedFlag = false;
    private AdRequest adRequest;
    private String logTag = "DEBUG!";
    private StringBuffer logBuffer = new StringBuffer("");
    public LinearLayout adContainer;
    private RadioButton effectRadio1;
    private RadioButton effectRadio2;
    private RadioButton effectRadio10;
    private RadioButton effectRadio11;
    private RadioButton effectRadio12;
    private RadioButton effectRadio13;
    private RadioButton effectRadio14;
    private RadioButton effectRadio15;
    private RadioButton effectRadio16;
    private RadioButton effectRadio17;
    private RadioButton effectRadio18;
    private RadioButton effectRadio19;
    private RadioButton effectRadio20;
    private RadioButton effectRadio21;
    private RadioButton effectRadio22;
    private RadioButton effectRadio23;
    private RadioButton effectRadio24;
    private RadioButton effectRadio31;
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
    private RadioButton soundVolOneRadio;
    private RadioButton soundVolThreeRadio;
    private RadioButton soundVolTwoRadio;
    private RadioButton ringVolOneRadio;
    private RadioButton ringVolThreeRadio;
    private RadioButton ringVolTwoRadio;
    private RadioButton ledColorRadio1;
    private RadioButton ledColorRadio2;
    private RadioButton ledColorRadio10;
    private RadioButton ledColorRadio11;
    private RadioButton ledColorRadio12;
    private RadioButton alarmRadio11;
    private RadioButton alarmRadio12;
    private RadioButton alarmRadio13;
    private RadioButton alarmRadio14;
    private RadioButton alarmRadio15;
    private RadioButton matchFirstRadio;
    private RadioButton matchSecondRadio;
    private RadioButton matchThirdRadio;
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
    private TextView labelText2;
    private TextView auxText;
    private TextView mainLabelA;
    private TextView mainLabelC;
    private TextView countText1;
    private TextView countText2;
    private TextView endText;
    private TextView durationView;
    private TextView labelLink;
    private TextView delayText;
    private TextView aliasText;
    private TextView detailText;
    private TextView urlText;
    private TextView intervalText;
    private TextView ringtoneNameText;
    private TextView hintText2;
    private TextView emptyListText;
    private TextView emptyListHintText;
    private TextView fourthValueView;
    private LinearLayout firstSectionLayout;
    private LinearLayout secondSectionLayout;
    private LinearLayout thirdSectionLayout;
    private LinearLayout fourthSectionLayout;
    private LinearLayout fifthSectionLayout;
    private LinearLayout sixthSectionLayout;
    private LinearLayout seventhSectionLayout;
    private LinearLayout eighthSectionLayout;
    private LinearLayout ninthSectionLayout;
    private LinearLayout tenthSectionLayout;
    private RadioButton modeFirstRadio;
    private RadioButton modeSecondRadio;
    private RadioButton modeThirdRadio;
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
    private RadioButton ledBlinkRadio2;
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
    private ListView itemList;
    private ImageButton helpButton;
    private ImageButton helpButton2;
    private RadioGroup optionGroup;
    private EditText inputField;
    private CheckBox optionCheck;
    private CheckBox enableCheckBox;
    private CheckBox ledCheckA;
    private CheckBox ledCheckB;
    private CheckBox ledCheckC;
    private CheckBox ledCheckD;
    private CheckBox ledCheckE;
    private CheckBox ledCheckF;
    private CheckBox ledCheckG;
    private CheckBox ledCheckH;
    private CheckBox ledCheckI;
    private CheckBox ledCheckJ;
    private RadioButton levelOneRadio;
    private RadioButton levelThreeRadio;
    private RadioButton frequencyOneRadio;
    private RadioButton frequencyTwoRadio;
    private RadioButton cycleOffRadio;
    private RadioButton cycleOnRadio;
    private Button actionButton1;
    private Button actionButton2;
    private Button actionButton3;
    List<ClientConfig> foundDevices = new ArrayList<ClientConfig>();
    RadioAdapter flashAdapter;
    CheckBoxAdapter listAdapter;

    /**
     * Copies every field of settings into its widget. Any value outside a field's known set is
     * written back into settings as that field's default, so calling this method also normalizes
     * the stored data. Returns false, and shows a toast, if any step throws. Steps after the
     * throwing one are then left unapplied.
     */
    private boolean loadSettingsIntoViews() {
        String textValue = "";
        boolean okFlag = false;
        try {
            okFlag = true;
            // Count values other than 2 and 3 are stored as 1.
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
            if (settings.getWidth() != 1) {
                enableCheckBox.setChecked(false);
            } else {
                enableCheckBox.setChecked(true);
            }
            inputField.setText(settings.getSourceUri());
            if (settings.getSerial() != 1) {
                optionCheck.setChecked(false);
            } else {
                optionCheck.setChecked(true);
            }
            if (settings.getRevision() == 2) {
                optionGroup.check(R.id.optionRadio2b);
            } else {
                optionGroup.check(R.id.optionRadio2a);
            }
            // Offset 3 checks ledBlinkRadio2 and offset 2 checks levelThreeRadio. Anything else
            // becomes 1.
            if (settings.getOffset() == 3) {
                levelOneRadio.setChecked(false);
                ledBlinkRadio2.setChecked(true);
                levelThreeRadio.setChecked(false);
            } else if (settings.getOffset() == 2) {
                levelOneRadio.setChecked(false);
                ledBlinkRadio2.setChecked(false);
                levelThreeRadio.setChecked(true);
            } else {
                levelOneRadio.setChecked(true);
                ledBlinkRadio2.setChecked(false);
                levelThreeRadio.setChecked(false);
                settings.setOffset(1);
            }
            hintText2.setText(String.valueOf(settings.getCaption()));

            if (settings.getQuality() == 2) {
                frequencyOneRadio.setChecked(false);
                frequencyTwoRadio.setChecked(true);
            } else {
                frequencyOneRadio.setChecked(true);
                frequencyTwoRadio.setChecked(false);
                settings.setQuality((short) 1);
            }
            mainLabelA.setText(String.valueOf(settings.getVolume()));
            fourthValueView.setText(String.valueOf(settings.getBrightness()));
            delayText.setText(String.valueOf(settings.getDelay()));
            if (settings.getZoom() == 2) {
                zoomOneRadio.setChecked(false);
                zoomTwoRadio.setChecked(true);
            } else {
                zoomOneRadio.setChecked(true);
                zoomTwoRadio.setChecked(false);
                settings.setZoom((short) 1);
            }
            // The three force radios are shared by two settings, and currentTag picks which one
            // they show. Phase or lead values other than 1 and 2 become 3. Any other tag leaves
            // the radios untouched.
            if (currentTag.equals("llSilentForceYoutube")) {
                if (settings.getPhase() != 1) {
                    if (settings.getPhase() == 2) {
                        forceTwoRadio.setChecked(true);
                        forceThreeRadio.setChecked(false);
                        forceOneRadio.setChecked(false);
                    } else {
                        forceTwoRadio.setChecked(false);
                        forceThreeRadio.setChecked(true);
                        forceOneRadio.setChecked(false);
                        settings.setPhase(3);
                    }
                } else {
                    forceTwoRadio.setChecked(false);
                    forceThreeRadio.setChecked(false);
                    forceOneRadio.setChecked(true);
                }
            } else if (currentTag.equals("llSilentForceSound")) {
                if (settings.getLead() != 1) {
                    if (settings.getLead() == 2) {
                        forceTwoRadio.setChecked(true);
                        forceThreeRadio.setChecked(false);
                        forceOneRadio.setChecked(false);
                    } else {
                        forceTwoRadio.setChecked(false);
                        forceThreeRadio.setChecked(true);
                        forceOneRadio.setChecked(false);
                        settings.setLead(3);
                    }
                } else {
                    forceTwoRadio.setChecked(false);
                    forceThreeRadio.setChecked(false);
                    forceOneRadio.setChecked(true);
                }
            }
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
            aliasText.setText(settings.getAlias());
            if (settings.getAlpha() == 2) {
                cycleOffRadio.setChecked(false);
                cycleOnRadio.setChecked(true);
            } else {
                cycleOffRadio.setChecked(true);
                cycleOnRadio.setChecked(false);
                settings.setAlpha((short) 1);
            }
            countText1.setText(String.valueOf(settings.getScale()));
            countText2.setText(String.valueOf(settings.getKind()));
            // For llSoundVol, any shift other than 2 resets shift to 1 and bias to 0. For
            // llSoundVol2, a sampling value other than 2 or 3 leaves the radios unchanged.
            if (currentTag.equals("llSoundVol")) {
                if (settings.getShift() != 2) {
                    soundVolOneRadio.setChecked(true);
                    soundVolTwoRadio.setChecked(false);
                    settings.setShift((short) 1);
                    settings.setBias(0);
                } else {
                    soundVolOneRadio.setChecked(false);
                    soundVolTwoRadio.setChecked(true);
                }
            } else if (currentTag.equals("llSoundVol2")) {
                if (settings.getSampling() != 2) {
                    if (settings.getSampling() == 3) {
                        soundVolOneRadio.setChecked(false);
                        soundVolThreeRadio.setChecked(true);
                        soundVolTwoRadio.setChecked(false);
                    }
                } else {
                    soundVolOneRadio.setChecked(false);
                    soundVolThreeRadio.setChecked(false);
                    soundVolTwoRadio.setChecked(true);
                }
            }
            // Sides values other than 1 to 4 are stored as 0.
            if (settings.getSides() == 1) {
                sidesZeroRadio.setChecked(false);
                sidesOneRadio.setChecked(true);
                sidesTwoRadio.setChecked(false);
                sidesThreeRadio.setChecked(false);
                sidesFourRadio.setChecked(false);
            } else if (settings.getSides() == 2) {
                sidesZeroRadio.setChecked(false);
                sidesOneRadio.setChecked(false);
                sidesTwoRadio.setChecked(true);
                sidesThreeRadio.setChecked(false);
                sidesFourRadio.setChecked(false);
            } else if (settings.getSides() == 3) {
                sidesZeroRadio.setChecked(false);
                sidesOneRadio.setChecked(false);
                sidesTwoRadio.setChecked(false);
                sidesThreeRadio.setChecked(true);
                sidesFourRadio.setChecked(false);
            } else if (settings.getSides() == 4) {
                sidesZeroRadio.setChecked(false);
                sidesOneRadio.setChecked(false);
                sidesTwoRadio.setChecked(false);
                sidesThreeRadio.setChecked(false);
                sidesFourRadio.setChecked(true);
            } else {
                sidesZeroRadio.setChecked(true);
                sidesOneRadio.setChecked(false);
                sidesTwoRadio.setChecked(false);
                sidesThreeRadio.setChecked(false);
                sidesFourRadio.setChecked(false);
                settings.setSides(0);
            }
            if (settings.getSteps() == 3) {
                stepsOneRadio.setChecked(false);
                stepsThreeRadio.setChecked(true);
                stepsTwoRadio.setChecked(false);
            } else if (settings.getSteps() == 2) {
                stepsOneRadio.setChecked(false);
                stepsThreeRadio.setChecked(false);
                stepsTwoRadio.setChecked(true);
            } else {
                stepsOneRadio.setChecked(true);
                stepsThreeRadio.setChecked(false);
                stepsTwoRadio.setChecked(false);
                settings.setSteps(1);
            }
            ringtoneNameText.setText(settings.getSecondaryText());
            // For llRingVol, a weight other than 2 writes opacity 1 and pitch 0. For llRingVol2, a
            // contrast value other than 2 or 3 leaves the radios unchanged.
            if (currentTag.equals("llRingVol")) {
                if (settings.getWeight() != 2) {
                    ringVolOneRadio.setChecked(true);
                    ringVolTwoRadio.setChecked(false);
                    settings.setOpacity((short) 1);
                    settings.setPitch(0);
                } else {
                    ringVolOneRadio.setChecked(false);
                    ringVolTwoRadio.setChecked(true);
                }
            } else if (currentTag.equals("llRingVol2")) {
                if (settings.getContrast() != 2) {
                    if (settings.getContrast() == 3) {
                        ringVolOneRadio.setChecked(false);
                        ringVolThreeRadio.setChecked(true);
                        ringVolTwoRadio.setChecked(false);
                    }
                } else {
                    ringVolOneRadio.setChecked(false);
                    ringVolThreeRadio.setChecked(false);
                    ringVolTwoRadio.setChecked(true);
                }
            }
            // All five buttons are cleared first so that exactly one ends up checked.
            ledColorRadio1.setChecked(false);
            ledColorRadio2.setChecked(false);
            ledColorRadio10.setChecked(false);
            ledColorRadio11.setChecked(false);
            ledColorRadio12.setChecked(false);
            if (settings.getMaxSize() == 1) {
                ledColorRadio1.setChecked(true);
            } else if (settings.getMaxSize() == 2) {
                ledColorRadio2.setChecked(true);
            } else if (settings.getMaxSize() == 10) {
                ledColorRadio10.setChecked(true);
            } else if (settings.getMaxSize() == 11) {
                ledColorRadio11.setChecked(true);
            } else if (settings.getMaxSize() == 12) {
                ledColorRadio12.setChecked(true);
            } else {
                // An unknown max size defaults to 1 in appMode 1 and to 2 in any other mode.
                if (mainActivity.appMode != 1) {
                    ledColorRadio2.setChecked(true);
                    settings.setMaxSize(2);
                } else {
                    ledColorRadio1.setChecked(true);
                    settings.setMaxSize(1);
                }
            }
            alarmRadio11.setChecked(false);
            alarmRadio12.setChecked(false);
            alarmRadio13.setChecked(false);
            alarmRadio14.setChecked(false);
            alarmRadio15.setChecked(false);
            // An unknown status defaults to 13.
            if (settings.getStatus() == 11) {
                alarmRadio11.setChecked(true);
            } else if (settings.getStatus() == 12) {
                alarmRadio12.setChecked(true);
            } else if (settings.getStatus() == 13) {
                alarmRadio13.setChecked(true);
            } else if (settings.getStatus() == 14) {
                alarmRadio14.setChecked(true);
            } else if (settings.getStatus() == 15) {
                alarmRadio15.setChecked(true);
            } else {
                alarmRadio13.setChecked(true);
                settings.setStatus((short) 13);
            }
            selectEffectRadio(settings.getCode());
            if (settings.getCode() == 1) {
                effectRadio1.setChecked(true);
            } else if (settings.getCode() == 2) {
                effectRadio2.setChecked(true);
            } else if (settings.getCode() == 10) {
                effectRadio10.setChecked(true);
            } else if (settings.getCode() == 11) {
                effectRadio11.setChecked(true);
            } else if (settings.getCode() == 12) {
                effectRadio12.setChecked(true);
            } else if (settings.getCode() == 13) {
                effectRadio13.setChecked(true);
            } else if (settings.getCode() == 14) {
                effectRadio14.setChecked(true);
            } else if (settings.getCode() == 15) {
                effectRadio15.setChecked(true);
            } else if (settings.getCode() == 16) {
                effectRadio16.setChecked(true);
            } else if (settings.getCode() == 17) {
                effectRadio17.setChecked(true);
            } else if (settings.getCode() == 18) {
                effectRadio18.setChecked(true);
            } else if (settings.getCode() == 19) {
                effectRadio19.setChecked(true);
            } else if (settings.getCode() == 20) {
                effectRadio20.setChecked(true);
            } else if (settings.getCode() == 21) {
                effectRadio21.setChecked(true);
            } else if (settings.getCode() == 22) {
                effectRadio22.setChecked(true);
            } else if (settings.getCode() == 23) {
                effectRadio23.setChecked(true);
            } else if (settings.getCode() == 24) {
                effectRadio24.setChecked(true);
            } else if (settings.getCode() == 31) {
                effectRadio31.setChecked(true);
            } else if (settings.getCode() == 32) {
                effectRadio32.setChecked(true);
            } else if (settings.getCode() == 33) {
                effectRadio33.setChecked(true);
            } else if (settings.getCode() == 34) {
                effectRadio34.setChecked(true);
            } else if (settings.getCode() == 35) {
                effectRadio35.setChecked(true);
            } else if (settings.getCode() == 36) {
                effectRadio36.setChecked(true);
            } else if (settings.getCode() == 37) {
                effectRadio37.setChecked(true);
            } else if (settings.getCode() == 38) {
                effectRadio38.setChecked(true);
            } else if (settings.getCode() == 39) {
                effectRadio39.setChecked(true);
            } else if (settings.getCode() == 40) {
                effectRadio40.setChecked(true);
            } else if (settings.getCode() == 51) {
                effectRadio51.setChecked(true);
            } else if (settings.getCode() == 52) {
                effectRadio52.setChecked(true);
            } else if (settings.getCode() == 53) {
                effectRadio53.setChecked(true);
            } else if (settings.getCode() == 54) {
                effectRadio54.setChecked(true);
            } else {
                // An unknown code defaults to 1.
                effectRadio1.setChecked(true);
                settings.setCode(1);
            }
            labelLink.setText(String.valueOf(settings.getLimit()));
            if (settings.getBits() == 1) {
                callModeOneRadio.setChecked(true);
                callModeTwoRadio.setChecked(false);
                callModeThreeRadio.setChecked(false);
            } else if (settings.getBits() == 2) {
                callModeOneRadio.setChecked(false);
                callModeTwoRadio.setChecked(true);
                callModeThreeRadio.setChecked(false);
            } else if (settings.getBits() == 3) {
                callModeOneRadio.setChecked(false);
                callModeTwoRadio.setChecked(false);
                callModeThreeRadio.setChecked(true);
            } else {
                // Bits outside 1 to 3 choose the radio from mode. The choice is stored in mask,
                // and bits itself is left unchanged.
                if (settings.getMode() == 1) {
                    callModeOneRadio.setChecked(true);
                    callModeTwoRadio.setChecked(false);
                    callModeThreeRadio.setChecked(false);
                    settings.setMask(1);
                } else {
                    callModeOneRadio.setChecked(false);
                    callModeTwoRadio.setChecked(true);
                    callModeThreeRadio.setChecked(false);
                    settings.setMask(2);
                }
            }
            // Mode 2 with bits 2 falls back to the first radio and mask 1 unless the default max
            // size is 12. The mask shown below reflects this override.
            if (settings.getMode() == 2 && settings.getBits() == 2) {
                if (mainActivity.defaultSettings.getMaxSize() != 12) {
                    callModeOneRadio.setChecked(true);
                    callModeTwoRadio.setChecked(false);
                    callModeThreeRadio.setChecked(false);
                    settings.setMask(1);
                }
            }
            intervalText.setText(String.valueOf(settings.getMask()));
            if (settings.getGrade() == 1) {
                gradeZeroRadio.setChecked(false);
                gradeTwoRadio.setChecked(false);
                gradeOneRadio.setChecked(true);
            } else if (settings.getGrade() == 2) {
                gradeZeroRadio.setChecked(false);
                gradeTwoRadio.setChecked(true);
                gradeOneRadio.setChecked(false);
                // Grade 2 takes density and ceiling from defaultSettings, so the values shown
                // below are the defaults.
                settings.setDensity(mainActivity.defaultSettings.getDensity());
                settings.setCeiling(mainActivity.defaultSettings.getCeiling());
            } else {
                gradeZeroRadio.setChecked(true);
                gradeTwoRadio.setChecked(false);
                gradeOneRadio.setChecked(false);
                settings.setGrade((short) 0);
            }
            endText.setText(String.valueOf(settings.getDensity()));
            detailText.setText(String.valueOf(settings.getCeiling()));
            if (settings.getFloor() == 2) {
                floorOneRadio.setChecked(false);
                floorTwoRadio.setChecked(true);
            } else {
                floorOneRadio.setChecked(true);
                floorTwoRadio.setChecked(false);
                settings.setFloor((short) 1);
            }
            matchSecondRadio.setChecked(false);
            matchThirdRadio.setChecked(false);
            matchFirstRadio.setChecked(false);
            if (settings.getOriginX() == 1) {
                matchFirstRadio.setChecked(true);
            } else if (settings.getOriginX() == 2) {
                matchSecondRadio.setChecked(true);
            } else if (settings.getOriginX() == 3) {
                matchThirdRadio.setChecked(true);
            } else {
                if (settings.getMode() == 1) {
                    matchThirdRadio.setChecked(true);
                    settings.setOriginX(3);
                } else {
                    matchSecondRadio.setChecked(true);
                    settings.setOriginX(2);
                }
            }
            // ミリ秒を「秒.小数第1位」の形で表示する
            int valInt1 =
                    (int) Math.floor(settings.getBottom() / 1000);
            int valInt2 = settings.getBottom();
            double second = ((double) (valInt2) / 1000.0);
            double diffVal = (second - (double) valInt1);
            // logBuffer2 is static and shared across instances, so it must be cleared before each
            // reuse in this method.
            logBuffer2.setLength(0);
            logBuffer2.append(String.valueOf(valInt1))
                    .append(".")
                    .append(String.valueOf((int) (diffVal * 10.0)));
            durationView.setText(logBuffer2.toString());
            // This default for sessionId 0 is applied first so that the timeout and rank rules
            // below can still override it to 3.
            if (settings.getSessionId() == 0) {
                if (settings.getMode() == 1) {
                    settings.setSessionId(3);
                } else {
                    settings.setSessionId(2);
                }
            }

            // With a negative timeout, a rank of 0 or less forces sessionId 3 and the personal
            // token. Otherwise only a negative rank does that, and a rank of exactly 0 changes
            // just the token.
            if (settings.getTimeout() < 0) {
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
            labelText1.setText(settings.getToken());
            if (settings.getSessionId() == 1) {
                sessionTwoRadio.setChecked(false);
                sessionThreeRadio.setChecked(false);
                sessionOneRadio.setChecked(true);
            } else if (settings.getSessionId() == 2) {
                sessionTwoRadio.setChecked(true);
                sessionThreeRadio.setChecked(false);
                sessionOneRadio.setChecked(false);
            } else if (settings.getSessionId() == 3) {
                sessionTwoRadio.setChecked(false);
                sessionThreeRadio.setChecked(true);
                sessionOneRadio.setChecked(false);
            }

            // Builds the second label. A negative timeout with sessionId 3 and a retry of 0 shows
            // the personal name. Any other negative-timeout case with a positive rank raises a
            // retry of 0 to 1 before showing the count.
            logBuffer2.setLength(0);
            if (settings.getTimeout() < 0) {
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
                // With a timeout of 0 or more, a retry of 0 shows the referencing text instead of
                // a count.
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
            labelText2.setText(logBuffer2.toString());

            // An fps of 0 replaces the stored url with the personal name before it is shown.
            if (settings.getFps() == 0) {
                settings.setUrl(getString(R.string.personal_name));
            }
            urlText.setText(settings.getUrl());
            // A frames value of 0 gets a default chosen by mode before the radios are set. Values
            // other than 1 to 3 leave all three radios as they were.
            if (settings.getFrames() == 0) {
                if (settings.getMode() == 1) {
                    settings.setFrames(3);
                } else {
                    settings.setFrames(2);
                }
            }
            if (settings.getFrames() == 1) {
                framesTwoRadio.setChecked(false);
                framesThreeRadio.setChecked(false);
                framesOneRadio.setChecked(true);
            } else if (settings.getFrames() == 2) {
                framesTwoRadio.setChecked(true);
                framesThreeRadio.setChecked(false);
                framesOneRadio.setChecked(false);
            } else if (settings.getFrames() == 3) {
                framesTwoRadio.setChecked(false);
                framesThreeRadio.setChecked(true);
                framesOneRadio.setChecked(false);
            }
            // Device merging runs only while listLoadedFlag is false.
            if (!listLoadedFlag) {
                String[] listIds, listAddresses;
                // An empty id string gives one empty entry, which the length check below skips.
                // The id and address strings are split on '|' and read by the same index, so they
                // must split into the same number of parts. Otherwise the out-of-range index is
                // caught at the end of this method.
                if (mainActivity.deviceStore.getIds().length() == 0) {
                    listIds = new String[1];
                    listIds[0] = "";
                    listAddresses = new String[1];
                    listAddresses[0] = "";
                } else {
                    listIds = mainActivity.deviceStore.getIds().split("\\|");
                    listAddresses = mainActivity.deviceStore.getAddresses().split("\\|");
                }
                for (int i = 0; i < listIds.length; i++) {
                    boolean savedData = false;
                    if (listIds[i].length() > 0) {
                        for (int g = 0; g < foundDevices.size(); g++) {
                            // A stored id that is already in foundDevices only gets marked with
                            // status 1, so it is never added twice.
                            if (foundDevices.get(g).getId().equals(listIds[i])) {
                                foundDevices.get(g).setStatus(1);
                                savedData = true;
                                break;
                            }
                        }
                        // まだオブジェクトが存在しない場合には作る
                        if (!savedData) {
                            ClientConfig connectionInfoClass = new ClientConfig();
                            connectionInfoClass.setId(listIds[i]);
                            connectionInfoClass.setAddress(listAddresses[i]);
                            connectionInfoClass.setStatus(1);
                            connectionInfoClass.setRegistered(1);
                            foundDevices.add(connectionInfoClass);
                        }
                    }
                }

                // The empty-list text is shown when no device exists at all. The "no devices
                // nearby" text is shown when devices exist but none has status 1.
                if (foundDevices.size() == 0) {
                    emptyListText.setText(getString(R.string.list_is_empty));
                    emptyListHintText.setText(getString(R.string.list_is_empty));
                } else {
                    boolean connectFlag = false;
                    for (int g = 0; g < foundDevices.size(); g++) {
                        if (foundDevices.get(g).getStatus() == 1) {
                            connectFlag = true;
                        }
                    }
                    if (connectFlag) {
                        emptyListText.setText("");
                        emptyListHintText.setText("");
                    } else {
                        emptyListText.setText(getString(R.string.here_no_Vibe_devices_nearby));
                        emptyListHintText.setText(getString(R.string.here_no_Vibe_devices_nearby));
                    }
                }
                // The adapter is refreshed only for the two tags that display this list.
                if (currentTag.equals("llVibeWear") ||
                        currentTag.equals("llVibeWearLine")) {
                    listAdapter.notifyDataSetChanged();
                }
            }

            // 時間帯がすべて未設定なら既定の時間帯を入れる
            boolean isFrist = true;
            // A slot counts as set when its start time is non-empty. Only when every slot is empty
            // are the defaults filled in and originY set to 1.
            for (int i = 0; i < settings.getSlots().length; i++) {
                if (settings.getSlots()[i].getStartTime().length() > 0) {
                    isFrist = false;
                }
            }
            if (isFrist) {
                settings.setOriginY(1);
                // In appMode 1 only the first slot gets the whole day with flags 3. Otherwise all
                // slots are copied from defaultSettings, which must have at least as many slots.
                if (mainActivity.appMode == 1) {
                    settings.getSlots()[0].setStartTime("00:00");
                    settings.getSlots()[0].setEndTime("23:59");
                    settings.getSlots()[0].setFlags((short) 3);
                } else {
                    for (int i = 0; i < settings.getSlots().length; i++) {
                        settings.getSlots()[i].setStartTime(mainActivity.defaultSettings.getSlots()[i].getStartTime());
                        settings.getSlots()[i].setEndTime(mainActivity.defaultSettings.getSlots()[i].getEndTime());
                        settings.getSlots()[i].setFlags(mainActivity.defaultSettings.getSlots()[i].getFlags());
                    }
                }
            }
            // Outside appMode 1, an originY of 1 recopies the default slots on every load and
            // disables editing. Custom slots are kept only when originY is not 1.
            if (mainActivity.appMode != 1) {
                if (settings.getOriginY() == 1) {
                    slotDefaultRadio.setChecked(true);
                    slotCustomRadio.setChecked(false);
                    for (int i = 0; i < settings.getSlots().length; i++) {
                        settings.getSlots()[i].setStartTime(mainActivity.defaultSettings.getSlots()[i].getStartTime());
                        settings.getSlots()[i].setEndTime(mainActivity.defaultSettings.getSlots()[i].getEndTime());
                        settings.getSlots()[i].setFlags(mainActivity.defaultSettings.getSlots()[i].getFlags());
                    }
                    setSlotEnabled(false);
                } else {
                    slotDefaultRadio.setChecked(false);
                    slotCustomRadio.setChecked(true);
                    setSlotEnabled(true);
                }
            } else {
                setSlotEnabled(true);
            }
            // The code reads five slots by fixed index, so getSlots() must hold at least five
            // entries.
            slot1StartText.setText(settings.getSlots()[0].getStartTime());
            slot1EndText.setText(settings.getSlots()[0].getEndTime());
            slot2StartText.setText(settings.getSlots()[1].getStartTime());
            slot2EndText.setText(settings.getSlots()[1].getEndTime());
            slot3StartText.setText(settings.getSlots()[2].getStartTime());
            slot3EndText.setText(settings.getSlots()[2].getEndTime());
            slot4StartText.setText(settings.getSlots()[3].getStartTime());
            slot4EndText.setText(settings.getSlots()[3].getEndTime());
            slot5StartText.setText(settings.getSlots()[4].getStartTime());
            slot5EndText.setText(settings.getSlots()[4].getEndTime());

            setLedCheckBits(ledCheckA, ledCheckB, settings.getSlots()[0].getFlags());
            setLedCheckBits(ledCheckC, ledCheckD, settings.getSlots()[1].getFlags());
            setLedCheckBits(ledCheckE, ledCheckF, settings.getSlots()[2].getFlags());
            setLedCheckBits(ledCheckG, ledCheckH, settings.getSlots()[3].getFlags());
            setLedCheckBits(ledCheckI, ledCheckJ, settings.getSlots()[4].getFlags());
        } catch (Exception ex) {
            // エラー処理
            okFlag = false;
            textValue = ex.getMessage();
        }
        // The message may be null, in which case the toast shows "null" after the prefix.
        if (!okFlag) {
            Toast.makeText(mainActivity, "エラーが発生しました:" + textValue, Toast.LENGTH_SHORT).show();
        }
        return okFlag;
    }

}
