/*
 * Holds one alarm's settings (title, timing numbers, sound, label, speed and on/off flags) as a
 * mutable bean that Android can pass between components as a Parcelable. writeToParcel writes
 * eleven fields in a fixed sequence, and the private Parcel constructor, reached through CREATOR,
 * reads them back in that same sequence. The two must change together, or every later field is
 * misread.
 */
package app.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmSetting implements Parcelable {
    private boolean enabled = false;
    private int times = 1;
    private String title = "";
    private int interval = 0;
    private long duration = 0;
    private int count = 0;
    private String label = "";
    private int speed = 0;
    private short ringtoneType = 0;
    private String soundName = "";
    private boolean repeat = false;

    /**
     * Sets the same values the field initializers already give, so a new instance has empty
     * strings, false flags, times 1 and every other number 0.
     */
    public AlarmSetting() {
        this.title = "";
        this.interval = 0;
        this.times = 1;
        this.duration = 0;
        this.count = 0;
        this.label = "";
        this.speed = 0;
        this.ringtoneType = 0;
        this.soundName = "";
        this.enabled = false;
        this.repeat = false;
    }

    private AlarmSetting(Parcel p) {//受け取った順番に取り出すことに注意
        this.title = p.readString();
        this.duration = p.readLong();
        this.soundName = p.readString();
        // ringtoneType travels as an int, because writeToParcel widens it, and is narrowed back to
        // short here.
        this.ringtoneType = (short)p.readInt();
        // Each boolean travels as one byte: writeToParcel writes 1 or 0, and any nonzero byte
        // reads back as true.
        this.enabled = ((p.readByte() != 0));
        this.repeat = ((p.readByte() != 0));
        this.count = p.readInt();//受け取った順番に取り出す
        this.label = p.readString();
        this.speed = p.readInt();
        this.interval = p.readInt();
        this.times = p.readInt();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel;
     * newArray supplies typed arrays of the given size.
     */
    public static final Parcelable.Creator<AlarmSetting> CREATOR
        = new Parcelable.Creator<AlarmSetting>() {
            @Override
            public AlarmSetting createFromParcel(Parcel in) {
                return new AlarmSetting(in);
            }

            @Override
            public AlarmSetting[] newArray(int size) {
                return new AlarmSetting[size];
            }
        };

    @Override
    public void writeToParcel(Parcel parcel, int i) {//i:フラグ　呼び出されるイベントを反映する
        // A null string is written as null and comes back as null, not as the empty default.
        parcel.writeString(this.title);
        parcel.writeLong(this.duration);
        parcel.writeString(this.soundName);
        parcel.writeInt(this.ringtoneType);
        parcel.writeByte((byte)(this.enabled ? 1 : 0));
        parcel.writeByte( (byte)(this.repeat ? 1 : 0) );
        parcel.writeInt(this.count);//順番にParcelに代入する
        parcel.writeString(this.label);
        parcel.writeInt(this.speed);
        parcel.writeInt(this.interval);
        parcel.writeInt(this.times);
    }

    @Override
    public int describeContents() {//フラグをかき込んだIntでビットで判断
        // 0 means no special contents, such as file descriptors, are flattened into the Parcel.
        return 0;
    }

    public String getTitle() {
        return this.title;
    }

    public int getInterval() {
        return this.interval;
    }

    public int getTimes() {
        return this.times;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getCount() {
        return this.count;
    }

    public String getLabel() {
        return this.label;
    }

    public int getSpeed() {
        return this.speed;
    }

    public short getRingtoneType() {
        return this.ringtoneType;
    }

    public String getSoundName() {
        return this.soundName;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean getRepeat() {
        return this.repeat;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setRingtoneType(short ringtoneType) {
        this.ringtoneType = ringtoneType;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
