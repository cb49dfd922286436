/*
 * Carries a language id and name through a Parcel. Both fields are final and are set only by the
 * Parcel constructor, which reads the int and then the string in the order writeToParcel writes
 * them.
 */
package device.solvinia.util.market;

import android.os.Parcel;
import android.os.Parcelable;

public class AppLanguage implements Parcelable {
    public final int languageId;
    public final String languageName;

    public AppLanguage(Parcel in) {
        languageId = in.readInt();
        languageName = in.readString();
    }

    // Always throws a NullPointerException.
    public AppLanguage() {
        throw null;
    }

    public static final Creator<AppLanguage> CREATOR = new Creator<AppLanguage>() {
        @Override
        public AppLanguage createFromParcel(Parcel in) {
            return new AppLanguage(in);
        }

        @Override
        public AppLanguage[] newArray(int size) {
            return new AppLanguage[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: id first, then name.
        dest.writeInt(languageId);
        dest.writeString(languageName);
    }
}
