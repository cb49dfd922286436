/*
 * Calls the one-argument deleteChannel overload with only the group id, not the overload taking
 * channel fields.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess

class DeleteFavChannelsTask(
    private val groupId: Int,
) {

    suspend fun execute() {
        MolProviderAccess.getInstance().liveFavoriteChannelDao().deleteChannel(groupId)
    }
}
