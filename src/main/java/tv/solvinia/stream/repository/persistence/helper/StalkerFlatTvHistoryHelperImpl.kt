/*
 * Reads and writes Stalker-source playback history in the VOD database's history table, tagging
 * each row with a season number and the entity's stkCmd. saveHistory writes nothing when the
 * season number is -1, and it requires the History's identifier to be a Stalker source. getHistory
 * uses an exact seven-value lookup when a season number is set, and otherwise asks for the latest
 * row of the stream. Either result is mapped to a History, or replaced by a zeroed default when
 * nothing is found. The identifier, entity and season number cross the Parcel in that order.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import app.mapper.DataMappers.historyToHistory

import app.content.SourceType

import sports.match.SportsMatchBase.Companion.getVodDatabase

import app.filter.StreamIdentifier

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.support.HistoryHelper

/**
 * The value -1 for seasonNumber disables saving and switches getHistory to the latest-row lookup.
 */
class StalkerFlatTvHistoryHelperImpl(
    private val identifier: StreamIdentifier,
    private val nativeStream: VodContentEntity,
    private val seasonNumber: Int,
) : HistoryHelper {

    override suspend fun saveHistory(history: History) {
        val seasonNumber = seasonNumber
        // With -1, the method returns before the require check, so no exception is raised and
        // nothing is written.
        if (seasonNumber == -1) return
        val position = history.position
        val duration = history.duration
        val recordTime = history.recordTime
        val streamIdentifier = history.identifier
        val stream = nativeStream
        // require throws IllegalArgumentException when the History comes from a source other than
        // SourceType.StalkerSource.
        require(streamIdentifier.protocol == SourceType.StalkerSource)
        // The description is copied as is, with no title or detail fallback. seasonNumber goes
        // into the second of the three slots that the multi helper fills with season, episode and
        // episode name; -1 and "" fill the others. A null stkCmd is stored as "".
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
            stream.description,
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
            seasonNumber,
            "",
            -1,
            "",
            stream.stkCmd ?: "",
            position,
            duration,
            recordTime,
        )
        val streamHistoryDao = getVodDatabase().historyDao()
        streamHistoryDao.insert(historyEntity)
    }

    override suspend fun getHistory(): History {
        val database = getVodDatabase()
        val streamHistoryDao = database.historyDao()
        val seasonNumber = seasonNumber
        val channelIdentifier = identifier
        // When a season is set, the lookup uses the identifier's own season and episode ids, not
        // the seasonNumber field. When it is -1, findLatest matches on the five stream values
        // only.
        val historyEntity = if (seasonNumber != -1) {
            streamHistoryDao.findOrInsert(
                sourceType = channelIdentifier.protocol.name,
                serverId = channelIdentifier.serverId,
                categoryId = channelIdentifier.categoryId,
                streamType = channelIdentifier.streamType.typeCode(),
                streamId = channelIdentifier.streamId,
                seasonNumber = channelIdentifier.seasonId,
                episodeNumber = channelIdentifier.episodeId,
            )
        } else {
            streamHistoryDao.findLatest(
                sourceType = channelIdentifier.protocol.name,
                serverId = channelIdentifier.serverId,
                categoryId = channelIdentifier.categoryId,
                streamType = channelIdentifier.streamType.typeCode(),
                streamId = channelIdentifier.streamId,
            )
        }
        // Mapped with false, like the movie helper. The fallback History carries the identifier,
        // two zeros and three -1L values.
        return historyEntity?.let { historyToHistory(it, false) }
            ?: History(identifier, 0, 0, -1L, -1L, -1L)
    }

    override suspend fun clearHistory() {
        val database = getVodDatabase()
        val streamHistoryDao = database.historyDao()
        // Keys on the five stream values, without season or episode ids.
        streamHistoryDao.updateHistory(
            sourceType = identifier.protocol.name,
            serverId = identifier.serverId,
            categoryId = identifier.categoryId,
            streamType = identifier.streamType.typeCode(),
            streamId = identifier.streamId,
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.toUriString())
        // Unlike the movie and favorite helpers, this passes the caller's flags on to the entity.
        // The CREATOR reads the values in the same order.
        parcel.writeParcelable(nativeStream, flags)
        parcel.writeInt(seasonNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StalkerFlatTvHistoryHelperImpl> {
        override fun createFromParcel(parcel: Parcel): StalkerFlatTvHistoryHelperImpl {
            val identifier = StreamIdentifier(Uri.parse(parcel.readString()!!))
            val nativeStream =
                parcel.readParcelable<VodContentEntity>(VodContentEntity::class.java.classLoader)!!
            // The season number is read as a raw int, so -1 survives the round trip and keeps
            // disabling saves.
            val seasonNumber = parcel.readInt()
            return StalkerFlatTvHistoryHelperImpl(identifier, nativeStream, seasonNumber)
        }

        override fun newArray(size: Int): Array<StalkerFlatTvHistoryHelperImpl?> {
            return arrayOfNulls(size)
        }
    }
}
