package provider

import android.content.Intent
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import app.server2.OttServerBase
import app.server2.PlaylistServer
import app.server2.StkServer
import server.XtcServer
import tv.solvinia.molprovider.firebase.EpgSQLiteDatabaseCorruptException
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.util.MClog

class ServerProvider {
    val serverEntities = LinkedHashMap<Int, ServerEntity>()
    val servers = LinkedHashMap<Int, OttServerBase>()
    val pendingServers: LinkedHashMap<Int, OttServerBase> = LinkedHashMap<Int, OttServerBase>()
    var providerState: ProviderState = ProviderState.NONE

    /**
     * This scope is shared with epgStatusTracker and epgUpdateMgr, so cancelling it stops their
     * work too.
     */
    val scope = CoroutineScope(Dispatchers.Default)
    val updateMgr = MolUpdateMgr()
    lateinit var updateEpgL: EpgUpdateListener
    lateinit var providerListener: ProviderListener
    val requestHandler = ServerProviderHandler()
    val epgStatusTracker = ServerProviderImpl(this.scope)
    val epgUpdateMgr = ServerProviderRequest(this.scope)

    /**
     * Copy-on-write lists let listeners be added or removed while callbacks are being iterated.
     */
    var internalConnectListeners = CopyOnWriteArrayList<InternalConnectListener>()
    var liveUrlListeners = CopyOnWriteArrayList<LiveUrlListener>()
    var zenlaNexStkUrlListeners = CopyOnWriteArrayList<ZenlaNexStkUrlListener>()
    var updateServerDataListeners = CopyOnWriteArrayList<UpdateServerDataListener>()
    var removeServerListeners = CopyOnWriteArrayList<RemoveServerListener>()
    var vodPlayUrlListeners = CopyOnWriteArrayList<VodPlayUrlListener>()
    var vodEpisodePlayUrlListeners = CopyOnWriteArrayList<VodEpisodePlayUrlListener>()
    var shortEpgListeners = CopyOnWriteArrayList<ShortEpgListener>()
    var simpleEpgListeners = CopyOnWriteArrayList<SimpleEpgListener>()

    inner class MolUpdateMgr {
        // EPG older than the configured number of storage days is expired
        fun getEpgExpiryTime(): Long {
            val epgExpiryTime = System.currentTimeMillis()
            // The setting holds a day count as a string. Example: "7" gives now − 604,800,000 ms.
            // A non-numeric value throws NumberFormatException.
            return epgExpiryTime - Integer.parseInt(epgStatusTracker.epgUpdateDataStorageList[epgStatusTracker.epgUpdateDataStorage] as String) * 86400000L
        }

        private suspend fun checkAutoUpdate() {
            MClog.info("ServerProvider", "checkServerAutoUpdate")

            if (epgStatusTracker.updateScheduleRefresh == 0) {
                MClog.info("ServerProvider", "checkServerAutoUpdate skip server auto update - settings off")
                return
            }

            val updateTimeStr = epgStatusTracker.updateTimeOfDayList[epgStatusTracker.updateTimeOfDay] as String
            // The hour is taken from the first two characters, so every list entry must start with
            // a two-digit hour.
            val updateTime = Integer.parseInt(updateTimeStr.substring(0, 2))
            // A random offset of 0 to 599 seconds spreads devices over ten minutes after the
            // configured hour.
            val randomTime = Random.nextInt(600) * 1000L
            // Example: "03:00" gives 10,800,000 ms, plus a random offset, so the scheduled point
            // falls between 03:00:00 and 03:09:59.
            val dayHourTime = updateTime * 60 * 60 * 1000L + randomTime
            MClog.info("ServerProvider", "checkServerAutoUpdate updateTime:" + updateTime + ", randomTime:" + randomTime + ", dayHourTimeMs:" + dayHourTime)

            val dayDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val hourFormat = SimpleDateFormat("HH")

            val now = System.currentTimeMillis()
            val nowDate = dayDateFormat.format(now)
            val nowHourStr = hourFormat.format(now)
            val nowHour = Integer.parseInt(nowHourStr)
            // milliseconds within the current hour plus the local hour of day
            val nowHourTime = now - (now - now % (60 * 60 * 1000L)) + nowHour * 60 * 60 * 1000L
            MClog.info("ServerProvider", "checkServerAutoUpdate now:" + now + ", nowDate:" + nowDate + ", nowHour:" + nowHour + ", nowHourTimeMs:" + nowHourTime)

            val lastAutoUpdateStatus = PrefMgr.PrefAccess.readInt(0, "pref_settings_auto_update_status")
            val lastAutoUpateRequestTime = PrefMgr.PrefAccess.readLong("pref_settings_auto_update_request_time")
            val lastAutoUpdateSuccessTime = PrefMgr.PrefAccess.readLong("pref_settings_auto_update_success_time")
            val lastRequestDate = if (lastAutoUpateRequestTime > 0) dayDateFormat.format(lastAutoUpateRequestTime) else ""
            MClog.info("ServerProvider", "checkServerAutoUpdate lastAutoUpdateStatus:" + lastAutoUpdateStatus +
                    ", lastAutoUpateRequestTimeMs:" + lastAutoUpateRequestTime +
                    ", lastAutoUpdateSuccessTimeMs:" + lastAutoUpdateSuccessTime +
                    ", lastRequestDate:" + lastRequestDate
            )

            var needAutoUpdate = true
            // Runs at most once per calendar day, keyed on the request date rather than the
            // success date. Once the scheduled time has passed, the first check later that day
            // triggers it.
            if ((lastRequestDate.isNotEmpty() && lastRequestDate == nowDate) || nowHourTime < dayHourTime) {
                needAutoUpdate = false
            } else {
                MClog.info("ServerProvider", "checkServerAutoUpdate yes update time")
            }
            MClog.info("ServerProvider", "checkServerAutoUpdate needAutoUpdate:" + needAutoUpdate)
            if (!needAutoUpdate) return

            // With no servers, request, success and status are still written so the day counts as
            // done. Success is set to now+1 so it stays later than the request time.
            if (servers.values.isEmpty()) {
                PrefMgr.PrefAccess.writeLong(now, "pref_settings_auto_update_request_time")
                PrefMgr.PrefAccess.writeLong(now+1, "pref_settings_auto_update_success_time")
                PrefMgr.PrefAccess.writeInt(1, "pref_settings_auto_update_status")
                MClog.info("ServerProvider", "checkServerAutoUpdate empty server - skip today update")
                return
            }

            checkInvalidEpg()
            removeOldEpg()

            val context = ConnectErrors.getProviderContext();
            val intent = Intent("swupdate.action.UPDATE_INFO")
            intent.setPackage("tv.solvinia.real.upgrade");
            context.sendBroadcast(intent)

            // The request time is stored before any server update starts, so a failure partway
            // through does not cause a second run the same day.
            try {
                val editor = PrefMgr.pref.edit()
                editor.putLong("pref_settings_auto_update_request_time", now)
                editor.commit()

            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val editor = PrefMgr.pref.edit()
                editor.putInt("pref_settings_auto_update_status", 3)
                editor.commit()

            } catch (e: Exception) {
                e.printStackTrace()
            }

            for (server in servers.values) {
                MClog.info("ServerProvider", "start auto update server - serverId:" + server.serverId)
                requestUpdateServer(server.serverId, false)
            }
        }

        // Cancels the running update and moves straight to the head of the wait queue. When the
        // queue is empty, it reports the end using the ids of every finished entry. A waiting
        // server is only removed from the queue.
        fun cancelServerUpdate(serverId: Int) {
            androidx.emoji2.text.g_2.g("cancelServerUpdate serverId:", serverId, "ServerProvider")
            val isCurrentServer = currentServerId == serverId
            val waitList = serverUpdateList

            if (isCurrentServer) {
                androidx.emoji2.text.g_2.g("cancelEpgUpdate serverId:", serverId, "ServerProvider")
                val server = findServer(serverId)
                if (server != null) {
                    if (server is StkServer) {
                        com.google.android.exoplayer2.extractor.b_2.d("User Cancel", server.updateScope)
                    } else if (server is XtcServer) {
                        com.google.android.exoplayer2.extractor.b_2.d("User Cancel", server.updateScope)
                    } else if (server is PlaylistServer) {
                        com.google.android.exoplayer2.extractor.b_2.d("User Cancel", server.updateScope)
                    }
                }
                // This must be recorded before currentServerId is reset, because it reads the id.
                finishedServerUpdates.add(UpdateServerInfo(4, currentServerId))
                // -1 marks the slot as idle, which isServerBusy relies on.
                currentServerId = -1
                if (!waitList.isEmpty ()) {
                    val nextServerId = waitList.removeAt(0)
                    startServerUpdate(nextServerId)
                } else {
                    val serverIds = ArrayList<Int?>()
                    for (info in finishedServerUpdates) {
                        serverIds.add(info.serverId)
                    }
                    serverListener.onRefreshEnded(userNickNameList, serverIds, favoritesSynced)
                }
            } else if (isServerWaiting(serverId)) {
                MClog.info("ServerProvider", "cancelServerUpdate remove isServerUpdateWait")
                waitList.remove(serverId)
                serverListener.onRemovedToWaitList(serverId)
            }
        }

        // Stops the update schedule, then blocks the calling thread until the playlist and VOD
        // channels have been applied. Returns the ids of finished server updates.
        fun applyUpdatedServerData(): List<Int> {
            MClog.info("ServerProvider", "applyUpdatedServerData start state:" + this@ServerProvider.providerState)

            var updatedList: List<Int> = emptyList()
            // 스케줄 중지
            MClog.info("ServerProvider", "stopUpdateSchedule")
            isScheduleStopped = true
            scheduleScope.cancel(CancellationException("stopUpdateSchedule"))
            val job = Job()
            // A cancelled scope cannot launch new coroutines, so a fresh scope is needed for any
            // later schedule.
            scheduleScope = CoroutineScope(Dispatchers.Default + job)

            runBlocking {
                // 마지막 갱신 데이터 변환
                applyPlaylist()
                // VOD 채널 추가
                createVodChannels()

                updatedList = finishedServerUpdates.map { it.serverId }
                MClog.info("ServerProvider", "applyUpdatedServerData end");
            }
            return updatedList
        }

        // While EPG updates are paused, cancelling the current server reports the end even if
        // servers are still queued.
        fun cancelEpgUpdate(serverId: Int) {
            MClog.info("ServerProvider", "cancelEpgUpdate")
            val isCurrentServer = currentEpgServerId == serverId
            val epgWaitList = epgUpdateList

            if (isCurrentServer) {
                MClog.info("ServerProvider", "cancelEpgUpdate serverId:" + serverId)
                val server = findServer(serverId)
                if (server != null) {
                    if (server is StkServer) {
                        server.cancelEpgUpdate()
                    } else if (server is XtcServer) {
                        server.cancelEpgUpdate()
                    } else if (server is PlaylistServer) {
                        server.cancelEpgUpdate()
                    }
                }
                // This is recorded before currentEpgServerId is reset, because it reads the id.
                finishedServers.add(UpdateServerInfo(4, currentEpgServerId))
                currentEpgServerId = -1
                MClog.info("ServerProvider", "cancelEpgUpdate try update epg - pause:" + isEpgPaused + ", list:" + epgWaitList.size)
                if (!isEpgPaused && !epgWaitList.isEmpty() ) {
                    val waitServerId = epgWaitList.removeAt(0);
                    startEpgUpdate(waitServerId)
                } else {
                    MClog.info("ServerProvider", "cancelEpgUpdate onEnded")
                    epgListener.onEnded()
                }
            } else if (isEpgWaiting(serverId)) {
                MClog.info("ServerProvider", "cancelEpgUpdate remove wait server id:" + serverId)
                epgWaitList.remove(serverId)
                updateEpgL.onRemovedToWaitList(serverId)
            }
        }

        // Busy means one update is running or at least one is queued.
        fun isServerBusy(): Boolean {
            val busy = false
            if(this.currentServerId >= 0 || this.serverUpdateList.size > 0) {
                return true
            }
            return busy;
        }

        fun isEpgBusy(): Boolean {
            if(currentEpgServerId >= 0 || this.epgUpdateList.size > 0) {
                return true
            }
            return false
        }

        // A server that is already running or queued is ignored. When updates are paused or busy,
        // the request is queued; otherwise it starts immediately.
        fun requestUpdateEpg(serverId: Int) {
            MClog.info("ServerProvider", "requestUpdateEpg serverId:" + serverId + ", isPauseUpdateEpg:" + this.isEpgPaused)
            var exist = false
            if (currentEpgServerId == serverId) {
                exist = true
                androidx.emoji2.text.g_2.g("requestUpdateEpg updating... serverId:", serverId, "ServerProvider")
            } else if (isEpgWaiting(serverId)) {
                exist = true
                androidx.emoji2.text.g_2.g("requestUpdateEpg wating... serverId:", serverId, "ServerProvider")
            }
            if (exist) {
                return
            }
            if ( this.isEpgPaused || isEpgBusy()) {
                androidx.emoji2.text.g_2.g("requestUpdateEpg added wait queue serverId:", serverId, "ServerProvider")
                this.epgUpdateList.add(serverId)
                updateEpgL.onAddedToWaitList(serverId)
            } else {
                // The finished list is cleared only when starting from idle, so a queued request
                // extends the current batch's results.
                finishedServers.clear()
                updateEpgL.onAddedToWaitList(serverId)
                startEpgUpdate(serverId)
            }
        }


        fun isServerWaiting(serverId: Int): Boolean {
            for (waitServerId in this.serverUpdateList) {
                if (waitServerId == serverId) {
                    return true;
                }
            }
            return false;
        }


        fun isEpgWaiting(serverId: Int): Boolean {
            val iterator = this.epgUpdateList.iterator()
            while(iterator.hasNext()) {
                if(iterator.next() == serverId) {
                    return true;
                }
            }

            return false;
        }

        fun removeOldEpg() {
            val epgExpiryTime = getEpgExpiryTime()
            val refCount = Ref.IntRef()
            val countStartTime = System.currentTimeMillis()

            MClog.info("ServerProvider", "removeOldEpg start limitTimeMs:" + epgExpiryTime)

            try{
                // Everything older than the expiry time is deleted in one transaction. refCount is
                // handed to the callback, and its value is logged as the count afterwards.
                MolProvider.ProviderAccessor.getEpgDb().runInTransaction(com.google.android.exoplayer2.audio.b_2(refCount, epgExpiryTime, 1))
            } catch (e: SQLiteDatabaseCorruptException) {
                e.printStackTrace()
                Log.e("ServerProvider", "removeOldEpg exception: " + e.localizedMessage)

                val removeResult = EpgDatabase.removeDatabaseFile()

                val msg = "removeOldEpg SQLiteDatabaseCorruptException - limitTimeMs: " + epgExpiryTime +
                        "\n db file remove - result: " + removeResult
                FirebaseCrashlytics.getInstance().recordException(EpgSQLiteDatabaseCorruptException(msg))

                // DB 초기화
                MolProvider.ProviderAccessor.initEpgDb()

            } catch (e: Exception) {
                Log.e("ServerProvider", "removeOldEpg exception: " + e.localizedMessage)
            }

            val countEndTime = System.currentTimeMillis()
            MClog.info("ServerProvider", "removeOldEpg time - " + (countEndTime - countStartTime) + " ms, count:" + refCount.element)
        }

        var scheduleScope = CoroutineScope(Dispatchers.Default + Job())
        var isScheduleStopped = false
        val startTime = System.currentTimeMillis()
        // -1 means no server update is running.
        var currentServerId = -1
        // These queues are read while other threads may add or remove entries, and
        // CopyOnWriteArrayList iterators never throw ConcurrentModificationException.
        val serverUpdateList = CopyOnWriteArrayList<Int>()
        val finishedServerUpdates = ArrayList<UpdateServerInfo>()
        var favoritesSynced = false
        var historySynced = false
        var isEpgPaused: Boolean = false
        val epgUpdateList = CopyOnWriteArrayList<Int>()
        // -1 means no EPG update is running.
        var currentEpgServerId = -1
        val serverListener = ServerUpdateCallback()
        val epgListener = EpgUpdateCallback()
        val finishedServers = ArrayList<UpdateServerInfo?>()
    }

}
