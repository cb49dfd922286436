/*
 * Bundles a category id and name with its list of App entries for passing through a Parcel. The
 * apps list is written with writeTypedList and rebuilt with App.CREATOR, so each App is parcelled
 * by its own writeToParcel inside the category's parcel. The read order of id, name and apps must
 * match the write order.
 */
package device.solvinia.util.market;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Category implements Parcelable {
    public int id;
    public String name;
    public ArrayList<App> apps = new ArrayList<>();

    public Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
        apps = in.createTypedArrayList(App.CREATOR);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeTypedList(apps);
    }
}
