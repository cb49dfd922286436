/*
 * Holds a stream's tmdbId, name and poster as a Parcelable value that compares field by field.
 * writeToParcel and WeakStreamCreator must write and read the three fields in the same order.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import android.os.Parcelable

class WeakStream(val tmdbId: Int, val streamName: String, val poster: Image) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = WeakStreamCreator()
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is WeakStream -> return false
            else -> {
                if (this.tmdbId != other.tmdbId)
                    return false
                if (this.streamName != other.streamName)
                    return false
                if (this.poster != other.poster)
                    return false
            }
        }
        return true
    }

    /**
     * Mixes the same three fields that equals compares, so equal objects always get equal hashes.
     */
    override fun hashCode(): Int = (tmdbId.hashCode() * 31 + streamName.hashCode()) * 31 + poster.hashCode()

    override fun toString(): String = "WeakStream(tmdbId=$tmdbId, streamName=$streamName, poster=$poster)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tmdbId)
        parcel.writeString(streamName)
        // The order is int, then string, then parcelable, and createFromParcel reads them back in
        // exactly that order.
        parcel.writeParcelable(poster, flags)
    }

    class WeakStreamCreator : Parcelable.Creator<WeakStream> {
        /**
         * A null string becomes "" and a missing poster becomes Image.EMPTY, so the fields are
         * never null.
         */
        override fun createFromParcel(parcel: Parcel): WeakStream = WeakStream(
            tmdbId = parcel.readInt(),
            streamName = parcel.readString() ?: "",
            poster = parcel.readParcelable(Image::class.java.classLoader) ?: Image.EMPTY)

        override fun newArray(size: Int): Array<WeakStream?> = arrayOfNulls(size)
    }
}
