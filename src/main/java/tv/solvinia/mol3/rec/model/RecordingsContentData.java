/*
 * Holds one recording entry and lets it pass between Android components as a Parcelable. The entry
 * has titles, play position and duration, file and image paths, and list-state flags such as
 * checked, locked, dim and new. The full constructor fills the descriptive fields from the caller,
 * while the list-state fields keep their defaults until assigned directly. writeToParcel and the
 * Parcel constructor move the same fields in the same order, and CREATOR is how the platform
 * rebuilds an instance from that stream.
 */
package tv.solvinia.mol3.rec.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordingsContentData implements Parcelable {
    public int id = -1;
    public String title = null;
    public String subtitle = null;
    public String info = null;
    public long playPosition;
    public long playDuration;

    public String durationString = null;
    public String filePath = null;
    public String header = null;
    public boolean isChecked = false;
    public boolean isLocked = false;
    public int columnPos = 0;

    /**
     * Final, so both constructors must assign it; the Parcel constructor reads it from the stream
     * like the other fields.
     */
    public final long recordedTime;
    public boolean isDim = false;

    public String tag = null;
    public String thumbnailPath = null;
    public String imagePath = null;
    public boolean isNew = false;
    public String epgDesc = null;
    public boolean isEmpty = false;

    /**
     * Sets every field except isChecked, isDim, columnPos, tag, epgDesc and isEmpty, which stay at
     * their initial values.
     */
    public RecordingsContentData(int id, String title, String subtitle, String info, long playDuration, String durationString, long playPosition, String filePath, String header, boolean isLocked, long recordedTime, String thumbnailPath, String imagePath, boolean isNew) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.info = info;
        this.filePath = filePath;
        this.playDuration = playDuration;
        this.durationString = durationString;
        this.playPosition = playPosition;
        this.header = header;
        this.isLocked = isLocked;
        this.recordedTime = recordedTime;
        this.thumbnailPath = thumbnailPath;
        this.imagePath = imagePath;
        this.isNew = isNew;
    }

    @Override
    public String toString() {
        return "RecordingsContentData{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", info='" + info + '\'' +
                ", playPosition=" + playPosition +
                ", playDuration=" + playDuration +
                ", recordedTime=" + recordedTime +
                ", durationString='" + durationString + '\'' +
                ", filePath='" + filePath + '\'' +
                ", header='" + header + '\'' +
                ", isChecked=" + isChecked +
                ", isLocked=" + isLocked +
                ", columnPos=" + columnPos +
                ", isDim=" + isDim +
                ", tag='" + tag + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is a contract with the Parcel constructor: inserting, removing
        // or reordering a field here without the same change there shifts every later read.
        // Booleans go out as a byte 1 or 0, except isNew, which is written as an int.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.info);
        dest.writeLong(this.playPosition);
        dest.writeLong(this.playDuration);
        dest.writeString(this.durationString);
        dest.writeString(this.filePath);
        dest.writeString(this.header);
        dest.writeByte((byte) (this.isChecked ? 1 : 0));
        dest.writeByte((byte) (this.isLocked ? 1 : 0));
        dest.writeInt(this.columnPos);
        dest.writeByte((byte) (this.isDim ? 1 : 0));
        dest.writeString(this.tag);
        dest.writeLong(this.recordedTime);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.imagePath);
        dest.writeInt(isNew ? 1 : 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes, and any nonzero byte or int becomes true.
     * subtitle, epgDesc and isEmpty are not in the stream, so after a round trip they hold their
     * initializer values (null, null, false).
     */
    public RecordingsContentData(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.info = in.readString();
        this.playPosition = in.readLong();
        this.playDuration = in.readLong();
        this.durationString = in.readString();
        this.filePath = in.readString();
        this.header = in.readString();
        this.isChecked = in.readByte() != 0;
        this.isLocked = in.readByte() != 0;
        this.columnPos = in.readInt();
        this.isDim = in.readByte() != 0;
        this.tag = in.readString();
        this.recordedTime = in.readLong();
        this.thumbnailPath = in.readString();
        this.imagePath = in.readString();
        this.isNew = in.readInt() != 0;
    }

    /**
     * Android locates this public static field by the name CREATOR to unparcel single instances
     * and arrays.
     */
    public static final Creator<RecordingsContentData> CREATOR = new Creator<RecordingsContentData>() {
        @Override
        public RecordingsContentData createFromParcel(Parcel source) {
            return new RecordingsContentData(source);
        }

        @Override
        public RecordingsContentData[] newArray(int size) {
            return new RecordingsContentData[size];
        }
    };
}
