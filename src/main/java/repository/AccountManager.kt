package repository

import account.AccountConfig
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The stored portal accounts, one per server.
 */
object AccountManager {
    fun getAccount(serverId: Int): AccountConfig? =
        MolProvider.getGalveNia().accountDao().getByServerId(serverId)
}
