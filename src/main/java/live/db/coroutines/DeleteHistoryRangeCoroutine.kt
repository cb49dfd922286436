/*
 * Forwards all six constructor values, unchanged and in declaration order, to the history DAO's
 * deleteByKey when invoked; the DAO alone decides which rows that covers.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider

class DeleteHistoryRangeCoroutine(
    private val profileId: Int,
    private val channelType: Int,
    private val index: Long,
    private val size: Int,
    private val sortKey: Int,
    private val sortDirection: Int
) {
    suspend operator fun invoke() {
        MolProvider.MolProviderAccess.liveDb.historyDao().deleteByKey(
            profileId, channelType, index, size, sortKey, sortDirection
        )
    }
}
