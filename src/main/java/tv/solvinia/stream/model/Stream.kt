/*
 * Represents a stream entry: an optional content record, an identifier, display strings, the
 * referer and userAgent strings, and a favourite flag. As a FavoriteTarget it passes favourite
 * reads and writes to favoriteHelper on Dispatchers.Default, and clearing a favourite also
 * notifies recordListener. writeToParcel stores content, the identifier URI, the strings, the flag
 * and both helpers in that order, and the CREATOR companion reads them back. recordListener is not
 * written, so it comes back null. equals and hashCode use only identifier, and EMPTY is a
 * placeholder whose helper ignores writes.
 */
package tv.solvinia.stream.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import favorite.FavoriteTarget
import favorite.RecordListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import app.filter.StreamIdentifier
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.support.FavoriteHelper
import tv.solvinia.stream.model.support.HistoryHelper

class Stream(
    val content: VodContentEntity?,
    val identifier: StreamIdentifier,
    val title: String? = "",
    val subtitle: String? = "",
    val streamName: String? = "",
    val quality: String? = "",
    val referer: String? = "",
    val userAgent: String? = "",
    val isFavorite: Boolean = false,
    val favoriteHelper: FavoriteHelper,
    val historyHelper: HistoryHelper?,
    val recordListener: RecordListener? = null,
) : Parcelable, FavoriteTarget {

    sealed class StreamAction {
        /**
         * detailProvider is a suspend lambda that may return null instead of a Flow of Detail.
         */
        class StreamDetailAction(val detailProvider: suspend () -> Flow<Detail>?) : StreamAction()
    }

    override suspend fun isFavorite(): Boolean? {
        // The helper call runs on Dispatchers.Default, and its result becomes the return value of
        // withContext.
        return withContext(Dispatchers.Default) {
            favoriteHelper.isFavorite()
        }
    }

    override suspend fun recordFavorite(favorite: Boolean) {
        withContext(Dispatchers.Default) {
            favoriteHelper.setFavorite(favorite)

            // recordListener is notified only when a favourite is cleared, after setFavorite has
            // finished; setting a favourite notifies no one.
            if (favorite.not()) {
                // this@Stream is needed because inside the withContext block this refers to the
                // CoroutineScope.
                recordListener?.onRecordFavorite(this@Stream)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Stream) return false

        // Streams with equal identifiers are equal whatever their titles, helpers or flags.
        if (identifier != other.identifier) return false

        return true
    }

    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    override fun toString(): String {
        return "Stream(identifier=$identifier, streamName=$streamName)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeParcelable(content, flags)
            writeString(identifier.toUriString())
            writeString(title)
            writeString(subtitle)
            writeString(streamName)
            writeString(quality)
            writeString(referer)
            writeString(userAgent)
            // The flag is written as 1 or 0, since Parcel has no boolean writer used here.
            writeInt(if (isFavorite) 1 else 0)
            writeParcelable(favoriteHelper, flags);
            // historyHelper may be null; writeParcelable then writes a null marker, which reads
            // back as null.
            writeParcelable(historyHelper, flags);
        }
    }

    companion object CREATOR : Parcelable.Creator<Stream> {
        @JvmField
        val EMPTY = Stream(null, StreamIdentifier.StreamIdentifierBuilder().build(), favoriteHelper =
            object : FavoriteHelper {
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {}

                // Ignores the request, so EMPTY's favourite state never changes.
                override suspend fun setFavorite(toFavorite: Boolean) {}

                // Always reports not favourite, which isFavorite on EMPTY passes on.
                override suspend fun isFavorite(): Boolean {
                    return false
                }
            }, historyHelper = null)

        /**
         * recordListener is not in the parcel, so a rebuilt Stream has no listener and
         * recordFavorite(false) notifies no one.
         */
        override fun createFromParcel(source: Parcel): Stream {
            // favoriteHelper must be non-null in the parcel, because a
            // null read throws. Any nonzero int reads back as favorite.
            return Stream(
                content = source.readParcelable(VodContentEntity::class.java.classLoader),
                identifier = StreamIdentifier(Uri.parse(source.readString()!!)),
                title = source.readString(),
                subtitle = source.readString(),
                streamName = source.readString(),
                quality = source.readString(),
                referer = source.readString(),
                userAgent = source.readString(),
                isFavorite = 0 != source.readInt(),
                favoriteHelper = source.readParcelable(FavoriteHelper::class.java.classLoader)!!,
                historyHelper = source.readParcelable(HistoryHelper::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<Stream?> {
            return arrayOfNulls(size)
        }
    }
}
