/*
 * Holds one video-on-demand content record and lets it travel between Android components as a
 * Parcel. writeToParcel emits every property in a fixed sequence, and CREATOR.createFromParcel
 * reads them back in that same sequence. Parcel stores values by position, so the two lists must
 * change together; a mismatch shifts every later field. equals, hashCode and toString are written
 * out by hand over the same properties and replace the versions a data class would generate.
 */
package tv.solvinia.molprovider.module.db.vod.content

import android.os.Parcel
import android.os.Parcelable

/**
 * Only three strings, key, vodId and vodName, are non-null; the other strings are nullable, and
 * the Int fields have no null form.
 */
data class VodContentEntity(
    val number: Int,

    val key: String,

    val serverId: Int,

    val vodType: Int,

    val vodId: String,

    val vodName: String,

    val groupId: String?,

    val poster: String?,

    val genres: String?,

    val director: String?,

    val actors: String?,

    val description: String?,

    val duration: Int,

    val adult: Int,

    val year: String?,

    val rating: String?,

    val updateDate: String?,

    val stkOName: String?,

    val stkFName: String?,

    val stkIsSeries: Int,

    val stkSeries: String?,

    val stkStatus: Int,

    val kinopoiskId: String?,

    val stkAge: String?,

    val stkAutoCompeteProvider: String?,

    val stkFav: Int,

    val stkCmd: String?,

    val stkHasFiles: Int,

    val xtcStreamType: String?,

    val xtcContainerExtension: String?,

    val xtcBackdropArr: String?,

    val xtcYoutubeTrailer: String?,
) : Parcelable {

    /**
     * writeString accepts null for the nullable properties, and readString returns that null on
     * the reading side. The flags argument is not consulted.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(number)
        // key is non-null here, which createFromParcel relies on when it applies !! to the value
        // read back.
        out.writeString(key)
        out.writeInt(serverId)
        out.writeInt(vodType)
        out.writeString(vodId)
        out.writeString(vodName)
        out.writeString(groupId)
        out.writeString(poster)
        out.writeString(genres)
        out.writeString(director)
        out.writeString(actors)
        out.writeString(description)
        out.writeInt(duration)
        out.writeInt(adult)
        out.writeString(year)
        out.writeString(rating)
        out.writeString(updateDate)
        out.writeString(stkOName)
        out.writeString(stkFName)
        out.writeInt(stkIsSeries)
        out.writeString(stkSeries)
        out.writeInt(stkStatus)
        out.writeString(kinopoiskId)
        out.writeString(stkAge)
        out.writeString(stkAutoCompeteProvider)
        out.writeInt(stkFav)
        out.writeString(stkCmd)
        out.writeInt(stkHasFiles)
        // The four xtc-prefixed strings are written last. A property appended after them must also
        // be read last in createFromParcel.
        out.writeString(xtcStreamType)
        out.writeString(xtcContainerExtension)
        out.writeString(xtcBackdropArr)
        out.writeString(xtcYoutubeTrailer)
    }

    /**
     * Returning 0 says the parcel carries no file descriptors; none of the properties holds one.
     */
    override fun describeContents(): Int = 0

    /**
     * Identity returns true at once. Otherwise the properties are compared in declaration order,
     * and the first mismatch returns false. Kotlin's != on nullable strings treats two nulls as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VodContentEntity) return false
        if (number != other.number) return false
        if (key != other.key) return false
        if (serverId != other.serverId) return false
        if (vodType != other.vodType) return false
        if (vodId != other.vodId) return false
        if (vodName != other.vodName) return false
        if (groupId != other.groupId) return false
        if (poster != other.poster) return false
        if (genres != other.genres) return false
        if (director != other.director) return false
        if (actors != other.actors) return false
        if (description != other.description) return false
        if (duration != other.duration) return false
        if (adult != other.adult) return false
        if (year != other.year) return false
        if (rating != other.rating) return false
        if (updateDate != other.updateDate) return false
        if (stkOName != other.stkOName) return false
        if (stkFName != other.stkFName) return false
        if (stkIsSeries != other.stkIsSeries) return false
        if (stkSeries != other.stkSeries) return false
        if (stkStatus != other.stkStatus) return false
        if (kinopoiskId != other.kinopoiskId) return false
        if (stkAge != other.stkAge) return false
        if (stkAutoCompeteProvider != other.stkAutoCompeteProvider) return false
        if (stkFav != other.stkFav) return false
        if (stkCmd != other.stkCmd) return false
        if (stkHasFiles != other.stkHasFiles) return false
        if (xtcStreamType != other.xtcStreamType) return false
        if (xtcContainerExtension != other.xtcContainerExtension) return false
        if (xtcBackdropArr != other.xtcBackdropArr) return false
        if (xtcYoutubeTrailer != other.xtcYoutubeTrailer) return false
        // Reached only when every property matches. This stays consistent with hashCode, which
        // folds in the same properties.
        return true
    }

    override fun hashCode(): Int {
        // Seeds with number and folds in each property as 31 * result + value. For example,
        // number=2 and a key hash of 5 give 31*2+5=67; then serverId=3 gives 31*67+3=2080. Int
        // overflow wraps silently, so large results can be negative.
        var result = number
        result = 31 * result + key.hashCode()
        result = 31 * result + serverId
        result = 31 * result + vodType
        result = 31 * result + vodId.hashCode()
        result = 31 * result + vodName.hashCode()
        // Nullable fields use ?: 0, so a null contributes the same as a string whose hash is 0.
        result = 31 * result + (groupId?.hashCode() ?: 0)
        result = 31 * result + (poster?.hashCode() ?: 0)
        result = 31 * result + (genres?.hashCode() ?: 0)
        result = 31 * result + (director?.hashCode() ?: 0)
        result = 31 * result + (actors?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + duration
        result = 31 * result + adult
        result = 31 * result + (year?.hashCode() ?: 0)
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + (updateDate?.hashCode() ?: 0)
        result = 31 * result + (stkOName?.hashCode() ?: 0)
        result = 31 * result + (stkFName?.hashCode() ?: 0)
        result = 31 * result + stkIsSeries
        result = 31 * result + (stkSeries?.hashCode() ?: 0)
        result = 31 * result + stkStatus
        result = 31 * result + (kinopoiskId?.hashCode() ?: 0)
        result = 31 * result + (stkAge?.hashCode() ?: 0)
        result = 31 * result + (stkAutoCompeteProvider?.hashCode() ?: 0)
        result = 31 * result + stkFav
        result = 31 * result + (stkCmd?.hashCode() ?: 0)
        result = 31 * result + stkHasFiles
        result = 31 * result + (xtcStreamType?.hashCode() ?: 0)
        result = 31 * result + (xtcContainerExtension?.hashCode() ?: 0)
        result = 31 * result + (xtcBackdropArr?.hashCode() ?: 0)
        result = 31 * result + (xtcYoutubeTrailer?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every property by name. Null values appear as null, and long fields such as
     * description are included in full.
     */
    override fun toString(): String {
        return "VodContentEntity(number=$number, key=$key, serverId=$serverId, vodType=$vodType, vodId=$vodId, vodName=$vodName, groupId=$groupId, poster=$poster, genres=$genres, director=$director, actors=$actors, description=$description, duration=$duration, adult=$adult, year=$year, rating=$rating, updateDate=$updateDate, stkOName=$stkOName, stkFName=$stkFName, stkIsSeries=$stkIsSeries, stkSeries=$stkSeries, stkStatus=$stkStatus, kinopoiskId=$kinopoiskId, stkAge=$stkAge, stkAutoCompeteProvider=$stkAutoCompeteProvider, stkFav=$stkFav, stkCmd=$stkCmd, stkHasFiles=$stkHasFiles, xtcStreamType=$xtcStreamType, xtcContainerExtension=$xtcContainerExtension, xtcBackdropArr=$xtcBackdropArr, xtcYoutubeTrailer=$xtcYoutubeTrailer)"
    }

    /**
     * Naming the companion CREATOR stores its instance in a static field called CREATOR on
     * VodContentEntity, which is where the Android Parcelable mechanism looks for the creator.
     */
    companion object CREATOR : Parcelable.Creator<VodContentEntity> {
        override fun createFromParcel(parcel: Parcel): VodContentEntity {
            // The !! on key, vodId and vodName throws NullPointerException if the parcel holds
            // null in those slots. writeToParcel never writes null there, because those properties
            // are non-null.
            return VodContentEntity(
                number = parcel.readInt(),
                key = parcel.readString()!!,
                serverId = parcel.readInt(),
                vodType = parcel.readInt(),
                vodId = parcel.readString()!!,
                vodName = parcel.readString()!!,
                groupId = parcel.readString(),
                poster = parcel.readString(),
                genres = parcel.readString(),
                director = parcel.readString(),
                actors = parcel.readString(),
                description = parcel.readString(),
                duration = parcel.readInt(),
                adult = parcel.readInt(),
                year = parcel.readString(),
                rating = parcel.readString(),
                updateDate = parcel.readString(),
                stkOName = parcel.readString(),
                stkFName = parcel.readString(),
                stkIsSeries = parcel.readInt(),
                stkSeries = parcel.readString(),
                stkStatus = parcel.readInt(),
                kinopoiskId = parcel.readString(),
                stkAge = parcel.readString(),
                stkAutoCompeteProvider = parcel.readString(),
                stkFav = parcel.readInt(),
                stkCmd = parcel.readString(),
                stkHasFiles = parcel.readInt(),
                xtcStreamType = parcel.readString(),
                xtcContainerExtension = parcel.readString(),
                xtcBackdropArr = parcel.readString(),
                xtcYoutubeTrailer = parcel.readString(),
            )
        }

        /**
         * Returns a null-filled array of the requested size, for Parcel's reading of typed arrays
         * of this entity.
         */
        override fun newArray(size: Int): Array<VodContentEntity?> {
            return arrayOfNulls(size)
        }
    }
}
