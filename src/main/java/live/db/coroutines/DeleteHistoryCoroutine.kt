/*
 * Passes historyIndex to the history DAO's deleteByServerId each time the instance is invoked.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider

class DeleteHistoryCoroutine(
    private val historyIndex: Int
) {
    suspend operator fun invoke() {
        MolProvider.MolProviderAccess.liveDb.historyDao().deleteByServerId(historyIndex)
    }
}
