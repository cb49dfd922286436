/*
 * Holds one playable file variant of a video, with its ids, address, timestamps, a command string
 * and a numeric quality level, and lets it travel between Android components as a Parcelable. A
 * Parcel carries no field names, so writeToParcel and Creator.createFromParcel have to use the
 * same field order and the same types, with booleans travelling as ints. The companion object
 * holds the quality constants, the IntDef annotation built from them, and the CREATOR that Android
 * reads to rebuild instances.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

data class StkVodQuality(
    val id: String,
    val name: String,
    val isAdult: Boolean,
    val videoId: String,
    val seriesId: String,
    val fileType: String,
    val url: String,
    val language: String,
    val accessed: String,
    val status: String,
    val dateAdd: String,
    val dateModify: String,
    val isFile: Boolean,
    val cmd: String,
    val quality: Int,
) : Parcelable {

    companion object {

        /**
         * UNSET is -1, below every real level, and levels 1 to 7 rise with resolution, so
         * comparing the ints ranks qualities: QUALITY_GOOD_480 (3) is less than
         * QUALITY_EXCELLENT_720 (5).
         */
        const val QUALITY_UNSET = -1
        const val QUALITY_REGULAR_240 = 1
        const val QUALITY_REGULAR_360 = 2
        const val QUALITY_GOOD_480 = 3
        const val QUALITY_GOOD_576 = 4
        const val QUALITY_EXCELLENT_720 = 5
        const val QUALITY_EXCELLENT_1080 = 6
        const val QUALITY_4K = 7

        @JvmField
        val CREATOR: Parcelable.Creator<StkVodQuality> = Creator()

        @IntDef(
            QUALITY_UNSET,
            QUALITY_REGULAR_240,
            QUALITY_REGULAR_360,
            QUALITY_GOOD_480,
            QUALITY_GOOD_576,
            QUALITY_EXCELLENT_720,
            QUALITY_EXCELLENT_1080,
            QUALITY_4K
        )
        /**
         * SOURCE retention keeps the annotation out of the bytecode, so it only drives lint checks
         * and does not stop other ints at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        annotation class QualityType
    }

    class Creator : Parcelable.Creator<StkVodQuality> {
        override fun createFromParcel(`in`: Parcel): StkVodQuality {
            with(`in`) {
                // Arguments are read in writeToParcel's order; readInt() != 0 maps the written 1/0
                // back to a Boolean, and each !! throws if that slot holds a null string.
                return StkVodQuality(
                    readString()!!,
                    readString()!!,
                    readInt() != 0,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt() != 0,
                    readString()!!,
                    readInt(),
                )
            }
        }

        /**
         * Used when a Parcel reads an array of these; the slots start as null and are filled
         * afterwards.
         */
        override fun newArray(size: Int): Array<StkVodQuality?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero because the written data contains no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Checks the same fifteen fields as hashCode and returns false at the first mismatch, so equal
     * objects always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StkVodQuality) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (isAdult != other.isAdult) return false
        if (videoId != other.videoId) return false
        if (seriesId != other.seriesId) return false
        if (fileType != other.fileType) return false
        if (url != other.url) return false
        if (language != other.language) return false
        if (accessed != other.accessed) return false
        if (status != other.status) return false
        if (dateAdd != other.dateAdd) return false
        if (dateModify != other.dateModify) return false
        if (isFile != other.isFile) return false
        if (cmd != other.cmd) return false
        if (quality != other.quality) return false

        return true
    }

    /**
     * Standard 31-multiplier fold in declaration order, with booleans as 1 or 0; if id hashes to 2
     * and name to 3, the second step gives 2*31+3 = 65, and Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (if (isAdult) 1 else 0)
        result = 31 * result + videoId.hashCode()
        result = 31 * result + seriesId.hashCode()
        result = 31 * result + fileType.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + accessed.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + dateAdd.hashCode()
        result = 31 * result + dateModify.hashCode()
        result = 31 * result + (if (isFile) 1 else 0)
        result = 31 * result + cmd.hashCode()
        result = 31 * result + quality.hashCode()
        return result
    }

    override fun toString(): String {
        return "StkQualityInfo{" +
            "id:" + id +
            ", name:" + name +
            ", isAdult:" + isAdult +
            ", videoId:" + videoId +
            ", seriesId:" + seriesId +
            ", fileType:" + fileType +
            ", url:" + url +
            ", language:" + language +
            ", accessed:" + accessed +
            ", status:" + status +
            ", dateAdd:" + dateAdd +
            ", dateModify:" + dateModify +
            ", isFile:" + isFile +
            ", cmd:" + cmd +
            ", quality:" + quality +
            '}'
    }

    /**
     * Strings first in declaration order, with the booleans and quality written as ints where they
     * fall; createFromParcel must read in exactly this sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
            writeInt(if (isAdult) 1 else 0)
            writeString(videoId)
            writeString(seriesId)
            writeString(fileType)
            writeString(url)
            writeString(language)
            writeString(accessed)
            writeString(status)
            writeString(dateAdd)
            writeString(dateModify)
            writeInt(if (isFile) 1 else 0)
            writeString(cmd)
            writeInt(quality)
        }
    }
}
