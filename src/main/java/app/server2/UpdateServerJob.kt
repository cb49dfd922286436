/*
 * Runs one refresh of a server's data. Stored live groups and VOD update rows for the server are
 * cleared, and the request time and status are recorded, before `updateServer` is called. A null
 * error on the result counts as success: the results and EPG settings are stored and the listener
 * is told so. Otherwise the error text is saved, the server's data is deleted and the listener is
 * told of the failure. Both paths return 4097.
 */
package app.server2

import app.galvenia.GalveNiaMgr
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.util.MClog

class UpdateServerJob(
    private val server: XtcServer,
    private val listener: UpdateServerDataListener,
) {
    suspend fun run(): Int {
        MClog.info("XtcServer", "updateServer coroutine")
        MolProvider.MolProviderAccess.liveDb.apply {
            channelStatusDao().setSelected(server.serverId)
            liveGroupStore().remove(server.serverId)
        }
        MolProvider.MolProviderAccess.vodDb.apply {
            // The server id is bound as a parameter to the `?` placeholder.
            openHelper.writableDatabase.execSQL("DELETE FROM `groups_update` WHERE `server_id` = ?", arrayOf<Any>(server.serverId))
            contentUpdateDao().markSynced(server.serverId)
        }
        // This single timestamp is written as the request time and later passed as the success
        // time. It is taken before the update runs, so a request that starts at 1000 ms and ends
        // at 5000 ms records 1000 as its success time.
        val currentTime = System.currentTimeMillis()
        server.updateRecord.lastRequestUpdateTimeMs = currentTime
        server.updateRecord.updateStatus = 3
        MolProvider.MolProviderAccess.galveNia.serverUpdateDao().updateRequestStatus(server.serverId, currentTime)
        // There is no catch here, so an exception from `updateServer` leaves this method before
        // the listener is called.
        val result = server.updateServer()
        if (result.error == null) {
            server.updateFavoriteSeasons()
            MClog.info(
                "XtcServer", "updateServer server " +
                        "success - successTime:$currentTime" +
                        ", applyTime:" + server.updateRecord.applyTimeMs
            )
            server.updateLastSuccessServerInfo(
                result.resultB,
                result.resultC,
                result.resultD,
                result.resultE,
                result.resultF,
                result.resultG,
                result.resultH,
                currentTime
            )
            // This is read after `updateLastSuccessServerInfo`, while the log above read it before
            // that call, so the two values can differ if that call changes the record.
            val applyTime = server.updateRecord.applyTimeMs
            GalveNiaMgr.updateEpgSettings(
                server.serverId,
                currentTime,
                applyTime,
                result.resultB,
                result.resultC,
                result.resultD,
                result.resultE,
                result.resultF,
                result.resultG,
                result.resultH
            )
            listener.onRefreshUpdated(server.serverId, isSuccess = true)
            MClog.info("XtcServer", "updateServer server success - ${server.serverName}")
            val isSuccess = true
            MClog.info("XtcServer", "updateServer isSuccess:$isSuccess")
        } else {
            val error = result.error
            // The error is stored as its `toString` text, both on the server and in the database.
            server.setUpdateFailReason("$error")
            MolProvider.MolProviderAccess.galveNia.serverUpdateDao()
                .updateErrorReason(server.serverId, "$error")
            // Deletion happens after the reason is saved and before the listener is told of the
            // failure.
            GalveNiaMgr.deleteServerData(server.serverId)
            listener.onRefreshUpdated(server.serverId, isSuccess = false)

            MClog.error("XtcServer", "updateServer server fail - ${server.serverName}")
            val isSuccess = false
            MClog.info("XtcServer", "updateServer isSuccess:$isSuccess")
        }
        return 4097
    }
}
