package jp.co.prinenex.msgnotifypro;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.MessageDialogFragment;
import app.dialog.NumberPickerDialogFragment;
import app.dialog.RepeatDialog;
import app.dialog.TimePickerDialogFragment;
import app.dialog.ValuePickerDialogFragment;
import app.settings.ParamPrefs;
import app.settings.Settings2;

/**
 * Settings screen for one notification profile. One click handler serves every radio group,
 * checkbox and picker button on the screen. Each radio group is kept to a single selection by
 * hand, because the buttons are not grouped by the layout. Changes go straight into `settings`,
 * and the click marks `mainActivity.settingsChanged` so the activity knows there is something to
 * save.
 */
public class NotifySettingsFragment2 extends Fragment implements View.OnClickListener, TextWatcher, SeekBar.OnSeekBarChangeListener {
    /**
     * Shared by every instance because it is static, so whatever is stored here outlives one
     * fragment.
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
    private LinearLayout collapsedPanel;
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
    private CheckBox optionCheck;
    private RadioButton flashRadio5;
    private TextView repeatCountText;
    private RadioButton ledRadio2;
    private LinearLayout expandedPanel;
    private RadioButton alarmRadio1;
    private RadioButton ledRadio3;
    private MainActivity mainActivity;
    private LinearLayout sectionLayout;
    private RadioButton alarmRadio2;
    private RadioButton ledRadio1;
    private Common app;
    private RadioButton alarmRadio3;
    private RadioButton timeRadio2;
    private RadioButton alarmRadio4;
    private RadioButton timeRadio3;
    private RadioButton alarmRadio5;
    private RadioButton timeRadio1;
    private CheckBox enableCheckBox;
    private RadioButton soundRadio1;
    private TextView detailText;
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
    private Settings2 settings;
    private RadioButton voiceRadio2;
    private RadioButton soundRadio14;
    private TextView endText;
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
    private TextView hintText;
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
    /**
     * Log tag used for the error in onCreate.
     */
    private String logTag = "DEBUG!";
    /**
     * Names the settings section that is open. The silent, ring-volume and sound-volume cases read
     * it to decide which setting their shared radio buttons write to.
     */
    private String currentTag = "";
    /**
     * Once this is above 2, the YouTube picker is not opened and a message dialog is shown
     * instead.
     */
    private int retryCount = 0;
    /**
     * Created when the fragment is built, so it is never null here. The volume radios call prepare
     * or stop on it.
     */
    private MediaPlayer player = new MediaPlayer();

    @Override
    public void onClick(View view) {
        // The cast assumes the host activity is a MainActivity; any other host throws before the
        // try block is reached.
        FragmentManager fragmentManager = ((MainActivity) getLifecycleActivity()).getSupportFragmentManager();
        //キーボードオフ
        hideKeyboard();
        try {
            int mode = settings.getMode();
            // 未設定(0xff000000)のときは共通設定の値を使う
            if (mode == -16777216) {
                mode = mainActivity.defaultSettings.getMode();
            }
            int id = view.getId();
            // Stays 0 unless the edition 1 sound check below sets it. A value of 0 is what lets
            // the sound 1 selection go ahead.
            int soundLimit = 0;
            DialogFragment dialog;
            String dialogTag;
            // The labeled blocks stand in for shared tails. "break showDialog" shows `dialog` with
            // `dialogTag`. "break openYoutube" goes to the YouTube path. "break uncheckButton"
            // unchecks `button`. "break uncheckAlarm" unchecks alarmRadio5 through the same tail.
            // A plain break out of the outer switch reloads all views.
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
                            RadioButton otherButton;
                            switch (id) {
                                // This id and the one handled near the end of the switch both lead
                                // to the same YouTube path.
                                case 2131230888:
                                    break openYoutube;
                                case 2131230908:
                                    // Enable flag: 1 when checked, 2 when unchecked. Unlike the
                                    // radio cases, this does not set settingsChanged.
                                    if (this.enableCheckBox.isChecked()) {
                                        settings.setEnableFlag(1);
                                        return;
                                    }
                                    settings.setEnableFlag(2);
                                    return;
                                case 2131230916:
                                    // Option flag uses the same encoding, 1 for checked and 2 for
                                    // unchecked, and also leaves settingsChanged alone.
                                    if (optionCheck.isChecked()) {
                                        settings.setOptionFlag(1);
                                        return;
                                    }
                                    settings.setOptionFlag(2);
                                    return;
                                case 2131231207:
                                    // In edition 2 with loop type 2, the count picker is replaced
                                    // by a notice dialog with one close button, and the stored
                                    // value stays unchanged.
                                    if (mainActivity.editionType == 2 && settings.getLoopType() == 2) {
                                        builder = new AlertDialog.Builder(getLifecycleActivity())
                                                .setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423));
                                        closeLabel = getString(2131755120);
                                        builder.setNeutralButton(closeLabel, null).show();
                                        return;
                                    }
                                    // A negative loop interval selects request code 12 instead of
                                    // 11. Both pickers start from the same loop count, so only the
                                    // request code tells the result handler which mode the user
                                    // was in.
                                    if (settings.getLoopInterval() < 0) {
                                        valuePicker = ValuePickerDialogFragment.newInstance(this, settings.getLoopCount());
                                        requestCode = 12;
                                        valuePicker.setTargetFragment(this, requestCode);
                                        valuePicker.show(fragmentManager, "\u7e70\u308a\u8fd4\u3057\u56de\u6570\u306e\u6307\u5b9a");
                                        return;
                                    }
                                    valuePicker = ValuePickerDialogFragment.newInstance(this, settings.getLoopCount());
                                    requestCode = 11;
                                    valuePicker.setTargetFragment(this, requestCode);
                                    valuePicker.show(fragmentManager, "\u7e70\u308a\u8fd4\u3057\u56de\u6570\u306e\u6307\u5b9a");
                                    return;
                                case 2131231387:
                                    mainActivity.settingsChanged = true;
                                    // The alarm type is written only if the clicked radio reads
                                    // checked at this point. The four visible radios are then
                                    // forced to one selection, and the uncheckAlarm tail clears
                                    // alarmRadio5. Alarm codes run from 11 to 15 for radios 1 to
                                    // 5.
                                    if (alarmRadio1.isChecked()) {
                                        settings.setAlarmType((short) 11);
                                    }
                                    alarmRadio1.setChecked(true);
                                    this.alarmRadio2.setChecked(false);
                                    alarmRadio3.setChecked(false);
                                    alarmRadio4.setChecked(false);
                                    break uncheckAlarm;
                                case 2131231388:
                                    mainActivity.settingsChanged = true;
                                    if (this.alarmRadio2.isChecked()) {
                                        settings.setAlarmType((short) 12);
                                    }
                                    alarmRadio1.setChecked(false);
                                    this.alarmRadio2.setChecked(true);
                                    alarmRadio3.setChecked(false);
                                    alarmRadio4.setChecked(false);
                                    break uncheckAlarm;
                                case 2131231389:
                                    mainActivity.settingsChanged = true;
                                    if (alarmRadio3.isChecked()) {
                                        settings.setAlarmType((short) 13);
                                    }
                                    alarmRadio1.setChecked(false);
                                    this.alarmRadio2.setChecked(false);
                                    alarmRadio3.setChecked(true);
                                    alarmRadio4.setChecked(false);
                                    break uncheckAlarm;
                                case 2131231390:
                                    mainActivity.settingsChanged = true;
                                    if (alarmRadio4.isChecked()) {
                                        settings.setAlarmType((short) 14);
                                    }
                                    alarmRadio1.setChecked(false);
                                    this.alarmRadio2.setChecked(false);
                                    alarmRadio3.setChecked(false);
                                    alarmRadio4.setChecked(true);
                                    break uncheckAlarm;
                                case 2131231391:
                                    mainActivity.settingsChanged = true;
                                    // alarmRadio5 is the one selected here, so this case returns
                                    // directly instead of taking the tail that would uncheck it.
                                    if (this.alarmRadio5.isChecked()) {
                                        settings.setAlarmType((short) 15);
                                    }
                                    alarmRadio1.setChecked(false);
                                    this.alarmRadio2.setChecked(false);
                                    alarmRadio3.setChecked(false);
                                    alarmRadio4.setChecked(false);
                                    checkedButton = this.alarmRadio5;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231392:
                                    mainActivity.settingsChanged = true;
                                    // Flash codes are not contiguous. flashRadio1 writes 1,
                                    // flashRadio2 writes 2, and flashRadio3, 4 and 5 write 10, 11
                                    // and 12. Any change to this mapping must match wherever the
                                    // flash type is read back.
                                    if (flashRadio1.isChecked()) {
                                        settings.setFlashType(1);
                                    }
                                    flashRadio1.setChecked(true);
                                    flashRadio2.setChecked(false);
                                    flashRadio3.setChecked(false);
                                    flashRadio4.setChecked(false);
                                    // flashRadio5 is the last of the group. It is cleared through
                                    // the uncheckButton tail so each case needs only one exit.
                                    button = flashRadio5;
                                    break uncheckButton;
                                case 2131231393:
                                    mainActivity.settingsChanged = true;
                                    if (flashRadio3.isChecked()) {
                                        settings.setFlashType(10);
                                    }
                                    flashRadio1.setChecked(false);
                                    flashRadio2.setChecked(false);
                                    flashRadio3.setChecked(true);
                                    flashRadio4.setChecked(false);
                                    button = flashRadio5;
                                    break uncheckButton;
                                case 2131231394:
                                    mainActivity.settingsChanged = true;
                                    if (flashRadio4.isChecked()) {
                                        settings.setFlashType(11);
                                    }
                                    flashRadio1.setChecked(false);
                                    flashRadio2.setChecked(false);
                                    flashRadio3.setChecked(false);
                                    flashRadio4.setChecked(true);
                                    button = flashRadio5;
                                    break uncheckButton;
                                case 2131231395:
                                    mainActivity.settingsChanged = true;
                                    // flashRadio5 is the selected button here, so this case sets
                                    // it directly and returns instead of using the tail.
                                    if (flashRadio5.isChecked()) {
                                        settings.setFlashType(12);
                                    }
                                    flashRadio1.setChecked(false);
                                    flashRadio2.setChecked(false);
                                    flashRadio3.setChecked(false);
                                    flashRadio4.setChecked(false);
                                    checkedButton = flashRadio5;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231396:
                                    mainActivity.settingsChanged = true;
                                    if (flashRadio2.isChecked()) {
                                        settings.setFlashType(2);
                                    }
                                    flashRadio1.setChecked(false);
                                    flashRadio2.setChecked(true);
                                    flashRadio3.setChecked(false);
                                    flashRadio4.setChecked(false);
                                    button = flashRadio5;
                                    break uncheckButton;
                                case 2131231397:
                                    mainActivity.settingsChanged = true;
                                    // Play modes 1 to 3 map to playRadio1 to 3. playRadio3 is
                                    // cleared through the tail, except when it is the one chosen.
                                    if (playRadio2.isChecked()) {
                                        settings.setPlayMode(2);
                                    }
                                    playRadio1.setChecked(false);
                                    playRadio2.setChecked(true);
                                    button = playRadio3;
                                    break uncheckButton;
                                case 2131231398:
                                    mainActivity.settingsChanged = true;
                                    if (playRadio3.isChecked()) {
                                        settings.setPlayMode(3);
                                    }
                                    playRadio1.setChecked(false);
                                    playRadio2.setChecked(false);
                                    checkedButton = playRadio3;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231399:
                                    mainActivity.settingsChanged = true;
                                    if (playRadio1.isChecked()) {
                                        settings.setPlayMode(1);
                                    }
                                    playRadio1.setChecked(true);
                                    playRadio2.setChecked(false);
                                    button = playRadio3;
                                    break uncheckButton;
                                case 2131231400:
                                    mainActivity.settingsChanged = true;
                                    // The same three silent radios serve two settings. Under the
                                    // "llSilentForceYoutube" section they write the YouTube silent
                                    // mode; in every other section they write the general silent
                                    // mode. The values are the same 1 to 3 in both.
                                    if (currentTag.equals("llSilentForceYoutube")) {
                                        if (silentRadio2.isChecked()) {
                                            settings.setSilentForceYoutube(2);
                                        }
                                        silentRadio2.setChecked(true);
                                        silentRadio3.setChecked(false);
                                        button = silentRadio1;
                                        break uncheckButton;
                                    }
                                    if (silentRadio2.isChecked()) {
                                        settings.setSilentForce(2);
                                    }
                                    silentRadio2.setChecked(true);
                                    silentRadio3.setChecked(false);
                                    button = silentRadio1;
                                    break uncheckButton;
                                case 2131231401:
                                    mainActivity.settingsChanged = true;
                                    if (currentTag.equals("llSilentForceYoutube")) {
                                        // silentRadio1 is the chosen one here, so it is checked
                                        // directly after both branches. The other two are cleared
                                        // inside the branch.
                                        if (silentRadio1.isChecked()) {
                                            settings.setSilentForceYoutube(1);
                                        }
                                        silentRadio2.setChecked(false);
                                        silentRadio3.setChecked(false);
                                    } else {
                                        if (silentRadio1.isChecked()) {
                                            settings.setSilentForce(1);
                                        }
                                        silentRadio2.setChecked(false);
                                        silentRadio3.setChecked(false);
                                    }
                                    checkedButton = silentRadio1;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231402:
                                    mainActivity.settingsChanged = true;
                                    if (currentTag.equals("llSilentForceYoutube")) {
                                        if (silentRadio3.isChecked()) {
                                            settings.setSilentForceYoutube(3);
                                        }
                                        silentRadio2.setChecked(false);
                                        silentRadio3.setChecked(true);
                                        button = silentRadio1;
                                        break uncheckButton;
                                    }
                                    if (silentRadio3.isChecked()) {
                                        settings.setSilentForce(3);
                                    }
                                    silentRadio2.setChecked(false);
                                    silentRadio3.setChecked(true);
                                    button = silentRadio1;
                                    break uncheckButton;
                                case 2131231403:
                                    mainActivity.settingsChanged = true;
                                    // Confirm mode takes 1 or 2 and is stored as a short. The
                                    // group has only two buttons, so the tail clears the other
                                    // one.
                                    if (confirmRadio1.isChecked()) {
                                        settings.setConfirmMode((short) 1);
                                    }
                                    confirmRadio1.setChecked(true);
                                    button = confirmRadio2;
                                    break uncheckButton;
                                case 2131231404:
                                    mainActivity.settingsChanged = true;
                                    if (confirmRadio2.isChecked()) {
                                        settings.setConfirmMode((short) 2);
                                    }
                                    confirmRadio1.setChecked(false);
                                    checkedButton = confirmRadio2;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231405:
                                    mainActivity.settingsChanged = true;
                                    // Choosing repeat mode 2 also resets the repeat time and count
                                    // to the common default settings. The two text fields are then
                                    // refreshed, because no full reload follows this case.
                                    if (repeatRadio2.isChecked()) {
                                        settings.setRepeatMode((short) 2);
                                    }
                                    // The group order is repeatRadio0, repeatRadio2, repeatRadio1.
                                    // The visual order of these fields does not match their mode
                                    // values.
                                    repeatRadio0.setChecked(false);
                                    repeatRadio2.setChecked(true);
                                    repeatRadio1.setChecked(false);
                                    settings.setRepeatTime(mainActivity.defaultSettings.getRepeatTime());
                                    settings.setRepeatCount(mainActivity.defaultSettings.getRepeatCount());
                                    repeatTimeText.setText(String.valueOf(settings.getRepeatTime()));
                                    repeatCountText.setText(String.valueOf(settings.getRepeatCount()));
                                    return;
                                case 2131231406:
                                    mainActivity.settingsChanged = true;
                                    // Mode 0 is valid for the repeat group and is written as a
                                    // short like the others.
                                    if (repeatRadio0.isChecked()) {
                                        settings.setRepeatMode((short) 0);
                                    }
                                    repeatRadio0.setChecked(true);
                                    repeatRadio2.setChecked(false);
                                    button = repeatRadio1;
                                    break uncheckButton;
                                case 2131231407:
                                    mainActivity.settingsChanged = true;
                                    if (repeatRadio1.isChecked()) {
                                        settings.setRepeatMode((short) 1);
                                    }
                                    repeatRadio0.setChecked(false);
                                    repeatRadio2.setChecked(false);
                                    checkedButton = repeatRadio1;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231408:
                                    mainActivity.settingsChanged = true;
                                    // Light modes 1 to 3 map to lightRadio1 to 3. lightRadio3 is
                                    // cleared through the tail, except when it is the chosen one.
                                    if (lightRadio2.isChecked()) {
                                        settings.setLightMode(2);
                                    }
                                    lightRadio1.setChecked(false);
                                    lightRadio2.setChecked(true);
                                    button = lightRadio3;
                                    break uncheckButton;
                                case 2131231409:
                                    mainActivity.settingsChanged = true;
                                    // Screen mode takes 1 or 2 and is stored as a short.
                                    if (screenRadio1.isChecked()) {
                                        settings.setScreenMode((short) 1);
                                    }
                                    screenRadio1.setChecked(true);
                                    button = screenRadio2;
                                    break uncheckButton;
                                case 2131231410:
                                    mainActivity.settingsChanged = true;
                                    if (screenRadio2.isChecked()) {
                                        settings.setScreenMode((short) 2);
                                    }
                                    screenRadio1.setChecked(false);
                                    checkedButton = screenRadio2;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231411:
                                    mainActivity.settingsChanged = true;
                                    if (lightRadio3.isChecked()) {
                                        settings.setLightMode(3);
                                    }
                                    lightRadio1.setChecked(false);
                                    lightRadio2.setChecked(false);
                                    checkedButton = lightRadio3;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231412:
                                    mainActivity.settingsChanged = true;
                                    // Level ranges from 0 to 4. Each case clears the other
                                    // buttons, and the tail clears levelRadio4, or levelRadio3
                                    // when level 4 is chosen.
                                    if (levelRadio0.isChecked()) {
                                        settings.setLevel(0);
                                    }
                                    // The chosen level radio is not set checked here; it keeps
                                    // whatever state the click left on it.
                                    levelRadio1.setChecked(false);
                                    levelRadio2.setChecked(false);
                                    levelRadio3.setChecked(false);
                                    button = levelRadio4;
                                    break uncheckButton;
                                case 2131231413:
                                    mainActivity.settingsChanged = true;
                                    if (levelRadio1.isChecked()) {
                                        settings.setLevel(1);
                                    }
                                    levelRadio0.setChecked(false);
                                    levelRadio2.setChecked(false);
                                    levelRadio3.setChecked(false);
                                    button = levelRadio4;
                                    break uncheckButton;
                                case 2131231414:
                                    mainActivity.settingsChanged = true;
                                    if (levelRadio2.isChecked()) {
                                        settings.setLevel(2);
                                    }
                                    levelRadio0.setChecked(false);
                                    levelRadio1.setChecked(false);
                                    levelRadio3.setChecked(false);
                                    button = levelRadio4;
                                    break uncheckButton;
                                case 2131231415:
                                    mainActivity.settingsChanged = true;
                                    if (levelRadio3.isChecked()) {
                                        settings.setLevel(3);
                                    }
                                    levelRadio0.setChecked(false);
                                    levelRadio1.setChecked(false);
                                    levelRadio2.setChecked(false);
                                    button = levelRadio4;
                                    break uncheckButton;
                                case 2131231416:
                                    mainActivity.settingsChanged = true;
                                    if (levelRadio4.isChecked()) {
                                        settings.setLevel(4);
                                    }
                                    levelRadio0.setChecked(false);
                                    levelRadio1.setChecked(false);
                                    levelRadio2.setChecked(false);
                                    button = levelRadio3;
                                    break uncheckButton;
                                case 2131231417:
                                    mainActivity.settingsChanged = true;
                                    if (lightRadio1.isChecked()) {
                                        settings.setLightMode(1);
                                    }
                                    lightRadio1.setChecked(true);
                                    lightRadio2.setChecked(false);
                                    button = lightRadio3;
                                    break uncheckButton;
                                case 2131231418:
                                    mainActivity.settingsChanged = true;
                                    // Display mode uses a plain break. That leaves the whole
                                    // switch and reloads every view from `settings`, not only this
                                    // pair.
                                    if (displayRadio1.isChecked()) {
                                        settings.setDisplayMode(1);
                                    }
                                    otherButton = this.displayRadio2;
                                    otherButton.setChecked(false);
                                    break;
                                case 2131231419:
                                    mainActivity.settingsChanged = true;
                                    if (this.displayRadio2.isChecked()) {
                                        settings.setDisplayMode(2);
                                    }
                                    otherButton = displayRadio1;
                                    otherButton.setChecked(false);
                                    break;
                                case 2131231420:
                                    mainActivity.settingsChanged = true;
                                    // Notify modes 1 to 3 map to notifyRadio1 to 3, with
                                    // notifyRadio3 cleared through the tail.
                                    if (notifyRadio2.isChecked()) {
                                        settings.setNotifyMode(2);
                                    }
                                    notifyRadio1.setChecked(false);
                                    notifyRadio2.setChecked(true);
                                    button = notifyRadio3;
                                    break uncheckButton;
                                case 2131231421:
                                    mainActivity.settingsChanged = true;
                                    if (notifyRadio3.isChecked()) {
                                        settings.setNotifyMode(3);
                                    }
                                    notifyRadio1.setChecked(false);
                                    notifyRadio2.setChecked(false);
                                    checkedButton = notifyRadio3;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231422:
                                    mainActivity.settingsChanged = true;
                                    if (notifyRadio1.isChecked()) {
                                        settings.setNotifyMode(1);
                                    }
                                    notifyRadio1.setChecked(true);
                                    notifyRadio2.setChecked(false);
                                    button = notifyRadio3;
                                    break uncheckButton;
                                case 2131231423:
                                    mainActivity.settingsChanged = true;
                                    // Time modes 2 and 3 break out of the switch to trigger a full
                                    // reload, because the time mode changes which other controls
                                    // are shown.
                                    if (timeRadio2.isChecked()) {
                                        settings.setTimeMode(2);
                                    }
                                    timeRadio2.setChecked(true);
                                    timeRadio3.setChecked(false);
                                    otherButton = timeRadio1;
                                    otherButton.setChecked(false);
                                    break;
                                case 2131231424:
                                    mainActivity.settingsChanged = true;
                                    // Day modes 1 to 3 map to dayRadio1 to 3, with dayRadio1
                                    // cleared through the tail.
                                    if (dayRadio2.isChecked()) {
                                        settings.setDayMode(2);
                                    }
                                    dayRadio2.setChecked(true);
                                    this.dayRadio3.setChecked(false);
                                    button = dayRadio1;
                                    break uncheckButton;
                                case 2131231425:
                                    mainActivity.settingsChanged = true;
                                    if (this.dayRadio3.isChecked()) {
                                        settings.setDayMode(3);
                                    }
                                    dayRadio2.setChecked(false);
                                    this.dayRadio3.setChecked(true);
                                    button = dayRadio1;
                                    break uncheckButton;
                                case 2131231426:
                                    mainActivity.settingsChanged = true;
                                    if (dayRadio1.isChecked()) {
                                        settings.setDayMode(1);
                                    }
                                    dayRadio2.setChecked(false);
                                    this.dayRadio3.setChecked(false);
                                    checkedButton = dayRadio1;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231427:
                                    mainActivity.settingsChanged = true;
                                    if (timeRadio3.isChecked()) {
                                        settings.setTimeMode(3);
                                    }
                                    timeRadio2.setChecked(false);
                                    timeRadio3.setChecked(true);
                                    otherButton = timeRadio1;
                                    otherButton.setChecked(false);
                                    break;
                                case 2131231647:
                                    // Offset uses the number picker with request code 6. The
                                    // dialog is shown by the shared tail under its tag.
                                    dialog = NumberPickerDialogFragment.newInstance(this, settings.getOffset());
                                    dialog.setTargetFragment(this, 6);
                                    dialogTag = "\u30aa\u30d5\u30bb\u30c3\u30c8\u306e\u6307\u5b9a";
                                    break showDialog;
                                case 2131231665:
                                    // Play repeat count uses request code 5 and is shown right
                                    // here, not through the shared tail.
                                    valuePicker = ValuePickerDialogFragment.newInstance(this, settings.getPlayRepeatCount());
                                    requestCode = 5;
                                    valuePicker.setTargetFragment(this, requestCode);
                                    valuePicker.show(fragmentManager, "\u7e70\u308a\u8fd4\u3057\u56de\u6570\u306e\u6307\u5b9a");
                                    return;
                                case 2131231667:
                                    // Play time (request code 4) and sound play time (request code
                                    // 33) open the same picker type under the same tag. Only the
                                    // request code tells their results apart.
                                    dialog = ValuePickerDialogFragment.newInstance(this, settings.getPlayTime());
                                    dialog.setTargetFragment(this, 4);
                                    dialogTag = "\u518d\u751f\u6642\u9593\u306e\u6307\u5b9a";
                                    break showDialog;
                                case 2131231700:
                                    dialog = ValuePickerDialogFragment.newInstance(this, settings.getSoundPlayTime());
                                    dialog.setTargetFragment(this, 33);
                                    dialogTag = "\u518d\u751f\u6642\u9593\u306e\u6307\u5b9a";
                                    break showDialog;
                                case 2131231716:
                                    mainActivity.settingsChanged = true;
                                    // The ring-volume radios are shared between the "llRingVol"
                                    // and "llRingVol2" sections. The first writes ring volume mode
                                    // and has two buttons; the second writes mode 2 and also uses
                                    // ringVolRadio3.
                                    if (currentTag.equals("llRingVol")) {
                                        if (ringVolRadio2.isChecked()) {
                                            settings.setRingVolMode((short) 2);
                                        }
                                        ringVolRadio1.setChecked(false);
                                        ringVolRadio2.setChecked(true);
                                    } else if (currentTag.equals("llRingVol2")) {
                                        if (ringVolRadio2.isChecked()) {
                                            settings.setRingVolMode2((short) 2);
                                        }
                                        ringVolRadio1.setChecked(false);
                                        ringVolRadio3.setChecked(false);
                                        ringVolRadio2.setChecked(true);
                                    }
                                    // Selecting mode 2 prepares the player. The other ring and
                                    // sound volume choices stop it.
                                    preparingPlayer = this.player;
                                    if (preparingPlayer != null) {
                                        preparingPlayer.prepare();
                                        return;
                                    }
                                    return;
                                case 2131231717:
                                    mainActivity.settingsChanged = true;
                                    // This test is true exactly when the tag is "llRingVol2".
                                    // ringVolRadio3 therefore has an effect only in that section.
                                    if (!currentTag.equals("llRingVol") && currentTag.equals("llRingVol2")) {
                                        if (ringVolRadio3.isChecked()) {
                                            settings.setRingVolMode2((short) 3);
                                        }
                                        ringVolRadio1.setChecked(false);
                                        ringVolRadio3.setChecked(true);
                                        ringVolRadio2.setChecked(false);
                                    }
                                    stoppingPlayer = this.player;
                                    if (stoppingPlayer != null) {
                                        stoppingPlayer.stop();
                                        return;
                                    }
                                    return;
                                case 2131231718:
                                    mainActivity.settingsChanged = true;
                                    // Mode 1 in the first section also resets the ring volume to
                                    // 0.
                                    if (currentTag.equals("llRingVol")) {
                                        if (ringVolRadio1.isChecked()) {
                                            settings.setRingVolMode((short) 1);
                                        }
                                        ringVolRadio1.setChecked(true);
                                        ringVolRadio2.setChecked(false);
                                        settings.setRingVol(0);
                                    } else if (currentTag.equals("llRingVol2")) {
                                        settings.setRingVolMode2((short) 2);
                                    }
                                    stoppingPlayer = this.player;
                                    if (stoppingPlayer != null) {
                                        stoppingPlayer.stop();
                                        return;
                                    }
                                    return;
                                case 2131231719:
                                    mainActivity.settingsChanged = true;
                                    // Sound volume follows the same scheme as ring volume, with
                                    // the sections "llSoundVol" and "llSoundVol2" and
                                    // soundVolRadio3 used only in the second.
                                    if (currentTag.equals("llSoundVol")) {
                                        if (soundVolRadio2.isChecked()) {
                                            settings.setSoundVolMode((short) 2);
                                        }
                                        soundVolRadio1.setChecked(false);
                                        soundVolRadio2.setChecked(true);
                                    } else if (currentTag.equals("llSoundVol2")) {
                                        if (soundVolRadio2.isChecked()) {
                                            settings.setSoundVolMode2((short) 2);
                                        }
                                        soundVolRadio1.setChecked(false);
                                        soundVolRadio3.setChecked(false);
                                        soundVolRadio2.setChecked(true);
                                    }
                                    preparingPlayer = this.player;
                                    if (preparingPlayer != null) {
                                        preparingPlayer.prepare();
                                        return;
                                    }
                                    return;
                                case 2131231720:
                                    mainActivity.settingsChanged = true;
                                    // This test is true exactly when the tag is "llSoundVol2".
                                    if (!currentTag.equals("llSoundVol") && currentTag.equals("llSoundVol2")) {
                                        if (soundVolRadio3.isChecked()) {
                                            settings.setSoundVolMode2((short) 3);
                                        }
                                        soundVolRadio1.setChecked(false);
                                        soundVolRadio3.setChecked(true);
                                        soundVolRadio2.setChecked(false);
                                    }
                                    stoppingPlayer = this.player;
                                    if (stoppingPlayer != null) {
                                        stoppingPlayer.stop();
                                        return;
                                    }
                                    return;
                                case 2131231721:
                                    mainActivity.settingsChanged = true;
                                    // Mode 1 in the first section also resets the sound volume to
                                    // 0.
                                    if (currentTag.equals("llSoundVol")) {
                                        if (soundVolRadio1.isChecked()) {
                                            settings.setSoundVolMode((short) 1);
                                        }
                                        soundVolRadio1.setChecked(true);
                                        soundVolRadio2.setChecked(false);
                                        settings.setSoundVol(0);
                                    } else if (currentTag.equals("llSoundVol2")) {
                                        settings.setSoundVolMode2((short) 2);
                                    }
                                    stoppingPlayer = this.player;
                                    if (stoppingPlayer != null) {
                                        stoppingPlayer.stop();
                                        return;
                                    }
                                    return;
                                case 2131231722:
                                    mainActivity.settingsChanged = true;
                                    // Music volume has only two modes and no section switch. Mode
                                    // 1 also resets the music volume to 0.
                                    if (musicVolRadio2.isChecked()) {
                                        settings.setMusicVolMode((short) 2);
                                    }
                                    musicVolRadio1.setChecked(false);
                                    checkedButton = musicVolRadio2;
                                    checkedButton.setChecked(true);
                                    return;
                                case 2131231723:
                                    mainActivity.settingsChanged = true;
                                    if (musicVolRadio1.isChecked()) {
                                        settings.setMusicVolMode((short) 1);
                                    }
                                    musicVolRadio1.setChecked(true);
                                    musicVolRadio2.setChecked(false);
                                    settings.setMusicVol(0);
                                    return;
                                default:
                                    // The nested switches in the default branches only split one
                                    // large dispatch; each id appears once. Ids found in none of
                                    // them fall through to the innermost default and are ignored.
                                    switch (id) {
                                        // Each of the five time slots has two controls with
                                        // separate ids, and both toggle the same slot, numbered 1
                                        // to 5.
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
                                                case 2131231210:
                                                    // In edition 2 with pattern type 2, the pattern
                                                    // dialog is replaced by the same notice used for the
                                                    // loop count.
                                                    if (mainActivity.editionType == 2 && settings.getPatternType() == 2) {
                                                        builder = new AlertDialog.Builder(getLifecycleActivity())
                                                                .setTitle(getString(2131755121))
                                                                .setMessage(mainActivity.getString(2131755423));
                                                        closeLabel = getString(2131755120);
                                                        builder.setNeutralButton(closeLabel, null).show();
                                                        return;
                                                    }
                                                    // Request code 9. The break leads to the tail that
                                                    // sets the vibration-pattern tag and shows this
                                                    // dialog.
                                                    dialog = RepeatDialog.newInstance(this, settings.getPattern(), mainActivity.editionType);
                                                    dialog.setTargetFragment(this, 9);
                                                    break;
                                                case 2131231211:
                                                    if (mainActivity.editionType == 2 && settings.getLoopType() == 2) {
                                                        builder = new AlertDialog.Builder(getLifecycleActivity())
                                                                .setTitle(getString(2131755121))
                                                                .setMessage(mainActivity.getString(2131755423));
                                                        closeLabel = getString(2131755120);
                                                        builder.setNeutralButton(closeLabel, null).show();
                                                        return;
                                                    }
                                                    // A negative loop interval adds 10 to the edition
                                                    // value given to the loop-pattern dialog. Request
                                                    // code 10 is the same either way.
                                                    if (settings.getLoopInterval() < 0) {
                                                        dialog = RepeatDialog.newInstance(this, settings.getLoopPattern(), mainActivity.editionType + 10);
                                                    } else {
                                                        dialog = RepeatDialog.newInstance(this, settings.getLoopPattern(), mainActivity.editionType);
                                                    }
                                                    dialog.setTargetFragment(this, 10);
                                                    break;
                                                default:
                                                    switch (id) {
                                                        case 2131231377:
                                                            mainActivity.settingsChanged = true;
                                                            // Vibrate modes 1 to 3 map to vibrateRadio1 to 3. A
                                                            // plain break here leads to the tail that clears
                                                            // vibrateRadio3.
                                                            if (vibrateRadio2.isChecked()) {
                                                                settings.setVibrateMode(2);
                                                            }
                                                            vibrateRadio1.setChecked(false);
                                                            vibrateRadio2.setChecked(true);
                                                            break;
                                                        case 2131231378:
                                                            mainActivity.settingsChanged = true;
                                                            if (vibrateRadio3.isChecked()) {
                                                                settings.setVibrateMode(3);
                                                            }
                                                            vibrateRadio1.setChecked(false);
                                                            vibrateRadio2.setChecked(false);
                                                            checkedButton = vibrateRadio3;
                                                            checkedButton.setChecked(true);
                                                            return;
                                                        case 2131231379:
                                                            mainActivity.settingsChanged = true;
                                                            if (vibrateRadio1.isChecked()) {
                                                                settings.setVibrateMode(1);
                                                            }
                                                            vibrateRadio1.setChecked(true);
                                                            vibrateRadio2.setChecked(false);
                                                            break;
                                                        default:
                                                            switch (id) {
                                                                case 2131231382:
                                                                    mainActivity.settingsChanged = true;
                                                                    // LED modes 1 to 3 map to ledRadio1 to 3. A plain
                                                                    // break leads to the tail that clears ledRadio1, so
                                                                    // the ledRadio1 case sets its own button and
                                                                    // returns.
                                                                    if (ledRadio2.isChecked()) {
                                                                        settings.setLedMode(2);
                                                                    }
                                                                    ledRadio2.setChecked(true);
                                                                    ledRadio3.setChecked(false);
                                                                    break;
                                                                case 2131231383:
                                                                    mainActivity.settingsChanged = true;
                                                                    if (ledRadio1.isChecked()) {
                                                                        settings.setLedMode(1);
                                                                    }
                                                                    ledRadio2.setChecked(false);
                                                                    ledRadio3.setChecked(false);
                                                                    checkedButton = ledRadio1;
                                                                    checkedButton.setChecked(true);
                                                                    return;
                                                                case 2131231384:
                                                                    mainActivity.settingsChanged = true;
                                                                    if (ledRadio3.isChecked()) {
                                                                        settings.setLedMode(3);
                                                                    }
                                                                    ledRadio2.setChecked(false);
                                                                    ledRadio3.setChecked(true);
                                                                    break;
                                                                default:
                                                                    {
                                                                        // Starts at 20, the request code for slot 0's start
                                                                        // time. The slot 0 start case relies on this value,
                                                                        // and the end-time cases for slots 0 and 1 overwrite
                                                                        // it.
                                                                        int timeRequestCode = 20;
                                                                        Settings2 target;
                                                                        int code;
                                                                        int soundCode;
                                                                        Settings2 fallbackSettings;
                                                                        switch (id) {
                                                                            case 2131231430:
                                                                                {
                                                                                    mainActivity.settingsChanged = true;
                                                                                    // After time mode 1 is chosen, the views are
                                                                                    // reloaded before returning so the controls that
                                                                                    // depend on the time mode update.
                                                                                    if (timeRadio1.isChecked()) {
                                                                                        settings.setTimeMode(1);
                                                                                    }
                                                                                    timeRadio2.setChecked(false);
                                                                                    timeRadio3.setChecked(false);
                                                                                    timeRadio1.setChecked(true);
                                                                                    loadSettingsIntoViews();
                                                                                    return;
                                                                                }
                                                                            case 2131231431:
                                                                                {
                                                                                    MainActivity activity = mainActivity;
                                                                                    activity.settingsChanged = true;
                                                                                    // Only edition 1 checks the sound limit. When it is
                                                                                    // exceeded, a notice is shown and the radio and
                                                                                    // sound panel are restored to the stored sound code.
                                                                                    // soundLimit then stays above 0, which skips the
                                                                                    // block below.
                                                                                    if (activity.editionType == 1) {
                                                                                        soundLimit = checkSoundLimit(2);
                                                                                        if (soundLimit > 0) {
                                                                                            new AlertDialog.Builder(getLifecycleActivity())
                                                                                                    .setTitle(getString(2131755122))
                                                                                                    .setMessage(mainActivity.getString(2131755138))
                                                                                                    .setNeutralButton(getString(2131755120),
                                                                                                    null).show();
                                                                                            selectSoundRadio(settings.getSoundCode());
                                                                                            showSoundSettings(settings.getSoundCode());
                                                                                        }
                                                                                    }
                                                                                    if (soundLimit == 0) {
                                                                                        // Mode 2 (after the unset fallback above) does not
                                                                                        // allow sound 1. A notice is shown and the radio is
                                                                                        // restored to the stored code. The break leads to
                                                                                        // the tail that refreshes the sound panel from
                                                                                        // `settings`.
                                                                                        if (mode == 2) {
                                                                                            new AlertDialog.Builder(getLifecycleActivity())
                                                                                                    .setTitle(getString(2131755122))
                                                                                                    .setMessage(mainActivity.getString(2131755137))
                                                                                                    .setNeutralButton(getString(2131755120),
                                                                                                    null).show();
                                                                                            selectSoundRadio(settings.getSoundCode());
                                                                                            fallbackSettings = settings;
                                                                                            break;
                                                                                        }
                                                                                        // selectSoundRadio checks one sound radio. The code
                                                                                        // is saved only if that radio ends up checked.
                                                                                        selectSoundRadio(1);
                                                                                        if (soundRadio1.isChecked()) {
                                                                                            settings.setSoundCode(1);
                                                                                            return;
                                                                                        }
                                                                                    }
                                                                                    return;
                                                                                }
                                                                            case 2131231432:
                                                                                mainActivity.settingsChanged = true;
                                                                                // Sound codes are not contiguous: 1, 2, 10 to 24, 31
                                                                                // to 40 and 51 to 54. Each case selects its radio
                                                                                // and saves its code only if the radio reads
                                                                                // checked.
                                                                                soundCode = 10;
                                                                                selectSoundRadio(10);
                                                                                if (this.soundRadio10.isChecked()) {
                                                                                    settings.setSoundCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231433:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 11;
                                                                                selectSoundRadio(11);
                                                                                if (soundRadio11.isChecked()) {
                                                                                    settings.setSoundCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231434:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 12;
                                                                                selectSoundRadio(12);
                                                                                if (soundRadio12.isChecked()) {
                                                                                    settings.setSoundCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231435:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 13;
                                                                                selectSoundRadio(13);
                                                                                if (soundRadio13.isChecked()) {
                                                                                    settings.setSoundCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231436:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 14;
                                                                                selectSoundRadio(14);
                                                                                if (this.soundRadio14.isChecked()) {
                                                                                    settings.setSoundCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231437:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 15;
                                                                                selectSoundRadio(15);
                                                                                if (soundRadio15.isChecked()) {
                                                                                    settings.setSoundCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231438:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(16);
                                                                                if (soundRadio16.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 16;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231439:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(17);
                                                                                if (soundRadio17.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 17;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231440:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(18);
                                                                                if (soundRadio18.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 18;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231441:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(19);
                                                                                if (soundRadio19.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 19;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231442:
                                                                                {
                                                                                    MainActivity activity = mainActivity;
                                                                                    activity.settingsChanged = true;
                                                                                    // Sound 2 is refused in mode 2 only when the common
                                                                                    // default sound code is below 10. Higher default
                                                                                    // codes let it through.
                                                                                    if (mode == 2 && activity.defaultSettings.getSoundCode() < 10) {
                                                                                        new AlertDialog.Builder(getLifecycleActivity())
                                                                                                .setTitle(getString(2131755122))
                                                                                                .setMessage(mainActivity.getString(2131755137))
                                                                                                .setNeutralButton(getString(2131755120),
                                                                                                null).show();
                                                                                        selectSoundRadio(settings.getSoundCode());
                                                                                        fallbackSettings = settings;
                                                                                        break;
                                                                                    }
                                                                                    // Unlike sound 1, choosing sound 2 does not depend
                                                                                    // on the edition 1 sound limit.
                                                                                    selectSoundRadio(2);
                                                                                    if (soundRadio2.isChecked()) {
                                                                                        settings.setSoundCode(2);
                                                                                    }
                                                                                    return;
                                                                                }
                                                                            case 2131231443:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(20);
                                                                                if (this.soundRadio20.isChecked()) {
                                                                                    settings.setSoundCode(20);
                                                                                }
                                                                                return;
                                                                            case 2131231444:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 21;
                                                                                selectSoundRadio(21);
                                                                                if (soundRadio21.isChecked()) {
                                                                                    settings.setSoundCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231445:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(22);
                                                                                if (soundRadio22.isChecked()) {
                                                                                    settings.setSoundCode(22);
                                                                                }
                                                                                return;
                                                                            case 2131231446:
                                                                                mainActivity.settingsChanged = true;
                                                                                soundCode = 23;
                                                                                selectSoundRadio(23);
                                                                                if (soundRadio23.isChecked()) {
                                                                                    settings.setSoundCode(soundCode);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231447:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(24);
                                                                                if (soundRadio24.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 24;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231448:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(31);
                                                                                if (soundRadio31.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 31;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231449:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(32);
                                                                                if (soundRadio32.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 32;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231450:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(33);
                                                                                if (soundRadio33.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 33;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231451:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(34);
                                                                                if (soundRadio34.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 34;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231452:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(35);
                                                                                if (soundRadio35.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 35;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231453:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(36);
                                                                                if (soundRadio36.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 36;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231454:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(37);
                                                                                if (soundRadio37.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 37;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231455:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(38);
                                                                                if (soundRadio38.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 38;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231456:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(39);
                                                                                if (soundRadio39.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 39;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231457:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(40);
                                                                                if (soundRadio40.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 40;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231458:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(51);
                                                                                if (soundRadio51.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 51;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231459:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(52);
                                                                                if (soundRadio52.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 52;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231460:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(53);
                                                                                if (soundRadio53.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 53;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231461:
                                                                                mainActivity.settingsChanged = true;
                                                                                selectSoundRadio(54);
                                                                                if (soundRadio54.isChecked()) {
                                                                                    target = settings;
                                                                                    code = 54;
                                                                                    target.setSoundCode(code);
                                                                                    return;
                                                                                }
                                                                                return;
                                                                            case 2131231462:
                                                                                mainActivity.settingsChanged = true;
                                                                                // Snooze modes 1 to 3 map to snoozeRadio1 to 3, with
                                                                                // snoozeRadio3 cleared through the tail.
                                                                                if (snoozeRadio2.isChecked()) {
                                                                                    settings.setSnoozeMode(2);
                                                                                }
                                                                                snoozeRadio1.setChecked(false);
                                                                                snoozeRadio2.setChecked(true);
                                                                                button = snoozeRadio3;
                                                                                break uncheckButton;
                                                                            case 2131231463:
                                                                                mainActivity.settingsChanged = true;
                                                                                // Voice mode takes 1 or 2 and is stored as a short.
                                                                                // The two buttons are kept exclusive.
                                                                                if (voiceRadio1.isChecked()) {
                                                                                    settings.setVoiceMode((short) 1);
                                                                                }
                                                                                voiceRadio1.setChecked(true);
                                                                                button = voiceRadio2;
                                                                                break uncheckButton;
                                                                            case 2131231464:
                                                                                mainActivity.settingsChanged = true;
                                                                                if (voiceRadio2.isChecked()) {
                                                                                    settings.setVoiceMode((short) 2);
                                                                                }
                                                                                voiceRadio1.setChecked(false);
                                                                                checkedButton = voiceRadio2;
                                                                                checkedButton.setChecked(true);
                                                                                return;
                                                                            case 2131231465:
                                                                                mainActivity.settingsChanged = true;
                                                                                if (snoozeRadio3.isChecked()) {
                                                                                    settings.setSnoozeMode(3);
                                                                                }
                                                                                snoozeRadio1.setChecked(false);
                                                                                snoozeRadio2.setChecked(false);
                                                                                checkedButton = snoozeRadio3;
                                                                                checkedButton.setChecked(true);
                                                                                return;
                                                                            case 2131231466:
                                                                                mainActivity.settingsChanged = true;
                                                                                if (snoozeRadio1.isChecked()) {
                                                                                    settings.setSnoozeMode(1);
                                                                                }
                                                                                snoozeRadio1.setChecked(true);
                                                                                snoozeRadio2.setChecked(false);
                                                                                button = snoozeRadio3;
                                                                                break uncheckButton;
                                                                            default:
                                                                                switch (id) {
                                                                                    case 2131231661:
                                                                                        // Repeat count uses request code 36 and repeat time
                                                                                        // uses 35. Case 1405 resets both values to the
                                                                                        // defaults.
                                                                                        valuePicker = ValuePickerDialogFragment.newInstance(this, settings.getRepeatCount());
                                                                                        valuePicker.setTargetFragment(this, 36);
                                                                                        valuePicker.show(fragmentManager,
                                                                                                "\u7e70\u308a\u8fd4\u3057\u56de\u6570\u306e\u6307\u5b9a");
                                                                                        return;
                                                                                    case 2131231662:
                                                                                        dialog = ValuePickerDialogFragment.newInstance(this, settings.getRepeatTime());
                                                                                        dialog.setTargetFragment(this, 35);
                                                                                        dialogTag = "\u6642\u9593\u306e\u6307\u5b9a";
                                                                                        break showDialog;
                                                                                    default:
                                                                                        {
                                                                                            TimePickerDialogFragment timePicker;
                                                                                            switch (id) {
                                                                                                case 2131231672:
                                                                                                // Time slots are indexed 0 to 4. End-time request
                                                                                                // codes are 21, 23, 25, 27 and 29; start-time codes
                                                                                                // are 20, 22, 24, 26 and 28. For example, slot 2 end
                                                                                                // is 25 and slot 2 start is 24, so the result
                                                                                                // handler recovers the slot and the end from the
                                                                                                // code.
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getTimeSlots()[0].getEndTime());
                                                                                                timeRequestCode = 21;
                                                                                                timePicker.setTargetFragment(this, timeRequestCode);
                                                                                                break;
                                                                                                case 2131231673:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getTimeSlots()[1].getEndTime());
                                                                                                timeRequestCode = 23;
                                                                                                timePicker.setTargetFragment(this, timeRequestCode);
                                                                                                break;
                                                                                                case 2131231674:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getTimeSlots()[2].getEndTime());
                                                                                                timePicker.setTargetFragment(this, 25);
                                                                                                break;
                                                                                                case 2131231675:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getTimeSlots()[3].getEndTime());
                                                                                                timePicker.setTargetFragment(this, 27);
                                                                                                break;
                                                                                                case 2131231676:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getTimeSlots()[4].getEndTime());
                                                                                                timePicker.setTargetFragment(this, 29);
                                                                                                break;
                                                                                                case 2131231677:
                                                                                                // Slot 0 start uses timeRequestCode. It is still 20
                                                                                                // here, because only the end-time cases reassign it.
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getTimeSlots()[0].getStartTime());
                                                                                                timePicker.setTargetFragment(this, timeRequestCode);
                                                                                                break;
                                                                                                case 2131231678:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getTimeSlots()[1].getStartTime());
                                                                                                timePicker.setTargetFragment(this, 22);
                                                                                                break;
                                                                                                case 2131231679:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getTimeSlots()[2].getStartTime());
                                                                                                timePicker.setTargetFragment(this, 24);
                                                                                                break;
                                                                                                case 2131231680:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getTimeSlots()[3].getStartTime());
                                                                                                timePicker.setTargetFragment(this, 26);
                                                                                                break;
                                                                                                case 2131231681:
                                                                                                timePicker = TimePickerDialogFragment.newInstance(this, settings.getTimeSlots()[4].getStartTime());
                                                                                                timePicker.setTargetFragment(this, 28);
                                                                                                break;
                                                                                                default:
                                                                                                switch (id) {
                                                                                                case 2131231691:
                                                                                                // Battery level uses the number picker with request
                                                                                                // code 45. The break leads to the shared show tail.
                                                                                                dialog = NumberPickerDialogFragment.newInstance(this, settings.getBatteryLevel());
                                                                                                dialog.setTargetFragment(this, 45);
                                                                                                dialogTag = "\u30d0\u30c3\u30c6\u30ea\u30fc\u6b8b\u91cf\u306e\u6307\u5b9a";
                                                                                                break;
                                                                                                case 2131231692:
                                                                                                // In edition 2 with sound code 2 set, the line-width
                                                                                                // picker is replaced by the notice dialog. Otherwise
                                                                                                // it opens with request code 42.
                                                                                                if (mainActivity.editionType == 2 && settings.getSoundCode() == 2) {
                                                                                                builder = new AlertDialog.Builder(getLifecycleActivity())
                                                                                                        .setTitle(getString(2131755121))
                                                                                                        .setMessage(mainActivity.getString(2131755423));
                                                                                                closeLabel = getString(2131755120);
                                                                                                builder.setNeutralButton(closeLabel, null).show();
                                                                                                return;
                                                                                                }
                                                                                                dialog = ValuePickerDialogFragment.newInstance(this, settings.getLineWidth());
                                                                                                dialog.setTargetFragment(this, 42);
                                                                                                dialogTag = "\u7dda\u5e45\u306e\u6307\u5b9a";
                                                                                                break;
                                                                                                default:
                                                                                                switch (id) {
                                                                                                case 2131231702:
                                                                                                // Sound repeat count uses request code 34 and is
                                                                                                // shown right here.
                                                                                                valuePicker = ValuePickerDialogFragment.newInstance(this, settings.getSoundRepeatCount());
                                                                                                valuePicker.setTargetFragment(this, 34);
                                                                                                valuePicker.show(fragmentManager,
                                                                                                        "\u7e70\u308a\u8fd4\u3057\u56de\u6570\u306e\u6307\u5b9a");
                                                                                                return;
                                                                                                case 2131231703:
                                                                                                break openYoutube;
                                                                                                default:
                                                                                                // Ids not handled anywhere end the click with no
                                                                                                // effect.
                                                                                                return;
                                                                                                }
                                                                                                }
                                                                                                break showDialog;
                                                                                            }
                                                                                            // Every start and end time picker shares this tag;
                                                                                            // the request code set above tells them apart.
                                                                                            timePicker.show(fragmentManager, "\u6642\u523b\u306e\u6307\u5b9a");
                                                                                            return;
                                                                                        }
                                                                                }
                                                                        }
                                                                        // Reached only through the mode 2 refusals for
                                                                        // sounds 1 and 2. It redraws the sound panel from
                                                                        // the stored code, so the panel matches the restored
                                                                        // radio.
                                                                        showSoundSettings(fallbackSettings.getSoundCode());
                                                                        return;
                                                                    }
                                                            }
                                                            button = ledRadio1;
                                                            break uncheckButton;
                                                    }
                                                    button = vibrateRadio3;
                                                    break uncheckButton;
                                            }
                                            dialogTag = "\u30d0\u30a4\u30d6\u30d1\u30bf\u30fc\u30f3\u306e\u9078\u629e";
                                            break showDialog;
                                    }
                            }
                            // Reached by the display and time-mode breaks. Redraws every view from
                            // `settings`.
                            loadSettingsIntoViews();
                            return;
                        }
                        button = this.alarmRadio5;
                    }
                    // The common tail for radio groups: it unchecks the one button the case left
                    // in `button`.
                    button.setChecked(false);
                    return;
                }
                // 無料版では購入済みか解除済みのときだけYouTubeを選べる
                MainActivity activity = mainActivity;
                // The YouTube selection opens unless the edition is 2 with no purchase and no
                // unlock. Those users get the message dialog below instead.
                if (activity.editionType != 2 || activity.productPurchased || activity.unlocked) {
                    // Playback is stopped before the selection activity or the message takes over.
                    stopPlayback();
                    String message = "";
                    // Once retryCount is above 2, a message dialog replaces the selection
                    // activity. The message is empty otherwise, so the length check lets the
                    // activity open.
                    if (retryCount > 2) {
                        message = getString(2131755422);
                    }
                    if (message.length() > 0) {
                        new androidx.appcompat.app.AlertDialog.Builder(mainActivity).o(getString(2131755121)).g(message)
                                .m(getString(2131755120), null).p();
                        return;
                    }
                    // Sends the stored URI, title, start and end times, volume and purchase state.
                    // The result comes back with request code 32.
                    Intent intent = new Intent(mainActivity, SelYoutube.class);
                    intent.putExtra("productGet", mainActivity.productPurchased);
                    intent.putExtra("uri", settings.getYoutubeUri());
                    intent.putExtra("title", settings.getYoutubeTitle());
                    intent.putExtra("time_st", settings.getYoutubeStart());
                    intent.putExtra("time_ed", settings.getYoutubeEnd());
                    intent.putExtra("play_vol", settings.getYoutubeVolume());
                    startActivityForResult(intent, 32);
                    return;
                }
                // A message dialog with id 900 and one button label. It is shown by the shared
                // tail with the "msgbox" tag.
                dialog = MessageDialogFragment.newInstance(activity, 900, getString(2131755165), getString(2131755052), "", "", getString(2131755595));
                dialogTag = "msgbox";
            }
            // Shared tail for every "break showDialog". Each path sets both dialog and dialogTag
            // before breaking here.
            dialog.show(fragmentManager, dialogTag);
        } catch (Exception e) {}
    }

    /**
     * mainActivity must already be assigned when onCreate runs. If it is not, the exception is
     * logged and app stays null.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Casts the application object to Common. A different application class ends up in the
            // catch below and is only logged.
            app = (Common) mainActivity.getApplication();
        } catch (Exception e) {
            Log.e(logTag, "common:" + e.getMessage());
        }
    }
}
