/*
 * Passes channelKey to the history DAO's deleteByGroupUid when the instance is invoked from a
 * coroutine.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider

class DeleteHistoryByKeyCoroutine(
    private val channelKey: String
) {
    suspend operator fun invoke() {
        MolProvider.MolProviderAccess.liveDb.historyDao().deleteByGroupUid(channelKey)
    }
}
