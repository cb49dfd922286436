package app.favorite.dao

import h1.i2_2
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

    abstract fun pagedByVodType(serverId: Int): i2_2<Int, VodFavoriteEntity>

    abstract fun deleteByServerId(serverId: Int)
}
