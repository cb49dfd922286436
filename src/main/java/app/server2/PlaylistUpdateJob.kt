/*
 * Runs one playlist refresh for a server: clears its selection, live groups and pending VOD
 * updates, then records the request time and a status before calling the server. The result of
 * `server.updateServer()` picks one of two branches. On success, the returned values are saved
 * both on the server and in the EPG settings. On failure, the error is recorded and the server's
 * stored data is deleted. Either way, the listener is told the outcome.
 */
package app.server2

import app.galvenia.GalveNiaMgr
import app.net.error.ServerResponse
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.util.MClog

class PlaylistUpdateJob(private val server: PlaylistServer, private val listener: UpdateServerDataListener) {

    /**
     * Local state is reset before the network call, so a failed request still leaves the old
     * groups and pending updates cleared. The return value is the same constant on both paths, so
     * only the listener learns whether the update worked.
     */
    suspend operator fun invoke(): Int {
        var isSuccess: Boolean
        MClog.r("PlaylistServer", "updateServer coroutine")

        val liveDb = MolProvider.getLiveDb()

        liveDb.channelStatusDao().setSelected(server.getServerId())
        liveDb.liveGroupStore().remove(server.getServerId())

        val vodDb = MolProvider.getVodDb()

        // The server id is passed as a bound argument rather than joined into the SQL text.
        vodDb.openHelper.writableDatabase.execSQL("DELETE FROM `groups_update` WHERE `server_id` = ?", arrayOf<Any>(server.getServerId()))
        vodDb.contentUpdateDao().markSynced(server.getServerId())

        // The one timestamp is used as the request time here and again as the success time passed
        // on below.
        val time = System.currentTimeMillis()
        server.updateRecord.lastRequestUpdateTimeMs = time
        server.updateRecord.updateStatus = 3
        MolProvider.getGalveNia().serverUpdateDao().updateRequestStatus(server.getServerId(), time)

        val resp: ServerResponse = server.updateServer()

        val error = resp.error

        if (error == null) {
            MClog.r("PlaylistServer", "updateServer server success - successTime:$time, applyTime:${server.updateRecord.applyTimeMs}")

            server.updateLastSuccessServerInfo(resp.resultB, resp.resultC, resp.resultD,
                resp.resultE, resp.resultF,  resp.resultG, resp.resultH, time)
            GalveNiaMgr.updateEpgSettings(server.getServerId(), time, server.updateRecord.applyTimeMs,
                resp.resultB, resp.resultC, resp.resultD,  resp.resultE, resp.resultF, resp.resultG, resp.resultH)

            listener.onRefreshUpdated(server.getServerId(), true)
            MClog.r("PlaylistServer", "updateServer server success - ${server.getServerName()}")
            isSuccess = true
        } else {
            // The failure reason is kept both on the in-memory server and in the update table, as
            // the same string.
            server.setUpdateFailReason(error.toString())
            MolProvider.getGalveNia().serverUpdateDao().updateErrorReason(server.getServerId(), error.toString())

            // A failed update removes the server's stored data rather than keeping the previous
            // result.
            GalveNiaMgr.deleteServerData(server.getServerId())

            listener.onRefreshUpdated(server.getServerId(), false)
            MClog.e("PlaylistServer", "updateServer server fail - ${server.getServerName()}")
            isSuccess = false
        }

        MClog.r("PlaylistServer", "updateServer isSuccess:$isSuccess")
        return 4097
    }
}
