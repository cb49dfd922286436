/*
 * Extends the base VOD parcel with a title, a type code, a poster URL and a category. Both
 * directions handle the base fields first and then these four in one fixed order.
 */
package tv.solvinia.mol3.vod.model;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class PlaylistVodData extends VodItemBase {
    public String title;
    public int type;
    public String posterUrl;
    public String category;

    public PlaylistVodData() {
    }

    /**
     * The read order must match writeToParcel exactly, or values would land in the wrong fields.
     * For example, swapping the first two would read the type int as the title.
     */
    public PlaylistVodData(Parcel in) {
        super(in);
        this.title = in.readString();
        this.type = in.readInt();
        this.posterUrl = in.readString();
        this.category = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.posterUrl);
        dest.writeString(this.category);
    }

    /**
     * The Creator rebuilds instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<PlaylistVodData> CREATOR = new Parcelable.Creator<PlaylistVodData>() {
        @Override
        public PlaylistVodData createFromParcel(Parcel source) {
            return new PlaylistVodData(source);
        }

        @Override
        public PlaylistVodData[] newArray(int size) {
            return new PlaylistVodData[size];
        }
    };
}
