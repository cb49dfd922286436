/*
 * Describes one season of a video, with its id, name, season number, owning video id and added
 * date, and makes it Parcelable. writeToParcel and Creator.createFromParcel share the order id,
 * name, number, videoId, dateAdd (four strings and one int), so a change to one needs the same
 * change to the other. The companion CREATOR is the static entry Android uses to rebuild
 * instances.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcel
import android.os.Parcelable

data class StkVodSeason(
    val id: String,
    val name: String,
    val number: Int,
    val videoId: String,
    val dateAdd: String,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StkVodSeason) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (number != other.number) return false
        if (videoId != other.videoId) return false
        if (dateAdd != other.dateAdd) return false

        return true
    }

    /**
     * The season number is added as its own hash; the fields match those compared in equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + number
        result = 31 * result + videoId.hashCode()
        result = 31 * result + dateAdd.hashCode()
        return result
    }

    override fun toString(): String {
        return "StkSeriesSeason {" +
            "id:" + id +
            ", name:" + name +
            ", number:" + number +
            ", videoId:" + videoId +
            ", dateAdd:" + dateAdd
    }

    /**
     * The order here is the contract that createFromParcel reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
            writeInt(number)
            writeString(videoId)
            writeString(dateAdd)
        }
    }

    class Creator : Parcelable.Creator<StkVodSeason> {
        /**
         * Each !! throws if the parcel holds a null string in that position.
         */
        override fun createFromParcel(`in`: Parcel): StkVodSeason {
            with(`in`) {
                return StkVodSeason(
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readString()!!,
                    readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<StkVodSeason?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StkVodSeason> = Creator()
    }
}
