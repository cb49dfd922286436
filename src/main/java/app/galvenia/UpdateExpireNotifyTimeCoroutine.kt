/*
 * Writes an account's expiry notify time through the galveNia server DAO, either directly or via a
 * class that can be called as a suspend (CoroutineScope) -> Unit block.
 */
package app.galvenia

import kotlinx.coroutines.CoroutineScope
import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun updateExpireNotifyTime(
    accountID: Int,
    expireNotifyTime: String
) {
    MolProvider.galveNia.serverDao().updateExpireNotifyTime(accountID,expireNotifyTime)
}

/**
 * updateExpireNotifyTime as a coroutine block, for GalveNiaMgr's job queue.
 */
class UpdateExpireNotifyTimeCoroutine(
    private val accountID: Int,
    private val expireNotifyTime: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs the write in the invoking coroutine itself, without launching anything new.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        updateExpireNotifyTime(accountID, expireNotifyTime)
    }
}
