/*
 * Deprecated parcelable, cloneable VOD base that carries a final id, name and adult flag. The
 * no-arg constructor leaves them null, null and false, while the Parcel constructor reads them in
 * the order writeToParcel writes them.
 */
package tv.solvinia.mol3.vod.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.TextBuilders;

@Deprecated
public class VodItemBase implements Parcelable, Cloneable {
    public final String id;
    public final String name;
    public final boolean isAdult;

    public VodItemBase() {
        this.id = null;
        this.name = null;
        this.isAdult = false;
    }

    @Override
    public final Object clone() {
        // Object.clone makes a field-by-field copy because the class implements Cloneable. The
        // catch branch returns null.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return TextBuilders.appendAndBuild(new StringBuilder("VodItemBase{id='").append(id).append("', name='").append(name).append("', isAdult="),
                isAdult, "}");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // The boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.isAdult ? (byte) 1 : (byte) 0);
    }

    public VodItemBase(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Must stay aligned with writeToParcel: string, string, then byte.
        this.isAdult = in.readByte() != 0;
    }

    // An instance is created and discarded during class initialization
    static {
        new VodItemBase();
    }

    public static final Creator<VodItemBase> CREATOR = new Creator<VodItemBase>() {
        @Override
        public VodItemBase createFromParcel(Parcel source) {
            return new VodItemBase(source);
        }

        @Override
        public VodItemBase[] newArray(int size) {
            return new VodItemBase[size];
        }
    };
}
