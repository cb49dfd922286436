/*
 * Refreshes EPG data for an XtcServer in this order: delete EPG older than limitTimeMs, mark the
 * update as started in updateState and the epgUpdate table, then fetch with server.getEpg().
 * Finally it records status 1 or 2, notifies the listener and returns the job code.
 */
package app.server2

import epg3.EpgDao
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.util.MClog
import kotlinx.coroutines.delay

class UpdateXtcEpgJob internal constructor(
    private val server: XtcServer,
    private val limitTimeMs: Long,
    private val listener: UpdateEpgListener
) {
    suspend fun run(): Int {
        val id: Int = server.getServerId()
        MClog.info("XtcServer", "updateEpg start server:${server.getServerName()}(${id}), limitTimeMs:$limitTimeMs")
        MClog.info("XtcServer", "updateEpg deleteOldEpg start")

        // EpgDao.isRunning is true only while the deletion runs. The finally block clears it even
        // when deleteBefore throws. The exception is logged rather than rethrown, so the update
        // continues.
        try {
            EpgDao.isRunning = true
            MolProvider.getEpgDb().epgDao().deleteBefore(id, limitTimeMs)
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.error("XtcServer", "updateEpg exception - $e")
        } finally {
            EpgDao.isRunning = false
        }

        MClog.info("XtcServer", "updateEpg deleteOldEpg end")
        val requestUpdateTime = System.currentTimeMillis()
        delay(10)
        server.updateState.lastRequestEpgUpdateTimeMs = requestUpdateTime
        server.updateState.lastEpgUpdateStatus = 3
        MolProvider.getEpgDb().epgUpdateDao().updateStart(id, requestUpdateTime)
        val epgList = server.getEpg()
        // Success depends only on whether the result's error is null. On failure,
        // lastSuccessEpgUpdateTimeMs keeps its earlier value.
        if (epgList.error == null) {
            server.updateState.lastSuccessEpgUpdateTimeMs = requestUpdateTime
            server.updateState.lastEpgUpdateStatus = 1
            MolProvider.getEpgDb().epgUpdateDao().updateSuccess(id, requestUpdateTime)
            delay(10)
            listener.onUpdated(id, true)
            MClog.info("XtcServer", "updateEpg success - ${server.getServerName()}")
        } else {
            server.updateState.lastEpgUpdateStatus = 2
            MolProvider.getEpgDb().epgUpdateDao().updateFailed(id, 2)
            delay(10)
            listener.onUpdated(id, false)
            MClog.error("XtcServer", "updateEpg fail - ${server.getServerName()}")
        }
        MClog.info("XtcServer", "updateEpg end server:${server.getServerName()}(${id})")
        // job result code
        return 4099
    }
}
