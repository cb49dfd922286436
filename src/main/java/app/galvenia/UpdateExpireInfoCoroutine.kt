package app.galvenia

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun updateExpireInfo(
    accountID: Int,
    expireInfo: String
) {
    // No context switch here; the DAO call runs on the caller's dispatcher.
    MolProvider.galveNia.serverDao().updateExpireInfo(accountID,expireInfo)
}
