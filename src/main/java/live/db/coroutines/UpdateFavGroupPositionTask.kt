/*
 * Sets a favorite group's position through setChannelFlags, passing groupId, parentId and position
 * in constructor order.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess

class UpdateFavGroupPositionTask(
    private val groupId: Int,
    private val parentId: Int,
    private val position: Int,
) {

    suspend fun execute() {
        MolProviderAccess.getInstance().liveFavoriteGroupDao().setChannelFlags(groupId, parentId, position)
    }
}
