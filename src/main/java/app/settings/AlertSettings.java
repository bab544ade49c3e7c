/*
 * Holds a large set of alert options as private fields, each with a getter and a setter. The
 * fields are grouped as booleans, int counters and indexes, int type codes, shorts, long times,
 * float percentages and strings. No method validates a value or relates one field to another: each
 * field setter stores its argument as given, and each getter returns it. The exceptions are
 * getNote, which substitutes an empty string for null, and the two legacy setters, which store
 * nothing.
 */
package app.settings;

public class AlertSettings {
    /**
     * Boolean switches, all false after construction. Most are read through is-prefixed getters,
     * but snoozeOn is read through getSnoozeOn.
     */
    private boolean soundOn;
    private boolean vibrateOn;
    private boolean lightOn;
    private boolean snoozeOn;
    private boolean confirmOn;
    private boolean autoStart;
    private boolean repeatOn;
    private boolean reminder;
    private boolean silent;
    private boolean skipHolidays;
    private boolean testMode;

    /**
     * Plain ints with no range checks anywhere in this class, so callers must keep hours, minutes,
     * volume and counts within whatever range they use. All start at 0 except shakeSensitivity,
     * which starts at 10.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int volume;
    private int snoozeMinutes;
    private int fadeSeconds;
    private int vibratePattern;
    private int rampSeconds;
    private int maxSnooze;
    private int shakeSensitivity;
    private int repeatIndex;
    private int toneIndex;
    private int vibrateIndex;
    private int snoozeIndex;
    private int alarmId;

    /**
     * Type codes stored as bare ints that start at 0. This class defines no constants for their
     * values, so their meaning is set by whoever reads them.
     */
    private int alarmType;
    private int soundType;
    private int stopType;
    private int dismissType;
    private int lightType;
    private int vibrateType;
    private int wakeType;

    /**
     * These setters take short arguments, so an int value needs an explicit cast at the call site.
     * fadeStep starts at 1 and the others at 0.
     */
    private short repeatCount;
    private short weekMask;
    private short fadeStep;

    /**
     * Both times default to 0, and nothing here checks that endTime comes after startTime.
     */
    private long startTime;
    private long endTime;

    /**
     * Float percentages, both starting at 100.0f.
     */
    private float speedPercent;
    private float pitchPercent;

    /**
     * Strings start empty; only note has a null guard in its getter.
     */
    private String note;
    private String ringtone;
    private String vibrateName;

    /**
     * Three more flags declared apart from the first group; the constructor also sets them to
     * false.
     */
    private boolean enabled;
    private boolean previewing;
    private boolean locked;

    /**
     * Assigns every field explicitly, repeating Java's defaults for most of them. The non-zero
     * starting values are shakeSensitivity 10, fadeStep 1, both percentages 100.0f and the three
     * empty strings.
     */
    public AlertSettings() {
        this.soundOn = false;
        this.vibrateOn = false;
        this.lightOn = false;
        this.snoozeOn = false;
        this.confirmOn = false;
        this.autoStart = false;
        this.repeatOn = false;
        this.reminder = false;
        this.silent = false;
        this.skipHolidays = false;
        this.testMode = false;
        this.previewing = false;
        this.locked = false;
        this.enabled = false;

        this.startHour = 0;
        this.startMinute = 0;
        this.endHour = 0;
        this.volume = 0;
        this.snoozeMinutes = 0;
        this.fadeSeconds = 0;
        this.vibratePattern = 0;
        this.rampSeconds = 0;
        this.maxSnooze = 0;
        this.shakeSensitivity = 10;
        this.repeatIndex = 0;
        this.toneIndex = 0;
        this.vibrateIndex = 0;
        this.snoozeIndex = 0;
        this.alarmId = 0;

        this.alarmType = 0;
        this.soundType = 0;
        this.stopType = 0;
        this.dismissType = 0;
        this.lightType = 0;
        this.vibrateType = 0;
        this.wakeType = 0;

        this.repeatCount = 0;
        this.weekMask = 0;
        this.fadeStep = (short)1;

        this.startTime = 0;
        this.endTime = 0;

        this.speedPercent = 100.0f;
        this.pitchPercent = 100.0f;

        this.note = "";
        this.ringtone = "";
        this.vibrateName = "";
    }

    public boolean isSoundOn() {
        return this.soundOn;
    }

    public void setSoundOn(boolean value) {
        this.soundOn = value;
    }

    public boolean isVibrateOn() {
        return this.vibrateOn;
    }

    public void setVibrateOn(boolean value) {
        this.vibrateOn = value;
    }

    public boolean isLightOn() {
        return this.lightOn;
    }

    public void setLightOn(boolean value) {
        this.lightOn = value;
    }

    public boolean getSnoozeOn() {
        return this.snoozeOn;
    }

    public void setSnoozeOn(boolean value) {
        this.snoozeOn = value;
    }

    public boolean isConfirmOn() {
        return this.confirmOn;
    }

    public void setConfirmOn(boolean value) {
        this.confirmOn = value;
    }

    public boolean isAutoStart() {
        return this.autoStart;
    }

    public void setAutoStart(boolean value) {
        this.autoStart = value;
    }

    public boolean isRepeatOn() {
        return this.repeatOn;
    }

    public void setRepeatOn(boolean value) {
        this.repeatOn = value;
    }

    public boolean isReminder() {
        return this.reminder;
    }

    public void setReminder(boolean value) {
        this.reminder = value;
    }

    public boolean isSilent() {
        return this.silent;
    }

    public void setSilent(boolean value) {
        this.silent = value;
    }

    public boolean isSkipHolidays() {
        return this.skipHolidays;
    }

    public void setSkipHolidays(boolean value) {
        this.skipHolidays = value;
    }

    public boolean isTestMode() {
        return this.testMode;
    }

    public void setTestMode(boolean value) {
        this.testMode = value;
    }

    public boolean isPreviewing() {
        return this.previewing;
    }

    public void setPreviewing(boolean value) {
        this.previewing = value;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public int getStartHour() {
        return this.startHour;
    }

    public void setStartHour(int value) {
        this.startHour = value;
    }

    public int getStartMinute() {
        return this.startMinute;
    }

    public void setStartMinute(int value) {
        this.startMinute = value;
    }

    public int getEndHour() {
        return this.endHour;
    }

    public void setEndHour(int value) {
        this.endHour = value;
    }

    public int getVolume() {
        return this.volume;
    }

    /**
     * Any int is kept, negative or very large included; no clamping happens here.
     */
    public void setVolume(int value) {
        this.volume = value;
    }

    public int getSnoozeMinutes() {
        return this.snoozeMinutes;
    }

    public void setSnoozeMinutes(int value) {
        this.snoozeMinutes = value;
    }

    public int getFadeSeconds() {
        return this.fadeSeconds;
    }

    public void setFadeSeconds(int value) {
        this.fadeSeconds = value;
    }

    public int getVibratePattern() {
        return this.vibratePattern;
    }

    public void setVibratePattern(int value) {
        this.vibratePattern = value;
    }

    public int getRampSeconds() {
        return this.rampSeconds;
    }

    public void setRampSeconds(int value) {
        this.rampSeconds = value;
    }

    public int getMaxSnooze() {
        return this.maxSnooze;
    }

    public void setMaxSnooze(int value) {
        this.maxSnooze = value;
    }

    public int getShakeSensitivity() {
        return this.shakeSensitivity;
    }

    /**
     * Overwrites the constructor's starting value of 10 with any int.
     */
    public void setShakeSensitivity(int value) {
        this.shakeSensitivity = value;
    }

    public int getRepeatIndex() {
        return this.repeatIndex;
    }

    public void setRepeatIndex(int value) {
        this.repeatIndex = value;
    }

    public int getToneIndex() {
        return this.toneIndex;
    }

    public void setToneIndex(int value) {
        this.toneIndex = value;
    }

    public int getVibrateIndex() {
        return this.vibrateIndex;
    }

    public void setVibrateIndex(int value) {
        this.vibrateIndex = value;
    }

    public int getSnoozeIndex() {
        return this.snoozeIndex;
    }

    public void setSnoozeIndex(int value) {
        this.snoozeIndex = value;
    }

    public int getAlarmId() {
        return this.alarmId;
    }

    public void setAlarmId(int value) {
        this.alarmId = value;
    }

    public int getAlarmType() {
        return this.alarmType;
    }

    public void setAlarmType(int value) {
        this.alarmType = value;
    }

    public int getSoundType() {
        return this.soundType;
    }

    public void setSoundType(int value) {
        this.soundType = value;
    }

    public int getStopType() {
        return this.stopType;
    }

    public void setStopType(int value) {
        this.stopType = value;
    }

    public int getDismissType() {
        return this.dismissType;
    }

    public void setDismissType(int value) {
        this.dismissType = value;
    }

    public int getLightType() {
        return this.lightType;
    }

    public void setLightType(int value) {
        this.lightType = value;
    }

    public int getVibrateType() {
        return this.vibrateType;
    }

    public void setVibrateType(int value) {
        this.vibrateType = value;
    }

    public int getWakeType() {
        return this.wakeType;
    }

    public void setWakeType(int value) {
        this.wakeType = value;
    }

    public short getRepeatCount() {
        return this.repeatCount;
    }

    public void setRepeatCount(short value) {
        this.repeatCount = value;
    }

    /**
     * The short is kept bit for bit, with no check on which bits are set.
     */
    public short getWeekMask() {
        return this.weekMask;
    }

    public void setWeekMask(short value) {
        this.weekMask = value;
    }

    public short getFadeStep() {
        return this.fadeStep;
    }

    /**
     * Overwrites the starting value 1; 0 or a negative value is accepted.
     */
    public void setFadeStep(short value) {
        this.fadeStep = value;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long value) {
        this.startTime = value;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long value) {
        this.endTime = value;
    }

    /**
     * Returns speedPercent unchanged, with no division, so a fresh instance yields 100.0f rather
     * than 1.0f. It reads back exactly what setSpeedPercent stored, on the same scale.
     */
    public float getSpeedPercentRatio() {
        return this.speedPercent;
    }

    public void setSpeedPercent(float value) {
        this.speedPercent = value;
    }

    public float getPitchPercent() {
        return this.pitchPercent;
    }

    public void setPitchPercent(float value) {
        this.pitchPercent = value;
    }

    /**
     * Accepts and discards its argument: no field changes, so no getter reflects the call.
     */
    public void setLegacyValue(int ignored) {
    }

    /**
     * Like setLegacyValue, but for a boolean: the argument is dropped.
     */
    public void setLegacyFlag(boolean ignored) {
    }

    /**
     * If setNote stored null, the first read replaces it with an empty string and keeps that. So
     * getNote never returns null, while the other string getters return whatever was set, null
     * included.
     */
    public String getNote() {
        if (this.note == null) {
            this.note = "";
        }
        return this.note;
    }

    /**
     * Stores null as given; the swap to an empty string happens only on the next getNote.
     */
    public void setNote(String value) {
        this.note = value;
    }

    /**
     * Returns null if null was set, unlike getNote.
     */
    public String getRingtone() {
        return this.ringtone;
    }

    public void setRingtone(String value) {
        this.ringtone = value;
    }

    public String getVibrateName() {
        return this.vibrateName;
    }

    public void setVibrateName(String value) {
        this.vibrateName = value;
    }
}
