/*
 * Periodically deletes outdated EPG rows from the database without running during EPG or server
 * updates. After a five-minute start delay it calls provider.checkInvalidEpg and then
 * mgr.removeOldEpg, pausing ten seconds after each. It then loops for as long as mgr.historySynced
 * stays true, waiting while the manager reports a busy EPG or server update. Otherwise it counts
 * old rows and deletes them with EpgDao.isRunning set for the duration of the delete.
 */
package app.server.provider

import epg3.EpgDao
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

class AutoEpgCleanJob(
    val provider: ServerProvider,
    val mgr: ServerProvider.MolUpdateMgr
) {
    suspend fun run() {
        MClog.r("ServerProvider", "startAutoCleanEpg ready")
        val defaultDelayTime: Long = 1000
        // Both the idle poll interval and the initial start delay are 5 * 60 * 1000 ms, which is
        // five minutes.
        val delayTime = 5 * 60 * 1000L
        val startDelay = 5 * 60 * 1000L
        delay(startDelay)
        MClog.r("ServerProvider", "startAutoCleanEpg started")
        provider.checkInvalidEpg()
        delay(10000L)

        mgr.removeOldEpg()
        delay(10000L)

        // historySynced is only read at the top of each pass, so once it turns false the job
        // finishes after the current delay ends.
        while (mgr.historySynced) {
            // Postpone cleaning while an EPG or server update is running
            if (mgr.isEpgBusy()) {
                val server = provider.getServer(mgr.currentEpgServerId)
                if (server != null) {
                    MClog.r(
                        "ServerProvider", "startAutoCleanEpg wait - epg updating, server: ${server.serverName}"
                    )
                }
                delay(delayTime)
                continue
            }

            if (mgr.isServerBusy()) {
                // The busy server is looked up by mgr.retryIndex; a null lookup only skips the log
                // line, and the five-minute wait still happens.
                val server = provider.getServer(mgr.retryIndex)
                if (server != null) {
                    MClog.r(
                        "ServerProvider", "startAutoCleanEpg wait - server updating, server: ${server.serverName}"
                    )
                }
                delay(delayTime)
                continue
            }

            val count = MolProvider.getDatabase().epgDao().countOldEpg()
            MClog.d("ServerProvider", "startAutoCleanEpg count: $count")
            if (count > 0) {
                MClog.d("ServerProvider", "startAutoCleanEpg delete start")
                EpgDao.isRunning = true
                MolProvider.getDatabase().epgDao().deleteOldEpg()
                EpgDao.isRunning = false
                MClog.d("ServerProvider", "startAutoCleanEpg delete end")
                // After a delete the loop checks again after one second, so any remaining old rows
                // are counted quickly; when none are left it falls back to the five-minute wait.
                delay(defaultDelayTime)
            } else {
                delay(delayTime)
            }
        }
        MClog.r("ServerProvider", "startAutoCleanEpg finished")
    }
}
