/*
 * Exchanges the stored positions of two favorite channels in one group: both rows are looked up by
 * their identifying fields, then each is updated with the other's position. The two lookups and
 * two updates are separate DAO calls with no transaction around them here. If either lookup
 * returns null, only an error is logged and no row changes.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.util.MClog

class SwapFavChannelPositionTask(
    private val groupId: Int,
    private val firstChannel: LiveFavoriteChannelEntity.ChannelData,
    private val secondChannel: LiveFavoriteChannelEntity.ChannelData,
) {

    suspend fun execute() {
        val a = MolProviderAccess.getInstance().liveFavoriteChannelDao().findChannel(
            groupId,
            firstChannel.serverId,
            firstChannel.channelType,
            firstChannel.streamId,
            firstChannel.groupId,
            firstChannel.netId,
            firstChannel.tpId,
            firstChannel.tsId
        )
        val b = MolProviderAccess.getInstance().liveFavoriteChannelDao().findChannel(
            groupId,
            secondChannel.serverId,
            secondChannel.channelType,
            secondChannel.streamId,
            secondChannel.groupId,
            secondChannel.netId,
            secondChannel.tpId,
            secondChannel.tsId
        )
        if (a == null || b == null) {
            MClog.e("LiveDbMgr", "swapFavChannelPosition fail - a or b channel empty")
        } else {
            // Both positions are read before any update, so the second write still uses the first
            // row's original value; e.g. positions 2 and 7 become 7 and 2.
            val aPosition = a.position
            val bPosition = b.position

            // updateChannel takes streamId last, after the new position, whereas findChannel takes
            // it third among the channel fields.
            MolProviderAccess.getInstance().liveFavoriteChannelDao().updateChannel(
                groupId,
                secondChannel.serverId,
                secondChannel.channelType,
                secondChannel.groupId,
                secondChannel.netId,
                secondChannel.tpId,
                secondChannel.tsId,
                aPosition,
                secondChannel.streamId
            )
            MolProviderAccess.getInstance().liveFavoriteChannelDao().updateChannel(
                groupId,
                firstChannel.serverId,
                firstChannel.channelType,
                firstChannel.groupId,
                firstChannel.netId,
                firstChannel.tpId,
                firstChannel.tsId,
                bPosition,
                firstChannel.streamId
            )
        }
    }
}
