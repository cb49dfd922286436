/*
 * Renames a favorite group through setChannelName, which takes groupKind first and groupId second,
 * the reverse of the constructor order.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess

class UpdateFavGroupNameTask(
    private val groupId: Int,
    private val groupKind: Int,
    private val groupName: String,
) {

    suspend fun execute() {
        MolProviderAccess.getInstance().liveFavoriteGroupDao().setChannelName(groupKind, groupId, groupName)
    }
}
