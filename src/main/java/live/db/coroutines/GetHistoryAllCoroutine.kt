/*
 * Queries the history DAO for profileId on LiveDbMgr.scope, logs the result, and returns it.
 */
package live.db.coroutines

import kotlinx.coroutines.async
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

class GetHistoryAllCoroutine(
    private val profileId: Int
) {
    suspend operator fun invoke(): List<*> {

        return LiveDbMgr.scope.async {
            MolProvider.MolProviderAccess.liveDb.historyDao().getByChannelType(profileId)

        }.also {
                // The log line suspends until the query finishes; the second await then just
                // returns the already completed value.
                MClog.d("LiveDbMgr", "getAll ${it.await()}")
            }.await()
    }
}
