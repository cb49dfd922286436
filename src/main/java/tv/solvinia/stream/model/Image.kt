/*
 * Describes an image by URI, aspect ratio, pixel width and height, the iso6391 string and an
 * ImageScale. writeToParcel stores the fields in order, reducing the scale to an int flag. The
 * CREATOR companion is both the factory that reads them back in that order and the holder of
 * EMPTY, an instance with all defaults. equals and hashCode use all six fields.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import android.os.Parcelable
import app.filter.ImageScale

class Image(
    val uri: String = "",
    val aspectRatio: Double = 0.0,
    val width: Int = 0,
    val height: Int = 0,
    val iso6391: String? = "",
    val orientation: ImageScale = ImageScale.FitXY
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Image) return false

        if (uri != other.uri) return false
        if (aspectRatio != other.aspectRatio) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (iso6391 != other.iso6391) return false
        if (orientation != other.orientation) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + aspectRatio.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        // A null iso6391 adds 0 to the hash, matching equals, which treats two nulls as equal.
        result = 31 * result + (iso6391?.hashCode() ?: 0)
        result = 31 * result + orientation.hashCode()
        return result
    }

    override fun toString(): String {
        return "Image(uri=$uri, aspectRatio=$aspectRatio, width=$width, height=$height, iso6391=$iso6391, orientation=$orientation)"
    }

    /**
     * The read order in createFromParcel must match this order: uri, aspectRatio, width, height,
     * iso6391, orientation (1 for CenterInside, 0 for FitXY).
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(uri)
            writeDouble(aspectRatio)
            writeInt(width)
            writeInt(height)
            writeString(iso6391)
            // Every value other than CenterInside is written as 0, which createFromParcel reads
            // back as FitXY.
            writeInt(if (orientation == ImageScale.CenterInside) 1 else 0)
        }
    }

    /**
     * Naming the companion CREATOR and implementing Parcelable.Creator on it gives Image the
     * static CREATOR field that Android needs.
     */
    companion object CREATOR : Parcelable.Creator<Image> {
        /**
         * Quality uses EMPTY as its default poster and as the fallback when no poster is read from
         * a Parcel.
         */
        @JvmField
        val EMPTY = Image()

        override fun createFromParcel(source: Parcel): Image {
            // A null uri becomes "" here, while a null iso6391 stays null.
            return Image(
                uri = source.readString() ?: "",
                aspectRatio = source.readDouble(),
                width = source.readInt(),
                height = source.readInt(),
                iso6391 = source.readString(),
                orientation = if (source.readInt() == 1) ImageScale.CenterInside else ImageScale.FitXY
            )
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
