/*
 * Forwards maxSize to the history DAO's trimToLimit on each suspending invocation.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider

class DeleteHistoryWithLimitCoroutine(
    private val maxSize: Int,
) {
    suspend operator fun invoke() {
        MolProvider.MolProviderAccess.liveDb.historyDao().trimToLimit(maxSize)
    }
}
