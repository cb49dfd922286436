/*
 * Reads and writes Stalker-source history for one episode, storing season number, episode number
 * and episode name in the VOD history table. saveHistory writes nothing when either number is -1,
 * and it requires the History's identifier to be a Stalker source. getHistory uses an exact
 * seven-value lookup when an episode number is set and the latest row of the stream otherwise. It
 * maps found rows with true and falls back to a zeroed History. All five constructor values cross
 * the Parcel in a fixed order.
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
 * A -1 in either seasonNumber or episodeNumber stops saving, but only episodeNumber chooses the
 * lookup in getHistory.
 */
class StalkerMultiTvHistoryHelperImpl(
    private val identifier: StreamIdentifier,
    private val nativeStream: VodContentEntity,
    private val seasonNumber: Int,
    private val episodeNumber: Int,
    private val episodeName: String,
) : HistoryHelper {

    override suspend fun saveHistory(history: History) {
        val seasonNumber = seasonNumber
        val episodeNumber = episodeNumber
        // For example, season 2 with episode -1 returns here without writing.
        if (seasonNumber == -1 || episodeNumber == -1) return
        val position = history.position

        val duration = history.duration
        val recordTime = history.recordTime

        val streamIdentifier = history.identifier
        val stream = nativeStream
        val episodeName = episodeName

        // Runs only after both numbers pass the -1 check. It throws IllegalArgumentException for
        // any non-Stalker source.
        require(streamIdentifier.protocol == SourceType.StalkerSource)
        // The season number, episode number and episode name fill the three slots that the movie
        // helper leaves as -1, -1, "". The description is copied without fallback, and a null
        // stkCmd becomes "".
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
            seasonNumber,
            episodeNumber,
            episodeName,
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
        val episodeNumber = episodeNumber
        val channelIdentifier = identifier
        // The choice depends on episodeNumber alone. Season 2 with episode -1 uses findLatest,
        // while season -1 with episode 5 takes the exact lookup even though saveHistory skips that
        // pair.
        val historyEntity = if (episodeNumber != -1) {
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
        // Mapped with true, whereas the movie and flat helpers pass false.
        return historyEntity?.let { historyToHistory(it, true) }
            ?: History(identifier, 0, 0, -1L, -1L, -1L)
    }

    override suspend fun clearHistory() {
        val database = getVodDatabase()
        val streamHistoryDao = database.historyDao()
        // Keys on the five stream values, so every season and episode row of the stream is
        // addressed together.
        streamHistoryDao.updateHistory(
            sourceType = identifier.protocol.name,
            serverId = identifier.serverId,
            categoryId = identifier.categoryId,
            streamType = identifier.streamType.typeCode(),
            streamId = identifier.streamId,
        )
    }

    /**
     * The write order is URI, entity, season, episode, name; createFromParcel must read in exactly
     * this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.toUriString())
        parcel.writeParcelable(nativeStream, flags)
        parcel.writeInt(seasonNumber)
        parcel.writeInt(episodeNumber)
        parcel.writeString(episodeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StalkerMultiTvHistoryHelperImpl> {
        override fun createFromParcel(parcel: Parcel): StalkerMultiTvHistoryHelperImpl {
            val identifier = StreamIdentifier(Uri.parse(parcel.readString()!!))
            val nativeStream =
                parcel.readParcelable<VodContentEntity>(VodContentEntity::class.java.classLoader)!!
            val seasonNumber = parcel.readInt()
            val episodeNumber = parcel.readInt()
            // A null name is turned into "" to fit the non-null constructor parameter.
            val episodeName = parcel.readString() ?: ""
            return StalkerMultiTvHistoryHelperImpl(
                identifier,
                nativeStream,
                seasonNumber,
                episodeNumber,
                episodeName,
            )
        }

        override fun newArray(size: Int): Array<StalkerMultiTvHistoryHelperImpl?> {
            return arrayOfNulls(size)
        }
    }
}
