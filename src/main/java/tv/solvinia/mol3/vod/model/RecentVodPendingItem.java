/*
 * Pairs a contents type code with a unique id so the pair can be passed in a Parcel, and renders
 * both in toString.
 */
package tv.solvinia.mol3.vod.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.TextBuilders;

import tv.solvinia.mol3.MolService;

public class RecentVodPendingItem implements Parcelable, MolService.ChannelStartListener {
    public final int contentsType;
    public final String uniqueId;

    /**
     * Reads the int before the string, which is the order writeToParcel writes them. Any change to
     * one side must be made on the other too.
     */
    public RecentVodPendingItem(Parcel in) {
        this.contentsType = in.readInt();
        this.uniqueId = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.contentsType);
        dest.writeString(this.uniqueId);
    }

    public static final Creator<RecentVodPendingItem> CREATOR = new Creator<RecentVodPendingItem>() {
        @Override
        public RecentVodPendingItem createFromParcel(Parcel source) {
            return new RecentVodPendingItem(source);
        }

        @Override
        public RecentVodPendingItem[] newArray(int size) {
            return new RecentVodPendingItem[size];
        }
    };

    /**
     * Direct constructor: both fields are final and are set only here or from a Parcel.
     */
    public RecentVodPendingItem(int contentsType, String uniqueId) {
        this.contentsType = contentsType;
        this.uniqueId = uniqueId;
    }

    @Override
    public final String toString() {
        // The prefix holding contentsType is passed with uniqueId and the closing text "'}" to
        // TextBuilders.appendAndBuild.
        return TextBuilders.appendAndBuild(new StringBuilder("RecentVodPendingItem{contentsType=").append(contentsType).append(", uniqueId='"),
                uniqueId, "'}");
    }
}
