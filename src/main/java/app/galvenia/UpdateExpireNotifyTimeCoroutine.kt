package app.galvenia

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun updateExpireNotifyTime(
    accountID: Int,
    expireNotifyTime: String
) {
    // No context switch here; the DAO call runs on the caller's dispatcher.
    MolProvider.galveNia.serverDao().updateExpireNotifyTime(accountID,expireNotifyTime)
}
