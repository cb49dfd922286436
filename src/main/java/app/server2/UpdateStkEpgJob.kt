/*
 * Refreshes EPG data for a StkServer. It deletes old EPG rows and marks an update as started, both
 * in the in-memory updateState and in the epgUpdate table. It then loads all EPG from the portal's
 * get_epg_info JSON endpoint, records success or failure in the same two places and tells the
 * listener. The status is set to 3 at the start, then to 1 on success or 2 on failure.
 */
package app.server2

import app.server.provider.EpgUtils
import java.util.Locale
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.util.MClog
import kotlinx.coroutines.delay

class UpdateStkEpgJob internal constructor(
    private val server: StkServer,
    private val limitTimeMs: Long,
    private val listener: UpdateEpgListener
) {
    suspend fun run(): Int {
        val serverId = server.getServerId()
        val serverName = server.getServerName()
        MClog.info("StkServer", "updateEpg start server:${serverName}(${serverId}), limitTimeMs:$limitTimeMs")
        MClog.info("StkServer", "updateEpg deleteOldEpg start")
        MolProvider.getEpgDb().deleteOldEpg(GroupOptionDao(serverId, limitTimeMs, 1))
        MClog.info("StkServer", "updateEpg deleteOldEpg end")
        // This time is taken before the one-second delay and the download, so the stored request
        // time and success time both come before the data actually arrives.
        val requestUpdateTime = System.currentTimeMillis()
        delay(1000)
        server.updateState.lastRequestEpgUpdateTimeMs = requestUpdateTime
        server.updateState.lastEpgUpdateStatus = 3
        MolProvider.getEpgDb().epgUpdateDao().updateStart(serverId, requestUpdateTime)
        // The profile's period falls back to 0 when state or profile is null, and it is only
        // logged here.
        val period = server.state?.profile?.epgPeriod ?: 0
        MClog.info("StkServer", "updateEpg server name: ${server.getServerName()}, period:$period")
        // The URL is the server address, portal path and portal index followed by a fixed query,
        // and modifyApi then adjusts it for the account. The same URL is also used to build the
        // request headers.
        val url: String = StkServer.modifyApi(
            String.format(
                Locale.US,
                "%s%s%s%s",
                server.accountEntity.serverAddress,
                server.accountEntity.portalPath,
                server.accountEntity.portalIndex,
                "?action=get_epg_info&period=72&type=itv&JsHttpRequest=1-xml"
            ), server.accountEntity
        )
        val playlistResult = EpgUtils.loadAllEpgFromJson(
            server.serverEntity.id,
            url,
            server.api.buildHeaders(server.accountEntity, url)
        )
        if (playlistResult.error == null) {
            // The success time reuses requestUpdateTime, so it matches the value stored as
            // lastRequestEpgUpdateTimeMs.
            server.updateState.lastSuccessEpgUpdateTimeMs = requestUpdateTime
            server.updateState.lastEpgUpdateStatus = 1
            MolProvider.getEpgDb().epgUpdateDao().updateSuccess(serverId, requestUpdateTime)
            delay(10)
            listener.onUpdated(serverId, true)
            MClog.info("StkServer", "updateEpg success - ${server.getServerName()}")
        } else {
            server.updateState.lastEpgUpdateStatus = 2
            MolProvider.getEpgDb().epgUpdateDao().updateFailed(serverId, 2)
            delay(10)
            listener.onUpdated(serverId, false)
            MClog.error("StkServer", "updateEpg fail - ${server.getServerName()}")
        }
        MClog.info("StkServer", "updateEpg end server:${server.getServerName()}(${serverId})")
        // job result code
        return 4099
    }
}
