/*
 * Saves, reads and clears the playback position of one movie in the VOD database's history table.
 * saveHistory combines the History passed in with metadata copied from the held VodContentEntity,
 * and takes its description from the Detail when one is present. getHistory looks up the row by
 * the constructor identifier and maps it to a History, or returns a zeroed History when the DAO
 * gives null. The three constructor values cross a Parcel in a fixed order that the CREATOR
 * mirrors.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import app.mapper.DataMappers.historyToHistory

import sports.match.SportsMatchBase.Companion.getVodDatabase

import app.filter.StreamIdentifier

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.support.HistoryHelper

/**
 * saveHistory keys its row by history.identifier, while getHistory and clearHistory use the
 * constructor identifier. A saved position is read back only when the two name the same stream,
 * season and episode.
 */
class MovieHistoryHelperImpl(
    private val identifier: StreamIdentifier,
    private val nativeStream: VodContentEntity,
    private val detail: Detail,
) : HistoryHelper {

    override suspend fun saveHistory(history: History) {
        val database = getVodDatabase()
        val movieHistoryDao = database.historyDao()
        val position = history.position
        val duration = history.duration
        val recordTime = history.recordTime
        // When detail equals Detail.EMPTY, the entity's description is used; otherwise detail.plot
        // is used. Either one falls back to an empty string, so an EMPTY detail with a null
        // description stores "".
        val description = if (detail == Detail.EMPTY) {
            nativeStream.description ?: ""
        } else {
            detail.plot ?: ""
        }
        val stream = nativeStream
        val streamIdentifier = history.identifier
        // Key columns, including season and episode ids, come from history.identifier. The -1, -1,
        // "" slots after the trailer are the ones the Stalker multi helper fills with season
        // number, episode number and episode name.
        val historyEntity = VodHistoryEntity(
            streamIdentifier.protocol.name,
            streamIdentifier.serverId,
            streamIdentifier.categoryId,
            streamIdentifier.streamType.typeCode(),
            streamIdentifier.streamId,
            streamIdentifier.seasonId,
            streamIdentifier.episodeId,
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
            -1,
            -1,
            "",
            -1,
            "",
            "",
            position,
            duration,
            recordTime,
        )
        movieHistoryDao.insert(historyEntity)
    }

    override suspend fun getHistory(): History {
        val database = getVodDatabase()
        val movieHistoryDao = database.historyDao()
        // Matches on seven values, including the season and episode ids of the constructor
        // identifier.
        val historyEntity = movieHistoryDao.findOrInsert(
            sourceType = identifier.protocol.name,
            serverId = identifier.serverId,
            categoryId = identifier.categoryId,
            streamType = identifier.streamType.typeCode(),
            streamId = identifier.streamId,
            seasonNumber = identifier.seasonId,
            episodeNumber = identifier.episodeId,
        )
        // A found row is mapped with false as the second argument; the multi-episode helper passes
        // true. With no row, callers still get a non-null History carrying the identifier, two
        // zeros and three -1L values.
        return historyEntity?.let { historyToHistory(it, false) }
            ?: History(identifier, 0, 0, -1L, -1L, -1L)
    }

    override suspend fun clearHistory() {
        val database = getVodDatabase()
        val movieHistoryDao = database.historyDao()
        // Keys on only the five stream values, with no season or episode id. A stream's rows are
        // therefore addressed as a whole.
        movieHistoryDao.updateHistory(
            sourceType = identifier.protocol.name,
            serverId = identifier.serverId,
            categoryId = identifier.categoryId,
            streamType = identifier.streamType.typeCode(),
            streamId = identifier.streamId,
        )
    }

    /**
     * The write order is URI string, entity, detail. The flags argument is ignored and 0 is passed
     * for both nested parcelables.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.toUriString())
        parcel.writeParcelable(nativeStream, 0)
        parcel.writeParcelable(detail, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MovieHistoryHelperImpl> {
        override fun createFromParcel(parcel: Parcel): MovieHistoryHelperImpl {
            val identifier = StreamIdentifier(Uri.parse(parcel.readString()!!))
            val nativeStream =
                parcel.readParcelable<VodContentEntity>(VodContentEntity::class.java.classLoader)!!
            // The !! throws if no Detail was written. Since the constructor's detail is non-null,
            // writeToParcel always writes one.
            val detail = parcel.readParcelable<Detail>(Detail::class.java.classLoader)!!
            return MovieHistoryHelperImpl(identifier, nativeStream, detail)
        }

        override fun newArray(size: Int): Array<MovieHistoryHelperImpl?> {
            return arrayOfNulls(size)
        }
    }
}
