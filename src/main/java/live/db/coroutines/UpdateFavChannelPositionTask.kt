/*
 * Passes the group id, code 3 and the channel list as one ListTask to the provider's
 * runInTransaction, so the whole list is handled in a single call.
 */
package live.db.coroutines

import dbtask.ListTask
import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

class UpdateFavChannelPositionTask(
    private val channels: ArrayList<LiveFavoriteChannelEntity.FavChannelData>,
    private val groupId: Int,
) {

    suspend fun execute() {
        MolProviderAccess.getInstance().runInTransaction(ListTask(groupId, 3, channels))
    }
}
