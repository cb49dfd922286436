// Stand-in for the vendor market service's parcelable sub-entry of an app (the app's own code only reads a list of them through CREATOR); it carries no fields, so it writes and reads nothing.
package device.solvinia.util.market;

import android.os.Parcel;
import android.os.Parcelable;

public class SubInfo implements Parcelable {

    public SubInfo() {
    }

    public SubInfo(Parcel in) {
    }

    public static final Creator<SubInfo> CREATOR = new Creator<SubInfo>() {
        @Override
        public SubInfo createFromParcel(Parcel in) {
            return new SubInfo(in);
        }

        @Override
        public SubInfo[] newArray(int size) {
            return new SubInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
