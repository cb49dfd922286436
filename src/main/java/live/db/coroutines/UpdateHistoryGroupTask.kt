/*
 * Updates one history group row through historyDao().updateGroup, which takes timestamp before
 * parentId, unlike the constructor's parameter order.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess

class UpdateHistoryGroupTask(
    private val groupId: Int,
    private val parentId: Int,
    private val timestamp: Long,
    private val position: Int,
    private val name: String,
) {

    suspend fun execute() {
        MolProviderAccess.getInstance().historyDao()
            .updateGroup(groupId, timestamp, parentId, position, name)
    }
}
