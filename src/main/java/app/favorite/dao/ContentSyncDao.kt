package app.favorite.dao

abstract class ContentSyncDao {

    /**
     * Every operation is scoped by serverId except clearSynced, which takes none.
     */
    abstract fun countPending(serverId: Int): Int

    abstract fun markSynced(serverId: Int)

    abstract fun deletePending(serverId: Int)

    abstract fun clearSynced()

    /**
     * Stages content rows of a server update in contents_update, all in one transaction.
     */
    abstract fun insertUpdates(contents: List<VodContentUpdateEntity>): List<Long>
}
