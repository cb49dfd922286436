/*
 * Runs a LiveDbTask over the group data list with code 2 inside the provider's runInTransaction,
 * logging at start and logging the elapsed wall-clock milliseconds at the end.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.util.MClog

class UpdateFavGroupChannelsPositionTask(
    private val channels: List<LiveFavoriteChannelEntity.FavGroupData>,
) {

    suspend fun execute() {
        val start = System.currentTimeMillis()
        MClog.d("LiveDbMgr", "updateFavGroupChannelsPosition start")
        MolProviderAccess.getInstance().runInTransaction(LiveDbTask(channels, 2))
        // The elapsed time covers the first log and the transaction call, since start is taken
        // just before them.
        MClog.d("LiveDbMgr", "updateFavGroupChannelsPosition end time:${System.currentTimeMillis() - start}")
    }
}
