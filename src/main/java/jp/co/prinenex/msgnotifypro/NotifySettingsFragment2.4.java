package jp.co.prinenex.msgnotifypro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;

import app.settings.Settings2;
import app.util2.FileUtils;

// Settings fragment. Handles the results returned by other activities (ringtone, sound file,
// pattern and time pickers) and writes them back into the settings.
public class NotifySettingsFragment2 extends Fragment implements
        View.OnClickListener, TextWatcher,
        SeekBar.OnSeekBarChangeListener {

    private Settings2 settings;
    private BlinkCallback settingsListener;
    private MainActivity mainActivity;
    private Common app;
    private static StringBuffer logBuffer2 = new StringBuffer();

    private CheckBox enableCheckBox;
    private ImageButton helpButton;
    private RadioGroup optionGroup;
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
    private TextView labelLink;
    private TextView labelText;
    private TextView ledLabelA;
    private TextView ledLabelB;
    private TextView ledLabelC;
    private TextView ledLabelD;
    private TextView ledLabelE;
    private TextView ledLabelF;
    private TextView ledLabelG;
    private TextView optionLabel3;
    private TextView optionLabel4;
    private TextView optionLabel5;
    private RadioButton ledColorRadio3;
    private TextView durationView;
    private TextView ringtoneNameText;
    private TextView intervalText;
    private RadioButton effectRadio06;
    private TextView mainLabelA;
    private TextView mainLabelC;
    private RadioButton effectRadio13;
    private TextView fourthValueView;
    private TextView fifthValueView;
    private RadioButton frequencyOneRadio;
    private TextView hintText2;
    private TextView endText;
    private TextView countText1;
    private TextView countText2;
    private RadioButton alarmOptionD1;
    private RadioButton alarmOptionE1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Any successful result marks the settings as changed, even when the code later proves
            // unknown or the value is the same.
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
            String Alias = "";
            if(requestCode == 4 ){
                id = (short)data.getIntExtra("num", 0);
                settings.setScale(id);
                target = countText1;
                label = String.valueOf(settings.getScale());
            }else if(requestCode == 5 ){
                id = (short)data.getIntExtra("num", 0);
                settings.setKind(id);
                target = countText2;
                label = String.valueOf(settings.getKind());
            }else if(requestCode == 6 ){
                int num = data.getIntExtra("num", 0);
                settings.setBottom(num);
                // The division is integer division before floor, so floor has no effect here and
                // sec is the whole seconds, truncated toward zero.
                int sec = (int)Math.floor(settings.getBottom()/1000);
                // Splits the stored milliseconds into whole seconds and one truncated tenth, e.g.
                // 2370 gives sec 2 and tenths 3, shown as "2.3". The tenth comes from a double
                // difference, so a value like 1100 can land just under .1 and show "1.0".
                double ordinaryValue = (settings.getBottom() / 1000.0);
                double in = sec;
                double diff = ordinaryValue - in;
                // Truncation, not rounding: 2390 ms shows as "2.3", never "2.4".
                int TS1 = (int)(diff * 10.0);
                // The static buffer is shared by every instance and reused for log lines too, so
                // it is cleared before each use and read back right away.
                logBuffer2.setLength(0);
                logBuffer2.append(String.valueOf(sec)).append(".").append(String.valueOf(TS1));
                target = durationView;
                label = logBuffer2.toString();
            }else if(requestCode == 33 ){
                settings.setVolume(data.getIntExtra("num", 0));
                target = mainLabelA;
                label = String.valueOf(settings.getVolume());
            }else if(requestCode == 34 ){
                id = (short)data.getIntExtra("num", 0);
                settings.setBrightness(id);
                target = fourthValueView;
                label = String.valueOf(settings.getBrightness());
            }else if(requestCode == 35 ){
                id = (short)data.getIntExtra("num", 0);
                settings.setDensity(id);
                target = fifthValueView;
                label = String.valueOf(settings.getDensity());
            }else if(requestCode == 9 ){
                // The pattern picker returns both an id and a name; the name is stored, and with
                // no single target view the refresh below shows it.
                int num = data.getIntExtra("pat_id", 0);
                settings.setFps(num);
                label = data.getStringExtra("pat_name");
                settings.setUrl(label);
            }else if(requestCode == 36 ){
                id = (short)data.getIntExtra("num", 0);
                settings.setCeiling(id);
                target = endText;
                label = String.valueOf(settings.getCeiling());
            }else if(requestCode == 42 ){
                settings.setWindow(data.getIntExtra("num", 0));
                target = labelLink;
                label = String.valueOf(settings.getWindow());
            }else if(requestCode == 45 ){
                // Mask defaults to 1 rather than 0 when the extra is missing.
                settings.setMask(data.getIntExtra("num", 1));
                target = intervalText;
                label = String.valueOf(settings.getMask());
            }else if(requestCode == 47 ){
                // The position result carries three values, so it has no single target view and
                // falls through to the full refresh.
                settings.setRadius(data.getIntExtra("radius", 10));
                settings.setRatio(data.getFloatExtra("posx", 100f));
                settings.setAngle(data.getFloatExtra("posy", 100f));
            }else if(requestCode == 20 ){
                // An empty time clears both ends of the slot and resets its check boxes.
                label = data.getStringExtra("time");
                // The title is written before the empty check, so a non-empty time only updates
                // this end and leaves the paired end and the check boxes alone.
                settings.getSlots()[0].setTitle(label);
                ledLabelA.setText(label);
                // Only an empty result falls through to clear the paired end, zero the slot
                // priority and untick both check boxes. A null extra throws here, after the title
                // has already been stored.
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[0].setMessage(label);
                ledLabelB.setText(label);
                settings.getSlots()[0].setPriority((short) 0);
                setCheckPair(ledCheckA, ledCheckB, 0);
                // Returns early so the shared refresh at the bottom of the method is skipped; the
                // views for this slot are already updated above.
                return;
            }else if(requestCode == 21 ){
                // Same pattern as request 20, but starting from the message end of slot 0; an
                // empty value also clears the title.
                label = data.getStringExtra("time");
                settings.getSlots()[0].setMessage(label);
                ledLabelB.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[0].setTitle(label);
                ledLabelA.setText(label);
                settings.getSlots()[0].setPriority((short) 0);
                setCheckPair(ledCheckA, ledCheckB, 0);
                return;
            }else if(requestCode == 22 ){
                label = data.getStringExtra("time");
                settings.getSlots()[1].setTitle(label);
                ledLabelC.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[1].setMessage(label);
                ledLabelD.setText(label);
                settings.getSlots()[1].setPriority((short) 0);
                setCheckPair(ledCheckC, ledCheckD, 0);
                return;
            }else if(requestCode == 23 ){
                label = data.getStringExtra("time");
                settings.getSlots()[1].setMessage(label);
                ledLabelD.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[1].setTitle(label);
                ledLabelC.setText(label);
                settings.getSlots()[1].setPriority((short) 0);
                setCheckPair(ledCheckC, ledCheckD, 0);
                return;
            }else if(requestCode == 24 ){
                label = data.getStringExtra("time");
                settings.getSlots()[2].setTitle(label);
                ledLabelE.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[2].setMessage(label);
                ledLabelF.setText(label);
                settings.getSlots()[2].setPriority((short) 0);
                setCheckPair(ledCheckE, ledCheckF, 0);
                return;
            }else if(requestCode == 25 ){
                label = data.getStringExtra("time");
                settings.getSlots()[2].setMessage(label);
                ledLabelF.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[2].setTitle(label);
                ledLabelE.setText(label);
                settings.getSlots()[2].setPriority((short) 0);
                setCheckPair(ledCheckE, ledCheckF, 0);
                return;
            }else if(requestCode == 26 ){
                label = data.getStringExtra("time");
                settings.getSlots()[3].setTitle(label);
                optionLabel3.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[3].setMessage(label);
                optionLabel4.setText(label);
                settings.getSlots()[3].setPriority((short) 0);
                setCheckPair(ledCheckG, ledCheckH, 0);
                return;
            }else if(requestCode == 27 ){
                label = data.getStringExtra("time");
                settings.getSlots()[3].setMessage(label);
                optionLabel4.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[3].setTitle(label);
                optionLabel3.setText(label);
                settings.getSlots()[3].setPriority((short) 0);
                setCheckPair(ledCheckG, ledCheckH, 0);
                return;
            }else if(requestCode == 28 ){
                label = data.getStringExtra("time");
                settings.getSlots()[4].setTitle(label);
                optionLabel5.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[4].setMessage(label);
                ledLabelG.setText(label);
                settings.getSlots()[4].setPriority((short) 0);
                setCheckPair(ledCheckI, ledCheckJ, 0);
                return;
            }else if(requestCode == 29 ){
                label = data.getStringExtra("time");
                settings.getSlots()[4].setMessage(label);
                ledLabelG.setText(label);
                if(label.length() != 0)
                {
                    return;
                }
                settings.getSlots()[4].setTitle(label);
                optionLabel5.setText(label);
                settings.getSlots()[4].setPriority((short) 0);
                setCheckPair(ledCheckI, ledCheckJ, 0);
                return;
            }else if(requestCode == 1) {
                // The ringtone picker can return no URI when silence is chosen; path and name then
                // stay empty.
                fileUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if(fileUri != null ) {
                    path = fileUri.toString();
                    ringtone = RingtoneManager.getRingtone(mainActivity, fileUri)
                            .getTitle(mainActivity.getApplicationContext());
                }
                if( app.logEnabled ) {
                    logBuffer2.setLength(0);
                    logBuffer2.append("[log]-").append("Sound Select:").append("notify").append("(").append(ringtone).append(")").append(path);
                    appendLog(logBuffer2.toString());
                }
                // Margin and padding are tied to the selected sound and reset only when the path
                // really changes, so picking the same sound again keeps them.
                if(!path.equals(settings.getTag())) {
                    settings.setMargin(0);
                    settings.setPadding(0);
                }
                settings.setTag(path);
                settings.setAlias(ringtone);
                labelText.setText(settings.getAlias());
                // A sound with a name switches the source index to 1. An empty name returns before
                // the refresh, leaving the old index in place.
                if(settings.getAlias().length() > 0) {
                    settings.setIndex(1);
                }else {
                    return;
                }
            }
            else if(requestCode == 2) {
                fileUri = data.getData();
                // A null data URI makes toString throw; the catch leaves path empty, so the
                // empty-path branches below handle it instead of a crash.
                try {path = fileUri.toString(); file = new File(path); }catch(Exception e){ e.printStackTrace(); }
                if(path.length() > 0 ) {
                    // Prefers the title column from the content provider and falls back to the
                    // file name taken from the URI string.
                    name = readUriField(mainActivity, fileUri, "title");
                    if(name.length() == 0) {
                        name = FileUtils.getFileName(path);
                    }
                }
                if( app.logEnabled ) {
                    logBuffer2.setLength(0);
                    logBuffer2.append("[log]-").append("Sound Select:").append("music1").append("(").append(name).append(")").append(path);
                    appendLog(logBuffer2.toString());
                }
                if(!path.equals(settings.getTag())) {
                    settings.setMargin(0);
                    settings.setPadding(0);
                }
                settings.setTag(path);
                settings.setAlias(name);
                labelText.setText(settings.getAlias());
                if(settings.getAlias().length() > 0) {
                    settings.setIndex(1);
                }else {
                    return;
                }
            }
            else if(requestCode == 3) {
                fileUri = data.getData();
                // A persistable read grant is taken so the document stays readable after restart.
                // Only the read bit of the returned flags is kept, so write access is never
                // requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // This call runs before the null guard below, so a missing URI fails here
                    // rather than being caught.
                    mainActivity.getContentResolver().takePersistableUriPermission(fileUri, takeFlags);
                }
                try {path = fileUri.toString(); file = new File(path); }catch(Exception e){ e.printStackTrace(); }
                // "unknown" is used when the URI has a path but no usable last segment; an empty
                // path sets an empty name instead.
                name = "unknown";
                if(path.length() > 0 ) {
                    alias = fileUri.getLastPathSegment();
                    if(alias.length() > 0) {
                        name = FileUtils.getFileName(alias);
                    }
                }else {
                    name = "";
                }
                if( app.logEnabled ) {
                    logBuffer2.setLength(0);
                    logBuffer2.append("[log]-").append("Sound Select:").append("music2").append("(").append(name).append(")").append(path);
                    appendLog(logBuffer2.toString());
                }
                if(!path.equals(settings.getTag())) {
                    settings.setMargin(0);
                    settings.setPadding(0);
                }
                settings.setTag(path);
                settings.setAlias(name);
                labelText.setText(settings.getAlias());
                // Unlike requests 1 and 2, the index is set to 1 even when the name is empty.
                settings.setIndex(1);
            }
            else if(requestCode == 101 ){
                // Requests 101 to 103 mirror 1 to 3 for the second sound: primary text holds the
                // URI, secondary text the display name, and gain and exposure reset when the URI
                // changes. No log line is written for these.
                fileUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if(fileUri != null ) {
                    path = fileUri.toString();
                    ringtone = RingtoneManager.getRingtone(mainActivity, fileUri)
                            .getTitle(mainActivity.getApplicationContext());
                }
                if(!path.equals(settings.getPrimaryText())) {
                    settings.setGain(0);
                    settings.setExposure(0);
                }
                settings.setPrimaryText(path);
                settings.setSecondaryText(ringtone);
                ringtoneNameText.setText(settings.getSecondaryText());
                if(settings.getSecondaryText().length() > 0) {
                    settings.setSteps(1);
                }else {
                    return;
                }
            }
            else if(requestCode == 102 ){
                fileUri = data.getData();
                try {path = fileUri.toString(); file = new File(path); }catch(Exception e){ e.printStackTrace(); }
                if(path.length() > 0 ) {
                    name = readUriField(mainActivity, fileUri, "title");
                    if(name.length() == 0) {
                        name = FileUtils.getFileName(path);
                    }
                }
                if(!path.equals(settings.getPrimaryText())) {
                    settings.setGain(0);
                    settings.setExposure(0);
                }
                settings.setPrimaryText(path);
                settings.setSecondaryText(name);
                ringtoneNameText.setText(settings.getSecondaryText());
                if(settings.getSecondaryText().length() > 0) {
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
                if(!path.equals(settings.getPrimaryText())) {
                    settings.setGain(0);
                    settings.setExposure(0);
                }
                settings.setPrimaryText(path);
                settings.setSecondaryText(name);
                ringtoneNameText.setText(settings.getSecondaryText());
                if(settings.getSecondaryText().length() > 0) {
                    settings.setSteps(1);
                }else {
                    return;
                }
            }
            else if(requestCode == 32 ){
                int num = 0;
                // Both extras are stored as returned, with no fallback, so getCaption may be null
                // and the length check below would throw.
                path = data.getStringExtra("uri");
                Alias = data.getStringExtra("title");
                settings.setLabel(path);
                settings.setCaption(Alias);
                settings.setStartTime(data.getIntExtra("time_st", 0));
                settings.setEndTime(data.getIntExtra("time_ed", 0));
                hintText2.setText(String.valueOf(settings.getCaption()));
                // Always sets the height to 2 for this result, whatever was chosen before.
                settings.setHeight((short)2);
                // The returned play length can only raise the stored volume, never lower it; with
                // no extra the current value is kept.
                num = data.getIntExtra("playLength", settings.getVolume());
                if(settings.getVolume() < num){
                    settings.setVolume(num);
                    mainLabelA.setText(String.valueOf(settings.getVolume()));
                }
                // The delay, unlike the volume, always takes the returned value and defaults to
                // its current value when the extra is absent.
                num = data.getIntExtra("play_vol", settings.getDelay());
                settings.setDelay(num);
                mainLabelC.setText(String.valueOf(settings.getDelay()));
                // An empty caption returns before the refresh, so the offset keeps its old value.
                if(settings.getCaption().length() > 0) {
                    settings.setOffset(1);
                }else {
                    return;
                }
            }
            else if(requestCode == 10 ){
                int num = data.getIntExtra("pat_id", 0);
                settings.setRank((short)num);
                label = data.getStringExtra("pat_name");
                settings.setToken(label);
            }
            else if(requestCode == 11 || requestCode == 12 ){
                id = (short)data.getIntExtra("num", 0);
                settings.setRetry(id);
            }
            else {
                // Unknown request codes change no setting, although settingsChanged was already
                // set above.
                return;
            }

            // Results with one target view update only that view; all others reload every view
            // from the settings.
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
        // The cast runs before the interface check, so an activity of another class throws
        // ClassCastException here and never reaches the message below.
        mainActivity = (MainActivity) context;
        // The host activity must implement BlinkCallback; attaching to any other host fails at
        // once instead of later.
        if (context instanceof BlinkCallback) {
            settingsListener = (BlinkCallback) context;
        } else {
            throw new RuntimeException("activity が Listener を実装していません.");
        }
    }

    public interface BlinkCallback {
    }
}
