package app.favorite.dao

import androidx.paging.PagingSource
import java.util.ArrayList
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity

/**
 * Watch history of VOD streams (table history). A stream is keyed by protocol, server, category,
 * stream type and stream id; a row also holds its season and episode.
 */
abstract class VodHistoryDao {

    /** Stores the row (a VodHistoryEntity), replacing one with the same keys; answers its row id. */
    abstract fun insert(o: Any): Long

    /** Rewrites the stored row with the entity's keys. */
    abstract fun updateEntity(entity: VodHistoryEntity)

    /** Deletes every row of one stream, all seasons and episodes. */
    abstract fun deleteByKey(serverId: Int, streamType: Int, sourceType: String, categoryId: String, streamId: String)

    abstract fun deleteByServerId(serverId: Int)

    /** Deletes across all servers, since no serverId is given. */
    abstract fun deleteByVodType(vodType: Int)

    /** One row per stream of the type, newest first. */
    abstract fun findRecentByVodType(vodType: Int): ArrayList<VodHistoryEntity>

    /** The row of one episode of a stream, or null. */
    abstract fun findByEpisode(
        serverId: Int,
        streamType: Int,
        sourceType: String,
        categoryId: String,
        streamId: String,
        seasonNumber: String,
        episodeNumber: String,
    ): VodHistoryEntity?

    /** One row per stream of the type, most recently watched first, page by page. */
    abstract fun pagedByVodType(vodType: Int): PagingSource<Int, VodHistoryEntity>

    /** The most recently recorded row of a stream, or null. */
    abstract fun findLatest(serverId: Int, streamType: Int, sourceType: String, categoryId: String, streamId: String): VodHistoryEntity?

    abstract fun findAll(): ArrayList<VodHistoryEntity>

    /** Every row of one stream. */
    abstract fun findByKeys(serverId: Int, streamType: Int, sourceType: String, categoryId: String, streamId: String): ArrayList<VodHistoryEntity>

    abstract fun findByServerId(serverId: Int): ArrayList<VodHistoryEntity>

    /** The row of one episode of a stream, or null. */
    fun findOrInsert(
        serverId: Int,
        streamType: Int,
        sourceType: String,
        categoryId: String,
        streamId: String,
        seasonNumber: String,
        episodeNumber: String,
    ): VodHistoryEntity? = findByEpisode(serverId, streamType, sourceType, categoryId, streamId, seasonNumber, episodeNumber)

    /** Clears a stream's history: deletes every row of it. */
    fun updateHistory(serverId: Int, streamType: Int, sourceType: String, categoryId: String, streamId: String) =
        deleteByKey(serverId, streamType, sourceType, categoryId, streamId)

    /** Every row of one stream. */
    fun getHistories(serverId: Int, streamType: Int, sourceType: String, categoryId: String, streamId: String): ArrayList<VodHistoryEntity> =
        findByKeys(serverId, streamType, sourceType, categoryId, streamId)

    /** Every row of one server. */
    fun findRecent(serverId: Int): ArrayList<VodHistoryEntity> = findByServerId(serverId)

    fun getAll(): ArrayList<VodHistoryEntity> = findAll()

    /** One row per stream of the type, most recently watched first, page by page. */
    fun getHistoryPagingSource(streamType: Int): PagingSource<Int, VodHistoryEntity> = pagedByVodType(streamType)
}
