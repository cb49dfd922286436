/*
 * Runs one EPG refresh for a playlist server and always returns 4099. It first calls deleteBefore
 * with the server id and limitTimeMs inside a transaction. It then marks the server as updating
 * and calls updateEpg. Finally it records success or failure and notifies the listener. Each
 * status change is written both to the in-memory updateState and to the epgUpdateDao rows, so the
 * two stay in step.
 */
package app.server2

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.util.MClog

class PlaylistUpdateEpgJob(
    private val server: PlaylistServer,
    private val limitTimeMs: Long,
    private val listener: UpdateEpgListener,
) {

    suspend operator fun invoke(): Int {
        val serverId = server.getServerId()
        val serverName = server.getServerName()

        MClog.info(TAG, "updateEpg start server:$serverName($serverId), limitTimeMs:$limitTimeMs")

        MClog.info(TAG, "updateEpg deleteOldEpg start")
        MolProvider.epgDb.runInTransaction {
            MolProvider.epgDb.epgDao().deleteBefore(serverId, limitTimeMs)
        }
        MClog.info(TAG, "updateEpg deleteOldEpg end")

        // Taken after the old-EPG deletion, so both the request time and any later success time
        // record when this update was requested, not when it finished.
        val requestTimeMs = System.currentTimeMillis()

        delay(10)

        server.updateState.apply {
            lastRequestEpgUpdateTimeMs = requestTimeMs
            // 3: updating
            lastEpgUpdateStatus = 3
        }
        MolProvider.epgDb.epgUpdateDao().updateLastRequestTime(
            serverId = serverId,
            time = requestTimeMs,
        )

        val result = server.updateEpg()

        // A null error counts as success. The stored success time is requestTimeMs, not the moment
        // the update completed.
        if (result.error == null) {
            server.updateState.apply {
                lastSuccessEpgUpdateTimeMs = requestTimeMs
                // 1: success
                lastEpgUpdateStatus = 1
            }
            MolProvider.epgDb.epgUpdateDao().updateLastSuccessTime(
                serverId = serverId,
                time = requestTimeMs,
            )

            delay(10)

            listener.onUpdated(serverId, true)
            MClog.info(TAG, "updateEpg success - ${server.getServerName()}")
        } else {
            // On failure only the status becomes 2. lastSuccessEpgUpdateTimeMs keeps its earlier
            // value, so it still points at the last good update.
            server.updateState.apply {
                // 2: failed
                lastEpgUpdateStatus = 2
            }

            MolProvider.epgDb.epgUpdateDao().updateLastEpgUpdateStatus(
                serverId = serverId,
                status = 2,
            )

            delay(10)

            listener.onUpdated(serverId, false)
            MClog.error(TAG, "updateEpg fail - ${server.getServerName()}")
        }

        MClog.info(TAG, "updateEpg end server:${server.getServerName()}($serverId)")
        // job result code
        return 4099
    }

    private companion object {
        private const val TAG = "PlaylistServer"
    }

}
