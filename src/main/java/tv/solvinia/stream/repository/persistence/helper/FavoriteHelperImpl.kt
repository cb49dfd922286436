/*
 * Marks or unmarks one VOD stream as a favorite in the VOD database and reports whether it
 * currently is one. Both operations key the favorite row on five values taken from the identifier:
 * protocol name, server id, category id, stream type code and stream id. The row's other columns
 * are copied from the held VodContentEntity. The helper is Parcelable: writeToParcel and the
 * CREATOR must move the identifier URI, the entity and the title in the same order.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import sports.match.SportsMatchBase.Companion.getVodDatabase

import app.filter.StreamIdentifier

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.stream.model.support.FavoriteHelper

/**
 * The identifier supplies the row key and nativeStream supplies the copied columns. A non-null
 * title wins over the entity's own description.
 */
class FavoriteHelperImpl(
    private val identifier: StreamIdentifier,
    private val nativeStream: VodContentEntity,
    private val title: String?,
) : FavoriteHelper {

    override suspend fun setFavorite(favorite: Boolean) {
        val favoriteDao = getVodDatabase().favoriteDao()
        val stream = nativeStream
        // Description precedence is title, then the entity's description, then an empty string.
        // For example, a null title with description "Drama" stores "Drama".
        val description = title ?: stream.description ?: ""
        // Wall-clock milliseconds at the moment of the call, stored in the row.
        val recordTime = System.currentTimeMillis()
        // The same entity is built for both branches, so the delete call also receives it. Its key
        // columns come from the identifier exactly as on insert.
        val favoriteEntity = VodFavoriteEntity(
            identifier.protocol.name,
            identifier.serverId,
            identifier.categoryId,
            identifier.streamType.typeCode(),
            identifier.streamId,
            stream.vodName,
            stream.number,
            stream.poster,
            stream.genres,
            stream.director,
            stream.actors,
            description,
            stream.duration,
            stream.adult,
            stream.year,
            stream.rating,
            stream.updateDate,
            stream.stkOName,
            stream.stkFName,
            stream.stkIsSeries,
            stream.stkSeries,
            stream.stkStatus,
            stream.kinopoiskId,
            stream.stkAge,
            stream.stkAutoCompeteProvider,
            stream.stkFav,
            stream.stkCmd,
            stream.stkHasFiles,
            stream.xtcContainerExtension,
            stream.xtcBackdropArr,
            stream.xtcYoutubeTrailer,
            recordTime,
            0,
            0,
            0L,
        )
        // True inserts the row and false deletes it. There is no separate toggle, so callers pass
        // the desired end state.
        if (favorite) {
            favoriteDao.insertFavorite(favoriteEntity)
        } else {
            favoriteDao.deleteFavorite(favoriteEntity)
        }
    }

    override suspend fun isFavorite(): Boolean {
        val favoriteDao = getVodDatabase().favoriteDao()
        // Uses the same five key values as setFavorite. Changing the key in one method without the
        // other would make isFavorite miss rows that setFavorite wrote.
        val favorite = favoriteDao.getFavorite(
            sourceType = identifier.protocol.name,
            serverId = identifier.serverId,
            categoryId = identifier.categoryId,
            streamType = identifier.streamType.typeCode(),
            streamId = identifier.streamId,
        )
        // Any matching row counts as a favorite; its contents are not inspected.
        return favorite != null
    }

    /**
     * The write order is URI string, entity, title. The title may be null, and the CREATOR reads
     * it back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.toUriString())
        parcel.writeParcelable(nativeStream, 0)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FavoriteHelperImpl> {
        override fun createFromParcel(parcel: Parcel): FavoriteHelperImpl {
            // The !! throws if the URI string is absent, because writeToParcel always writes it
            // first.
            val identifier = StreamIdentifier(Uri.parse(parcel.readString()!!))
            val nativeStream =
                parcel.readParcelable<VodContentEntity>(VodContentEntity::class.java.classLoader)!!
            val title = parcel.readString()
            return FavoriteHelperImpl(identifier, nativeStream, title)
        }

        override fun newArray(size: Int): Array<FavoriteHelperImpl?> {
            return arrayOfNulls(size)
        }
    }
}
