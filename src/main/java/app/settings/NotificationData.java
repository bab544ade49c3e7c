package app.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One time slot of a rule (Settings2.getSlots(), stored as nfTime{n}St, Ed and Kb): its start and
 * end times "HH:mm" and the slot's kind. It can be cloned and passed through a Parcel.
 */
public class NotificationData implements Cloneable, Parcelable {
    private String startTime;
    private String endTime;
    private short slotKind;

    public NotificationData() {
        this.startTime = "";
        this.endTime = "";
        this.slotKind = 0;
    }

    /**
     * Read order startTime, endTime, slotKind must match writeToParcel.
     */
    private NotificationData(Parcel parcel) {
        this.startTime = parcel.readString();
        this.endTime = parcel.readString();
        this.slotKind = (short)parcel.readInt();
    }

    public static final Parcelable.Creator<NotificationData> CREATOR = new Parcelable.Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel parcel) {
            return new NotificationData(parcel);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    /**
     * The clone is shallow. It shares the String fields, which cannot change. It returns null if
     * super.clone throws.
     */
    @Override
    public NotificationData clone() {
        NotificationData clone = null;
        try {
            clone = (NotificationData)super.clone();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return clone;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public short getSlotKind() {
        return this.slotKind;
    }

    public String getStartTime() {
        return this.startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setEndTime(String value) {
        this.endTime = value;
    }

    public void setSlotKind(short value) {
        this.slotKind = value;
    }

    public void setStartTime(String value) {
        this.startTime = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.startTime);
        parcel.writeString(this.endTime);
        // slotKind is widened to int here and narrowed back to short when read.
        parcel.writeInt(this.slotKind);
    }
}
