/*
 * Declares abstract data access for favorite channel rows. Reads return LiveFavoriteChannelEntity
 * lists or counts, and writes delete, update, move or clear rows, addressing a row either by one
 * integer id or by a fixed set of identifying values.
 */
package app.favorites.data

import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

abstract class FavoriteChannelDao {
    /**
     * Removes the row matched by the full set of identifying values, unlike the overload that
     * takes a single id.
     */
    abstract fun deleteChannel(
        favoriteGroupId: Int,
        serverId: Int,
        channelType: Int,
        streamId: Long,
        groupId: Int,
        net: Int,
        tp: Int,
        ts: Int
    )

    abstract fun deleteChannel(id: Int)

    /**
     * Matches on the same eight values that deleteChannel takes; the nullable result means callers
     * must handle a missing row.
     */
    abstract fun findChannel(
        contentId: Int,
        storeId: Int,
        order: Int,
        created: Long,
        flag: Int,
        media: Int,
        channel: Int,
        movie: Int
    ): LiveFavoriteChannelEntity?

    abstract fun countChannels(): Int

    abstract fun getAllChannels(): ArrayList<LiveFavoriteChannelEntity>

    abstract fun getFavoriteChannels(): ArrayList<LiveFavoriteChannelEntity>

    abstract fun countFavorites(): Int

    /**
     * Takes the same identifying values as findChannel, with newOrder added and created moved to
     * the end, so argument order differs between these two calls.
     */
    abstract fun updateChannel(
        contentId: Int,
        storeId: Int,
        order: Int,
        flag: Int,
        media: Int,
        channel: Int,
        movie: Int,
        newOrder: Int,
        created: Long
    )

    abstract fun moveChannel(rowId: Int, index: Int)

    abstract fun clearAll()
}
