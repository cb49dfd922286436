package app.server.provider

import android.content.Context
import android.os.Handler
import app.server2.OttServerBase
import app.server2.PlaylistServer
import app.server2.PlaylistUpdateEpgJob
import app.server2.PlaylistUpdateJob
import app.server2.ReqChannelJob
import app.server2.StkServer
import app.server2.StkUpdateServerJob
import app.server2.UpdateServerJob
import app.server2.UpdateStkEpgJob
import app.server2.UpdateXtcEpgJob
import app.server2.XtcServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener
import tv.solvinia.molprovider.module.server.listener.ZenlaNexXtcUrlListener
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.util.MClog

// Manages the OTT servers and schedules their server and EPG updates.
internal class ServerProvider(
    context: Context,
    applicationScope: CoroutineScope,
    mHandler: Handler,
    roomDao: RoomDao

) {
    companion object {
        /**
         * Must be assigned before its first read; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
    }

    /**
     * Must be set before requestUpdateServer runs, which calls it on every request that is not
     * dropped.
     */
    lateinit var updateL: UpdateListener

    private val serverDao = ScreenStateReceiver(roomDao)

    // server info management
    private val serverEntities = LinkedHashMap<Int, ServerEntity>()
    private val playlistServers = LinkedHashMap<Int, OttServerBase>()
    private val activeServers = LinkedHashMap<Int, OttServerBase>()

    private val scope2 = CoroutineScope(Dispatchers.Main)

    private val molUpdateMgr = MolUpdateMgr()
    private val updateRelay = ServerUpdateRelay()
    private val vodPlayUrlListener = ServerVodPlayUrlListener()
    private val epgUpdateMgr = ServerProviderRequest()
    private val connectCallback = ListenerRegistrar()
    private val epgStatusTracker = ServerProviderImpl(mHandler)

    /**
     * Copy-on-write lists let listeners be added or removed while another thread iterates; each
     * iteration sees a snapshot.
     */
    private val internalConnectListeners = CopyOnWriteArrayList<InternalConnectListener>()
    private val liveUrlListeners = CopyOnWriteArrayList<LiveUrlListener>()
    private val zenlaNexStkUrlListeners = CopyOnWriteArrayList<ZenlaNexStkUrlListener>()
    private val zenlaNexXtcUrlListeners = CopyOnWriteArrayList<ZenlaNexXtcUrlListener>()
    private val removeServerListeners = CopyOnWriteArrayList<RemoveServerListener>()
    private val stkVodContentsFilterListeners = CopyOnWriteArrayList<StkVodContentsFilterListener>()

    inner class MolUpdateMgr {
        private var favoritesSynced = false
        private val historySynced = false

        private val scope = applicationScope

        private var active = false
        // 1 * 60 * 1000 = 60,000 ms between scheduler passes.
        private val syncIntervalMs: Long = 1 * 60 * 1000

        private val epgUpdateList = CopyOnWriteArrayList<Int>()
        // -1 means no EPG update is in progress.
        private var currentEpgServerId = -1
        private val retryUpdates = ArrayList<UpdateServerInfo>()
        private val retryServerIds = CopyOnWriteArrayList<Int>()
        private var retryIndex = -1
        private var isEpgPaused = false

        private val epgListener: EpgUpdateListener = EpgUpdateListener()
        private val favoriteCallback: ServerUpdateListener = ServerUpdateListener()

        fun requestUpdateServer(serverId: Int, syncFlag: Boolean) {
            MClog.info("ServerProvider", "requestUpdateServer serverId:${serverId}")

            // retryIndex holds the id of the server whose update is running, or -1 when none, so a
            // repeated request for that server is dropped.
            if (retryIndex == serverId) {
                MClog.info("ServerProvider", "requestUpdateServer updating... serverId:${serverId}")
                return
            }

            if (isServerWaiting(serverId)) {
                MClog.info("ServerProvider", "requestUpdateServer wating... serverId:${serverId}")
                return
            }

            // The flag from the latest request wins, even when this request only joins the wait
            // queue. It is passed to onRefreshEnded when the batch ends.
            favoritesSynced = syncFlag
            if (isServerBusy()) {
                MClog.info("ServerProvider", "requestUpdateServer added wait queue serverId:${serverId}")
                retryServerIds.add(serverId)
                updateL.onAddedToWaitList(serverId)
            } else {
                // A new batch starts here, so failures left from the previous batch are cleared
                // before they could be reported again.
                retryUpdates.clear()
                updateL.onAddedToWaitList(serverId)
                startServerUpdate(serverId)
            }
        }

        fun startEpgUpdate(serverId: Int) {
            MClog.info("ServerProvider", "startEpgUpdate serverId:${serverId}")
            currentEpgServerId = serverId
            val expiryTimeMs = getEpgExpiryTime()

            epgListener.onStart(serverId)

            val server = getServer(serverId)
            if (server != null) {
                // 4099: EPG update request; the job is started lazily by the server's scheduler
                when (server) {
                    is StkServer -> {
                        val job = server.vodJob.launch(start = CoroutineStart.LAZY) {
                            UpdateStkEpgJob(server, expiryTimeMs, epgListener)()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4099, job))
                    }
                    is XtcServer    -> {
                        val job = server.liveScope.launch(start = CoroutineStart.LAZY) {
                            UpdateXtcEpgJob(server, expiryTimeMs, epgListener)()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4099, job))
                    }
                    is PlaylistServer   -> {
                        val job = server.mainScope.launch(start = CoroutineStart.LAZY) {
                            PlaylistUpdateEpgJob(server, expiryTimeMs, epgListener)()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4099, job))
                    }
                    else                -> {
                    }
                }
            } else {
                MClog.info("ServerProvider", "startEpgUpdate invalid server - id:${serverId}")
                // An unknown id is skipped and the next queued id is tried, oldest first, until a
                // server is found or the queue is empty.
                if (epgUpdateList.isNotEmpty()) {
                    MClog.info("ServerProvider", "startEpgUpdate retry")
                    val nextServerId = epgUpdateList.removeAt(0)
                    startEpgUpdate(nextServerId)

                } else {
                    MClog.info("ServerProvider", "startEpgUpdate has no available server")
                    // -1 marks that no EPG update is running. onEnded is reached here once the
                    // queue holds no usable server.
                    currentEpgServerId = -1
                    epgListener.onEnded()
                }
            }
        }

        fun startServerUpdate(serverId: Int) {
            MClog.info("ServerProvider", "startServerUpdate serverId:${serverId}")
            retryIndex = serverId

            favoriteCallback.onRefreshStart(serverId)

            val server = getServer(serverId)
            if (server != null) {
                // 4097: server update request; the job is started lazily by the server's scheduler
                when (server) {
                    is StkServer -> {
                        val job = server.vodJob.launch(start = CoroutineStart.LAZY) {
                            StkUpdateServerJob(server, favoriteCallback)()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4097, job))
                    }
                    is XtcServer    -> {
                        val request = server.liveScope.launch(start = CoroutineStart.LAZY) {
                            UpdateServerJob(server, favoriteCallback)()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4097, request))
                    }
                    is PlaylistServer   -> {
                        val job = server.mainScope.launch(start = CoroutineStart.LAZY) {
                            PlaylistUpdateJob(server, favoriteCallback)()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4097, job))
                    }
                    else                -> {
                    }
                }
            } else {
                MClog.info("ServerProvider", "startServerUpdate invalid server - id:${serverId}")
                // Same draining as for EPG: unknown ids are skipped in queue order.
                if (retryServerIds.isNotEmpty()) {
                    MClog.info("ServerProvider", "startServerUpdate retry")
                    val nextServerId = retryServerIds.removeAt(0)
                    startServerUpdate(nextServerId)

                } else {
                    MClog.info("ServerProvider", "startServerUpdate has no available server")
                    // Resetting retryIndex lets a later request for the same server pass the first
                    // check in requestUpdateServer.
                    retryIndex = -1

                    // Every entry left in retryUpdates is reported as a failure, together with the
                    // updatable server ids.
                    val serverIds = getUpdatableServerIds()
                    val failureIds = ArrayList<Int>()

                    for (info in retryUpdates) {
                        failureIds.add(info.serverId)
                    }
                    favoriteCallback.onRefreshEnded(serverIds, failureIds, favoritesSynced)
                }
            }
        }

        fun startUpdateSchedule() {
            MClog.info("ServerProvider", "startUpdateSchedule")
            active = false

            scope.launch {
                // The loop runs while active is false, making one pass every syncIntervalMs.
                while (active == false) {
                    val now = System.currentTimeMillis()

                    // Only servers in playlistServers are checked here; those with useSimpleEpg
                    // set are skipped.
                    for (server in playlistServers.values) {
                        if (server.serverEntity.useSimpleEpg == 0) {
                            val serverId = server.serverId
                            val lastStatus = epgStatusTracker.getLastEpgUpdateStatus(serverId)
                            val lastRequestTimeMs = epgStatusTracker.getLastRequestEpgUpdateTimeMs(server.serverId)
                            val lastSuccessTimeMs = epgStatusTracker.getLastSuccessEpgUpdateTimeMs(server.serverId)
                            val epgIntervalTimeMs = server.serverEntity.epgUpdateInterval

                            // An interval of 0 turns automatic EPG updates off for this server.
                            if (epgIntervalTimeMs == 0L) {
                                MClog.info("ServerProvider", "checkEpgAutoUpdate no action - " + "server: ${server.serverId} / ${server.serverName} / epg interval off, epgIntervalTimeMs:$epgIntervalTimeMs")
                                continue
                            }

                            val autoUpdateTimeMs = lastRequestTimeMs + epgIntervalTimeMs
                            MClog.info(
                                "ServerProvider",
                                "checkEpgAutoUpdate epg server:${server.serverId} / ${server.serverName}, " + "lastEpgStatus:$lastStatus, lastRequestTimeMs:$lastRequestTimeMs, lastSuccessTimeMs:$lastSuccessTimeMs, epgIntervalTimeMs:$epgIntervalTimeMs"
                            )

                            MClog.info("ServerProvider", "checkEpgAutoUpdate now:$now, updateRequestTimeMs:$autoUpdateTimeMs")
                            // Due when no EPG update is recorded yet, when the last one is still
                            // marked UPDATING, or when the interval has passed since the last
                            // request. For example, lastRequestTimeMs 1,000,000 and an interval of
                            // 3,600,000 make it due once now passes 4,600,000.
                            if (lastStatus == OttServerBase.UpdateStatus.NONE || lastStatus == OttServerBase.UpdateStatus.UPDATING || autoUpdateTimeMs < now) {
                                MClog.info("ServerProvider", "start auto update epg - serverId:${server.serverId}")
                                scope2.launch {
                                    EpgAutoUpdateCheck(this@ServerProvider)()
                                }
                                requestUpdateEpg(server.serverId)
                            }
                        } else {
                            MClog.info("ServerProvider", "checkEpgAutoUpdate not support server - Simple Epg Mode On, serverInfo:${server.serverName}(${server.serverId})")
                        }
                    }

                    // checkAutoUpdate runs on every pass, after the EPG checks.
                    checkAutoUpdate()
                    delay(syncIntervalMs)
                }
            }
        }
    }
}
