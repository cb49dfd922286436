package app.server.provider

import app.serverupdate.ServerUpdateDao
import java.util.HashMap
import kotlin.jvm.internal.Ref
import app.server2.PlaylistServer
import servers.XtcServer
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.util.MClog

/**
 * Applies pending server data: live DB first, then VOD DB, then per-server records. Whatever
 * happens, the finally block sets the state to COMPLETE and restarts the update schedule.
 */
suspend fun applyUpdatedServerData(provider: ServerProvider, result: Ref.ObjectRef<List<Int>>, updateMgr: ServerProvider.MolUpdateMgr) {
    provider.applyUpdatedL.onStart()
    try {
        val updatableServerIds = provider.getUpdatableServerIds()
        val realUpdatedMap = HashMap<Int, Int>()
        val liveDb = MolProvider.getLiveDb()
        // Live and VOD each run in their own transaction, so a VOD failure does not undo the live
        // changes already committed here.
        liveDb.runInTransaction(Runnable { applyLiveUpdate(updatableServerIds, liveDb, realUpdatedMap) })
        MClog.info("ServerProvider", "applyUpdatedServerData live update end")
        MClog.info("ServerProvider", "applyUpdatedServerData vod update start")
        MClog.info("ServerProvider", "applyUpdatedServerData delay 2 start")
        Thread.sleep(1000L)
        MClog.info("ServerProvider", "applyUpdatedServerData delay 2 end")
        val vodDb = MolProvider.getVodDb()
        vodDb.runInTransaction(Runnable { applyVodUpdate(updatableServerIds, vodDb, realUpdatedMap) })
        MClog.info("ServerProvider", "applyUpdatedServerData vod update end")
        MClog.info("ServerProvider", "applyUpdatedServerData delay 4 start")
        Thread.sleep(1000L)
        MClog.info("ServerProvider", "applyUpdatedServerData delay 4 end")
        // Only ids recorded in realUpdatedMap get the full apply. The others still get
        // appliedVersion set to updateVersion, in memory and in the etc DB, so they count as
        // applied too.
        for (serverId in updatableServerIds) {
            if (realUpdatedMap.containsKey(serverId)) {
                val server = provider.getServer(serverId)
                if (server != null) {
                    val updatedRecord = server.updateRecord
                    server.applyPendingServerInfo()
                    val dao = MolProvider.getGalveNia().serverUpdateDao() as ServerUpdateDao
                    val roomDatabase = dao.roomDatabase
                    // The transaction is managed by hand, so this must not run inside a suspending
                    // Room transaction. The replace insert overwrites any stored record for the
                    // server.
                    roomDatabase.assertNotSuspendingTransaction()
                    roomDatabase.beginTransaction()
                    try {
                        dao.replaceAdapter.insert(updatedRecord)
                        roomDatabase.setTransactionSuccessful()
                    } finally {
                        roomDatabase.endTransaction()
                    }
                    MClog.info("ServerProvider", "applyUpdatedServerData updated done serverId:$serverId - tvGroup:" + updatedRecord.tvGroup + ", tvChannel:" + updatedRecord.tvChannel + ", radioChannel:" + updatedRecord.radioChannel + ", vodGroup:" + updatedRecord.vodGroup + ", vodContents:" + updatedRecord.vodContents + ", seriesGroup:" + updatedRecord.seriesGroup + ", seriesContents:" + updatedRecord.seriesContents)
                    val epgServer = provider.serverManager.getServer(serverId)
                    // Favorites and history are reapplied only for XtcServer or PlaylistServer
                    // instances.
                    if (epgServer != null && (epgServer is XtcServer || epgServer is PlaylistServer)) {
                        updateMgr.applyVodFavNHistory(serverId)
                    }
                }
            } else {
                MClog.error("ServerProvider", "applyUpdatedServerData updated mismatch serverId:$serverId")
                val server = provider.getServer(serverId)
                if (server != null) {
                    val updatedRecord = server.updateRecord
                    updatedRecord.appliedVersion = updatedRecord.updateVersion
                    MolProvider.getGalveNia().serverUpdateDao().updateAppliedVersion(server.serverId, updatedRecord.updateVersion)
                    MClog.info("ServerProvider", "applyUpdatedServerData updated mismatch serverId:$serverId - tvGroup:" + updatedRecord.tvGroup + ", tvChannel:" + updatedRecord.tvChannel + ", radioChannel:" + updatedRecord.radioChannel + ", vodGroup:" + updatedRecord.vodGroup + ", vodContents:" + updatedRecord.vodContents + ", seriesGroup:" + updatedRecord.seriesGroup + ", seriesContents:" + updatedRecord.seriesContents)
                }
            }
        }
        MClog.info("ServerProvider", "applyUpdatedServerDate success")
        val realUpdatedList = realUpdatedMap.values
        // The result holds the map's values, not its keys, in HashMap iteration order rather than
        // updatableServerIds order.
        result.element = realUpdatedList.toList()
        provider.applyUpdatedL.onFinish(result.element)
    } catch (e: Exception) {
        MClog.info("ServerProvider", "applyUpdatedServerDate fail - exception:$e")
        e.printStackTrace()
        provider.applyUpdatedL.onFail()
    } finally {
        val sb = StringBuilder()
        provider.state = ProviderState.COMPLETE
        updateMgr.startUpdateSchedule()
        sb.append("applyUpdatedServerDate end state:")
        sb.append(provider.state)
        MClog.info("ServerProvider", sb.toString())
    }
}
