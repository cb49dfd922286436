package app.server.provider

import android.annotation.SuppressLint
import android.content.Context
import app.server2.OttServerBase
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.module.server.listener.ApplyUpdatedServerDataListener
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener
import tv.solvinia.molprovider.module.server.listener.ZenlaNexXtcUrlListener
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.ProviderInitListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener
import tv.solvinia.molprovider.module.server.listener.stk.StkRefreshChannelListener
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesSeasonListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeQualityListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodQualityListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodSeasonListener
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodDetailListener
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodSeasonEpisodeListener
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.util.MClog

class ServerProvider {

    val serverEntities = LinkedHashMap<Int, ServerEntity>()
    private val playlistServers = LinkedHashMap<Int, OttServerBase>()
    private val activeServers = LinkedHashMap<Int, OttServerBase>()
    var providerState = ProviderState.NONE
    /**
     * SupervisorJob keeps one failed child from cancelling the other jobs in the same scope.
     */
    private val scope2: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val eventScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val eventChannel: Channel<EventItem>
    private val updateMgr: MolUpdateMgr
    private val epgUpdateMgr: MolEpgUpdateMgr
    private val connectCallback: MolOttConnectCallback
    private val epgStatusTracker: MolEpgStatusTracker

    /**
     * CopyOnWriteArrayList lets callers iterate listeners while others are added or removed,
     * without a ConcurrentModificationException.
     */
    private var internalConnectListeners = CopyOnWriteArrayList<InternalConnectListener>()
    private var liveUrlListeners = CopyOnWriteArrayList<LiveUrlListener>()
    private var zenlaNexStkUrlListeners = CopyOnWriteArrayList<ZenlaNexStkUrlListener>()
    private var zenlaNexXtcUrlListeners = CopyOnWriteArrayList<ZenlaNexXtcUrlListener>()
    private var updateServerDataListeners = CopyOnWriteArrayList<UpdateServerDataListener>()
    private var removeServerListeners = CopyOnWriteArrayList<RemoveServerListener>()
    private var vodPlayUrlListeners = CopyOnWriteArrayList<VodPlayUrlListener>()
    private var vodEpisodePlayUrlListeners = CopyOnWriteArrayList<VodEpisodePlayUrlListener>()
    private var updateEpgListeners = CopyOnWriteArrayList<UpdateEpgListener>()
    private var shortEpgListeners = CopyOnWriteArrayList<ShortEpgListener>()
    private var simpleEpgListeners = CopyOnWriteArrayList<SimpleEpgListener>()
    private var catchupEpgUrlListeners = CopyOnWriteArrayList<CatchupEpgUrlListener>()
    private var stkEpgWeekDateListeners = CopyOnWriteArrayList<StkEpgWeekDateListener>()
    private var stkVodContentsFilterListeners = CopyOnWriteArrayList<StkVodContentsFilterListener>()
    private var stkVodContentsListeners = CopyOnWriteArrayList<StkVodContentsListener>()
    private var stkVodContentsSearchListeners = CopyOnWriteArrayList<StkVodContentsSearchListener>()
    private var stkVodQualityListeners = CopyOnWriteArrayList<StkVodQualityListener>()
    private var stkVodEpisodeQualityListeners = CopyOnWriteArrayList<StkVodEpisodeQualityListener>()
    private var stkVodSeasonListeners = CopyOnWriteArrayList<StkVodSeasonListener>()
    private var stkVodEpisodeListeners = CopyOnWriteArrayList<StkVodEpisodeListener>()
    private var stkSeriesSeasonListeners = CopyOnWriteArrayList<StkSeriesSeasonListener>()
    private var stkSeriesEpisodeListeners = CopyOnWriteArrayList<StkSeriesEpisodeListener>()
    private var xtcVodDetailListeners = CopyOnWriteArrayList<XtcVodDetailListener>()
    private var xtcVodSeasonEpisodeListeners = CopyOnWriteArrayList<XtcVodSeasonEpisodeListener>()
    private var applyUpdatedServerDataListeners = CopyOnWriteArrayList<ApplyUpdatedServerDataListener>()
    private var providerInitListeners = CopyOnWriteArrayList<ProviderInitListener>()
    private var stkRefreshChannelListeners = CopyOnWriteArrayList<StkRefreshChannelListener>()

    private var liveUrlListener: LiveUrlListener? = null
    private var head2HeadData: Head2HeadData? = null
    private var matchesDayData: MatchesDayData? = null
    private var matchData: MatchData? = null
    private var preconditions: Preconditions? = null
    private var rankingData: RankingData? = null
    private var rankingUpdate: RankingUpdate? = null
    private var epgUpdateListener: TableData? = null
    private var rankingInfo: RankingInfo? = null
    private var appConfig2: AppConfig2? = null
    private var stkServer: StkServer? = null
    private var recordingsFragment: RecordingsFragment? = null
    private var vodContentsFilterListenerAdapter: VodContentsFilterListenerAdapter? = null
    private var vodContentsListenerAdapter: VodContentsListenerAdapter? = null
    private var matchDataLoader: MatchDataLoader? = null
    private var tourResult: TourResult? = null
    private var episodeQualityRelay: EpisodeQualityRelay? = null
    private var seasonListenerRelay: SeasonListenerRelay? = null
    private var vodEpisodeForwarder: VodEpisodeForwarder? = null
    private var seriesSeasonForwarder: SeriesSeasonForwarder? = null
    private var serverDao: ScreenStateReceiver? = null
    private var seriesEpisodeForwarder: SeriesEpisodeForwarder? = null
    private var xtcVodDetailRelay: XtcVodDetailRelay? = null
    private var applyUpdateRelay: ApplyUpdateRelay? = null
    private var providerInitRelay: ProviderInitRelay? = null
    private var stkRefreshRelay: StkRefreshRelay? = null

    /**
     * Events run one at a time, in the order they were sent, on a single consumer. Each item is
     * wrapped in try/catch so one failing item is logged and the loop keeps reading. Channel() has
     * no buffer, so a sender suspends until this loop takes its item.
     */
    init {
        providerState = ProviderState.INIT
        eventChannel = Channel()
        eventScope.launch {
            for (item in eventChannel) {
                try {
                    item.invoke()
                } catch (e: Exception) {
                    MClog.e("ServerProvider", "mEventChannel exception - $e")
                }
            }
        }
        updateMgr = MolUpdateMgr()
        epgUpdateMgr = MolEpgUpdateMgr(this)
        connectCallback = MolOttConnectCallback(this)
        epgStatusTracker = MolEpgStatusTracker(this)
    }

    /**
     * Only types 4096 and 4097 produce a server; any other type gives null.
     */
    private suspend fun buildServer(entity: ServerEntity): OttServerBase? {
        MClog.d("ServerProvider", "buildServer server:$entity")
        return when (entity.serverType) {
            4096 -> buildPortalServer(entity)
            4097 -> buildPlaylistServer(entity)
            else -> null
        }
    }

    /**
     * Passes the ids of the current playlist servers only. With no playlist servers the list is
     * empty.
     */
    private fun checkInvalidEpg() {
        val serverIds = ArrayList<Int>()
        playlistServers.keys.mapTo(serverIds, { it })
        MClog.r("ServerProvider", "checkInvalidEpg start server serverIds:$serverIds")
        MolProvider.getEpgDb().epgDao().deleteInvalidEpg(serverIds)
        MClog.r("ServerProvider", "checkInvalidEpg end")
    }

    private suspend fun checkUpdateStatus() {
        MClog.r("ServerProvider", "checkUpdateStatus start")
        val lastAutoUpdateStatus = PrefMgr.readInt(0, "pref_settings_auto_update_status")
        val lastAutoUpdateRequestTimeMs = PrefMgr.readLong("pref_settings_auto_update_request_time")
        val lastAutoUpdateSuccessTimeMs = PrefMgr.readLong("pref_settings_auto_update_success_time")
        MClog.r("ServerProvider", "checkUpdateStatus lastAutoUpdateStatus:$lastAutoUpdateStatus, lastAutoUpateRequestTimeMs:$lastAutoUpdateRequestTimeMs, lastAutoUpdateSuccessTimeMs:$lastAutoUpdateSuccessTimeMs")
        // Cleanup only runs when the stored status is 3 and the request and success times differ.
        // Otherwise it returns at once.
        if (lastAutoUpdateStatus != 3 || lastAutoUpdateRequestTimeMs == lastAutoUpdateSuccessTimeMs) {
            MClog.r("ServerProvider", "checkUpdateStatus end")
            return
        }
        MClog.r("ServerProvider", "checkUpdateStatus need auto refresh - last auto refresh fail")
        val reason = "clear update status"
        playlistServers.values.forEach {
            it.setUpdateFailReason(reason)
            MolProvider.getGalveNia().updateStatusDao().setFailReason(it.getServerId(), reason)
        }
        // Pending live and VOD update rows are dropped for every server, not just playlist
        // servers.
        MolProvider.getLiveDb().liveUpdateDao().deleteAll()
        MolProvider.getLiveDb().liveUpdateGroupDao().deleteAll()
        MolProvider.getVodDb().vodUpdateDao().deleteAll()
        MolProvider.getVodDb().vodUpdateGroupDao().deleteAll()
        // Resetting all three prefs to 0 makes the status differ from 3, so the next call returns
        // early.
        PrefMgr.writeLong(0, "pref_settings_auto_update_request_time")
        PrefMgr.writeLong(0, "pref_settings_auto_update_success_time")
        PrefMgr.writeInt(0, "pref_settings_auto_update_status")
        MClog.r("ServerProvider", "checkUpdateStatus end")
    }

    /**
     * A stored -1 means no id was saved yet, or the read threw. Either case returns 0. Otherwise
     * the next id is one higher, e.g. a stored 4 gives 5. The new id is not written back here.
     */
    private fun nextServerId(): Int {
        var lastServerId = -1
        try {
            lastServerId = PrefMgr.pref.getInt("pref_last_insert_server_id", -1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return if (lastServerId == -1) 0 else lastServerId + 1
    }

    /**
     * Only servers whose apply-update status is SUCCESS and whose record is incomplete are listed,
     * e.g. 3 done of 5 is listed and 5 of 5 is not. Returns an empty list when there are no
     * playlist servers.
     */
    fun getUpdatableServerIds(): ArrayList<Int> {
        val result = ArrayList<Int>()
        for (ottServerBase in playlistServers.values) {
            if (ottServerBase.getApplyUpdateStatus() == OttServerBase.UpdateStatus.SUCCESS) {
                val epgRecord = ottServerBase.getUpdateRecord()
                if (epgRecord.doneCount < epgRecord.totalCount) {
                    result.add(ottServerBase.getServerId())
                }
            }
        }

        return result
    }

    /**
     * Looks the server up through epgStatusTracker, not through the maps in this class.
     */
    fun getServer(serverId: Int): OttServerBase? {
        return epgStatusTracker.getServer(serverId)
    }

    /**
     * Builds the server asynchronously, so it is not in activeServers when this returns. An
     * existing entry for the id is kept. Unknown server types and negative ids add nothing.
     */
    fun addServerEntity(entity: ServerEntity) {
        scope2.launch {
            val server = buildServer(entity)
            server?.let {
                if (!activeServers.containsKey(entity.serverId)) {
                    val serverId = entity.serverId
                    if (serverId >= 0) {
                        activeServers[serverId] = it
                    }
                }
            }
        }
    }

    /**
     * Pending EPG and server updates for the id are cancelled before the server is removed and
     * disconnected. In-memory entries are removed before the database deletes, so a database
     * failure is logged but the maps are still cleared.
     */
    fun removeServerEntity4Installer(serverId: Int) {
        MClog.r("ServerProvider", "removeServerEntity4Installer serverId:$serverId")
        updateMgr.cancelEpgUpdate(serverId)
        updateMgr.cancelServerUpdate(serverId)
        val server = playlistServers.remove(serverId)
        server?.disconnect()
        activeServers.remove(serverId)
        serverEntities.remove(serverId)
        try {
            MolProvider.getGalveNia().serverDao().deleteById(serverId)
            MolProvider.getGalveNia().serverOptionDao().deleteByServerId(serverId)
            removeAllServerData(serverId)
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.e("ServerProvider", "removeServerEntity4Installer exception - $e")
        }
        MClog.r("ServerProvider", "removeServerEntity4Installer server end")
    }

    /**
     * Runs outside the event channel: it is not ordered with channel items and may run alongside
     * them, and any exception is not caught here.
     */
    private fun dispatchServerUpdate(event: EventItem) {
        eventScope.launch {
            event.invoke()
        }
    }

    companion object {
        /**
         * Must be assigned before first use, or reading it throws
         * UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context

        /**
         * The default is the generic portal message with code "1010". It is replaced only when
         * curlCode is 0 and httpCode is 4xx or 5xx. For example, curl 0 with HTTP 404 gives the
         * 400 message with "1005-400", while curl 0 with HTTP 200 keeps the default. curl codes 6
         * and 7 map to the same default.
         */
        fun getConnectStkHandshakeErrorMessage(curlCode: Int, httpCode: Int): String {
            MClog.r("ServerProvider", "getConnectStkHandShakeErrorMessage curlCode:$curlCode, httpCode:$httpCode")
            var message = ConnectErrors.getProviderContext().getString(R.string.connect_err_portal_connect, "1010")
            if (curlCode == 0) {
                if (httpCode in 400..499) {
                    message = ConnectErrors.getProviderContext().getString(R.string.connect_err_portal_connect_http_400, httpCode, "1005-400")
                } else if (httpCode in 500..599) {
                    message = ConnectErrors.getProviderContext().getString(R.string.connect_err_portal_connect_http_500, httpCode, "1005-500")
                }
            } else if (curlCode == 6) {
                // curl: couldn't resolve host
                message = ConnectErrors.getProviderContext().getString(R.string.connect_err_portal_connect, "1010")
            } else if (curlCode == 7) {
                // curl: couldn't connect
                message = ConnectErrors.getProviderContext().getString(R.string.connect_err_portal_connect, "1010")
            }
            return message
        }
    }
}
