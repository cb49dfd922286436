/*
 * Saves and restores playback progress for one Stalker episode in the VOD history table, and lets
 * the helper travel between Android components as a Parcelable. saveHistory builds one history row
 * from the title metadata of nativeStream plus the episode data of contentEntity and position,
 * then inserts it. getHistory reads back either that exact episode row or the latest row for the
 * stream, and clearHistory calls updateHistory with stream-level keys. Each method gets the DAO
 * from getVodDatabase on every call, so the helper keeps no database state. writeToParcel and
 * ParcelableCreator must keep the same field order.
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
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.support.HistoryHelper

/**
 * A position of -1 means no episode number. Together with a null contentEntity, it makes
 * saveHistory write nothing and makes getHistory fall back to findLatest.
 */
class StalkerTvHistoryHelperImpl(
    private val identifier: StreamIdentifier,
    private val nativeStream: VodContentEntity,
    private val contentEntity: VodContentEntity?,
    private val position: Int
) : HistoryHelper {

    /**
     * Only stream-level keys are passed, with no seasonId or episodeId, so the update is scoped to
     * the whole stream rather than to one episode.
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

    /**
     * Inside this method the local identifier from history shadows the constructor field. The
     * row's keys therefore come from the History argument, while its metadata come from this
     * helper's entities.
     */
    override suspend fun saveHistory(history: History) {
        // Nothing is recorded without a content entity and an episode number
        val content = contentEntity ?: return

        // -1 is the "no episode" value, so saving returns before touching the database.
        if (position == -1) {
            return
        }

        val playhead = history.position
        val duration = history.duration
        val createdAt = history.recordTime
        val identifier = history.identifier

        // Throws IllegalArgumentException when the history belongs to another source type, so this
        // helper writes only Stalker rows.
        require(identifier.protocol == SourceType.StalkerSource.instance)

        // Title-level columns are copied as they are from nativeStream. seasonNum is derived from
        // contentEntity through DataMappers, and episodeNum is position. episodePlot and
        // episodeRating are always empty strings and episodeDuration is always -1, whatever the
        // content holds. episodeExtension is the content's stkCmd, or "" when that is null.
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
            seasonNum = DataMappers.detectContentType(content).secondaryKey(content).toInt(),
            episodeNum = position,
            episodePlot = "",
            episodeDuration = -1,
            episodeRating = "",
            episodeExtension = content.stkCmd ?: "",
            playbackPosition = playhead,
            playbackDuration = duration,
            recordTime = createdAt
        )

        // This is reached only after both the guards and the protocol check have passed.
        getVodDatabase().vodHistoryDao().insert(historyEntity)
    }

    override suspend fun getHistory(): History {
        val dao = getVodDatabase().vodHistoryDao()
        // The condition matches saveHistory's guards. When a save would write an episode row, the
        // lookup uses the full key including seasonId and episodeId. Otherwise findLatest searches
        // by the five stream keys only.
        val entity = if (contentEntity != null && position != -1) {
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
        // If the DAO returns no row, a fresh History for this helper's identifier is returned, so
        // callers never receive null.
        return entity?.let {
            DataMappers.historyToHistory(it, false)
        } ?: History(identifier)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is URI string, nativeStream, contentEntity, position. createFromParcel reads
     * in the same order, and changing one without the other corrupts the restored helper.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The identifier is sent as its URI string and rebuilt on the other side with Uri.parse
        // and StreamIdentifier(uri).
        dest.writeString(identifier.toUriString())
        dest.writeParcelable(nativeStream, flags)
        dest.writeParcelable(contentEntity, flags)
        dest.writeInt(position)
    }

    class ParcelableCreator : Parcelable.Creator<StalkerTvHistoryHelperImpl> {

        override fun createFromParcel(source: Parcel): StalkerTvHistoryHelperImpl {
            // The !! throws NullPointerException if the parcel holds a null string at this
            // position.
            val uri = Uri.parse(source.readString()!!)
            // nativeStream must be present (!!), while contentEntity may come back null, matching
            // the nullable constructor parameter.
            return StalkerTvHistoryHelperImpl(
                identifier = StreamIdentifier(uri),
                nativeStream = source.readParcelable<VodContentEntity>(VodContentEntity::class.java.classLoader)!!,
                contentEntity = source.readParcelable<VodContentEntity>(VodContentEntity::class.java.classLoader),
                position = source.readInt()
            )
        }

        override fun newArray(size: Int): Array<StalkerTvHistoryHelperImpl?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        @JvmField
        val CREATOR = ParcelableCreator()

    }

}
