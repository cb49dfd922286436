/*
 * Forwards the string historyIndex to the favorite edit history DAO's deleteByText when invoked.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider

class RemoveFavHistoryCoroutine(
    private val historyIndex: String
) {
    suspend operator fun invoke() {
        MolProvider.MolProviderAccess.liveDb.liveFavEditHistoryDao().deleteByText(historyIndex)
    }
}
