/*
 * Describes one filter option by its id and a fallback title, and can be passed between Android
 * components as a Parcelable. getTitle prefers a string resource when titleResId is set and
 * otherwise returns the stored title. Only id and title go into the parcel.
 */
package tv.solvinia.molprovider.module.model.vod

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable

class StkFilter(val id: String, val title: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StkFilter> = Creator()

        const val GENRE = 0
        const val YEAR = 1
        const val ABC = 2
        const val SORT = 3
    }

    class Creator : Parcelable.Creator<StkFilter> {
        override fun createFromParcel(parcel: Parcel): StkFilter {
            // Reads id and then title, in the same order that writeToParcel writes them. A null
            // string here throws NullPointerException.
            return StkFilter(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<StkFilter?> {
            return arrayOfNulls(size)
        }
    }

    // -1 when no string resource is set
    var titleResId: Int = -1

    constructor(id: String, defTitle: String, titleResId: Int) : this(id, defTitle) {
        this.titleResId = titleResId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "(id:$id, title:${title})"
    }

    /**
     * titleResId is not written, so a copy rebuilt by Creator has -1 and its getTitle returns
     * title.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
    }

    /**
     * For example, titleResId -1 returns title unchanged, while any other value is looked up in
     * res.
     */
    fun getTitle(res: Resources): String {
        val resId = titleResId
        return if (resId != -1) {
            res.getString(resId)
        } else {
            title
        }
    }
}
