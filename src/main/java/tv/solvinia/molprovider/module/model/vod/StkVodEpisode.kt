/*
 * Carries one episode, with its id, name, number, season id, series name and date string, as a
 * Parcelable. writeToParcel and Creator.createFromParcel must keep the same field order: five
 * strings with the int number third. If the two orders differ, the fields shift or the read fails.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcel
import android.os.Parcelable

class StkVodEpisode(val id: String, val name: String, val number: Int, val seasonId: String, val seriesName: String, val dateAdd: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StkVodEpisode> = Creator()
    }

    class Creator : Parcelable.Creator<StkVodEpisode> {
        /**
         * Reads the fields in writeToParcel's order. A null string throws NullPointerException at
         * its `!!`.
         */
        override fun createFromParcel(parcel: Parcel): StkVodEpisode {
            return StkVodEpisode(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<StkVodEpisode?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "StkSeriesEpisode {id:${id}, name:${name}, number:${number}, seasonId:${seasonId}, seriesName:${seriesName}, dateAdd:${dateAdd}"
    }

    /**
     * If a field is added or moved here, createFromParcel must change to match.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeInt(number)
        out.writeString(seasonId)
        out.writeString(seriesName)
        out.writeString(dateAdd)
    }
}
