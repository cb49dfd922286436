/*
 * Builds one watch-history entity from the constructor values and hands it, with code 4, to the
 * provider's runInTransaction.
 */
package live.db.coroutines

import dbjob.EntityTask
import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity

class AddHistoryTask(
    private val providerId: Int,
    private val channelId: Int,
    private val watchedAt: Long,
    private val durationSec: Int,
    private val channelName: String,
    private val channelUrl: String,
    private val width: Int,
    private val resumeMs: Int,
    private val sortKey: Int,
) {

    suspend fun execute() {
        // The first argument is 0; the rest follow the constructor parameters in declaration
        // order, so adding or reordering a field must be mirrored here.
        val entity = LiveHistoryEntity(
            0,
            providerId,
            channelId,
            watchedAt,
            durationSec,
            channelName,
            channelUrl,
            width,
            resumeMs,
            sortKey
        )
        MolProviderAccess.getInstance().runInTransaction(EntityTask(entity, 4))
    }
}
