package app.favorite.dao

import androidx.paging.PagingSource
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

abstract class VodContentDao {

    /**
     * Lookups return null when no row matches.
     */
    abstract fun findByKey(key: String): VodContentEntity?

    abstract fun findByVodId(serverId: Int, vodId: String): VodContentEntity?

    abstract fun countByVodType(serverId: Int, vodType: Int, genreId: String): Int

    /**
     * Unlike countByVodType, this count is not narrowed by genre.
     */
    abstract fun countByServerId(serverId: Int, vodType: Int): Int

    /**
     * Removes every content row of the server, whatever its vodType.
     */
    abstract fun deleteByServerId(serverId: Int)

    abstract fun pagedByVodType(serverId: Int, vodType: Int, genreId: String): PagingSource<Int, VodContentEntity>

    abstract fun pagedByIds(serverId: Int, vodType: Int, ids: List<Int>): PagingSource<Int, VodContentEntity>

    abstract fun pagedByQuery(query: p1.SimpleQuery): PagingSource<Int, VodContentEntity>

    /** Every row of one group of a server and type, in number order. */
    abstract fun loadByGroup(serverId: Int, vodType: Int, groupId: String): List<VodContentEntity>

    /** Every row of a server and type, whatever its group, in number order. */
    abstract fun loadByServer(serverId: Int, vodType: Int): List<VodContentEntity>
}
