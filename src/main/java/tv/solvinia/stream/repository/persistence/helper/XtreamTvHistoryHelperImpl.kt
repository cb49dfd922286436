/*
 * Records and reloads playback progress for one Xtream series episode in the VOD history table,
 * and is Parcelable so it can be passed between Android components. saveHistory combines
 * nativeStream's title metadata with seasonInfo and episodeInfo into one history row and inserts
 * it. getHistory looks up the exact episode row when both infos are present, or the latest row for
 * the stream otherwise. clearHistory issues a stream-wide updateHistory. Every call fetches the
 * DAO anew from getVodDatabase, and the parcel write and read order must stay aligned.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.content.SourceType
import app.filter.StreamIdentifier
import app.mapper.DataMappers
import sports.match.SportsMatchBase.Companion.getVodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.support.HistoryHelper

/**
 * seasonInfo and episodeInfo are nullable. Both being non-null is what saveHistory demands and
 * what makes getHistory use the per-episode lookup.
 */
class XtreamTvHistoryHelperImpl(
    private val identifier: StreamIdentifier,
    private val nativeStream: VodContentEntity,
    private val seasonInfo: XtcVodSeasonInfo?,
    private val episodeInfo: XtcVodEpisodeInfo?
) : HistoryHelper {

    /**
     * seasonId and episodeId are not passed, so the update covers every row of the stream, not
     * only the current episode.
     */
    override suspend fun clearHistory() {
        getVodDatabase().vodHistoryDao()
            .updateHistory(
                sourceType = identifier.protocol.name,
                serverId = identifier.serverId,
                categoryId = identifier.categoryId,
                streamType = identifier.streamType.typeCode(),
                streamId = identifier.streamId
            )
    }

    override suspend fun saveHistory(history: History) {
        // A missing seasonInfo or episodeInfo throws IllegalArgumentException instead of returning
        // quietly. These checks also smart-cast both to non-null for the constructor call below.
        requireNotNull(seasonInfo)
        requireNotNull(episodeInfo)

        val playhead = history.position
        val duration = history.duration
        val createdAt = history.recordTime
        // This local identifier shadows the constructor field, so the row's keys come from the
        // History passed in.
        val identifier = history.identifier

        // Rejects histories from any other source type with IllegalArgumentException.
        require(identifier.protocol == SourceType.XtreamSource.instance)

        // Title columns are copied from nativeStream. Every episode column is taken as it is from
        // seasonInfo and episodeInfo: season number, episode number, plot, durationSecs, rating
        // and container extension.
        val historyEntity = VodHistoryEntity(
            protocol = identifier.protocol.name,
            serverId = identifier.serverId,
            categoryId = identifier.categoryId,
            streamType = identifier.streamType.typeCode(),
            streamId = identifier.streamId,
            seasonId = identifier.seasonId,
            episodeId = identifier.episodeId,
            vodName = nativeStream.vodName,
            number = nativeStream.number,
            poster = nativeStream.poster,
            genres = nativeStream.genres,
            director = nativeStream.director,
            actors = nativeStream.actors,
            description = nativeStream.description,
            duration = nativeStream.duration,
            adult = nativeStream.adult,
            year = nativeStream.year,
            rating = nativeStream.rating,
            updateDate = nativeStream.updateDate,
            stkOName = nativeStream.stkOName,
            stkFName = nativeStream.stkFName,
            stkIsSeries = nativeStream.stkIsSeries,
            stkSeries = nativeStream.stkSeries,
            stkStatus = nativeStream.stkStatus,
            kinopoiskId = nativeStream.kinopoiskId,
            stkAge = nativeStream.stkAge,
            stkAutoCompeteProvider = nativeStream.stkAutoCompeteProvider,
            stkFav = nativeStream.stkFav,
            stkCmd = nativeStream.stkCmd,
            stkHasFiles = nativeStream.stkHasFiles,
            xtcContainerExtension = nativeStream.xtcContainerExtension,
            xtcBackdropArr = nativeStream.xtcBackdropArr,
            xtcYoutubeTrailer = nativeStream.xtcYoutubeTrailer,
            seasonNum = seasonInfo.seasonNumber,
            episodeNum = episodeInfo.episodeNum,
            episodePlot = episodeInfo.plot,
            episodeDuration = episodeInfo.durationSecs,
            episodeRating = episodeInfo.rating,
            episodeExtension = episodeInfo.containerExtension,
            playbackPosition = playhead,
            playbackDuration = duration,
            recordTime = createdAt
        )

        getVodDatabase().vodHistoryDao().insert(historyEntity)
    }

    override suspend fun getHistory(): History {
        val dao = getVodDatabase().vodHistoryDao()
        // Only with both infos present does the lookup include seasonId and episodeId through
        // findOrInsert. Otherwise findLatest matches on the stream keys alone.
        val entity = if (seasonInfo != null && episodeInfo != null) {
            dao.findOrInsert(
                identifier.serverId,
                identifier.streamType.typeCode(),
                identifier.protocol.name,
                identifier.categoryId,
                identifier.streamId,
                identifier.seasonId,
                identifier.episodeId
            )
        } else {
            dao.findLatest(
                identifier.serverId,
                identifier.streamType.typeCode(),
                identifier.protocol.name,
                identifier.categoryId,
                identifier.streamId
            )
        }
        // Falls back to a new History for the constructor identifier when no row exists, so the
        // result is never null.
        return entity?.let {
            DataMappers.historyToHistory(it, false)
        } ?: History(identifier)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the URI string, nativeStream, seasonInfo and episodeInfo in that order, which
     * createFromParcel must follow. Nested Parcelables are written with flags 0 regardless of the
     * incoming flags.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(identifier.toUriString())
        dest.writeParcelable(nativeStream, 0)
        dest.writeParcelable(seasonInfo, 0)
        dest.writeParcelable(episodeInfo, 0)
    }

    class ParcelableCreator : Parcelable.Creator<XtreamTvHistoryHelperImpl> {

        override fun createFromParcel(source: Parcel): XtreamTvHistoryHelperImpl {
            // The !! throws NullPointerException if no string was written at this position.
            val uri = Uri.parse(source.readString()!!)
            // nativeStream is required (!!), while seasonInfo and episodeInfo may be restored as
            // null.
            return XtreamTvHistoryHelperImpl(
                identifier = StreamIdentifier(uri),
                nativeStream = source.readParcelable<VodContentEntity>(VodContentEntity::class.java.classLoader)!!,
                seasonInfo = source.readParcelable<XtcVodSeasonInfo>(XtcVodSeasonInfo::class.java.classLoader),
                episodeInfo = source.readParcelable<XtcVodEpisodeInfo>(XtcVodEpisodeInfo::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<XtreamTvHistoryHelperImpl?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        @JvmField
        val CREATOR = ParcelableCreator()

    }

}
