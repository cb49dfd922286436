/*
 * Describes one quality entry of a stream: codecs, container, bitrate, resolution, frame rate,
 * source, names, description and a poster Image. It also holds an action that supplies a Flow of
 * Playback. Identity rests on identifier alone; equals and hashCode ignore every other field.
 * writeToParcel stores the identifier as a URI string, the scalar fields in order and the poster
 * as a nested Parcelable, and QualityCreator reads that order back. action is never parcelled and
 * must be assigned after construction.
 */
package tv.solvinia.stream.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlinx.coroutines.flow.Flow
import app.filter.Playback
import app.filter.StreamIdentifier

class Quality(
    val identifier: StreamIdentifier,
    val codec: String? = "",
    val audioCodec: String? = "",
    val container: String? = "",
    val bitrate: Int = -1,
    val resolution: String? = "",
    val frameRate: Int = -1,
    val source: String? = "",
    val qualityName: String? = "",
    val description: String = "",
    val poster: Image = Image.EMPTY,
) : Parcelable {
    /**
     * It is not parcelled, so a copy built from a Parcel starts without it.
     */
    lateinit var action: QualityAction

    /**
     * QualityActionFlow keeps a lambda instead of a Flow, so the Flow is built only when
     * flowProvider is called.
     */
    sealed class QualityAction {
        class QualityActionFlow(val flowProvider: () -> Flow<Playback>) : QualityAction()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Quality) return false

        // Two qualities with equal identifiers are equal even if codec, bitrate or poster differ.
        if (identifier != other.identifier) return false

        return true
    }

    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    /**
     * Only qualityName is printed; identifier and the technical fields are left out.
     */
    override fun toString(): String {
        return "Quality(qualityName='$qualityName')"
    }

    /**
     * QualityCreator reads in this order: identifier URI, codec, audioCodec, container, bitrate,
     * resolution, frameRate, source, qualityName, description, then poster.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(identifier.toUriString())
            writeString(codec)
            writeString(audioCodec)
            writeString(container)
            writeInt(bitrate)
            writeString(resolution)
            writeInt(frameRate)
            writeString(source)
            writeString(qualityName)
            writeString(description)
            // writeParcelable records the poster's class name before its fields, so the reader
            // must supply a class loader that can find Image.
            writeParcelable(poster, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Quality> = QualityCreator()
    }

    class QualityCreator : Parcelable.Creator<Quality> {

        override fun createFromParcel(source: Parcel): Quality {
            // description and poster fall back to "" and Image.EMPTY, the other strings keep null,
            // and action is left unset, so reading it before assignment throws.
            return Quality(
                identifier = StreamIdentifier(Uri.parse(source.readString()!!)),
                codec = source.readString(),
                audioCodec = source.readString(),
                container = source.readString(),
                bitrate = source.readInt(),
                resolution = source.readString(),
                frameRate = source.readInt(),
                source = source.readString(),
                qualityName = source.readString(),
                description = source.readString() ?: "",
                poster = source.readParcelable(Image::class.java.classLoader) ?: Image.EMPTY
            )
        }

        override fun newArray(size: Int): Array<Quality?> {
            return arrayOfNulls(size)
        }
    }
}
