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
        // takes the register4ConnectPlaylist branch, which runs the same deletes.
        when (mode) {
            0 -> {
                MClog.info(TAG, "xtcConnect4Register transaction update vod start")
                // Every call is keyed by serverEntity.id. History, watch and season rows are
                // removed before content rows, and watch and content are cleared before they are
                // deleted.
                database.historyDao().deleteByServerId(serverEntity.id)
                database.watchDao().clearByServerId(serverEntity.id)
                database.watchDao().deleteByServerId(serverEntity.id)
                database.seasonDao().deleteByServerId(serverEntity.id)
                database.contentDao().clearByServerId(serverEntity.id)
                database.contentDao().deleteByServerId(serverEntity.id)
                MClog.info(TAG, "xtcConnect4Register transaction update vod end")
            }

            else -> {
                MClog.info(TAG, "register4ConnectPlaylist transaction update vod start")
                database.historyDao().deleteByServerId(serverEntity.id)
                database.watchDao().clearByServerId(serverEntity.id)
                database.watchDao().deleteByServerId(serverEntity.id)
                database.seasonDao().deleteByServerId(serverEntity.id)
                database.contentDao().clearByServerId(serverEntity.id)
                database.contentDao().deleteByServerId(serverEntity.id)
                MClog.info(TAG, "register4ConnectPlaylist transaction update vod end")
            }
        }
    }
}
