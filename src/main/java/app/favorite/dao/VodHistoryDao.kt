package app.favorite.dao

import androidx.paging.PagingSource
import java.util.ArrayList
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity

abstract class VodHistoryDao {

    /**
     * limit caps how many rows come back.
     */
    abstract fun findRecent(limit: Int): ArrayList<VodHistoryEntity>

    abstract fun findAll(): ArrayList<VodHistoryEntity>

    abstract fun findByServerId(serverId: Int): ArrayList<VodHistoryEntity>

    abstract fun findByKeys(serverId: Int, vodType: Int, id: String, groupId: String, tab: String): ArrayList<VodHistoryEntity>

    /**
     * Returns at most one row for the five keys, where findByKeys returns every match.
     * findByExtendedKeys also narrows by season and episode.
     */
    abstract fun findOne(serverId: Int, vodType: Int, id: String, groupId: String, tab: String): VodHistoryEntity?

    abstract fun findByExtendedKeys(
        serverId: Int,
        vodType: Int,
        id: String,
        groupId: String,
        tab: String,
        seasonId: String,
        episodeId: String
    ): VodHistoryEntity?

    abstract fun pagedByServerId(serverId: Int): PagingSource<Int, VodHistoryEntity>

    abstract fun deleteByKeys(serverId: Int, vodType: Int, id: String, groupId: String, tab: String)

    /**
     * Deletes across all servers, since no serverId is given.
     */
    abstract fun deleteByVodType(vodType: Int)

    abstract fun deleteByServerId(serverId: Int)
}
