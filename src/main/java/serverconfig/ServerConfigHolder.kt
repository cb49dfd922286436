package serverconfig

import account.AccountConfig
import account.PortalAccountDaoImpl
import app.serverupdate.ServerUpdateDao
import app.serverupdate.ServerUpdateEntity
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The stored account config and refresh record of a server, in the etc database.
 */
object ServerConfigHolder {

    /**
     * The stored account config of the server, or null when it has none.
     */
    @JvmStatic
    fun getConfig(serverId: Int): AccountConfig? =
        MolProvider.getEtcDatabase().getAccountDao().getAccount(serverId)

    /**
     * Stores the config; one already stored for the same server is replaced.
     */
    @JvmStatic
    fun insertConfig(config: AccountConfig) {
        (MolProvider.getEtcDatabase().getAccountDao() as PortalAccountDaoImpl).insertAccount(config)
    }

    /**
     * Stores the refresh record; one already stored for the same server is replaced.
     */
    @JvmStatic
    fun insertServerUpdate(entity: ServerUpdateEntity) {
        val database = MolProvider.getEtcDatabase()
        val dao = database.getServerUpdateDao() as ServerUpdateDao
        database.runInTransaction(Runnable { dao.__insertAdapterOfServerUpdateEntity.insert(entity) })
    }
}
