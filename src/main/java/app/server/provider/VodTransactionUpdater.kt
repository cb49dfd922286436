package app.server.provider

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.util.MClog

private const val TAG = "ServerProvider"

class VodTransactionUpdater(
    private val database: VodDatabase,
    private val serverEntity: ServerEntity,
    private val mode: Int,
) : Runnable {
    override fun run() {
        // Only mode 0 uses the xtcConnect4Register log text. Any other value, negatives included,
        // takes the register4ConnectPlaylist branch, which runs the same steps.
        when (mode) {
            0 -> {
                MClog.info(TAG, "xtcConnect4Register transaction update vod start")
                // Every call is keyed by serverEntity.id. History and season rows are removed,
                // then the groups and contents staged for the server move into the VOD tables.
                database.historyDao().deleteByServerId(serverEntity.id)
                database.seasonDao().deleteByServerId(serverEntity.id)
                database.initServerData(serverEntity)
                MClog.info(TAG, "xtcConnect4Register transaction update vod end")
            }

            else -> {
                MClog.info(TAG, "register4ConnectPlaylist transaction update vod start")
                database.historyDao().deleteByServerId(serverEntity.id)
                database.seasonDao().deleteByServerId(serverEntity.id)
                database.initServerData(serverEntity)
                MClog.info(TAG, "register4ConnectPlaylist transaction update vod end")
            }
        }
    }
}
