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
        // Rows for this server are deleted before the refresh runs, so after a failed refresh the
        // server has no live or VOD rows left.
        MolProvider.MolProviderAccess.liveDb.apply {
            dao.deleteByServerId(server.serverId)
            dao3.deleteByServerId(server.serverId)
        }
        MolProvider.MolProviderAccess.vodDb.apply {
            watchDao.deleteByServerId(server.serverId)
            contentsDao.deleteByServerId(server.serverId)
        }
        // One timestamp goes to the update record, the EPG row and, on success, the success info
        // and EPG settings, so they all match.
        val currentTime = System.currentTimeMillis()
        server.updateRecord.updateTime = currentTime
        server.updateRecord.status = 3
        MolProvider.MolProviderAccess.galveNia.epgDao.updateTime(server.serverId, currentTime)
        val result = server.updateServer()
        // Success depends only on result.error being null; the counts are stored as returned, even
        // when they are zero.
        if (result.error == null) {
            XtcServer.updateFavoriteSeasons(server)
            MClog.info(
                "XtcServer", "updateServer server " +
                        "success - successTime:$currentTime" +
                        ", applyTime:" + server.updateRecord.applyTime
            )
            server.updateLastSuccessServerInfo(
                result.liveChannelCount,
                result.vodCount,
                result.seriesCount,
                result.epgCount,
                result.sportsCount,
                result.adultCount,
                result.categoryCount,
                currentTime
            )
            val applyTime = server.updateRecord.applyTime
            GalveNiaMgr.updateEpgSettings(
                server.serverId,
                currentTime,
                applyTime,
                result.liveChannelCount,
                result.vodCount,
                result.seriesCount,
                result.epgCount,
                result.sportsCount,
                result.adultCount,
                result.categoryCount
            )
            listener.onRefreshUpdated(server.serverId, isSuccess = true)
            MClog.info("XtcServer", "updateServer server success - ${server.serverName}")
            val isSuccess = true
            MClog.info("XtcServer", "updateServer isSuccess:$isSuccess")
        } else {
            val error = result.error
            // The same error text is kept on the server and in the EPG row before the server data
            // is deleted.
            server.setUpdateFailReason("$error")
            MolProvider.MolProviderAccess.galveNia.epgDao
                .updateFailReason(server.serverId, "$error")
            GalveNiaMgr.deleteServerData(server.serverId)
            listener.onRefreshUpdated(server.serverId, isSuccess = false)

            MClog.error("XtcServer", "updateServer server fail - ${server.serverName}")
            val isSuccess = false
            MClog.info("XtcServer", "updateServer isSuccess:$isSuccess")
        }
        // Both branches return this same value, so the outcome reaches the caller only through the
        // listener.
        return 4097
    }
}
