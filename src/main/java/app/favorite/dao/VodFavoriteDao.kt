package app.favorite.dao

import androidx.paging.PagingSource
import java.util.ArrayList
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity

abstract class VodFavoriteDao {

    /**
     * Looks the favorite up by its five keys (despite the name, nothing is inserted). Returns null
     * unless a favorite matches all five.
     */
    abstract fun insertFavorite(serverId: Int, vodType: Int, protocol: String, categoryId: String, streamId: String): VodFavoriteEntity?

    /** Stores the favorite, replacing one with the same keys. */
    abstract fun insertFavorite(entity: VodFavoriteEntity)

    /** Removes the favorite with the entity's keys. */
    abstract fun deleteFavorite(entity: VodFavoriteEntity)

    /** Rewrites the stored favorite with the entity's keys. */
    abstract fun updateEntity(entity: VodFavoriteEntity)

    abstract fun findAll(): ArrayList<VodFavoriteEntity>

    /** Favorites of one stream type, newest first. */
    abstract fun findByServerId(serverId: Int): ArrayList<VodFavoriteEntity>

    /** Favorites of one server, newest first. */
    abstract fun findByVodType(serverId: Int): ArrayList<VodFavoriteEntity>

    /** Favorites of one stream type, newest first, page by page. */
    abstract fun pagedByVodType(serverId: Int): PagingSource<Int, VodFavoriteEntity>

    abstract fun deleteByServerId(serverId: Int)

    /** The favorite with these five keys, or null. */
    fun getFavorite(serverId: Int, streamType: Int, sourceType: String, categoryId: String, streamId: String): VodFavoriteEntity? =
        insertFavorite(serverId, streamType, sourceType, categoryId, streamId)

    /** The favorite with these five keys, or null. */
    fun findOrInsert(serverId: Int, streamType: Int, protocol: String, categoryId: String, streamId: String): VodFavoriteEntity? =
        insertFavorite(serverId, streamType, protocol, categoryId, streamId)

    /** Favorites of one server, newest first. */
    fun getFavorites(serverId: Int): ArrayList<VodFavoriteEntity> = findByVodType(serverId)

    fun getAll(): ArrayList<VodFavoriteEntity> = findAll()

    /** Favorites of one stream type, newest first, page by page. */
    fun getFavoritePagingSource(streamType: Int): PagingSource<Int, VodFavoriteEntity> = pagedByVodType(streamType)
}
