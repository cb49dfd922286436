/*
 * Refreshes one StkServer's data and reports the outcome through the listener. It first deletes
 * the server's live and VOD rows and records the request time. Then it calls updateServer, and the
 * error field of the response picks the branch. On failure it stores the reason and deletes the
 * server's data. On success it updates favorites, the last-success info and the EPG settings. The
 * listener is told the result on both paths.
 */
package app.server2

import app.server.provider.deleteByServerId
import app.galvenia.GalveNiaMgr
import app.net.error.ApiError
import app.net.error.ServerResponse
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.util.MClog

class StkUpdateServerJob(
    private val server: StkServer,
    private val listener: UpdateServerDataListener
) {

    suspend fun run(): Int {
        var isSuccess = true
        MClog.r("StkServer", "updateServer coroutine")

        // clear this server's live and vod data before refreshing
        MolProvider.getLiveDb().run {
            // These deletes run before the fetch, so a failed update still leaves this server
            // without live or VOD rows.
            channelDao().deleteByServerId(server.serverId)
            groupDao().deleteByServerId(server.serverId)
        }
        MolProvider.getVodDb().run {
            contentDao().deleteByServerId(server.serverId)
            groupDao().deleteByServerId(server.serverId)
        }
        val currentTime = System.currentTimeMillis()

        // The request time is stamped in memory and in the etc database before the request, so it
        // is set even when the fetch then fails.
        server.updateRecord.run {
            lastRequestUpdateTimeMs = currentTime
            // Status 3 is set before the request, and nothing in this method changes it afterward.
            updateStatus = 3
        }
        MolProvider.getGalveNia().serverUpdateDao().updateRequestStatus(server.serverId, currentTime)
        val response: ServerResponse = server.updateServer()
        // Only a non-null error counts as failure, and the result fields are read only when it is
        // null.
        val fail = response.error
        if (fail != null) {
            isSuccess = false
            server.setUpdateFailReason("$fail")
            MolProvider.getGalveNia().serverUpdateDao().updateErrorReason(server.serverId, "$fail")
            GalveNiaMgr.deleteServerData(server.serverId)
            // On failure isSuccess is false here, so the listener receives false.
            listener.onRefreshUpdated(server.serverId, isSuccess)
            MClog.e("StkServer", "updateServer server fail - ${server.serverName}")
        } else {
            //favorite update
            server.updateFavoriteSeasons()
            // The success time passed here is the same currentTime as the request stamp, so both
            // records carry one value.
            server.updateLastSuccessServerInfo(
                response.resultB,
                response.resultC,
                response.resultD,
                response.resultE,
                response.resultF,
                response.resultG,
                response.resultH,
                currentTime
            )
            MClog.r("StkServer", "updateServer server success - successTime:$currentTime, applyTime:${server.updateRecord.applyTimeMs}")
            // applyTimeMs is read after updateLastSuccessServerInfo, so it is whatever that call
            // left in updateRecord.
            GalveNiaMgr.updateEpgSettings(
                server.serverId, currentTime, server.updateRecord.applyTimeMs,
                response.resultB,
                response.resultC,
                response.resultD,
                response.resultE,
                response.resultF,
                response.resultG,
                response.resultH
            )
            listener.onRefreshUpdated(server.serverId, isSuccess)
            MClog.r("StkServer", "updateServer server success - ${server.serverName}")
        }
        MClog.r("StkServer", "updateServer isSuccess:$isSuccess")
        // Both paths return 4097, so callers learn the outcome only through the listener.
        return 4097
    }
}
