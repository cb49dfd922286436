/*
 * Carries a header's position, title and count, parcelled so it can travel between Android
 * components; a new instance starts at position -1, an empty title and count 0.
 */
package tv.solvinia.mol3.rec.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordingsHeaderData implements Parcelable {
    public int position = -1;
    public String title = "";
    public int count = 0;

    public RecordingsHeaderData() {
        this.position = -1;
        this.title = "";
        this.count = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeString(this.title);
        dest.writeInt(this.count);
    }

    /**
     * Reads position, title and count in the order writeToParcel writes them; a title written as
     * null comes back null, not empty.
     */
    public RecordingsHeaderData(Parcel in) {
        this.position = in.readInt();
        this.title = in.readString();
        this.count = in.readInt();
    }

    public static final Creator<RecordingsHeaderData> CREATOR = new Creator<RecordingsHeaderData>() {
        @Override
        public RecordingsHeaderData createFromParcel(Parcel source) {
            return new RecordingsHeaderData(source);
        }

        @Override
        public RecordingsHeaderData[] newArray(int size) {
            return new RecordingsHeaderData[size];
        }
    };
}
