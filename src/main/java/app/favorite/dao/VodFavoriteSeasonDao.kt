package app.favorite.dao

import java.util.ArrayList
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity

abstract class VodFavoriteSeasonDao {

    abstract fun findBySeries(serverId: Int, vodType: Int, seriesId: String, provider: String): ArrayList<VodFavoriteSeasonEntity>

    /**
     * findSeason and insertSeason take provider first, while the series-level calls take it last,
     * so check argument order.
     */
    abstract fun findSeason(provider: String, serverId: Int, vodType: Int, seriesId: String, season: Int): VodFavoriteSeasonEntity?

    /** Marks the stored season as confirmed by the user (user_confirm = 1). */
    abstract fun insertSeason(provider: String, serverId: Int, vodType: Int, seriesId: String, season: Int)

    abstract fun deleteBySeries(serverId: Int, vodType: Int, seriesId: String, provider: String)

    abstract fun deleteByServerId(serverId: Int)

    /**
     * Stores the season rows, replacing rows with the same key.
     */
    abstract fun insert(seasons: List<VodFavoriteSeasonEntity>)

    /**
     * The stored seasons of one favorite series, in the argument order of the queries:
     * server, stream type, category, stream.
     */
    fun getSeasons(serverId: Int, streamType: Int, categoryId: String, streamId: String): ArrayList<VodFavoriteSeasonEntity> =
        findBySeries(serverId, streamType, categoryId, streamId)

    fun delete(serverId: Int, streamType: Int, categoryId: String, streamId: String) =
        deleteBySeries(serverId, streamType, categoryId, streamId)
}
