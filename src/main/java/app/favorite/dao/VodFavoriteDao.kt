package app.favorite.dao

import androidx.paging.PagingSource
import java.util.ArrayList
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity

abstract class VodFavoriteDao {

    /**
     * Returns null unless a favorite matches all five keys.
     */
    abstract fun findFavorite(serverId: Int, vodType: Int, vodId: String, groupId: String, tab: String): VodFavoriteEntity?

    abstract fun findAll(): ArrayList<VodFavoriteEntity>

    abstract fun findByServerId(serverId: Int): ArrayList<VodFavoriteEntity>

    /**
     * Takes only serverId, so no vodType argument narrows the result.
     */
    abstract fun findByVodType(serverId: Int): ArrayList<VodFavoriteEntity>

    abstract fun pagedByVodType(serverId: Int): PagingSource<Int, VodFavoriteEntity>

    abstract fun deleteByServerId(serverId: Int)
}
