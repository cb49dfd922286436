/*
 * Calls the DAO's moveChannel with groupId and favGroupId in constructor order; no delete method
 * is invoked here.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess

class DeleteFavChannelsByFavGroupTask(
    private val groupId: Int,
    private val favGroupId: Int,
) {

    suspend fun execute() {
        MolProviderAccess.getInstance().liveFavoriteChannelDao().moveChannel(groupId, favGroupId)
    }
}
