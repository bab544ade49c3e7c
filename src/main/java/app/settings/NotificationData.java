package app.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One time slot of a rule (Settings2.getSlots(), stored as nfTime{n}St, Ed and Kb): title is the
 * start time "HH:mm", message the end time and priority the slot's kind. It can be cloned and
 * passed through a Parcel.
 */
public class NotificationData implements Cloneable, Parcelable {
    private String title;
    private String message;
    private short priority;

    public NotificationData() {
        this.title = "";
        this.message = "";
        this.priority = 0;
    }

    /**
     * Read order title, message, priority must match writeToParcel.
     */
    private NotificationData(Parcel parcel) {
        this.title = parcel.readString();
        this.message = parcel.readString();
        this.priority = (short)parcel.readInt();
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

    public String getMessage() {
        return this.message;
    }

    public short getPriority() {
        return this.priority;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public void setPriority(short value) {
        this.priority = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.message);
        // priority is widened to int here and narrowed back to short when read.
        parcel.writeInt(this.priority);
    }
}
