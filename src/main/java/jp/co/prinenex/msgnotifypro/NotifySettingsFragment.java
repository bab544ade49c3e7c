/*
 * Shows one notification pattern as a screen of labelled rows and lets the user edit it, writing
 * every change straight into a Settings2 object held through MainActivity. In settingMode 1 that
 * object is mainActivity.currentSetting itself; otherwise it is a keyword pattern looked up by
 * currentKey, and many of its fields use a code such as 2, Color.BLACK, or 0 for vibePattern to
 * mean "take the base pattern's value". onAttach must run first to bind mainActivity and the
 * listener. onCreateView then binds views, wires listeners, sets up ads and picks a camera facing,
 * and onResume calls refreshDisplay to normalize codes and fill every label before it sets isReady
 * and calls applyRowVisibility. Taps show an explanatory AlertDialog, open a picker whose result
 * returns through onActivityResult by request code, or hand an action string and subSetType to the
 * host activity.
 */
package jp.co.prinenex.msgnotifypro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.dialog.RepeatDialog;
import dialog.SoundCutDialog;
import app.dialog.TwoDigitPickerDialogFragment;
import app.dialog.ValuePickerDialogFragment;
import app.settings.ParamPrefs;
import app.settings.PreferenceLoader;
import app.settings.Settings2;
import app.util2.StringUtils;
import app.util2.SystemUtils;

import java.util.Locale;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

// パターンの詳細情報表示
public class NotifySettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Callback that the host activity must implement; onAttach throws if it does not. onClick
     * reports most row taps through it as a fixed action string starting with "sub_set " plus the
     * current subSetType, and the activity decides what screen or dialog to open for each string.
     */
    public interface SubSetListener {
        void onSubSetAction(String actionCode, int subSetType);
    }

    /**
     * Root of the inflated layout, set in onCreateView; onResume also searches it for the keyword
     * separator, so onResume relies on onCreateView having run for the current view.
     */
    private View rootView;
    /**
     * Created only when no upgrade or ads purchase is recorded; otherwise left null, which is what
     * onDestroy and onResume test before destroying or resuming it.
     */
    private AdView adView;
    /**
     * Secondary banner; it is loaded only from the AdView's failure callback, so it stays idle
     * while the primary ad loads successfully.
     */
    private NendAdView nendAdView;
    /**
     * Built once per onCreateView from the consent setting and cleared in onDestroy.
     */
    private AdRequest adRequest;

    /**
     * Container inside this fragment's layout that holds the ad views; hidden together with the
     * activity's adFrame when ads are switched off.
     */
    public LinearLayout adLayout;
    /**
     * Set in onAttach by a direct cast; nearly every method reads settingMode, currentSetting and
     * other shared fields through it, so it must be set before onCreateView.
     */
    private MainActivity mainActivity;

    // mainActivityから取得したデータ
    private Settings2 settings;
    /**
     * Static, so it is shared by every instance of this class and holds whichever id the last
     * onCreateView stored: currentId in settingMode 1, currentKey otherwise. Every listener action
     * sends it along.
     */
    private static short subSetType;

    /**
     * This and the following view fields are all bound by findViewById in onCreateView;
     * refreshDisplay writes their text and checked state, and applyRowVisibility or refreshDisplay
     * decides their visibility.
     */
    private TextView modeText;
    private ImageView modeIcon;
    private TextView intervalText;
    private ImageView intervalIcon;

    private TextView appText;
    private ImageView appIcon;
    private TextView summaryText;
    /**
     * Hidden by applyRowVisibility when the offset code resolves to 3, directly or through the
     * base pattern.
     */
    private LinearLayout ringVolumeRow;
    private TextView contentText;
    private TextView qualityText;
    private TextView percentText;
    /**
     * Switches in this group that use setOnClickListener do not react to programmatic setChecked,
     * so refreshDisplay can set them without the handlers recording an edit.
     */
    private Switch speedSwitch;
    private Switch prioritySwitch;
    private Switch durationSwitch;
    private TextView phaseText;
    private Switch extraSwitch;
    /**
     * Shown only when duration is exactly 1; refreshDisplay forces duration to 0 whenever zoom is
     * not 2.
     */
    private LinearLayout durationRow;
    private LinearLayout indexRow;
    private TextView aliasText;
    private TextView shiftText;
    private TextView samplingText;
    private TextView trailText;
    private TextView marginPaddingText;
    private Switch biasSwitch;
    private TextView leadText;
    private Switch radiusSwitch;
    /**
     * Shown only when bias is exactly 1; refreshDisplay forces bias to 0 whenever shift is not 2.
     */
    private LinearLayout biasRow;
    private TextView alphaText;
    private LinearLayout stepsRow;
    private TextView stepsText;
    private TextView opacityText;
    private TextView contrastText;
    private TextView gainExposureText;
    private Switch pitchSwitch;
    private Switch isoSwitch;
    /**
     * Shown only when pitch is exactly 1; refreshDisplay forces pitch to 0 whenever opacity is not
     * 2.
     */
    private LinearLayout pitchRow;
    private TextView framesText;
    /**
     * Visibility follows vibePattern, where -1 hides the row and 0 means inherit.
     */
    private LinearLayout timeoutRow;
    private TextView hostText;
    private TextView portText;
    private Switch bufferSwitch;
    private TextView sessionText;
    private TextView presetNameText;

    /**
     * These six rows change together with the resolved maxSize in applyRowVisibility; each of them
     * is also wired to onClick in onCreateView.
     */
    private LinearLayout layerRow;
    private LinearLayout ledSpeedRow;
    private LinearLayout ledFlashRow;
    private LinearLayout virtualLedRow;
    private LinearLayout limitRow;
    private LinearLayout ledBrightRow;
    private TextView modeLabelText;
    private TextView messageText;
    private TextView ledLevelText;
    private TextView descriptionText;
    private TextView ledColorText;
    private TextView ledDetailText;
    private TextView limitText;
    private TextView bitsText;
    /**
     * Pair of radios kept mutually exclusive by hand in onClick; their state mirrors summary,
     * which holds "front" or "back".
     */
    private RadioButton frontRadio;
    private RadioButton backRadio;
    private TextView gradeText;
    private TextView floorText;
    /**
     * Unlike the other switches, these three use OnCheckedChangeListener, which also fires when
     * setChecked changes their state from code, so a setSwitchState call that flips one while
     * isReady is true is handled as an edit.
     */
    private Switch leftSwitch;
    private Switch rightSwitch;
    private Switch topSwitch;
    private TextView timeText;
    private TextView originXText;

    /**
     * Rows toggled as a group at the end of refreshDisplay by the count code and settingMode, and
     * in onResume by settingMode.
     */
    private LinearLayout lineRow;
    private LinearLayout ringtoneRow;
    private LinearLayout vibrateRow;
    private LinearLayout soundRow;
    private LinearLayout toneRow;
    private LinearLayout repeatRow;
    private LinearLayout volumeRow;
    private LinearLayout vibeRow;
    private LinearLayout vibeLineRow;
    private LinearLayout flashRow;
    private LinearLayout displayOnRow;
    private LinearLayout offsetRow;
    private LinearLayout extraRow;
    private LinearLayout soundSleepOnlyRow;
    private LinearLayout vibeSleepOnlyRow;

    /**
     * Tag for Log.e in the refresh error path and the camera probes.
     */
    private String logTag = "DEBUG!";
    /**
     * Static scratch buffer shared by all instances; every user calls setLength(0) first.
     * setRangeText resets it too, so it must not be called while refreshDisplay is still building
     * a label in it.
     */
    private static StringBuffer textBuffer = new StringBuffer();

    /**
     * False from onCreateView until onResume has run refreshDisplay; every switch handler ignores
     * input while it is false, so the states set during that first refresh are not taken as user
     * edits.
     */
    private boolean isReady = false;

    /**
     * Turns milliseconds into zero-padded hh:mm:ss with integer division. For 3,723,456 ms: tmp =
     * 3723 s, min = 62, hour = 1, min becomes 2, sec = 3, giving "01:02:03". Hours are not
     * wrapped, so 100 hours prints as "100:00:00".
     */
    private String formatTime(int i_time){
        String result;
        int tmp ;
        int hour, min, sec;

        tmp = (i_time / 1000) ;
        min = tmp / 60 ;
        hour = min / 60 ;
        min = min % 60 ;
        sec = tmp % 60 ;

        result = String.format("%02d:%02d:%02d", hour, min, sec);
        return result ;
    }

    /**
     * Takes no arguments; the fragment reads everything it needs from MainActivity in
     * onCreateView, so nothing has to be put in an arguments bundle.
     */
    public static NotifySettingsFragment createInstance() {
        return new NotifySettingsFragment();
    }

    /**
     * Sets row visibility from the current settings. Most fields follow one rule: 3 hides the row,
     * 2 means "use the base pattern's value", so the row then follows currentSetting. It must run
     * after refreshDisplay(), which rewrites 0 or out-of-range values into these codes.
     */
    private void applyRowVisibility() {

        // In settingMode 1 settings and currentSetting are the same object, so the "2 and base is
        // 3" half of each test reads the pattern's own field. Example: a keyword pattern with
        // offset 2 and a base pattern with offset 3 hides the row.
        if(settings.getOffset() == 3 || (settings.getOffset() == 2 && mainActivity.currentSetting.getOffset() == 3)){
            ringVolumeRow.setVisibility(View.GONE);
        }else{
            ringVolumeRow.setVisibility(View.VISIBLE);
        }

        // No inheritance clause is needed here, because refreshDisplay has already copied duration
        // from currentSetting when offset is 2.
        if(settings.getDuration() == 1){
            durationRow.setVisibility(View.VISIBLE) ;
        }else{
            durationRow.setVisibility(View.GONE);
        }

        // Same hide rule as offset, applied to the index code.
        if(settings.getIndex() == 3 || (settings.getIndex() == 2 && mainActivity.currentSetting.getIndex() == 3)){
            indexRow.setVisibility(View.GONE);
        }else{
            indexRow.setVisibility(View.VISIBLE);
        }

        // Bias is copied from the base pattern by refreshDisplay when index is 2, so this test
        // sees the inherited value in that case.
        if(settings.getBias() == 1){
            biasRow.setVisibility(View.VISIBLE) ;
        }else{
            biasRow.setVisibility(View.GONE);
        }

        // Same hide rule as offset, applied to the steps code.
        if(settings.getSteps() == 3 || (settings.getSteps() == 2 && mainActivity.currentSetting.getSteps() == 3)){
            stepsRow.setVisibility(View.GONE);
        }else{
            stepsRow.setVisibility(View.VISIBLE);
        }

        // Pitch is copied from the base pattern by refreshDisplay when steps is 2.
        if(settings.getPitch() == 1){
            pitchRow.setVisibility(View.VISIBLE) ;
        }else{
            pitchRow.setVisibility(View.GONE);
        }

        // vibePattern uses different codes from the other fields: -1 hides and 0 inherits. A
        // keyword pattern at 0 whose base pattern is at -1 hides the row.
        if(settings.getVibePattern() == -1 || (settings.getVibePattern() == 0 && mainActivity.currentSetting.getVibePattern() == -1)){
            timeoutRow.setVisibility(View.GONE);
        }else{
            timeoutRow.setVisibility(View.VISIBLE);
        }

        // Each branch accepts either its own maxSize or 2 with that value in the base pattern.
        // Values that match no branch, such as 2 with a base of 2, leave all six rows as they
        // were.
        if(settings.getMaxSize() == 1 || (settings.getMaxSize() == 2 && mainActivity.currentSetting.getMaxSize() == 1)){
            layerRow.setVisibility(View.GONE);
            ledSpeedRow.setVisibility(View.GONE);
            ledFlashRow.setVisibility(View.GONE);
            virtualLedRow.setVisibility(View.GONE);
            limitRow.setVisibility(View.GONE);
            ledBrightRow.setVisibility(View.GONE);
        }else if(settings.getMaxSize() == 10 || (settings.getMaxSize() == 2 && mainActivity.currentSetting.getMaxSize() == 10)){
            layerRow.setVisibility(View.VISIBLE);
            // The speed row appears for maxSize 10 only below Android 8.0 (API 26); for maxSize 12
            // it is shown on every version.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ledSpeedRow.setVisibility(View.VISIBLE);
            }else{
                ledSpeedRow.setVisibility(View.GONE);
            }
            ledFlashRow.setVisibility(View.GONE);
            virtualLedRow.setVisibility(View.GONE);
            limitRow.setVisibility(View.GONE);
            ledBrightRow.setVisibility(View.GONE);
        }else if(settings.getMaxSize() == 11 || (settings.getMaxSize() == 2 && mainActivity.currentSetting.getMaxSize() == 11)){
            layerRow.setVisibility(View.GONE);
            ledSpeedRow.setVisibility(View.GONE);
            ledFlashRow.setVisibility(View.VISIBLE);
            virtualLedRow.setVisibility(View.GONE);
            limitRow.setVisibility(View.GONE);
            ledBrightRow.setVisibility(View.GONE);
        }else if(settings.getMaxSize() == 12 || (settings.getMaxSize() == 2 && mainActivity.currentSetting.getMaxSize() == 12)){
            // maxSize 12 shows every row in the group except the flash row.
            layerRow.setVisibility(View.VISIBLE);
            ledSpeedRow.setVisibility(View.VISIBLE);
            ledFlashRow.setVisibility(View.GONE);
            virtualLedRow.setVisibility(View.VISIBLE);
            limitRow.setVisibility(View.VISIBLE);
            ledBrightRow.setVisibility(View.VISIBLE);
        }

    }

    // スイッチの状態設定
    private void setSwitchState(Switch i_switch, int i_state) {
        // A switch counts as on only for one exact state value; any other value, including 0, -1
        // and unexpected codes, leaves it unchecked.
        boolean setOn = false;

        // Compares the switch's view id with R.id constants. Only youtubeRotateSwitch is on at 2;
        // every other id, listed or not, is on at 1, so the remaining named branches behave like
        // the default.
        if(i_switch.getId() == R.id.youtubeWifiSwitch) {
            if (i_state == 1) setOn = true;
        }else if(i_switch.getId() == R.id.youtubeRotateSwitch){
            if (i_state == 2) setOn = true;
        }else if(i_switch.getId() == R.id.noStopOnSwitch){
            if (i_state == 1) setOn = true;
        }else if(i_switch.getId() == R.id.noStopRemoveSwitch){
            if (i_state == 1) setOn = true;
        }else if(i_switch.getId() == R.id.stopButtonSwitch){
            if (i_state == 1) setOn = true;
        }else{
            if (i_state == 1) setOn = true;
        }

        // For the click-listener switches this changes nothing in settings; for the left, right
        // and top switches their change listener runs when the state actually flips.
        if(setOn){
            i_switch.setChecked(true);
        }else{
            i_switch.setChecked(false);
        }
    }

    /**
     * Takes a start and an end in milliseconds and writes a range label with a leading space.
     * Example: 5000 and 65000 give " 00:00:05 - 00:01:05".
     */
    private void setRangeText(TextView i_text, int i_time_st, int i_time_ed) {
        // hh:mm:ss - hh:mm:ss
        textBuffer.setLength(0);
        // Only both values at 0 count as the whole sound; a start of 0 with an end of 5000 still
        // prints " 00:00:00 - 00:00:05".
        if(i_time_st == 0 && i_time_ed == 0){
            textBuffer.append(" ").append(getString(R.string.lblWholeSound));
        }else{
            textBuffer.append(" ").append(formatTime(i_time_st)).append(" - ").append(formatTime(i_time_ed));
        }
        i_text.setText(textBuffer.toString());
    }

    /**
     * Renders every field and also normalizes settings as it goes. Zero or unknown codes are
     * written back as concrete defaults, some of them chosen by mode (1 or otherwise) and by
     * settingMode. Later blocks read values fixed by earlier ones, so the order of the blocks
     * matters. Any exception stops the rest of the refresh, shows a toast, logs the message and
     * returns false.
     */
    private boolean refreshDisplay() {
        // Stays true unless the catch below runs; a failure halfway leaves every earlier
        // normalization already written into settings.
        boolean hasNoProblem = true;
        String errMsg = "";

        try {

            // For settingMode 2 the base values are merged into this pattern before anything is
            // read, so the fallbacks below see the merged state.
            if(mainActivity.settingMode == 2) {
                PreferenceLoader.mergeSettings(settings, mainActivity.currentSetting, 2);
            }

            // An empty title clears the text but leaves whatever drawable modeIcon already had.
            if(settings.getTitle().length() > 0){
                modeText.setText(mainActivity.appNames.get(settings.getTitle()));
                modeIcon.setImageDrawable(mainActivity.appIcons.get(settings.getTitle()));
            }else{
                modeText.setText("");
            }

            // Newlines in the keyword are turned into spaces so the label stays on one line; the
            // suffix string is chosen by keywordMode, 2 against anything else, and an empty
            // keyword gets a placeholder string instead of a suffix.
            String tmp2 = StringUtils.replaceAllPlain(settings.getKeyword(), "\n", " ");
            textBuffer.setLength(0);
            if(tmp2.length() > 0){
                textBuffer.append(tmp2).append(" ");
                if (settings.getKeywordMode() == 2) {
                    textBuffer.append(mainActivity.getString(2131755222));
                } else {
                    textBuffer.append(mainActivity.getString(2131755221));
                }
            }else{
                textBuffer.append(getString(2131755265));
            }

            appText.setText(textBuffer.toString());

            // Only 1 is kept; every other value, 0 included, is written back as 2 and given the
            // second icon.
            if(settings.getSerial() == 1) {
                appIcon.setImageDrawable(SystemUtils.getDrawableCompat(getContext(), 2131558416));
            }else{
                settings.setSerial(2);
                appIcon.setImageDrawable(SystemUtils.getDrawableCompat(getContext(), 2131558417));
            }

            // Builds the summary label from the whole settings object through
            // ParamPrefs.describeSchedule.
            String msg = ParamPrefs.describeSchedule(getContext(), settings);
            summaryText.setText(msg);

            // A zero width gets a default by title: one fixed package name gets 2, every other
            // title gets 1. The width only matters below, where it picks the count-2 label.
            if(settings.getWidth() == 0){
                if(settings.getTitle().equals("com.twitter.android")) {
                    settings.setWidth(2);
                }else{
                    settings.setWidth(1);
                }
            }

            // 再生間隔
            if(settings.getCount() == 3){
                msg = getString(2131755188);
                intervalIcon.setImageDrawable(SystemUtils.getDrawableCompat(getContext(), 2131558411));
            }else if(settings.getCount() == 2){
                if(settings.getWidth() == 1) {
                    msg = getString(2131755186);
                }else{
                    msg = getString(2131755185);
                }
                intervalIcon.setImageDrawable(SystemUtils.getDrawableCompat(getContext(), 2131558413));
            }else{
                msg = getString(2131755190);
                settings.setCount(1);
                intervalIcon.setImageDrawable(SystemUtils.getDrawableCompat(getContext(), 2131558400));
            }
            intervalText.setText(msg);

            // Resolution uses settings.getMode, not settingMode. Example: mode 2 with an empty
            // youtubeUri resolves 0 to 2, which means inherit; the same pattern with a stored uri
            // resolves to 1. A nonzero offset is never changed here.
            if(settings.getOffset() == 0) {
                if(settings.getYoutubeUri().length() == 0) {
                    if(settings.getMode() == 1){
                        settings.setOffset(3);
                    }else {
                        settings.setOffset(2);
                    }
                }else{
                    settings.setOffset(1);
                }
            }

            textBuffer.setLength(0);
            // Offset 2 and 3 show fixed strings; every other value shows the stored title cut by
            // truncateByBytes to at most 33 UTF-8 bytes, with "..." appended whenever the cut
            // string is shorter than the original.
            if(settings.getOffset() == 2) {
                textBuffer.append(getString(2131755215));
            }else if(settings.getOffset() == 3){
                textBuffer.append(getString(2131755259));
            }else{
                tmp2 = StringUtils.replaceAllPlain(settings.getYoutubeTitle(), "\n", " ");
                textBuffer.setLength(0);
                if (tmp2.length() > 0) {
                    String tmp3 = StringUtils.truncateByBytes(tmp2, 33, "UTF-8");
                    textBuffer.append(tmp3);
                    if (tmp3.length() != tmp2.length()) textBuffer.append("...");
                } else {
                    textBuffer.append(getString(2131755265));
                }
            }

            contentText.setText(textBuffer.toString());
            // With offset 2 the ten values that belong to this group are copied from currentSetting
            // every time the screen refreshes. Edits to them therefore do not last while the
            // pattern inherits.
            if(settings.getOffset() == 2) {
                settings.setPriority(mainActivity.currentSetting.getPriority());
                settings.setSpeed(mainActivity.currentSetting.getSpeed());
                settings.setQuality(mainActivity.currentSetting.getQuality());
                settings.setVolume(mainActivity.currentSetting.getVolume());
                settings.setStartTime(mainActivity.currentSetting.getStartTime());
                settings.setEndTime(mainActivity.currentSetting.getEndTime());
                settings.setBrightness(mainActivity.currentSetting.getBrightness());
                settings.setDelay(mainActivity.currentSetting.getDelay());
                settings.setZoom(mainActivity.currentSetting.getZoom());
                settings.setDuration(mainActivity.currentSetting.getDuration());
            }

            // Phase follows the same default as offset without looking at a uri: 0 becomes 3 for
            // mode 1 and 2 otherwise.
            if(settings.getPhase() == 0) {
                if(settings.getMode() == 1){
                    settings.setPhase(3);
                }else {
                    settings.setPhase(2);
                }
            }

            // Done after the offset-2 copy above, so an inheriting pattern shows the base
            // pattern's speed and priority.
            setSwitchState(speedSwitch, settings.getSpeed());
            setSwitchState(prioritySwitch, settings.getPriority());

            textBuffer.setLength(0);
            // Quality 2 shows brightness with a unit string; every other value is normalized to 1
            // and shows volume with a different unit.
            if(settings.getQuality() == 2){
                textBuffer.append(getString(2131755317));
                textBuffer.append("(").append(String.valueOf(settings.getBrightness()));
                textBuffer.append(getString(2131755268));
            }else{
                settings.setQuality((short)1);
                textBuffer.append(getString(2131755315));
                textBuffer.append("(").append(String.valueOf(settings.getVolume()));
                textBuffer.append(getString(2131755285));
            }
            textBuffer.append(")");
            qualityText.setText(textBuffer.toString());

            textBuffer.setLength(0);
            // Any zoom other than 2 becomes 1 and forces duration to 0, which unchecks
            // durationSwitch and lets applyRowVisibility hide durationRow. The durationSwitch
            // handler therefore raises zoom to 2 before it refreshes.
            if(settings.getZoom() == 2) {
                textBuffer.append(getString(2131755314));
                textBuffer.append("(").append(String.valueOf(settings.getDelay()));
                textBuffer.append("%)");
            }else{
                textBuffer.append(getString(2131755321));
                settings.setZoom((short)1);
                settings.setDuration(0);
            }

            percentText.setText(textBuffer.toString());
            setSwitchState(durationSwitch, settings.getDuration());

            // From Android 10 (API 29) extra is forced to 1 on every refresh; on those versions
            // extraSwitch has no listener and onResume hides extraRow.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) settings.setExtra(1);
            setSwitchState(extraSwitch, settings.getExtra());

            textBuffer.setLength(0);
            // Phase 2 shows the inherit label, 1 its own label, and 3 and every other value share
            // the third label.
            if(settings.getPhase() == 2) {
                textBuffer.append(getString(2131755215));
            }else if(settings.getPhase() == 1){
                textBuffer.append(getString(2131755217));
            }else{
                textBuffer.append(getString(2131755218));
            }

            phaseText.setText(textBuffer.toString());

            // Same resolution rule as offset, but applied to index and soundUri. Index 2 copies the
            // eight related values from currentSetting on every refresh.
            if(settings.getIndex() == 0) {
                if(settings.getSoundUri().length() == 0) {
                    if(settings.getMode() == 1){
                        settings.setIndex(3);
                    }else {
                        settings.setIndex(2);
                    }
                }else{
                    settings.setIndex(1);
                }
            }
            textBuffer.setLength(0);
            // Index 2 and 3 use the same two fixed strings as offset; other values show the sound
            // title with the same 33-byte cut.
            if(settings.getIndex() == 2) {
                textBuffer.append(getString(2131755215));
            }else if(settings.getIndex() == 3){
                textBuffer.append(getString(2131755259));
            }else{
                tmp2 = StringUtils.replaceAllPlain(settings.getSoundTitle(), "\n", " ");
                if (tmp2.length() > 0) {
                    String tmp3 = StringUtils.truncateByBytes(tmp2, 33, "UTF-8");
                    textBuffer.append(tmp3);
                    if (tmp3.length() != tmp2.length()) textBuffer.append("...");
                } else {
                    textBuffer.append(getString(2131755265));
                }
            }
            aliasText.setText(textBuffer.toString());
            if(settings.getIndex() == 2) {
                settings.setAlpha(mainActivity.currentSetting.getAlpha());
                settings.setScale(mainActivity.currentSetting.getScale());
                settings.setKind(mainActivity.currentSetting.getKind());
                settings.setGap(mainActivity.currentSetting.getGap());
                settings.setShift(mainActivity.currentSetting.getShift());
                settings.setBias(mainActivity.currentSetting.getBias());
                settings.setMargin(mainActivity.currentSetting.getMargin());
                settings.setPadding(mainActivity.currentSetting.getPadding());
            }

            // Lead gets the same mode-based default as phase.
            if(settings.getLead() == 0) {
                if(settings.getMode() == 1){
                    settings.setLead(3);
                }else {
                    settings.setLead(2);
                }
            }
            // Both 0 and 1 are treated as unset. For mode 1, sampling becomes 2 and trail takes
            // gap when shift is 1 and gap is positive, else 10; example: shift 1, gap 30 gives
            // trail 30. Other modes get 3.
            if(settings.getSampling() <= 1) {
                if(settings.getMode() == 1){
                    settings.setSampling((short) 2);
                    if(settings.getShift() == 1 && settings.getGap() > 0){
                        settings.setTrail(settings.getGap());
                    }else{
                        settings.setTrail(10);
                    }
                }else {
                    settings.setSampling((short) 3);
                }
            }

            textBuffer.setLength(0);
            // Alpha follows the quality rule: 2 shows kind, anything else becomes 1 and shows
            // scale.
            if(settings.getAlpha() == 2){
                textBuffer.append(getString(2131755317));
                textBuffer.append("(").append(String.valueOf(settings.getKind()));
                textBuffer.append(getString(2131755268));
            }else{
                settings.setAlpha((short)1);
                textBuffer.append(getString(2131755315));
                textBuffer.append("(").append(String.valueOf(settings.getScale()));
                textBuffer.append(getString(2131755285));
            }

            textBuffer.append(")");
            shiftText.setText(textBuffer.toString());
            // setRangeText resets the shared buffer, which is why it runs only after shiftText has
            // taken its text.
            setRangeText(marginPaddingText, settings.getMargin(), settings.getPadding());

            textBuffer.setLength(0);
            // Any shift other than 2 becomes 1 and forces bias to 0, which the biasSwitch handler
            // undoes by raising shift to 2 before refreshing.
            if(settings.getShift() == 2) {
                textBuffer.append(getString(2131755314));
                textBuffer.append("(").append(String.valueOf(settings.getGap()));
                textBuffer.append("%)");
            }else{
                textBuffer.append(getString(2131755321));
                settings.setShift((short)1);
                settings.setBias(0);
            }

            samplingText.setText(textBuffer.toString());

            // Sides 1 to 4 each have a label; any other value is written back as 0 and shows the
            // default label.
            if(settings.getSides() == 1) {
                msg = getString(2131755566);
            }else if(settings.getSides() == 2) {
                msg = getString(2131755567);
            }else if(settings.getSides() == 3) {
                msg = getString(2131755568);
            }else if(settings.getSides() == 4) {
                msg = getString(2131755569);
            }else{
                msg = getString(2131755565);
                settings.setSides(0);
            }

            alphaText.setText(msg);

            // Runs after the shift block, so a bias forced to 0 there shows unchecked.
            setSwitchState(biasSwitch, settings.getBias());
            textBuffer.setLength(0);
            // Same three-way label scheme as phase.
            if(settings.getLead() == 2) {
                textBuffer.append(getString(2131755215));
            }else if(settings.getLead() == 1){
                textBuffer.append(getString(2131755217));
            }else{
                textBuffer.append(getString(2131755218));
            }

            leadText.setText(textBuffer.toString());

            textBuffer.setLength(0);
            // Since values of 1 or less were already turned into 2 or 3 above, the last branch
            // only catches values above 3 and writes them back as 3.
            if(settings.getSampling() == 2) {
                textBuffer.append(getString(2131755319));
                textBuffer.append("(").append(String.valueOf(settings.getTrail()));
                textBuffer.append("%)");
            }else if(settings.getSampling() == 3){
                textBuffer.append(getString(2131755215));
            }else{
                textBuffer.append(getString(2131755215));
                settings.setSampling((short)3);
            }
            trailText.setText(textBuffer.toString());

            // Radius has no inherit code and is shown exactly as stored.
            setSwitchState(radiusSwitch, settings.getRadius());
            // Unlike offset and index, steps is defaulted only when it is 0 and ringUri is empty;
            // a 0 with a stored ring uri stays 0, falls through to the ring-title label below and
            // leaves stepsRow visible.
            if(settings.getSteps() == 0 && settings.getRingUri().length() == 0) {
                if(settings.getMode() == 1){
                    settings.setSteps(3);
                }else {
                    settings.setSteps(2);
                }
            }

            // Steps 3 uses a different string resource from the one offset and index show for 3.
            textBuffer.setLength(0);
            if(settings.getSteps() == 2) {
                textBuffer.append(getString(2131755215));
            }else if(settings.getSteps() == 3){
                textBuffer.append(getString(2131755260));
            }else{
                tmp2 = StringUtils.replaceAllPlain(settings.getRingTitle(), "\n", " ");
                if (tmp2.length() > 0) {
                    String tmp3 = StringUtils.truncateByBytes(tmp2, 33, "UTF-8");
                    textBuffer.append(tmp3);
                    if (tmp3.length() != tmp2.length()) textBuffer.append("...");
                } else {
                    textBuffer.append(getString(2131755265));
                }
            }
            stepsText.setText(textBuffer.toString());

            // With steps 2 these six ring values are copied from the base pattern on every
            // refresh, so edits to them do not last while the pattern inherits.
            if(settings.getSteps() == 2) {
                settings.setWeight(mainActivity.currentSetting.getWeight());
                settings.setOpacity(mainActivity.currentSetting.getOpacity());
                settings.setPitch(mainActivity.currentSetting.getPitch());
                settings.setGain(mainActivity.currentSetting.getGain());
                settings.setExposure(mainActivity.currentSetting.getExposure());
                settings.setIso(mainActivity.currentSetting.getIso());
            }

            // Contrast repeats the sampling default with saturation, opacity and weight: for mode
            // 1, saturation takes weight when opacity is 1 and weight is positive, else 10.
            if(settings.getContrast() <= 1) {
                if(settings.getMode() == 1){
                    settings.setContrast((short) 2);
                    if(settings.getOpacity() == 1 && settings.getWeight() > 0){
                        settings.setSaturation(settings.getWeight());
                    }else{
                        settings.setSaturation(10);
                    }
                }else {
                    settings.setContrast((short) 3);
                }
            }

            // Resets the shared buffer, so it runs between finished labels.
            setRangeText(gainExposureText, settings.getGain(), settings.getExposure());

            textBuffer.setLength(0);
            // Any opacity other than 2 becomes 1 and forces pitch to 0, which the pitchSwitch
            // handler undoes by raising opacity to 2.
            if(settings.getOpacity() == 2){
                textBuffer.append(getString(2131755314));
                textBuffer.append("(").append(String.valueOf(settings.getWeight()));
                textBuffer.append("%)");
            }else{
                textBuffer.append(getString(2131755321));
                settings.setOpacity((short)1);
                settings.setPitch(0);
            }

            opacityText.setText(textBuffer.toString());
            setSwitchState(pitchSwitch, settings.getPitch());

            textBuffer.setLength(0);
            // As with sampling, the last branch only catches values above 3, because 0 and 1 were
            // defaulted above.
            if (settings.getContrast() == 2) {
                textBuffer.append(getString(2131755319));
                textBuffer.append("(").append(String.valueOf(settings.getSaturation()));
                textBuffer.append("%)");
            }else if(settings.getContrast() == 3){
                textBuffer.append(getString(2131755215));
            }else{
                textBuffer.append(getString(2131755215));
                settings.setContrast((short)3);
            }
            contrastText.setText(textBuffer.toString());
            setSwitchState(isoSwitch, settings.getIso());

            // For mode 1 a 0 aperture becomes -1, matching the hide code used for vibePattern.
            if(settings.getMode() == 1 && settings.getAperture() == 0){
                settings.setAperture(-1);
            }

            // presetName is always rebuilt from the aperture id by getVibrationLabel, so a name
            // stored by onActivityResult is replaced here by the looked-up label.
            String tname = mainActivity.getVibrationLabel(settings.getAperture(), mainActivity.settingMode);
            settings.setPresetName(tname);
            presetNameText.setText(settings.getPresetName());

            // Frames, sessionId and originX share one rule: 1, 2 and 3 are kept, and any other
            // value becomes 3 for settingMode 1 and 2 for the other classes.
            if(settings.getFrames() == 1){
                msg = getString(2131755580);
            }else if(settings.getFrames() == 2){
                msg = getString(2131755578);
            }else if(settings.getFrames() == 3){
                msg = getString(2131755579);
            }else{
                if (mainActivity.settingMode != 1) {
                    settings.setFrames(2);
                    msg = getString(2131755578);
                }else{
                    settings.setFrames(3);
                    msg = getString(2131755579);
                }
            }

            framesText.setText(msg);

            // Same -1 default as aperture; vibeTitle is then rebuilt from the id, replacing the
            // name that request 8 stored.
            if(settings.getMode() == 1 && settings.getVibePattern() == 0){
                settings.setVibePattern((short)-1);
            }

            tname = mainActivity.getVibrationLabel(settings.getVibePattern(), mainActivity.settingMode);
            settings.setVibeTitle(tname);
            hostText.setText(settings.getVibeTitle());

            // Tested with settings.getMode, while onClick blocks the repeat-count picker for
            // settingMode 2 with vibePattern 0; in both cases the count shown is the base
            // pattern's.
            if(settings.getMode() == 2 && settings.getVibePattern() == 0 ) {
                settings.setVibeCount(mainActivity.currentSetting.getVibeCount());
            }

            // The label is the repeat count followed by a unit string, for example 3 plus the
            // unit.
            textBuffer.setLength(0);
            textBuffer.append(String.valueOf(settings.getVibeCount()));
            textBuffer.append(" ").append(getString(2131755268));
            portText.setText(textBuffer.toString());

            if(settings.getSessionId() == 1){
                msg = getString(2131755580);
            }else if(settings.getSessionId() == 2){
                msg = getString(2131755578);
            }else if(settings.getSessionId() == 3){
                msg = getString(2131755579);
            }else{
                if (mainActivity.settingMode != 1) {
                    settings.setSessionId(2);
                    msg = getString(2131755578);
                }else{
                    settings.setSessionId(3);
                    msg = getString(2131755579);
                }
            }

            sessionText.setText(msg);
            // The buffer switch has no inherit code and shows the stored value as is.
            setSwitchState(bufferSwitch, settings.getBufferSize());

            // An unset layer becomes 1 for mode 1 and Color.BLACK otherwise. From here on 1, 2 and
            // Color.BLACK are special codes, with Color.BLACK standing for "use the base pattern's
            // layer".
            if (settings.getMode() == 1) {
                if (settings.getLayer() == 0) {
                    settings.setLayer(1);
                }
            }else {
                if (settings.getLayer() == 0) {
                    settings.setLayer(Color.BLACK);
                }
            }

            // Layer 2 takes its actual color from customColor. The first time customColor is still 0 it is
            // seeded with green and a one-time notice is shown. For any other layer, customColor is
            // cleared.
            if (settings.getLayer() == 2) {
                if(settings.getCustomColor() == 0){
                    settings.setCustomColor(Color.GREEN);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755136)).setNeutralButton(getString(2131755120),null).show();
                }
            }else{
                settings.setCustomColor(0);
            }

            // Example for a mode 2 pattern: code 0 with a layer of Color.GREEN gives maxSize 10;
            // code 2 with Color.BLACK gives 2, meaning inherit; code 5 with any layer but 1 gives
            // 12. A layer of 1 always gives 1.
            if (settings.getMode() != 1) {
                if (settings.getMaxSize() == 0) {
                   if(settings.getCode() <= 1) {
                       if (settings.getLayer() == 1) {
                           settings.setMaxSize(1);
                       }else if (settings.getLayer() != Color.BLACK){
                           settings.setMaxSize(10);
                       }else{
                           settings.setMaxSize(2);
                       }
                   }else if(settings.getCode() == 2){
                       if (settings.getLayer() == 1) {
                           settings.setMaxSize(1);
                       }else{
                           settings.setMaxSize(2);
                       }
                   }else{
                       if (settings.getLayer() == 1) {
                           settings.setMaxSize(1);
                       }else {
                           settings.setMaxSize(12);
                       }
                   }
                }
            }else{
                // Mode 1 has no inherit result: code 1 picks 10 and any other code picks 12,
                // unless the layer is 1.
                if (settings.getMaxSize() == 0) {
                    if(settings.getCode() == 1) {
                        if (settings.getLayer() == 1) {
                            settings.setMaxSize(1);
                        }else {
                            settings.setMaxSize(10);
                        }
                    }else{
                        if (settings.getLayer() == 1) {
                            settings.setMaxSize(1);
                        }else{
                            settings.setMaxSize(12);
                        }
                    }
                }
            }

            // maxSize 1 forces layer and code back to 1 on every refresh, whatever they held
            // before.
            if (settings.getMaxSize() == 1) {
                settings.setLayer(1);
                settings.setCode(1);
            }

            // Values outside 1, 2, 10, 11 and 12 get an empty label.
            if(settings.getMaxSize() == 1){
                msg = getString(2131755241);
            }else if(settings.getMaxSize() == 2){
                msg = getString(2131755245);
            }else if(settings.getMaxSize() == 10){
                msg = getString(2131755242);
            }else if(settings.getMaxSize() == 11){
                msg = getString(2131755243);
            }else if(settings.getMaxSize() == 12){
                msg = getString(2131755244);
            }else{
                msg = "";
            }

            modeLabelText.setText(msg);

            // For maxSize 10, or inherited 10, the LED color becomes green when layer is 1, or
            // when the common rule itself or a pattern that inherits from it has a base layer of 1
            // or 2. A pattern's own color stays. Status 0 is seeded as 12.
            if(settings.getMaxSize() == 10 ||
                 (settings.getMaxSize() == 2 && mainActivity.currentSetting.getMaxSize() == 10)
            ){
                if (settings.getLayer() == 1 ||
                        (settings.getLayer() == Color.BLACK && mainActivity.currentSetting.getLayer() == 1) ||
                        ((settings.getLayer() == Color.BLACK || settings.getMode() == 1) && mainActivity.currentSetting.getLayer() == 2)
                )
                {
                    settings.setLayer(Color.GREEN);
                }

                // Status 0, or inheriting with a base status of 0, is seeded as 12; the same
                // seeding repeats for maxSize 12 and again in the level-label block.
                if (settings.getStatus() == 0 || (settings.getLayer() == Color.BLACK && mainActivity.currentSetting.getStatus() == 0)) {
                    settings.setStatus((short) 12);
                }
            }else if(settings.getMaxSize() == 11 ||
                    (settings.getMaxSize() == 2 && mainActivity.currentSetting.getMaxSize() == 11)
            ){
                // For mode 1 only the pattern's own offsetX is checked; other modes seed 1 only
                // when the base pattern's offsetX is also 0, because a 0 is copied from the base
                // further down.
                if(settings.getMode() == 1) {
                    if (settings.getOffsetX() == 0) {
                        settings.setOffsetX(1);
                    }
                }else{
                    if (settings.getOffsetX() == 0 && mainActivity.currentSetting.getOffsetX() == 0) {
                        settings.setOffsetX(1);
                    }
                }
            }else if(settings.getMaxSize() == 12 ||
                    (settings.getMaxSize() == 2 && mainActivity.currentSetting.getMaxSize() == 12)
            ) {
                // maxSize 12 uses the green rule without the layer-2 clause of the maxSize 10
                // branch.
                if (settings.getLayer() == 1 ||
                        (settings.getLayer() == Color.BLACK && mainActivity.currentSetting.getLayer() == 1)
                )
                {
                    settings.setLayer(Color.GREEN);
                }

                if (settings.getStatus() == 0 || (settings.getLayer() == Color.BLACK && mainActivity.currentSetting.getStatus() == 0)) {
                    settings.setStatus((short) 12);
                }

                // Codes below 2 become 10, and so does an inheriting code 2 whose base code is
                // below 2. Example: code 0 becomes 10.
                if(settings.getCode() < 2 || (settings.getCode() == 2 && mainActivity.currentSetting.getCode() < 2)) {
                    settings.setCode(10);
                }

                // A zero window becomes 1; the window count is shown in the detail label for
                // maxSize 12.
                if (settings.getWindow() == 0) {
                    settings.setWindow(1);
                }
            }

            // The swatch uses the base pattern's color when this pattern inherits, and the custom
            // color when the resolved layer is 2.
            if (settings.getLayer() == Color.BLACK) {
                if(mainActivity.currentSetting.getLayer() == 2) {
                    ledColorText.setBackgroundColor(mainActivity.currentSetting.getCustomColor());
                }else{
                    ledColorText.setBackgroundColor(mainActivity.currentSetting.getLayer());
                }
            }else{
                if(settings.getLayer() == 2) {
                    ledColorText.setBackgroundColor(settings.getCustomColor());
                }else{
                    ledColorText.setBackgroundColor(settings.getLayer());
                }
            }

            // message is always rebuilt from the layer value by getChannelLabel, replacing the
            // name stored by request 30 in onActivityResult.
            msg = mainActivity.getChannelLabel(settings.getLayer());
            settings.setMessage(msg);

            // Runs after all status defaults above, so an inheriting layer always ends up with the
            // base pattern's status.
            if (settings.getLayer() == Color.BLACK) {
                settings.setStatus(mainActivity.currentSetting.getStatus());
            }

            messageText.setText(settings.getMessage());

            // offsetX 0 means inherit: both offsetX and the camera summary are copied from the
            // base pattern, replacing the summary chosen in onCreateView.
            if (settings.getOffsetX() == 0) {
                settings.setOffsetX(mainActivity.currentSetting.getOffsetX());
                settings.setSummary(mainActivity.currentSetting.getSummary());
            }

            // A blank summary, including one copied from the base pattern, falls back to "back".
            if (settings.getSummary().trim().length() == 0) {
                settings.setSummary("back");
            }

            // description is rebuilt on each refresh from offsetX and mode through getPresetLabel.
            msg = mainActivity.getPresetLabel(settings.getOffsetX(), settings.getMode());
            settings.setDescription(msg);
            descriptionText.setText(settings.getDescription());

            textBuffer.setLength(0);
            // The resource name is built as "lblVirtualLed" plus the code, with Locale.US so the
            // digits stay ASCII; code 10 looks up "lblVirtualLed10". getIdentifier returns 0 for a
            // missing name, getString(0) then throws, and the catch writes "unKnown".
            try {
                textBuffer.append(getString(getResources().getIdentifier(String.format(Locale.US, "lblVirtualLed%d", settings.getCode()), "string", getContext().getPackageName())));
            }catch(Exception e1){
                textBuffer.append("unKnown");
            }

            // For maxSize 12, direct or inherited, the window count and a unit are added in
            // brackets.
            if(settings.getMaxSize() == 12 || (settings.getMaxSize() == 2 && mainActivity.currentSetting.getMaxSize() == 12)) {
                textBuffer.append("(");
                textBuffer.append(settings.getWindow()).append(getString(2131755619)).append(")");
            }
            ledDetailText.setText(textBuffer.toString());

            // Tested with mode 2 and code 2, while onClick blocks the limit picker for settingMode
            // 2 with code 2.
            if(settings.getMode() == 2 && settings.getCode() == 2) {
                settings.setLimit(mainActivity.currentSetting.getLimit());
            }

            textBuffer.setLength(0);
            // A limit of 0 shows its own label; any other value shows the number followed by a
            // unit.
            if (settings.getLimit() == 0) {
                textBuffer.append(getString(2131755382));
            }else{
                textBuffer.append(String.valueOf(settings.getLimit())).append(" ").append(getString(2131755252));
            }
            limitText.setText(textBuffer.toString());

            textBuffer.setLength(0);
            // Bits 1 and 2 have fixed labels, 3 puts mask between two strings, and any other value
            // is written back as 1.
            if (settings.getBits() == 1) {
                textBuffer.append(getString(2131755375));
            }else if (settings.getBits() == 2) {
                textBuffer.append(getString(2131755354));
            }else if (settings.getBits() == 3) {
                textBuffer.append(getString(2131755376));
                textBuffer.append(String.valueOf(settings.getMask()));
                textBuffer.append(getString(2131755377));
            }else{
                settings.setBits(1);
                textBuffer.append(getString(2131755375));
            }
            bitsText.setText(textBuffer.toString());

            textBuffer.setLength(0);
            if (settings.getLimit() == 0) {
                textBuffer.append(getString(2131755382));
            }else{
                textBuffer.append(String.valueOf(settings.getLimit())).append(" ").append(getString(2131755252));
            }
            limitText.setText(textBuffer.toString());

            // Picks a level label by resource name through SystemUtils.getStringByName. From
            // Android 8.0 the maxSize 10 case uses a single fixed name; below it, and for maxSize
            // 12, the name is "lblLedlvl" plus status minus 10, so status 12 looks up
            // "lblLedlvl2".
            if(settings.getMaxSize() == 10 ||
               (settings.getMaxSize() == 2 && mainActivity.currentSetting.getMaxSize() == 10)
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ledLevelText.setText(SystemUtils.getStringByName(getContext(), "lblLedSystem"));
                    if (settings.getStatus() == 0) {
                        settings.setStatus((short) 12);
                    }
                } else {
                    textBuffer.setLength(0);
                    textBuffer.append("lblLedlvl").append(settings.getStatus() - 10);
                    ledLevelText.setText(SystemUtils.getStringByName(getContext(), textBuffer.toString()));

                    if (settings.getStatus() == 0) {
                        settings.setStatus((short) 12);
                    }
                }
            }else if(settings.getMaxSize() == 12 ||
                        (settings.getMaxSize() == 2 && mainActivity.currentSetting.getMaxSize() == 12)
            ) {
                textBuffer.setLength(0);
                textBuffer.append("lblLedlvl").append(settings.getStatus() - 10);
                ledLevelText.setText(SystemUtils.getStringByName(getContext(),textBuffer.toString()));

                if (settings.getStatus() == 0) {
                    settings.setStatus((short) 12);
                }
            }

            textBuffer.setLength(0);
            // Grade 1 shows density with a unit, 2 shows the inherit label, and every other value
            // becomes 0 with its own label.
            if (settings.getGrade() == 1) {
                textBuffer.append(getString(2131755312));
                textBuffer.append("(").append(String.valueOf(settings.getDensity()));
                textBuffer.append(getString(2131755251)).append(")");
            }else if(settings.getGrade() == 2){
                textBuffer.append(getString(2131755215));
            }else{
                textBuffer.append(getString(2131755309));
                settings.setGrade((short)0);
            }

            gradeText.setText(textBuffer.toString());
            // With grade 2 ceiling and floor come from the base pattern on every refresh, before
            // floor is normalized below.
            if(settings.getGrade() == 2) {
                settings.setCeiling(mainActivity.currentSetting.getCeiling());
                settings.setFloor(mainActivity.currentSetting.getFloor());
            }

            // Floor 2 is kept; any other value, an inherited one included, is written back as 1.
            if (settings.getFloor() == 2) {
                msg = getString(2131755306);
            }else{
                settings.setFloor((short)1);
                msg = getString(2131755305);
            }

            floorText.setText(msg);

            // These three switches use change listeners, so once isReady is true a state flip
            // caused here runs their handlers, which store the same value and set settingsChanged.
            setSwitchState(leftSwitch, settings.getLeft());
            setSwitchState(rightSwitch, settings.getRight());
            setSwitchState(topSwitch, settings.getTop());

            if (settings.getOriginX() == 1) {
                msg = getString(2131755519);
            }else if (settings.getOriginX() == 2){
                msg = getString(2131755518);
            }else if (settings.getOriginX() == 3) {
                msg = getString(2131755520);
            }else{
                if (mainActivity.settingMode != 1) {
                    settings.setOriginX(2);
                    msg = getString(2131755518);
                }else{
                    settings.setOriginX(3);
                    msg = getString(2131755520);
                }
            }

            originXText.setText(msg);

            textBuffer.setLength(0);
            // bottom is in milliseconds and is shown as seconds with one decimal. Example: 2500
            // gives sec 2 and 2500 % 1000 / 100 = 5, so "2.5"; 999 gives "0.9". Zero or negative
            // values show a separate label.
            if (settings.getBottom() > 0) {
                int sec = (int) Math.floor(settings.getBottom() / 1000);
                textBuffer.append(getString(2131755272));
                textBuffer.append(String.valueOf(sec)).append(".").append(String.valueOf(settings.getBottom() % 1000 / 100));
                textBuffer.append(getString(2131755273));
            }else{
                textBuffer.append(getString(2131755558));
            }

            timeText.setText(textBuffer.toString());

            // Count 3 and 2 hide the same seven rows; only count 1, the normalized default, shows
            // them. The vibe, flash, display-on and offset rows are changed only in the count-1
            // branch and otherwise keep their last visibility.
            if (settings.getCount() == 3) {
                ringtoneRow.setVisibility(View.GONE);
                vibrateRow.setVisibility(View.GONE);
                soundRow.setVisibility(View.GONE);
                lineRow.setVisibility(View.GONE);
                toneRow.setVisibility(View.GONE);
                repeatRow.setVisibility(View.GONE);
                volumeRow.setVisibility(View.GONE);
            }else if (settings.getCount() == 2) {
                ringtoneRow.setVisibility(View.GONE);
                vibrateRow.setVisibility(View.GONE);
                soundRow.setVisibility(View.GONE);
                lineRow.setVisibility(View.GONE);
                toneRow.setVisibility(View.GONE);
                repeatRow.setVisibility(View.GONE);
                volumeRow.setVisibility(View.GONE);
            }else {
                // 個別カスタムの呼び出し
                ringtoneRow.setVisibility(View.VISIBLE);
                vibrateRow.setVisibility(View.VISIBLE);
                soundRow.setVisibility(View.VISIBLE);
                toneRow.setVisibility(View.VISIBLE);
                repeatRow.setVisibility(View.VISIBLE);

                // lineRow is shown only for one fixed package title; every other title hides it.
                if (settings.getTitle().equals("jp.naver.line.android")) {
                    lineRow.setVisibility(View.VISIBLE);
                }else {
                    lineRow.setVisibility(View.GONE);
                }

                volumeRow.setVisibility(View.VISIBLE);
                // The vibe, flash and offset rows are shown only for settingMode 1. The display-on
                // row is shown for every class.
                if (mainActivity.settingMode == 1) {
                    vibeRow.setVisibility(View.VISIBLE);
                    vibeLineRow.setVisibility(View.VISIBLE);
                    flashRow.setVisibility(View.VISIBLE);
                    displayOnRow.setVisibility(View.VISIBLE);
                    offsetRow.setVisibility(View.VISIBLE);
                }else{
                    vibeRow.setVisibility(View.GONE);
                    vibeLineRow.setVisibility(View.GONE);
                    flashRow.setVisibility(View.GONE);
                    displayOnRow.setVisibility(View.VISIBLE);
                    offsetRow.setVisibility(View.GONE);
                }
            }
        }catch(Exception e){
            // An exception with no message leaves errMsg null, and the toast then shows the word
            // null after the prefix.
            hasNoProblem = false;
            errMsg = e.getMessage();
        }
        if (!hasNoProblem) {
            // The toast uses mainActivity as its context, so it still works while the fragment's
            // own context is being used elsewhere in the refresh.
            Toast.makeText(mainActivity, "エラーが発生しました:" + errMsg, Toast.LENGTH_SHORT).show();
            Log.e(logTag, errMsg);	// ログにも出力
        }

        return hasNoProblem;
    }

    // メインからリターン
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each request code here matches the target request code given to a dialog in onClick: 39
        // and 40 cut ranges, 8 and 46 pattern choices, 7 repeat count and 41 limit. Codes 30 and
        // 32 are not set in this class.
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancel and other results return without marking the settings changed. An unknown request
        // code still sets settingsChanged before it returns.
        if (resultCode != Activity.RESULT_OK) return;

        // Set before the request code is checked, so it also stays true when an unknown code
        // returns early below.
        mainActivity.settingsChanged = true;
        if(requestCode == 39){
            // The cut dialog returns the played length along with the range. scale is raised to it
            // only when alpha is 1 and scale is smaller; example: scale 10 and playLength 30 give
            // 30, while scale 40 stays 40.
            int pLen = intent.getIntExtra("playLength", 0);
            settings.setMargin(intent.getIntExtra("time_st", 0));
            settings.setPadding(intent.getIntExtra("time_ed", 0));
            if (settings.getAlpha() == 1 && settings.getScale() < pLen) settings.setScale((short) pLen);
        }else if(requestCode == 40){
            // The second cut dialog sets the ring range used by the gain and exposure label.
            settings.setGain(intent.getIntExtra("time_st", 0));
            settings.setExposure(intent.getIntExtra("time_ed", 0));
        }else if(requestCode == 8){
            // For the two pattern choices refreshDisplay rebuilds the stored title from the id,
            // and applyRowVisibility runs as well because vibePattern -1 or 0 changes whether
            // timeoutRow is shown.
            settings.setVibePattern((short) intent.getIntExtra("pat_id", 0));
            settings.setVibeTitle(intent.getStringExtra("pat_name"));
            refreshDisplay();
            applyRowVisibility();
            return;
        }else if(requestCode == 46){
            settings.setAperture((short) intent.getIntExtra("pat_id", 0));
            settings.setPresetName(intent.getStringExtra("pat_name"));
            refreshDisplay();
            applyRowVisibility();
            return;
        }else if(requestCode == 7){
            // The picker returns the count as an int extra, which is narrowed to short here.
            settings.setVibeCount((short)intent.getIntExtra("num",0));
        }else if(requestCode == 30){
            // Cancels notification 9999 through SystemUtils before storing the new color; the
            // led_name stored here is replaced by getChannelLabel on the refresh below.
            int color = intent.getIntExtra("led_color", 0);
            SystemUtils.cancelNotification(mainActivity, 9999);
            settings.setLayer(color);
            settings.setMessage(intent.getStringExtra("led_name"));
        }else if(requestCode == 32){
            // Stores the chosen uri, title and play range. volume only grows: a missing playLength
            // extra defaults to the current volume, so nothing changes. delay falls back to its
            // current value when play_vol is absent, and height is set to 2 on every such result.
            String m_path = intent.getStringExtra("uri");
            String m_name = intent.getStringExtra("title");
            settings.setYoutubeUri(m_path);
            settings.setYoutubeTitle(m_name);
            settings.setStartTime(intent.getIntExtra("time_st", 0));
            settings.setEndTime(intent.getIntExtra("time_ed", 0));
            int pLen = intent.getIntExtra("playLength", settings.getVolume());
            if (settings.getVolume() < pLen) settings.setVolume(pLen);
            pLen = intent.getIntExtra("play_vol", settings.getDelay());
            settings.setDelay(pLen);
            settings.setHeight((short)2);
        }else if(requestCode == 41){
            // The returned number becomes the limit label on the next refresh.
            int penetration = intent.getIntExtra("num", 0);
            settings.setLimit(penetration);
        }else{
            return;
        }
        // Only a refresh follows for these codes; row visibility is not recomputed here.
        refreshDisplay();
    }

    // フラグメントがアクティビティに追加された
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast runs before the interface check, so a context that is not a MainActivity fails
        // with ClassCastException and never reaches the message below.
        mainActivity = (MainActivity) context;

        if (!(context instanceof SubSetListener)) {
            throw new RuntimeException("activity が Listener を実装していません.");
        }
        listener = (SubSetListener) context;
    }

    // クリック時のコールバック
    @Override
    public void onClick(View v) {
        // Mute state and the interruption filter are read on every click, even for rows that never
        // use them.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        boolean isMuted = SystemUtils.isMuted(getContext());

        // 割り込み状況
        int currentInterruptionFilter = NotificationManager.INTERRUPTION_FILTER_ALL;
        // The interruption filter exists from Android 6.0 (API 23); below that, or if the lookup
        // throws, the value stays INTERRUPTION_FILTER_ALL so the checks below never block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                NotificationManager nmgr = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                currentInterruptionFilter = nmgr.getCurrentInterruptionFilter();
            }catch(Exception e){
                currentInterruptionFilter = NotificationManager.INTERRUPTION_FILTER_ALL;
            }
        }

        // The case labels are raw view ids and must match the ids given setOnClickListener(this)
        // in onCreateView; an id with no case does nothing.
        switch(v.getId()){
            case 2131231160:
                listener.onSubSetAction("sub_set llAction", subSetType);
                break;
            // Order of checks: an inheriting steps code shows the inherit message, an empty ring
            // uri or steps 3 shows the no-sound message, and only then the cut dialog opens with
            // the current gain and exposure, returning under request 40.
            case 2131231164:
                if(settings.getSteps() != 2) {
                    if (settings.getRingUri().length() == 0 || settings.getSteps() == 3) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755431)).setNeutralButton(getString(2131755120), null).show();
                    } else {
                        SoundCutDialog cutDialog = SoundCutDialog.newInstance(this, 2, settings.getRingUri(), settings.getGain(), settings.getExposure());
                        cutDialog.setTargetFragment(this, 40);
                        cutDialog.show(fragmentManager, "CUT");
                    }
                }else{
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                }
                break;
            // Same checks as the ring cut but on index and soundUri; the dialog starts from margin
            // and padding and returns under request 39.
            case 2131231165:
                if(settings.getIndex() != 2) {
                    if (settings.getSoundUri().length() == 0 || settings.getIndex() == 3) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755433)).setNeutralButton(getString(2131755120), null).show();
                    } else {
                        SoundCutDialog cutDialog2 = SoundCutDialog.newInstance(this, 2, settings.getSoundUri(), settings.getMargin(), settings.getPadding());
                        cutDialog2.setTargetFragment(this, 39);
                        cutDialog2.show(fragmentManager, "CUT");
                    }
                }else{
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                }
                break;
            case 2131231166:
                listener.onSubSetAction("sub_set llDisplayOn", subSetType);
                break;
            case 2131231169:
                listener.onSubSetAction("sub_set llKeyword", subSetType);
                break;
            case 2131231171:
                listener.onSubSetAction("sub_set llLedFlash", subSetType);
                break;
            // layer Color.BLACK means the pattern inherits, and layer 1 gets its own message; only
            // other layers reach the listener.
            case 2131231174:
                if(settings.getLayer() == Color.BLACK){
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                }else if(settings.getLayer() == 1){
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2.setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755426)).setNeutralButton(getString(2131755120), null).show();
                }else {
                    listener.onSubSetAction("sub_set llLedSpeed", subSetType);
                }
                break;
            case 2131231177:
                listener.onSubSetAction("sub_set llLedType", subSetType);
                break;
            case 2131231183:
                listener.onSubSetAction("sub_set llOffset", subSetType);
                break;
            // This row is wired only from Android 10, so the case is reached only there. The
            // dialog starts at the current aperture and returns under request 46.
            case 2131231188:
                RepeatDialog r2Fragment = RepeatDialog.newInstance(this, settings.getAperture(), mainActivity.settingMode);
                r2Fragment.setTargetFragment(this, 46);
                r2Fragment.show(fragmentManager, "バイブパターンの選択");
                break;
            case 2131231189:
                // Checks run in order: inherit, no ring uri, interruption filter above 2
                // (INTERRUPTION_FILTER_NONE or INTERRUPTION_FILTER_ALARMS), ringer muted, and only
                // then the listener.
                if (settings.getSteps() != 2) {
                    if (settings.getRingUri().length() == 0 || settings.getSteps() == 3) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755431)).setNeutralButton(getString(2131755120), null).show();
                    } else if (currentInterruptionFilter > 2) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755422)).setNeutralButton(getString(2131755120), null).show();
                    } else if (isMuted) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755432)).setNeutralButton(getString(2131755120), null).show();
                    } else {
                        listener.onSubSetAction("sub_set llRingVol", subSetType);
                    }
                }else{
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                }
            break;
            case 2131231190:
                // Same as the ring volume row above but without the inherit check, so it is
                // reachable while steps is 2 if a ring uri is stored.
                if (settings.getRingUri().length() == 0 || settings.getSteps() == 3) {
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755431)).setNeutralButton(getString(2131755120), null).show();
                } else if (currentInterruptionFilter > 2) {
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755422)).setNeutralButton(getString(2131755120), null).show();
                } else if (isMuted) {
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755432)).setNeutralButton(getString(2131755120), null).show();
                } else {
                    listener.onSubSetAction("sub_set llRingVol2", subSetType);
                }
                break;
            case 2131231192:
                listener.onSubSetAction("sub_set llSilentForceSound", subSetType);
                break;
            case 2131231193:
                listener.onSubSetAction("sub_set llSilentForceYoutube", subSetType);
                break;
            case 2131231195:
                // Only settingMode 2 with grade 2 counts as inheriting here.
                if(mainActivity.settingMode == 2 && settings.getGrade() == 2){
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                }else{
                    listener.onSubSetAction("sub_set llSnoozeMode", subSetType);
                }
            break;
            case 2131231198:
                // Needs a non-inherited index and a stored sound uri; interruption and mute state
                // are not checked for this row.
                if(settings.getIndex() != 2) {
                    if (settings.getSoundUri().length() == 0 || settings.getIndex() == 3) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755433)).setNeutralButton(getString(2131755120), null).show();
                    } else {
                        listener.onSubSetAction("sub_set llSoundMode", subSetType);
                    }
                }else{
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                }
                break;
            case 2131231199:
                listener.onSubSetAction("sub_set llSoundPause", subSetType);
                break;
            case 2131231202:
                // Sound volume repeats the ring volume order of checks on index and soundUri.
                if (settings.getIndex() != 2) {
                    if (settings.getSoundUri().length() == 0 || settings.getIndex() == 3) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755433)).setNeutralButton(getString(2131755120), null).show();
                    } else {
                        if (currentInterruptionFilter > 2) {
                            new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755422)).setNeutralButton(getString(2131755120), null).show();
                        } else if (isMuted) {
                            new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755432)).setNeutralButton(getString(2131755120), null).show();
                        } else {
                            listener.onSubSetAction("sub_set llSoundVol", subSetType);
                        }
                    }
                }else{
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                }
            break;

            case 2131231203:
                // Like the sound volume row but without the inherit check.
                if (settings.getSoundUri().length() == 0 || settings.getIndex() == 3) {
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755433)).setNeutralButton(getString(2131755120), null).show();
                } else {
                    if (currentInterruptionFilter > 2) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755422)).setNeutralButton(getString(2131755120), null).show();
                    } else if (isMuted) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755432)).setNeutralButton(getString(2131755120), null).show();
                    } else {
                        listener.onSubSetAction("sub_set llSoundVol2", subSetType);
                    }
                }
                break;
            case 2131231204:
                listener.onSubSetAction("sub_set llTime", subSetType);
                break;
            case 2131231206:
                // Opens the pattern dialog at the current vibePattern with settingMode, returning
                // under request 8.
                RepeatDialog rFragment = RepeatDialog.newInstance(this, settings.getVibePattern(), mainActivity.settingMode);
                rFragment.setTargetFragment(this, 8);
                rFragment.show(fragmentManager, "バイブパターンの選択");
                break;
            case 2131231207:
                // Timeout 0 is "inherit" only for settingMode 2, and there the repeat count cannot
                // be edited.
                if(mainActivity.settingMode == 2 && settings.getVibePattern() == 0) {
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                }else{
                    DialogFragment pickerDialog = ValuePickerDialogFragment.newInstance(this, settings.getVibeCount());
                    pickerDialog.setTargetFragment(this, 7);
                    pickerDialog.show(fragmentManager, "繰り返し回数の指定");
                }
                break;
            case 2131231212:
                listener.onSubSetAction("sub_set llVibeWear", subSetType);
                break;
            case 2131231213:
                listener.onSubSetAction("sub_set llVibeWearLine", subSetType);
                break;
            case 2131231214:
                // Both a layer of 1 and an inherited base layer of 1 block this row, each with its
                // own message.
                if(settings.getLayer() == 1){
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2.setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755426)).setNeutralButton(getString(2131755120), null).show();
                }else if(settings.getLayer() == Color.BLACK && mainActivity.currentSetting.getLayer() == 1) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2.setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755427)).setNeutralButton(getString(2131755120), null).show();
                }else {
                    listener.onSubSetAction("sub_set llVirtualLed", subSetType);
                }
                break;
            case 2131231215:
                listener.onSubSetAction("sub_set llVirtualLedBattery", subSetType);
                break;
            case 2131231216:
                // The picker starts from the current limit and returns under request 41.
                if(mainActivity.settingMode == 2 && settings.getCode() == 2) {
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                }else{
                    DialogFragment pickerDialog = TwoDigitPickerDialogFragment.newInstance(this, settings.getLimit());
                    pickerDialog.setTargetFragment(this, 41);
                    pickerDialog.show(fragmentManager, "時間の指定");
                }
                break;
            // Youtubeモード
            case 2131231218:
                // Offset 2 is inherit and blocks the row; otherwise a stored youtubeUri that is
                // not switched off by offset 3 is needed before the action goes to the listener.
                if (settings.getOffset() != 2) {
                    if (settings.getYoutubeUri().length() == 0 || settings.getOffset() == 3) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755434)).setNeutralButton(getString(2131755120), null).show();
                    } else {
                        listener.onSubSetAction("sub_set llYoutubeMode", subSetType);
                    }
                }else {
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                }
                break;
            // Youtube 音量
            case 2131231221:
                // Same checks as the mode row above, for the volume action.
                if (settings.getOffset() != 2) {
                    if (settings.getYoutubeUri().length() == 0 || settings.getOffset() == 3) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755434)).setNeutralButton(getString(2131755120), null).show();
                    } else {
                        listener.onSubSetAction("sub_set llYoutubeVol",  subSetType);
                    }
                }else {
                    new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                }
                break;

            case 2131231380:
                // A RadioButton is already checked when its click listener runs, so the test below
                // is true for a normal tap; settingsChanged is set even when the radio was already
                // selected.
                mainActivity.settingsChanged = true;
                if(frontRadio.isChecked()){
                    settings.setSummary("front");
                }
                // Both radios are set explicitly so that exactly one of them stays checked.
                frontRadio.setChecked(true);
                backRadio.setChecked(false);

                break;

            case 2131231381:
                // Mirror of the front case for the back radio.
                mainActivity.settingsChanged = true;
                if(backRadio.isChecked()){
                    settings.setSummary("back");
                }
                frontRadio.setChecked(false);
                backRadio.setChecked(true);

                break;
            case 2131231502:
                listener.onSubSetAction("sub_set llLedColor", subSetType);
                break;
            case 2131231504:
                listener.onSubSetAction("sub_set llRing", subSetType);
                break;
            case 2131231505:
                listener.onSubSetAction("sub_set llSnooze", subSetType);
                break;
            case 2131231506:
                listener.onSubSetAction("sub_set llSound", subSetType);
                break;
            case 2131231507:
                listener.onSubSetAction("sub_set llYoutube", subSetType);
                break;
            default:
                break;
        }
    }

    //////////////////////////////////////////////////////////////
    /* フラグメント         ←―→ アクティビティ */
    /* フラグメント・マネージャ ←―→ アクティビティ */
    //////////////////////////////////////////////////////////////
    private SubSetListener listener;

    /**
     * Nothing is read from savedInstanceState; all state comes from MainActivity in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // In settingMode 1 the fragment edits currentSetting itself, so every change here writes
        // straight to the base pattern. Other classes use the word pattern looked up by currentKey.
        new ParamPrefs();
        // アクティビティから設定情報を取得する
        if(mainActivity.settingMode == 1) {
            settings = mainActivity.currentSetting;
            subSetType = mainActivity.currentId;
        }else {
            settings = ParamPrefs.getParamById(mainActivity.currentKey, mainActivity.settingsInList, 2);
            subSetType = mainActivity.currentKey;
        }
        // Inflated without attaching; the fragment manager adds rootView to the container.
        rootView = inflater.inflate(R.layout.fragment_notify_settings, container, false);

        adView = null;
        nendAdView = null;
        // With an upgrade or ads purchase both the activity's adFrame and this layout's container
        // are hidden and adView stays null, which makes onResume and onDestroy skip it.
        if(mainActivity.hasUpgrade || mainActivity.hasAdsPurchase){
            mainActivity.adFrame.setVisibility(View.GONE);
            adLayout = (LinearLayout) rootView.findViewById(R.id.adContainer);
            adLayout.setVisibility(View.GONE);
            adView = null;
        }else {
            mainActivity.adFrame.setVisibility(View.VISIBLE);
            adLayout = (LinearLayout) rootView.findViewById(R.id.adContainer);
            nendAdView = (NendAdView) rootView.findViewById(R.id.nendAdView);
            // All callbacks are empty; the banner is driven only by the AdView failure handler
            // below.
            nendAdView.setListener(new NendAdListener() {
                @Override
                public void onFailedToReceiveAd(NendAdView view) {
                    // 広告受信失敗
                }

                @Override
                public void onReceiveAd(NendAdView nendAdView) {
                    // 広告受信成功
                }

                @Override
                public void onClick(NendAdView nendAdView) {
                    // 広告クリック
                }

                @Override
                public void onDismissScreen(NendAdView nendAdView) {
                    // 広告画面から復帰
                }
            });
            adLayout.setVisibility(View.VISIBLE);

            // A fresh AdView is created for every onCreateView and added to the container by code
            // rather than inflated.
            adView = new AdView(mainActivity.getBaseContext());
            adView.setAdUnitId(getString(R.string.settingsAdUnitId));
            AdRequest.Builder builder;
            // Only consentStatus 2 adds the npa extra; any other value builds a plain request.
            if(mainActivity.consentStatus == 2) {
                // 非パーソナライズ広告を要求する
                Bundle networkExtrasBundle = new Bundle();
                String npa = "1";
                networkExtrasBundle.putString("npa", npa);
                builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, networkExtrasBundle);
            }
            else {
                builder= new AdRequest.Builder();
            }
            adRequest = builder.build();

            AdSize adSize = mainActivity.getAdSize();
            adView.setAdSize(adSize);

            // AdMob Listener
            adView.setAdListener(new AdListener() {
                // On a load failure the AdView is hidden and the second banner is shown and
                // loaded; nothing here switches back to the AdView afterwards.
                @Override
                public void onAdFailedToLoad(LoadAdError i) {
                    adView.setVisibility(View.GONE);
                    nendAdView.setVisibility(View.VISIBLE);
                    nendAdView.loadAd();
                }
                @Override
                public void onAdClosed() {
                }
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdOpened() {
                }
            });

            // Added to the layout before loadAd so the banner has a parent when content arrives.
            adLayout.addView(adView);
            adView.loadAd(adRequest);
        }

        // Hidden at first; refreshDisplay shows it only for one package title with count 1.
        lineRow = (LinearLayout)rootView.findViewById(2131231187);
        lineRow.setVisibility(View.GONE);
        // Reset here because a view can be created again for the same instance; isReady stays
        // false until the next onResume refresh finishes.
        isReady = false;

        // ViewのIDからレイアウトのデータを取得
        modeText = (TextView) rootView.findViewById(2131231623);
        modeIcon = (ImageView) rootView.findViewById(2131230827);
        appText = (TextView) rootView.findViewById(2131231633);
        appIcon = (ImageView) rootView.findViewById(2131231634);
        // カスタムパターンのみクリック可能
        LinearLayout subDefRow = (LinearLayout) rootView.findViewById(2131231168);
        // In settingMode 1 the keyword row is hidden and never gets a listener, so its onClick
        // case runs only for keyword patterns.
        if(mainActivity.settingMode == 1) {
            subDefRow.setVisibility(View.GONE);
        }else {
            subDefRow.setVisibility(View.VISIBLE);
            LinearLayout keywordRow = (LinearLayout) rootView.findViewById(2131231169);
            keywordRow.setOnClickListener(this);
        }

        summaryText = (TextView) rootView.findViewById(2131231671);
        // The time row is clickable in every settingMode.
        LinearLayout timeRow = (LinearLayout) rootView.findViewById(2131231204);
        timeRow.setOnClickListener(this);

        intervalText = (TextView) rootView.findViewById(2131231621);
        intervalIcon = (ImageView) rootView.findViewById(2131231620);
        // カスタムパターンのみクリック可能
        LinearLayout actionDefRow = (LinearLayout) rootView.findViewById(2131231163);
        // Same rule as the keyword row: the action row is wired only outside settingMode 1.
        if(mainActivity.settingMode == 1) {
            actionDefRow.setVisibility(View.GONE);
        }else {
            actionDefRow.setVisibility(View.VISIBLE);
            LinearLayout actionRow = (LinearLayout) rootView.findViewById(2131231160);
            actionRow.setOnClickListener(this);
        }

        ringtoneRow = (LinearLayout) rootView.findViewById(2131231219);
        ringVolumeRow = (LinearLayout) rootView.findViewById(2131230727);
        ImageView ivYoutubeIcon = (ImageView) rootView.findViewById(2131231735);
        // Icon taken from the activity's appIcons map under a fixed package key.
        ivYoutubeIcon.setImageDrawable(mainActivity.appIcons.get("com.google.android.youtube"));
        LinearLayout youtubeRow = (LinearLayout) rootView.findViewById(2131231507);
        youtubeRow.setOnClickListener(this);

        contentText = (TextView) rootView.findViewById(2131231699);
        speedSwitch = (Switch) rootView.findViewById(2131230921) ;
        // While offset is 2 the tap is undone: the switch is set back from the base speed, where 1
        // means on, and the inherit message is shown. Otherwise on stores 1 and off stores 0.
        speedSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReady) {
                    if (settings.getOffset() == 2) {
                        if(mainActivity.currentSetting.getSpeed() == 1){
                            speedSwitch.setChecked(true);
                        }else{
                            speedSwitch.setChecked(false);
                        }
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                    } else {
                        mainActivity.settingsChanged = true;
                        if (speedSwitch.isChecked()) {
                            settings.setSpeed((short) 1);
                        } else {
                            settings.setSpeed((short) 0);
                        }
                    }
                }
            }
        });

        prioritySwitch = (Switch) rootView.findViewById(2131230909) ;
        // Stores 2 for on and 1 for off; when inheriting, the switch is set back to on only if the
        // base priority is 2.
        prioritySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isReady) {
                    if (settings.getOffset() == 2) {
                        if (mainActivity.currentSetting.getPriority() == 2) {
                            prioritySwitch.setChecked(true);
                        } else {
                            prioritySwitch.setChecked(false);
                        }
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                    } else {
                        mainActivity.settingsChanged = true;
                        if (prioritySwitch.isChecked()) {
                            settings.setPriority((short) 2);
                        } else {
                            settings.setPriority((short) 1);
                        }
                    }
                }
            }
        });

        qualityText = (TextView) rootView.findViewById(2131231701);
        percentText = (TextView) rootView.findViewById(2131231698);
        phaseText = (TextView) rootView.findViewById(2131231658);
        LinearLayout youtubeModeRow = (LinearLayout) rootView.findViewById(2131231218);
        LinearLayout youtubeVolRow = (LinearLayout) rootView.findViewById(2131231221);
        LinearLayout silentForceYoutubeRow = (LinearLayout) rootView.findViewById(2131231193);
        durationRow = (LinearLayout) rootView.findViewById(2131231369);
        youtubeModeRow.setOnClickListener(this);
        youtubeVolRow.setOnClickListener(this);
        silentForceYoutubeRow.setOnClickListener(this);

        durationSwitch = (Switch) rootView.findViewById(2131230920) ;
        // Turning duration on while zoom is 1 also raises zoom to 2 and refreshes, because
        // refreshDisplay forces duration back to 0 whenever zoom is not 2. applyRowVisibility then
        // shows or hides durationRow.
        durationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isReady) {
                    if (settings.getOffset() == 2) {
                        if(mainActivity.currentSetting.getDuration() == 1){
                            durationSwitch.setChecked(true);
                        }else{
                            durationSwitch.setChecked(false);
                        }
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                    } else {
                        mainActivity.settingsChanged = true;
                        if (durationSwitch.isChecked()) {
                            settings.setDuration(1);
                            if(settings.getZoom() == 1) {
                                settings.setZoom((short)2);
                                refreshDisplay();
                            }
                        }else{
                            settings.setDuration(0);
                        }
                        applyRowVisibility();
                    }
                }
            }
        });

        extraRow = (LinearLayout) rootView.findViewById(2131231220);
        extraSwitch = (Switch) rootView.findViewById(2131230922) ;
        // Below Android 10 the switch stores 1 or 0; from Android 10 it gets no listener, since
        // refreshDisplay forces extra to 1 there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            extraSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isReady) {
                        mainActivity.settingsChanged = true;
                        if (extraSwitch.isChecked()) {
                            settings.setExtra(1);
                        } else {
                            settings.setExtra(0);
                        }
                    }
                }
            });
        }

        vibrateRow = (LinearLayout) rootView.findViewById(2131231200);
        indexRow = (LinearLayout) rootView.findViewById(2131230725);
        LinearLayout soundBaseRow = (LinearLayout) rootView.findViewById(2131231506);
        soundBaseRow.setOnClickListener(this);

        aliasText = (TextView) rootView.findViewById(2131231663);
        marginPaddingText = (TextView) rootView.findViewById(2131231630);
        shiftText = (TextView) rootView.findViewById(2131231664);
        samplingText = (TextView) rootView.findViewById(2131231696);
        trailText = (TextView) rootView.findViewById(2131231697);
        leadText = (TextView) rootView.findViewById(2131231657);

        LinearLayout indexRowAlt = (LinearLayout) rootView.findViewById(2131231165);
        LinearLayout indexRowAlt2 = (LinearLayout) rootView.findViewById(2131231198);
        LinearLayout indexRowAlt3 = (LinearLayout) rootView.findViewById(2131231202);
        LinearLayout indexRowAlt4 = (LinearLayout) rootView.findViewById(2131231203);
        LinearLayout indexRowAlt5 = (LinearLayout) rootView.findViewById(2131231199);
        LinearLayout indexRowAlt6 = (LinearLayout) rootView.findViewById(2131231192);
        biasRow = (LinearLayout) rootView.findViewById(2131231371);

        // All six sound rows route to onClick, which checks index, soundUri and, for the volume
        // rows, the interruption and mute state.
        indexRowAlt.setOnClickListener(this);
        indexRowAlt2.setOnClickListener(this);
        indexRowAlt3.setOnClickListener(this);
        indexRowAlt4.setOnClickListener(this);
        indexRowAlt5.setOnClickListener(this);
        indexRowAlt6.setOnClickListener(this);

        alphaText = (TextView) rootView.findViewById(2131231666);
        biasSwitch = (Switch) rootView.findViewById(2131230919) ;
        // Follows the durationSwitch pattern on the index group: inheriting restores the base
        // state with a message, turning on while shift is 1 raises shift to 2 and refreshes, and
        // with no sound uri or index 3 the switch is set back to the stored bias after the
        // message.
        biasSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isReady) {
                    if (settings.getIndex() == 2) {
                        if(mainActivity.currentSetting.getBias() == 1){
                            biasSwitch.setChecked(true);
                        }else{
                            biasSwitch.setChecked(false);
                        }
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                    }else if(settings.getSoundUri().length() != 0 && settings.getIndex() != 3){
                        mainActivity.settingsChanged = true;
                        if (biasSwitch.isChecked()) {
                            settings.setBias(1);
                            if(settings.getShift() == 1) {
                                settings.setShift((short)2);
                                refreshDisplay();
                            }
                        } else {
                            settings.setBias(0);
                        }
                        applyRowVisibility();
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755433)).setNeutralButton(getString(2131755120), null).show();
                        if(settings.getBias() == 1) {
                            biasSwitch.setChecked(true);
                        }else{
                            biasSwitch.setChecked(false);
                        }
                    }
                }
            }
        });

        soundSleepOnlyRow = (LinearLayout) rootView.findViewById(R.id.soundSleepOnlyRow) ;

        radiusSwitch = (Switch) rootView.findViewById(2131230915) ;
        // Radius has no inherit or precondition check and stores 1 or 0 directly.
        radiusSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReady) {
                    mainActivity.settingsChanged = true;
                    if (radiusSwitch.isChecked()) {
                        settings.setRadius(1);
                    } else {
                        settings.setRadius(0);
                    }
                }
            }
        });

        LinearLayout ringRow = (LinearLayout) rootView.findViewById(2131231504);
        stepsRow = (LinearLayout) rootView.findViewById(2131230724);
        ringRow.setOnClickListener(this);

        stepsText = (TextView) rootView.findViewById(2131231651);
        gainExposureText = (TextView) rootView.findViewById(2131231629);
        opacityText = (TextView) rootView.findViewById(2131231694);
        contrastText = (TextView) rootView.findViewById(2131231695);
        framesText = (TextView) rootView.findViewById(2131231689);
        presetNameText = (TextView) rootView.findViewById(2131231649);

        LinearLayout cutRow = (LinearLayout) rootView.findViewById(2131231164);
        LinearLayout ringVolRow = (LinearLayout) rootView.findViewById(2131231189);
        LinearLayout ringVolRow2 = (LinearLayout) rootView.findViewById(2131231190);
        LinearLayout vibeWearLineRow = (LinearLayout) rootView.findViewById(2131231213);
        LinearLayout patternRow = (LinearLayout) rootView.findViewById(2131231188);
        LinearLayout patternBaseRow = (LinearLayout) rootView.findViewById(2131231368);

        cutRow.setOnClickListener(this);
        ringVolRow.setOnClickListener(this);
        ringVolRow2.setOnClickListener(this);
        vibeWearLineRow.setOnClickListener(this);
        // The pattern row gets a listener and its base row is shown only from Android 10; below
        // that the whole base row is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            patternRow.setOnClickListener(this);
            patternBaseRow.setVisibility(View.VISIBLE);
        }else{
            patternBaseRow.setVisibility(View.GONE);
        }

        pitchSwitch = (Switch) rootView.findViewById(2131230918) ;
        pitchRow = (LinearLayout) rootView.findViewById(2131231370);
        // Same scheme as biasSwitch, applied to steps, ringUri and opacity, with opacity raised
        // from 1 to 2 because refreshDisplay forces pitch to 0 whenever opacity is not 2.
        pitchSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isReady) {
                    if (settings.getSteps() == 2) {
                        if(mainActivity.currentSetting.getPitch() == 1){
                            pitchSwitch.setChecked(true);
                        }else{
                            pitchSwitch.setChecked(false);
                        }
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                    } else if (settings.getRingUri().length() != 0 && settings.getSteps() != 3) {
                        mainActivity.settingsChanged = true;
                        if (pitchSwitch.isChecked()) {
                            settings.setPitch(1);
                            if(settings.getOpacity() == 1) {
                                settings.setOpacity((short)2);
                                refreshDisplay();
                            }
                        } else {
                            settings.setPitch(0);
                        }
                        applyRowVisibility();
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755431)).setNeutralButton(getString(2131755120), null).show();
                        if(settings.getPitch() == 1) {
                            pitchSwitch.setChecked(true);
                        }else{
                            pitchSwitch.setChecked(false);
                        }
                    }
                }
            }
        });

        isoSwitch = (Switch) rootView.findViewById(2131230913) ;
        LinearLayout isoRow = (LinearLayout) rootView.findViewById(2131231182);
        // From Android 8.0 the row is hidden and the switch gets no listener; below it, the
        // handler follows the pitch checks without the opacity step.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            isoRow.setVisibility(View.GONE);
        }else{
            isoSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isReady) {
                        if (settings.getSteps() == 2) {
                            if (mainActivity.currentSetting.getIso() == 1) {
                                isoSwitch.setChecked(true);
                            } else {
                                isoSwitch.setChecked(false);
                            }
                            new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755423)).setNeutralButton(getString(2131755120), null).show();
                        } else if (settings.getRingUri().length() != 0 && settings.getSteps() != 3) {
                            mainActivity.settingsChanged = true;
                            if (isoSwitch.isChecked()) {
                                settings.setIso(1);
                            } else {
                                settings.setIso(0);
                            }
                        } else {
                            new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755431)).setNeutralButton(getString(2131755120), null).show();
                            if (settings.getIso() == 1) {
                                isoSwitch.setChecked(true);
                            } else {
                                isoSwitch.setChecked(false);
                            }
                        }
                    }
                }
            });
        }
        soundRow = (LinearLayout) rootView.findViewById(2131231208);
        timeoutRow = (LinearLayout) rootView.findViewById(2131230726);

        hostText = (TextView) rootView.findViewById(2131231684);
        portText = (TextView) rootView.findViewById(2131231685);
        sessionText = (TextView) rootView.findViewById(2131231688);

        LinearLayout repeatPatternRow = (LinearLayout) rootView.findViewById(2131231206);
        LinearLayout repeatCountRow = (LinearLayout) rootView.findViewById(2131231207);
        LinearLayout vibeWearRow = (LinearLayout) rootView.findViewById(2131231212);
        repeatPatternRow.setOnClickListener(this);
        repeatCountRow.setOnClickListener(this);
        vibeWearRow.setOnClickListener(this);

        vibeSleepOnlyRow = (LinearLayout) rootView.findViewById(R.id.vibeSleepOnlyRow);
        bufferSwitch = (Switch) rootView.findViewById(2131230917) ;
        // Stores 1 or 0 directly with no inherit check.
        bufferSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReady) {
                    mainActivity.settingsChanged = true;
                    if (bufferSwitch.isChecked()) {
                        settings.setBufferSize(1);
                    } else {
                        settings.setBufferSize(0);
                    }
                }
            }
        });

        toneRow = (LinearLayout) rootView.findViewById(2131231172);
        ledColorText = (TextView) rootView.findViewById(2131231636);
        messageText = (TextView) rootView.findViewById(2131231637);
        modeLabelText = (TextView) rootView.findViewById(2131231640);
        descriptionText = (TextView) rootView.findViewById(2131231638);
        ledLevelText = (TextView) rootView.findViewById(2131231639);

        ledDetailText = (TextView) rootView.findViewById(2131231690);
        limitText = (TextView) rootView.findViewById(2131231693);
        bitsText = (TextView) rootView.findViewById(2131231691);

        LinearLayout ledTypeRow = (LinearLayout) rootView.findViewById(2131231177);
        layerRow = (LinearLayout) rootView.findViewById(2131231502);
        ledSpeedRow = (LinearLayout) rootView.findViewById(2131231174);
        ledFlashRow = (LinearLayout) rootView.findViewById(2131231171);
        virtualLedRow = (LinearLayout) rootView.findViewById(2131231214);
        limitRow = (LinearLayout) rootView.findViewById(2131231216);
        ledBrightRow = (LinearLayout) rootView.findViewById(2131231215);

        // All seven rows route to onClick, where some are blocked depending on the layer code.
        layerRow.setOnClickListener(this);
        ledTypeRow.setOnClickListener(this);
        ledSpeedRow.setOnClickListener(this);
        ledFlashRow.setOnClickListener(this);
        virtualLedRow.setOnClickListener(this);
        limitRow.setOnClickListener(this);
        ledBrightRow.setOnClickListener(this);

        frontRadio = (RadioButton) rootView.findViewById(2131231380);
        backRadio = (RadioButton) rootView.findViewById(2131231381);
        frontRadio.setOnClickListener(this);
        backRadio.setOnClickListener(this);

        // camera_checker用。
        boolean isExistBack = false;
        boolean isExistFront = false;

        // From Android 6.0 each camera is probed with setTorchMode(false), which throws
        // IllegalArgumentException for a camera without a flash unit, so a facing counts only when
        // one of its cameras has a flash. Each camera of a facing overwrites the flag, so the last
        // one listed decides.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager manager = (CameraManager) mainActivity.getSystemService(Context.CAMERA_SERVICE);
            try {
                for (String cameraId : manager.getCameraIdList()) {
                    CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(cameraId);
                    // カメラの向き
                    if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                        try {
                            manager.setTorchMode(cameraId, false);
                            isExistBack = true;
                        } catch (IllegalArgumentException e) {
                            isExistBack = false;
                        }
                    } else if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
                        try {
                            manager.setTorchMode(cameraId, false);
                            isExistFront = true;
                        } catch (IllegalArgumentException e) {
                            isExistFront = false;
                        }
                    }
                }
            } catch (Exception e) {
                // Any other failure, such as a camera access error, ends the loop and keeps the
                // flags found so far.
                Log.e(logTag, "CameraManager:" + e.getMessage());
            }
        }else{
            // Below Android 6.0 the legacy Camera API only counts facings and does not probe for a
            // flash.
            int num = 0;

            try {

                num = Camera.getNumberOfCameras();

                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < num; i++) {
                    Camera.getCameraInfo(i, info);
                    if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
                        isExistBack = true;
                    }else if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                        isExistFront = true;
                    }
                }
            }catch (Exception e){
                Log.e(logTag, "CameraManager:"+e.getMessage());
            }
        }

        // An empty summary defaults to "back" when a back camera was found or none was found at
        // all, and to "front" only when just a front camera exists.
        if(settings.getSummary().length() == 0) {
            if (isExistBack || (!isExistBack && !isExistFront)) {
                settings.setSummary("back");
            } else {
                settings.setSummary("front");
            }
        }

        LinearLayout cameraRow = (LinearLayout) rootView.findViewById(2131231553);
        // The choice row is shown only when both facings exist; the radios then mirror the stored
        // summary, and any value other than "front" checks back.
        if(isExistFront && isExistBack){
            cameraRow.setVisibility(View.VISIBLE);

            if(settings.getSummary().equals("front") && isExistFront) {
                frontRadio.setChecked(true);
                backRadio.setChecked(false);
            }else{
                settings.getSummary().equals("back");
                frontRadio.setChecked(false);
                backRadio.setChecked(true);
            }
        }else{
            cameraRow.setVisibility(View.GONE);
            // With only one facing the stored summary is overwritten: "front" when only a front
            // camera exists, otherwise "back".
            if(!isExistBack && isExistFront) {
                settings.setSummary("front");
                frontRadio.setChecked(true);
                backRadio.setChecked(false);
            }else{
                settings.setSummary("back");
                frontRadio.setChecked(false);
                backRadio.setChecked(true);
            }
        }

        repeatRow = (LinearLayout)rootView.findViewById(2131231196);
        gradeText = (TextView) rootView.findViewById(2131231659);
        floorText = (TextView) rootView.findViewById(2131231660);

        LinearLayout snoozeRow = (LinearLayout) rootView.findViewById(2131231505);
        LinearLayout snoozeModeRow = (LinearLayout) rootView.findViewById(2131231195);
        snoozeRow.setOnClickListener(this);
        snoozeModeRow.setOnClickListener(this);

        volumeRow = (LinearLayout)rootView.findViewById(2131231184);
        vibeRow = (LinearLayout)rootView.findViewById(2131231180);
        leftSwitch = (Switch) rootView.findViewById(2131230911) ;
        // Because this is a change listener it also runs for programmatic setChecked once isReady
        // is true.
        leftSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isReady) {
                    mainActivity.settingsChanged = true;
                    if (leftSwitch.isChecked()) {
                        settings.setLeft(1);
                    } else {
                        settings.setLeft(0);
                    }
                }
            }
        });

        vibeLineRow = (LinearLayout)rootView.findViewById(2131231181);
        rightSwitch = (Switch) rootView.findViewById(2131230912) ;
        rightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isReady) {
                    mainActivity.settingsChanged = true;
                    if (rightSwitch.isChecked()) {
                        settings.setRight(1);
                    } else {
                        settings.setRight(0);
                    }
                }
            }
        });

        flashRow = (LinearLayout)rootView.findViewById(2131231179);
        topSwitch = (Switch) rootView.findViewById(2131230910) ;
        // When neither left nor right is 1 a warning is shown, but the new top value is still
        // stored.
        topSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isReady) {
                    if (settings.getLeft() != 1 && settings.getRight() != 1) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(2131755121)).setMessage(mainActivity.getString(2131755429)).setNeutralButton(getString(2131755120), null).show();
                    }

                    mainActivity.settingsChanged = true;
                    if (topSwitch.isChecked()) {
                        settings.setTop(1);
                    } else {
                        settings.setTop(0);
                    }
                }
            }
        });

        displayOnRow = (LinearLayout) rootView.findViewById(2131231166);
        originXText = (TextView) rootView.findViewById(2131231631);
        // Both rows are wired here but shown by refreshDisplay only for count 1, and the offset
        // row only in settingMode 1.
        displayOnRow.setOnClickListener(this);

        offsetRow = (LinearLayout) rootView.findViewById(2131231183);
        timeText = (TextView) rootView.findViewById(2131231647);
        offsetRow.setOnClickListener(this);

        return rootView;
    }

    //----------------------------------------------------------------------------
    // フラグメントがアクティビティから切り離された
    //----------------------------------------------------------------------------
    @Override
    public void onDetach() {
        // After this, onClick paths that call the listener must not run, because listener is null.
        super.onDetach();
        // フラグメントからアクティビティへのイベントリスナー設定をnull
        listener = null;
    }

    //----------------------------------------------------------------------------
    // フラグメントが停止された
    //----------------------------------------------------------------------------
    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //----------------------------------------------------------------------------
    // フラグメントが破棄された
    //----------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        // The AdView is destroyed only when onCreateView created one; both references are then
        // cleared.
        super.onDestroy();

        if (adView != null){
            adView.destroy();
        }
        adView = null;
        adRequest = null;
    }

    @Override
    public void onResume() {
        // isReady is set after refreshDisplay(), so the switches it sets are not taken as edits.
        if(mainActivity.settingMode == 1) {
            // The screen name and title depend only on settingMode, so they are reset on every
            // resume.
            mainActivity.currentScreen = "NotifyBase2";
            mainActivity.getSupportActionBar().setTitle(getString(R.string.titleCommonSettings));
         }else{
            mainActivity.currentScreen = "NotifyWord2";
            mainActivity.getSupportActionBar().setTitle(getString(R.string.titleKeywordSettings));
        }
        refreshDisplay();
        isReady = true;
        // The floating buttons belong to the activity layout; the add button is always hidden here
        // and the trash button is shown only for keyword patterns.
        FloatingActionButton addButton = (FloatingActionButton) mainActivity.findViewById(R.id.btnAdAdd);
        FloatingActionButton trashButton = (FloatingActionButton) mainActivity.findViewById(R.id.btnTrashAll);
        View separator = rootView.findViewById(R.id.keywordSeparator);

        addButton.hide();
        if(mainActivity.settingMode == 1) {
            trashButton.hide();
            separator.setVisibility(View.GONE);
            // The sleep-only rows exist only for the base pattern, and the extra row only there
            // below Android 10.
            soundSleepOnlyRow.setVisibility(View.VISIBLE);
            vibeSleepOnlyRow.setVisibility(View.VISIBLE);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                extraRow.setVisibility(View.VISIBLE);
            }else{
                extraRow.setVisibility(View.GONE);
            }
        }else{
            trashButton.show();
            separator.setVisibility(View.VISIBLE);
            extraRow.setVisibility(View.GONE);
            soundSleepOnlyRow.setVisibility(View.GONE);
            vibeSleepOnlyRow.setVisibility(View.GONE);
        }
        // Runs after refreshDisplay and after the settingMode rows above, using the codes that
        // refresh normalized.
        applyRowVisibility();
        // ドロワーを閉じた状態でロック
        mainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED) ;

        if (adView != null){
            // Creating a WebView and calling resumeTimers resumes the timers of every WebView in
            // the process; any exception from this is ignored so the AdView still resumes.
            try {
                WebView webView = new WebView(mainActivity.getApplicationContext());
                webView.resumeTimers();
            }catch(Exception e){}
            adView.resume();
        }
        // super.onResume is called last, after all view updates.
        super.onResume();
    }
}
