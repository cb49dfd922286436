/*
 * Writes an account's expiry info through the galveNia server DAO, either directly or via a class
 * that can be called as a suspend (CoroutineScope) -> Unit block.
 */
package app.galvenia

import kotlinx.coroutines.CoroutineScope
import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun updateExpireInfo(
    accountID: Int,
    expireInfo: String
) {
    MolProvider.galveNia.serverDao().updateExpireInfo(accountID,expireInfo)
}

/**
 * updateExpireInfo as a coroutine block, for GalveNiaMgr's job queue.
 */
class UpdateExpireInfoCoroutine(
    private val accountID: Int,
    private val expireInfo: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs the write in the invoking coroutine itself.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        updateExpireInfo(accountID, expireInfo)
    }
}
