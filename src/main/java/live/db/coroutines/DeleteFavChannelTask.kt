/*
 * Removes, from favorite group groupId, the channel matched by the identifying fields of the given
 * ChannelData.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

class DeleteFavChannelTask(
    private val groupId: Int,
    private val channel: LiveFavoriteChannelEntity.ChannelData,
) {

    suspend fun execute() {
        // The outer groupId goes first and channel.groupId is passed separately, so the two group
        // values are distinct arguments.
        MolProviderAccess.getInstance().liveFavoriteChannelDao().deleteChannel(
            groupId,
            channel.serverId,
            channel.channelType,
            channel.streamId,
            channel.groupId,
            channel.netId,
            channel.tpId,
            channel.tsId
        )
    }
}
