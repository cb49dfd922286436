/*
 * Calls clearList on the favorite group DAO, then clearAll on the favorite channel DAO, in that
 * order.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider

class DeleteFavGroupNChannelsCoroutine {
    suspend operator fun invoke() {
        MolProvider.MolProviderAccess.liveDb.liveFavoriteGroupDao().clearList()
        MolProvider.MolProviderAccess.liveDb.liveFavoriteChannelDao().clearAll()
    }
}
