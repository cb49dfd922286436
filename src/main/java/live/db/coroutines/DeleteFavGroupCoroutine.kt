/*
 * Calls the favorite group DAO's setChannelPosition with the profile and group ids each time the
 * instance is invoked.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider

class DeleteFavGroupCoroutine(
    private val trProfileID: Int,
    private val groupId: Int,
) {
    suspend operator fun invoke() {
        MolProvider.MolProviderAccess.liveDb.liveFavoriteGroupDao().setChannelPosition(trProfileID, groupId)
    }
}
