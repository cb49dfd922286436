/*
 * Moves staged server data into the live tables, first in the live database and then in the VOD
 * database, each pass in its own transaction, and collects in realUpdatedMap the ids of servers
 * that had staged rows. Those servers then get their pending info applied and their update record
 * stored in the etc database. applyUpdateRelay hears onStart, then onFinish with the applied ids
 * or onFail, and whatever the outcome the provider ends in COMPLETE with the update schedule
 * restarted.
 */
package app.server.provider

import app.serverupdate.ServerUpdateDao
import java.util.HashMap
import kotlin.jvm.internal.Ref
import app.server2.PlaylistServer
import servers.XtcServer
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.LiveDatabase
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.util.MClog

/**
 * result is an out-parameter: on success its element holds the applied server ids; after an
 * exception it keeps whatever value it had.
 */
suspend fun applyUpdatedServerData(provider: ServerProvider, result: Ref.ObjectRef<List<Int>>, updateMgr: ServerProvider.MolUpdateMgr) {
    provider.applyUpdateRelay?.onStart()
    try {
        val updatableServerIds = provider.getUpdatableServerIds()
        // Keys and values are both the server id, so a server with staged rows in both passes is
        // counted once, e.g. server 7 gives the single entry 7 -> 7.
        val realUpdatedMap = HashMap<Int, Int>()
        val liveDb = MolProvider.getLiveDb()
        // runInTransaction rolls back the whole live pass if any statement throws; the exception
        // then reaches the catch below and the VOD pass never starts.
        liveDb.runInTransaction(Runnable { applyLiveUpdate(updatableServerIds, liveDb, realUpdatedMap) })
        MClog.info("ServerProvider", "applyUpdatedServerData live update end")
        MClog.info("ServerProvider", "applyUpdatedServerData vod update start")
        MClog.info("ServerProvider", "applyUpdatedServerData delay 2 start")
        // Thread.sleep holds the calling thread for one second here instead of suspending the
        // coroutine.
        Thread.sleep(1000L)
        MClog.info("ServerProvider", "applyUpdatedServerData delay 2 end")
        val vodDb = MolProvider.getVodDb()
        // The live pass is already committed by now, so an exception here undoes only the VOD
        // changes.
        vodDb.runInTransaction(Runnable { applyVodUpdate(updatableServerIds, vodDb, realUpdatedMap) })
        MClog.info("ServerProvider", "applyUpdatedServerData vod update end")
        MClog.info("ServerProvider", "applyUpdatedServerData delay 4 start")
        Thread.sleep(1000L)
        MClog.info("ServerProvider", "applyUpdatedServerData delay 4 end")
        // Only ids recorded in realUpdatedMap get the full apply. The others still get
        // applyTimeMs set to lastSuccessUpdateTimeMs, in memory and in the etc DB, so they count as
        // applied too.
        for (serverId in updatableServerIds) {
            if (realUpdatedMap.containsKey(serverId)) {
                val server = provider.getServer(serverId)
                if (server != null) {
                    val updatedRecord = server.updateRecord
                    // The record written below is the one taken before applyPendingServerInfo was
                    // called.
                    server.applyPendingServerInfo()
                    val dao = MolProvider.getGalveNia().serverUpdateDao() as ServerUpdateDao
                    val roomDatabase = dao.__db
                    // The transaction is managed by hand, so this must not run inside a suspending
                    // Room transaction. The update overwrites the stored record for the
                    // server.
                    roomDatabase.assertNotSuspendingTransaction()
                    roomDatabase.beginTransaction()
                    try {
                        dao.__replaceAdapterOfServerUpdateEntity.handle(updatedRecord)
                        roomDatabase.setTransactionSuccessful()
                    } finally {
                        roomDatabase.endTransaction()
                    }
                    MClog.info("ServerProvider", "applyUpdatedServerData updated done serverId:$serverId - tvGroup:" + updatedRecord.tvGroupCount + ", tvChannel:" + updatedRecord.tvChannelCount + ", radioChannel:" + updatedRecord.radioChannelCount + ", vodGroup:" + updatedRecord.vodGroupCount + ", vodContents:" + updatedRecord.vodContentCount + ", seriesGroup:" + updatedRecord.seriesGroupCount + ", seriesContents:" + updatedRecord.seriesContentCount)
                    val epgServer = provider.getServer(serverId)
                    // Only XtcServer and PlaylistServer instances go on to applyVodFavNHistory;
                    // other server types stop once the record is stored.
                    if (epgServer != null && (epgServer is XtcServer || epgServer is PlaylistServer)) {
                        updateMgr.applyVodFavNHistory(serverId)
                    }
                }
            } else {
                // Neither pass found staged rows for this id, so its content tables are unchanged.
                MClog.error("ServerProvider", "applyUpdatedServerData updated mismatch serverId:$serverId")
                val server = provider.getServer(serverId)
                if (server != null) {
                    val updatedRecord = server.updateRecord
                    updatedRecord.applyTimeMs = updatedRecord.lastSuccessUpdateTimeMs
                    MolProvider.getGalveNia().serverUpdateDao().updateApplyTime(server.serverId, updatedRecord.lastSuccessUpdateTimeMs)
                    MClog.info("ServerProvider", "applyUpdatedServerData updated mismatch serverId:$serverId - tvGroup:" + updatedRecord.tvGroupCount + ", tvChannel:" + updatedRecord.tvChannelCount + ", radioChannel:" + updatedRecord.radioChannelCount + ", vodGroup:" + updatedRecord.vodGroupCount + ", vodContents:" + updatedRecord.vodContentCount + ", seriesGroup:" + updatedRecord.seriesGroupCount + ", seriesContents:" + updatedRecord.seriesContentCount)
                }
            }
        }
        MClog.info("ServerProvider", "applyUpdatedServerDate success")
        // Values come out in HashMap order, not in the order of updatableServerIds; an empty map
        // still yields an empty list for onFinish.
        val realUpdatedList = realUpdatedMap.values
        result.element = realUpdatedList.toList()
        provider.applyUpdateRelay?.onFinish(result.element)
    } catch (e: Exception) {
        MClog.info("ServerProvider", "applyUpdatedServerDate fail - exception:$e")
        e.printStackTrace()
        provider.applyUpdateRelay?.onFail()
    } finally {
        val sb = StringBuilder()
        provider.providerState = ProviderState.COMPLETE
        updateMgr.startUpdateSchedule()
        sb.append("applyUpdatedServerDate end state:")
        sb.append(provider.providerState)
        MClog.info("ServerProvider", sb.toString())
    }
}

/**
 * For each server with live rows staged (groups_update, channels_update), replaces its live groups
 * and channels by the staged ones, clears the staged rows and records the server in realUpdatedMap.
 */
private fun applyLiveUpdate(serverIds: List<Int>, db: LiveDatabase, realUpdatedMap: HashMap<Int, Int>) {
    for (serverId in serverIds) {
        // Skips a server only when countByServer and getStatus both return 0; either one being
        // non-zero is enough to replace its rows.
        if (db.liveGroupStore().countByServer(serverId) == 0 && db.channelStatusDao().getStatus(serverId) == 0) continue
        // Current rows are deleted before the staged rows are copied in, so rows missing from the
        // staged set are gone afterwards.
        db.channelGroupDao().deleteByServerId(serverId)
        ServerRows(db, "channels").deleteByServerId(serverId)
        db.liveGroupStore().update(serverId)
        db.channelStatusDao().setStatus(serverId)
        // Because this runs inside the caller's transaction, a failure here also undoes the
        // deletes above.
        db.liveGroupStore().remove(serverId)
        db.channelStatusDao().setSelected(serverId)
        realUpdatedMap[serverId] = serverId
    }
}

/**
 * For each server with VOD contents staged (contents_update), replaces its VOD groups and contents
 * by the staged ones (groups_update, contents_update), clears the staged rows and records the
 * server in realUpdatedMap.
 */
private fun applyVodUpdate(serverIds: List<Int>, db: VodDatabase, realUpdatedMap: HashMap<Int, Int>) {
    val sql = db.openHelper.writableDatabase
    for (serverId in serverIds) {
        // Only pending contents decide the VOD pass, so staged VOD groups for a server with no
        // pending contents stay staged.
        if (db.contentUpdateDao().countPending(serverId) == 0) continue
        db.seriesCategoryDao().deleteByServerId(serverId)
        db.vodDao().deleteByServerId(serverId)
        // SELECT * needs groups_update to have the same columns in the same order as groups; a row
        // with an existing key overwrites the stored one.
        sql.execSQL("INSERT OR REPLACE INTO `groups` SELECT * FROM `groups_update` WHERE `server_id` = ?", arrayOf<Any>(serverId))
        sql.execSQL("DELETE FROM `groups_update` WHERE `server_id` = ?", arrayOf<Any>(serverId))
        db.contentUpdateDao().deletePending(serverId)
        db.contentUpdateDao().markSynced(serverId)
        realUpdatedMap[serverId] = serverId
    }
}
