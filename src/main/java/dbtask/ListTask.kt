package dbtask

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

/**
 * Writes the position of each favorite channel of one favorite group; run it inside the live
 * database's transaction.
 */
class ListTask(
    val groupId: Int,
    val kind: Int,
    val items: List<*>,
) : Runnable {
    override fun run() {
        val dao = MolProvider.getLiveDb().liveFavoriteChannelDao()
        for (item in items) {
            val fav = item as LiveFavoriteChannelEntity.FavChannelData
            val channel = fav.favChannel
            dao.updateChannel(
                groupId, channel.serverId, channel.channelType, channel.groupId,
                channel.netId, channel.tpId, channel.tsId, fav.position, channel.streamId,
            )
        }
    }
}
