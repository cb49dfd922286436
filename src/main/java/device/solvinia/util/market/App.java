/*
 * Holds one market app entry in public fields and moves it between Android components through a
 * Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * so adding or reordering a field means changing both together. subInfoList is written as a typed
 * list of SubInfo and rebuilt with SubInfo.CREATOR. The no-argument constructor leaves the fields
 * at their defaults for callers that fill them directly.
 */
package device.solvinia.util.market;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class App implements Parcelable {

    public int id;
    public int versionCode;
    public String versionName;
    public String packageName;
    public String link;
    public int size;
    public String bgImageUrl;
    public String imageUrl;
    public String updateDate;
    public int downloadCount;
    public int categoryId;
    public ArrayList<SubInfo> subInfoList = new ArrayList<>();

    public int installState;

    /**
     * Reads the same thirteen values that writeToParcel wrote, in the same order; one mismatch
     * shifts every later value into the wrong field.
     */
    public App(Parcel in) {
        id = in.readInt();
        versionCode = in.readInt();
        versionName = in.readString();
        packageName = in.readString();
        link = in.readString();
        size = in.readInt();
        bgImageUrl = in.readString();
        imageUrl = in.readString();
        updateDate = in.readString();
        downloadCount = in.readInt();
        categoryId = in.readInt();
        // Replaces the initial empty list. If a null list was written, Android's
        // createTypedArrayList returns null here, which is why toString checks subInfoList for
        // null.
        subInfoList = in.createTypedArrayList(SubInfo.CREATOR);
        installState = in.readInt();
    }

    public App() {}

    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "[ id: " + id + " verCode: " + versionCode + " verName: " + versionName +
                " packageName: " + packageName + " link: " + link + " size: " + size +
                " imageUrl: " + imageUrl + " bgImageUrl: " + bgImageUrl + " updateDate: " + updateDate +
                " downloadCount: " + downloadCount + " categoryId: " + categoryId +
                " subInfoList size: " + (subInfoList != null ? subInfoList.size() : 0) +
                " installState: " + installState + " ]";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(packageName);
        dest.writeString(link);
        dest.writeInt(size);
        dest.writeString(bgImageUrl);
        dest.writeString(imageUrl);
        dest.writeString(updateDate);
        dest.writeInt(downloadCount);
        dest.writeInt(categoryId);
        dest.writeTypedList(subInfoList);
        dest.writeInt(installState);
    }
}
