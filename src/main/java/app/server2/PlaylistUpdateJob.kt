package app.server2

import app.galvenia.GalveNiaMgr
import app.net.error.ServerResponse
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.util.MClog

class PlaylistUpdateJob(private val server: PlaylistServer, private val listener: UpdateServerDataListener) {

    /**
     * Returns the same value on success and failure; only the listener reports the outcome.
     */
    suspend operator fun invoke(): Int {
        var isSuccess: Boolean
        MClog.r("PlaylistServer", "updateServer coroutine")

        val liveDb = MolProvider.getLiveDb()

        // Old rows for this server are cleared from the live and VOD databases first, so they are
        // gone even when the fetch fails.
        liveDb.dao11.delete(server.getServerId())
        liveDb.dao6.delete(server.getServerId())

        val vodDb = MolProvider.getVodDb()

        vodDb.watchDao.delete(server.getServerId())
        vodDb.contentDao.delete(server.getServerId())

        // One timestamp serves as update time, stored success time and success info. It is stored
        // before the request, whatever the outcome.
        val time = System.currentTimeMillis()
        server.updateRecord.updateTime = time
        server.updateRecord.status = 3
        MolProvider.getGalveNia().serverDao.updateLastSuccessTime(server.getServerId(), time)

        val resp: ServerResponse = server.updateServer()

        val error = resp.error

        if (error == null) {
            MClog.r("PlaylistServer", "updateServer server success - successTime:$time, applyTime:${server.updateRecord.applyTime}")

            server.updateLastSuccessServerInfo(resp.channelCount, resp.vodCount, resp.seriesCount,
                resp.categoryCount, resp.epgCount,  resp.groupCount, resp.optionCount, time)
            GalveNiaMgr.updateEpgSettings(server.getServerId(), time, server.updateRecord.applyTime,
                resp.channelCount, resp.vodCount, resp.seriesCount,  resp.categoryCount, resp.epgCount, resp.groupCount, resp.optionCount)

            listener.onRefreshUpdated(server.getServerId(), true)
            MClog.r("PlaylistServer", "updateServer server success - ${server.getServerName()}")
            isSuccess = true
        } else {
            // The fail reason goes to both the server object and the etc database before the
            // server data is removed.
            server.setUpdateFailReason(error.toString())
            MolProvider.getGalveNia().serverDao.updateFailReason(server.getServerId(), error.toString())

            GalveNiaMgr.deleteServerData(server.getServerId())

            listener.onRefreshUpdated(server.getServerId(), false)
            MClog.e("PlaylistServer", "updateServer server fail - ${server.getServerName()}")
            isSuccess = false
        }

        MClog.r("PlaylistServer", "updateServer isSuccess:$isSuccess")
        return 4097
    }
}
