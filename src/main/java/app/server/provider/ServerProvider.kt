/*
 * Keeps stored server rows and built server objects in insertion-ordered maps, builds StkServer,
 * XtcServer or PlaylistServer objects from database rows, and deletes every row kept under a
 * server id. The inner MolUpdateMgr runs one server update and one EPG update at a time and queues
 * further ids. It hands each run to the server's schedule channel as a lazily started job, and its
 * loop checks EPG intervals and a daily auto-update hour every ten minutes. xtcConnect4Register
 * logs into an Xtc server, fetches its content while reporting progress, then stores and registers
 * it. The companion turns error types into localized messages.
 */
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
import kotlinx.coroutines.async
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
import java.util.LinkedHashMap
import app.server2.PlaylistServer
import app.server2.StkServer
import app.server2.XtcServer
import epg3.EpgDbMgr
import epg.cache.EpgUpdateEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import app.net.error.AuthError
import app.net.error.ApiError
import app.net.error.CodeBodyError
import app.net.error.CodeMessageError
import app.net.error.ExceptionError
import app.net.error.NetworkError
import app.net.error.SourceError
import app.galvenia.GalveNiaMgr
import app.galvenia.UpdateExpireInfoCoroutine
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.molprovider.module.model.UpdateServerInfo
import android.os.Handler
import app.server2.PlaylistUpdateEpgJob
import app.server2.PlaylistUpdateJob
import app.server2.ReqChannelJob
import app.server2.StkUpdateServerJob
import app.server2.UpdateServerJob
import app.server2.UpdateStkEpgJob
import app.server2.UpdateXtcEpgJob
import kotlinx.coroutines.delay
import android.text.TextUtils
import api.XtcRequest
import app.net.error.XtcService
import account.AccountConfig
import epgstore.EpgUpdateHolder
import java.io.Serializable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.MainScope
import server.Server
import app.server2.PortalServer
import serverconfig.ServerConfigHolder
import serverupdate.ServerUpdateEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.util.DatePattern
import android.content.Intent
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import tv.solvinia.molprovider.firebase.EpgSQLiteDatabaseCorruptException
import tv.solvinia.molprovider.module.db.epg.EpgDatabase

/**
 * Manages the OTT servers and schedules their server and EPG updates. It builds server objects
 * from the rows stored for a server id and deletes all data stored under one id.
 */
class ServerProvider {

    /**
     * Stored server rows keyed by serverId. xtcConnect4Register adds the registered row and
     * removeServerEntity4Installer drops it. A LinkedHashMap keeps insertion order, so iteration
     * follows the order in which servers were added.
     */
    val serverEntities = LinkedHashMap<Int, ServerEntity>()
    /**
     * Built servers that the update schedule, checkInvalidEpg, checkUpdateStatus and
     * getUpdatableServerIds walk. The servers getter below returns this same map, so a write
     * through either name is seen by both.
     */
    val playlistServers = LinkedHashMap<Int, OttServerBase>()
    /**
     * Filled by addServerEntity, which never replaces an existing entry and never stores a
     * negative id.
     */
    val activeServers = LinkedHashMap<Int, OttServerBase>()
    var providerState = ProviderState.NONE
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope. As a result
     * addServerEntity, EpgAutoUpdateCheck and the registration progress workers can fail
     * independently.
     */
    val scope2: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Runs the event loop started in init and every dispatchServerUpdate call.
     */
    val eventScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Created in init with Channel(), which has no buffer. A sender suspends until the loop takes
     * the item, so events are handed over one by one.
     */
    val eventChannel: Channel<EventItem>
    /**
     * A separate MolUpdateMgr from molUpdateMgr further down. removeServerEntity4Installer cancels
     * updates through this one, so it does not touch the queue state held in the other.
     */
    val updateMgr: MolUpdateMgr
    val epgUpdateMgr: MolEpgUpdateMgr
    private val connectCallback: MolOttConnectCallback
    val epgStatusTracker: MolEpgStatusTracker

    /**
     * Each listener list is a CopyOnWriteArrayList. A dispatcher iterating one sees a snapshot, so
     * a listener may add or remove itself during a callback without a
     * ConcurrentModificationException.
     */
    var internalConnectListeners = CopyOnWriteArrayList<InternalConnectListener>()
    var liveUrlListeners = CopyOnWriteArrayList<LiveUrlListener>()
    var zenlaNexStkUrlListeners = CopyOnWriteArrayList<ZenlaNexStkUrlListener>()
    var zenlaNexXtcUrlListeners = CopyOnWriteArrayList<ZenlaNexXtcUrlListener>()
    var updateServerDataListeners = CopyOnWriteArrayList<UpdateServerDataListener>()
    var removeServerListeners = CopyOnWriteArrayList<RemoveServerListener>()
    var vodPlayUrlListeners = CopyOnWriteArrayList<VodPlayUrlListener>()
    var vodEpisodePlayUrlListeners = CopyOnWriteArrayList<VodEpisodePlayUrlListener>()
    var updateEpgListeners = CopyOnWriteArrayList<UpdateEpgListener>()
    var shortEpgListeners = CopyOnWriteArrayList<ShortEpgListener>()
    var simpleEpgListeners = CopyOnWriteArrayList<SimpleEpgListener>()
    var catchupEpgUrlListeners = CopyOnWriteArrayList<CatchupEpgUrlListener>()
    var stkEpgWeekDateListeners = CopyOnWriteArrayList<StkEpgWeekDateListener>()
    var stkVodContentsFilterListeners = CopyOnWriteArrayList<StkVodContentsFilterListener>()
    var stkVodContentsListeners = CopyOnWriteArrayList<StkVodContentsListener>()
    var stkVodContentsSearchListeners = CopyOnWriteArrayList<StkVodContentsSearchListener>()
    var stkVodQualityListeners = CopyOnWriteArrayList<StkVodQualityListener>()
    var stkVodEpisodeQualityListeners = CopyOnWriteArrayList<StkVodEpisodeQualityListener>()
    var stkVodSeasonListeners = CopyOnWriteArrayList<StkVodSeasonListener>()
    var stkVodEpisodeListeners = CopyOnWriteArrayList<StkVodEpisodeListener>()
    var stkSeriesSeasonListeners = CopyOnWriteArrayList<StkSeriesSeasonListener>()
    var stkSeriesEpisodeListeners = CopyOnWriteArrayList<StkSeriesEpisodeListener>()
    var xtcVodDetailListeners = CopyOnWriteArrayList<XtcVodDetailListener>()
    var xtcVodSeasonEpisodeListeners = CopyOnWriteArrayList<XtcVodSeasonEpisodeListener>()
    var applyUpdatedServerDataListeners = CopyOnWriteArrayList<ApplyUpdatedServerDataListener>()
    var providerInitListeners = CopyOnWriteArrayList<ProviderInitListener>()
    var stkRefreshChannelListeners = CopyOnWriteArrayList<StkRefreshChannelListener>()

    private var liveUrlListener: LiveUrlListener? = null
    private var head2HeadData: SimpleEpgForwarder? = null
    private var matchesDayData: ShortEpgForwarder? = null
    private var matchData: EpgWeekDateForwarder? = null
    private var preconditions: StkRefreshRelay? = null
    private var rankingData: ZenlaNexStkUrlRelay? = null
    private var rankingUpdate: ZenlaNexXtcUrlRelay? = null
    var epgUpdateListener: EpgUpdateRelay? = null
    private var rankingInfo: ServerCatchupEpgRelay? = null
    private var appConfig2: VodPlayUrlDispatcher? = null
    private var stkServer: StkServer? = null
    private var recordingsFragment: XtcVodDetailRelay? = null
    var vodContentsFilterListenerAdapter: VodContentsFilterListenerAdapter? = null
    var vodContentsListenerAdapter: VodContentsListenerAdapter? = null
    private var matchDataLoader: VodSearchListenerAdapter? = null
    private var tourResult: VodQualityListenerAdapter? = null
    var episodeQualityRelay: EpisodeQualityRelay? = null
    var seasonListenerRelay: SeasonListenerRelay? = null
    var vodEpisodeForwarder: VodEpisodeForwarder? = null
    var seriesSeasonForwarder: SeriesSeasonForwarder? = null
    private var serverDao: ScreenStateReceiver? = null
    var seriesEpisodeForwarder: SeriesEpisodeForwarder? = null
    var xtcVodDetailRelay: XtcVodDetailRelay? = null
    var applyUpdateRelay: ApplyUpdateRelay? = null
    var providerInitRelay: ProviderInitRelay? = null
    var stkRefreshRelay: StkRefreshRelay? = null
    var zenlaNexStkUrlRelay: ZenlaNexStkUrlRelay? = null
    var zenlaNexXtcUrlRelay: ZenlaNexXtcUrlRelay? = null
    internal var epgWeekDateForwarder: EpgWeekDateForwarder? = null
    var liveUrlListenerRelay: LiveUrlListenerRelay? = null
    var serverCatchupEpgRelay: ServerCatchupEpgRelay? = null
    var serverUpdateRelay: ServerUpdateRelay? = null
    var serverVodPlayUrlListener: ServerVodPlayUrlListener? = null
    var shortEpgForwarder: ShortEpgForwarder? = null
    var simpleEpgForwarder: SimpleEpgForwarder? = null
    var vodPlayUrlDispatcher: VodPlayUrlDispatcher? = null
    var vodQualityListenerAdapter: VodQualityListenerAdapter? = null
    var vodSearchListenerAdapter: VodSearchListenerAdapter? = null
    /**
     * The three lateinit interfaces are assigned in init to the helper objects built there. So
     * listenerRegistrar is connectCallback, serverProviderImpl is epgStatusTracker, and
     * serverProviderRequest is epgUpdateMgr.
     */
    lateinit var listenerRegistrar: ListenerRegistrar
    lateinit var serverProviderImpl: ServerProviderImpl
    lateinit var serverProviderRequest: ServerProviderRequest
    var screenStateReceiver: ScreenStateReceiver? = null
    var removeServerDispatcher: RemoveServerDispatcher? = null
    /**
     * Property initializers and init blocks run in source order. So this manager, updateRelay,
     * vodPlayUrlListener and requestHandler are built before init runs, and they receive this
     * while eventChannel and the init-assigned managers are still unset.
     */
    val molUpdateMgr = MolUpdateMgr()

    /**
     * Must be set before requestUpdateServer is called, because both of its accepting branches
     * call onAddedToWaitList on it. Reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var updateL: UpdateListener
    private val updateRelay = ServerUpdateRelay(this)
    private val vodPlayUrlListener = ServerVodPlayUrlListener(this)
    /**
     * Same map as playlistServers, not a copy.
     */
    val servers: LinkedHashMap<Int, OttServerBase> get() = playlistServers
    val pendingServers: LinkedHashMap<Int, OttServerBase> = LinkedHashMap<Int, OttServerBase>()

    /**
     * CoroutineScope adds a plain Job when the context has none. Unlike scope2, a failing child
     * here therefore cancels the whole scope.
     */
    val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Needed by requestUpdateEpg and cancelEpgUpdate for their wait-list callbacks. Both throw
     * UninitializedPropertyAccessException if it is unset.
     */
    lateinit var updateEpgL: UpdateEpgListener
    lateinit var providerListener: tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
    /**
     * A separate instance from serverProviderRequest, which init points at epgUpdateMgr.
     */
    val requestHandler = ServerProviderRequest(this)

    init {
        // eventChannel is assigned before the loop is launched, so the coroutine never reads the
        // val before it holds the channel.
        providerState = ProviderState.INIT
        eventChannel = Channel()
        eventScope.launch {
            // The for loop receives items until the channel is closed and invokes each in turn. An
            // event only starts after the previous one returns, so events run in send order.
            for (item in eventChannel) {
                // Catching here keeps one failing event from ending the loop. The exception is
                // only logged, and the next item is taken.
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
        listenerRegistrar = connectCallback
        serverProviderImpl = epgStatusTracker
        serverProviderRequest = epgUpdateMgr
    }

    /**
     * The stored serverType picks the builder: 4096 goes to buildPortalServer and 4097 to
     * buildPlaylistServer. Any other value gives null without touching the database. Both builders
     * can also return null when the account row is missing.
     */
    suspend fun buildServer(entity: ServerEntity): OttServerBase? {
        MClog.d("ServerProvider", "buildServer server:$entity")
        return when (entity.serverType) {
            4096 -> buildPortalServer(entity)
            4097 -> buildPlaylistServer(entity)
            else -> null
        }
    }

    /**
     * Copies the playlist server ids into a list and hands them to deleteInvalidEpg; with no
     * playlist servers the list is empty. The DAO call runs on the calling thread.
     */
    fun checkInvalidEpg() {
        val serverIds = ArrayList<Int>()
        playlistServers.keys.mapTo(serverIds, { it })
        MClog.r("ServerProvider", "checkInvalidEpg start server serverIds:$serverIds")
        MolProvider.getEpgDb().epgDao().deleteInvalidEpg(serverIds)
        MClog.r("ServerProvider", "checkInvalidEpg end")
    }

    /**
     * Resets auto-update bookkeeping when the last auto update was started but never marked done.
     * It acts only when the stored status is 3, the value checkAutoUpdate writes before requesting
     * server updates, and the stored request and success times differ. For example, status 3 with
     * request 5000 and success 0 triggers the reset; status 1 or equal times return at once.
     */
    suspend fun checkUpdateStatus() {
        MClog.r("ServerProvider", "checkUpdateStatus start")
        val lastAutoUpdateStatus = PrefMgr.PrefAccess.readInt(0, "pref_settings_auto_update_status")
        val lastAutoUpdateRequestTimeMs = PrefMgr.PrefAccess.readLong("pref_settings_auto_update_request_time")
        val lastAutoUpdateSuccessTimeMs = PrefMgr.PrefAccess.readLong("pref_settings_auto_update_success_time")
        MClog.r("ServerProvider", "checkUpdateStatus lastAutoUpdateStatus:$lastAutoUpdateStatus, lastAutoUpateRequestTimeMs:$lastAutoUpdateRequestTimeMs, lastAutoUpdateSuccessTimeMs:$lastAutoUpdateSuccessTimeMs")
        if (lastAutoUpdateStatus != 3 || lastAutoUpdateRequestTimeMs == lastAutoUpdateSuccessTimeMs) {
            MClog.r("ServerProvider", "checkUpdateStatus end")
            return
        }
        MClog.r("ServerProvider", "checkUpdateStatus need auto refresh - last auto refresh fail")
        val reason = "clear update status"
        // Each playlist server gets the same fail reason, both in memory and in the update status
        // table under its server id.
        playlistServers.values.forEach {
            it.setUpdateFailReason(reason)
            MolProvider.getGalveNia().updateStatusDao().updateErrorReason(it.getServerId(), reason)
        }
        // Clears the live channel status and group tables, the synced vod content updates, and
        // every row of groups_update, which is deleted by raw SQL on the writable database.
        MolProvider.getLiveDb().channelStatusDao().clear()
        MolProvider.getLiveDb().liveGroupStore().clear()
        MolProvider.getVodDb().contentUpdateDao().clearSynced()
        MolProvider.getVodDb().openHelper.writableDatabase.execSQL("DELETE FROM `groups_update`")
        // Writing 0 to the request time makes checkAutoUpdate compute an empty last request date.
        // A new auto update may then run again today once the configured hour has passed, and
        // status 0 keeps this method from resetting again.
        PrefMgr.PrefAccess.writeLong(0, "pref_settings_auto_update_request_time")
        PrefMgr.PrefAccess.writeLong(0, "pref_settings_auto_update_success_time")
        PrefMgr.PrefAccess.writeInt(0, "pref_settings_auto_update_status")
        MClog.r("ServerProvider", "checkUpdateStatus end")
    }

    /**
     * Derives the next id from the last inserted id in preferences without writing it back, so two
     * calls before an insert return the same value. A missing key or a read exception both leave
     * -1, which gives 0; a stored 4 gives 5.
     */
    fun nextServerId(): Int {
        var lastServerId = -1
        try {
            lastServerId = PrefMgr.pref.getInt("pref_last_insert_server_id", -1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return if (lastServerId == -1) 0 else lastServerId + 1
    }

    /**
     * Only servers whose apply-update status is SUCCESS and whose last successful update is newer
     * than its last apply are listed. Returns an empty list when there are no playlist servers.
     */
    fun getUpdatableServerIds(): ArrayList<Int> {
        val result = ArrayList<Int>()
        for (ottServerBase in playlistServers.values) {
            if (ottServerBase.getApplyUpdateStatus() == OttServerBase.UpdateStatus.SUCCESS) {
                val epgRecord = ottServerBase.updateRecord
                // The comparison is strict: lastApplyTimeMs 500 with lastSuccessServerUpdateTime
                // 800 lists the server, while equal times do not.
                if (epgRecord.lastApplyTimeMs < epgRecord.lastSuccessServerUpdateTime) {
                    result.add(ottServerBase.getServerId())
                }
            }
        }

        return result
    }

    fun getServer(serverId: Int): OttServerBase? {
        // Lookup goes through epgStatusTracker, not through playlistServers or activeServers.
        return epgStatusTracker.getServer(serverId)
    }

    fun addServerEntity(entity: ServerEntity) {
        // Returns at once; the work runs later in scope2. InternalAddServerEntityAction finishes
        // before buildServer is called. A null build, or an id already in activeServers, leaves
        // the map unchanged.
        scope2.launch {
            InternalAddServerEntityAction(entity, this@ServerProvider)()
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

    fun removeServerEntity4Installer(serverId: Int) {
        MClog.r("ServerProvider", "removeServerEntity4Installer serverId:$serverId")
        // Both cancels run while the server is still in the maps. Each may start the next waiting
        // id or report the end of its queue before this method drops the server.
        updateMgr.cancelEpgUpdate(serverId)
        updateMgr.cancelServerUpdate(serverId)
        // The server is removed from playlistServers before it is disconnected, so later schedule
        // passes no longer iterate it.
        val server = playlistServers.remove(serverId)
        server?.disconnect()
        activeServers.remove(serverId)
        serverEntities.remove(serverId)
        // In-memory removal is already done before these deletes. If one throws, it is logged and
        // the later deletes in this block are skipped, leaving some rows in the databases.
        try {
            MolProvider.getGalveNia().serverDao().deleteById(serverId)
            MolProvider.getGalveNia().accountDao().deleteByServerId(serverId)
            removeAllServerData(serverId)
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.e("ServerProvider", "removeServerEntity4Installer exception - $e")
        }
        MClog.r("ServerProvider", "removeServerEntity4Installer server end")
    }

    fun dispatchServerUpdate(event: EventItem) {
        // Runs the event in its own coroutine instead of sending it through eventChannel, so it
        // may overlap channel events and other dispatched events. Its exceptions are not caught
        // here as the channel loop does, and the SupervisorJob keeps a failure from cancelling the
        // loop.
        eventScope.launch {
            event.invoke()
        }
    }


    suspend fun buildPlaylistServer(entity: ServerEntity): OttServerBase? {
        // The account and server update rows are read by entity.id. A missing account makes the
        // result null. If the account is present but the server update row is missing,
        // updateConfig!! throws NullPointerException.
        val serverProfile = MolProvider.serverDb().accountDao().getByServerId(entity.id)
        val updateConfig = MolProvider.serverDb().serverUpdateDao().findByServerId(entity.id)

        var epgUpdate = MolProvider.epgDb().epgUpdateDao().findByServerId(entity.id)
        // A missing EPG update row is created with defaults (id 0, this server id, -1, 0, 0) and
        // inserted before the account check, so it is stored even when the method returns null.
        if(epgUpdate == null){
            MClog.e(TAG,"buildPlaylistServer ${entity.name} - epgUpdate empty")
            val new = EpgUpdateEntity(0L, entity.id, -1, 0L, 0)
            epgUpdate = new
            EpgDbMgr.insertEntry(new)
        }

        return if (serverProfile != null) {
            PlaylistServer(entity, serverProfile, updateConfig!!, epgUpdate!!)
        } else {
            null
        }


    }

    suspend fun buildPortalServer(entity: ServerEntity): OttServerBase? {
        // Returns null right away when there is no account row, before any EPG row is read or
        // created.
        val serverProfile = MolProvider.serverDb().accountDao().getByServerId(entity.id)
            .apply { MClog.d(TAG,"buildPortalServer account:${this}") } ?: return null
        var epgUpdate = MolProvider.epgDb().epgUpdateDao().findByServerId(entity.id)
        val updateConfig = MolProvider.serverDb().serverUpdateDao().findByServerId(entity.id)
        // A missing server update row is only logged. If the account status then matches STK or
        // XTC, updateConfig!! throws NullPointerException.
        if(updateConfig == null){
            MClog.e(TAG,"buildPortalServer ${entity.name} - serverUpdate empty")
        }
        if(epgUpdate == null){
            MClog.e(TAG,"buildPortalServer ${entity.name} - epgUpdate empty")
            val new = EpgUpdateEntity(0L, entity.id, -1, 0L, 0)
            epgUpdate = new
            EpgDbMgr.insertEntry(new)
        }
        // The account status is compared with ServerType ordinals: the STK ordinal builds a
        // StkServer and the XTC ordinal an XtcServer. Any other value gives null, after the EPG
        // row may already have been inserted.
        return if (serverProfile.status == ServerType.STK.ordinal) {
            StkServer(entity, serverProfile, updateConfig!!, epgUpdate!!)
        } else if (serverProfile.status == ServerType.XTC.ordinal) {
            XtcServer(entity, serverProfile, updateConfig!!, epgUpdate!!)
        } else {
            null
        }
    }

    /**
     * Deletes every row keyed by the server id across the live, vod, EPG and server databases. The
     * deletes are separate calls with no shared transaction, so an exception partway leaves the
     * earlier deletes applied and the later rows in place.
     */
    fun removeAllServerData(serverId: Int) {
        MClog.d(TAG,"removeAllServerData start serverId:$serverId")
        with(MolProvider) {
            with(liveDb()) {
                recentChannelDao().deleteByServerId(serverId)
                favoriteChannelDao().deleteByServerId(serverId)
                channelGroupDao().deleteByServerId(serverId)
                channelDao().deleteByServerId(serverId)
                lockedChannelDao().deleteByServerId(serverId)
                audioOptionDao().deleteByServerId(serverId)
                subtitleOptionDao().deleteByServerId(serverId)
                pinnedGroupDao().deleteByServerId(serverId)
                stagedGroupDao().deleteByServerId(serverId)
                hiddenChannelDao().deleteByServerId(serverId)
                hiddenGroupDao().deleteByServerId(serverId)
                lockedGroupDao().deleteByServerId(serverId)
                stagedChannelDao().deleteByServerId(serverId)
            }
            with(vodDb()) {
                vodHistoryDao().deleteByServerId(serverId)
                vodFavoriteDao().deleteByServerId(serverId)
                vodCategoryDao().deleteByServerId(serverId)
                vodDao().deleteByServerId(serverId)
                seriesDao().deleteByServerId(serverId)
                seriesCategoryDao().deleteByServerId(serverId)
                seriesFavoriteDao().deleteByServerId(serverId)
                seriesHistoryDao().deleteByServerId(serverId)
                favoriteSeasonDao().deleteByServerId(serverId)
                pinnedGroupDao().deleteByServerId(serverId)
                // Only stalker servers keep data in this table
                if (serverProviderImpl.isStalkerServer(serverId)) {
                    stkFilterDao().deleteByServerId(serverId)
                }
            }
            with(epgDb()) {
                epgProgramDao().deleteByServerId(serverId)
                epgChannelMapDao().deleteByServerId(serverId)
                epgChannelDao().deleteByServerId(serverId)
                epgUpdateDao().deleteByServerId(serverId)
            }

            serverDb().serverUpdateDao().deleteByServerId(serverId)
        }
        MClog.d(TAG,"removeAllServerData end serverId:$serverId")
    }

    /**
     * Owns two single-run queues. Server updates are tracked by retryIndex and currentServerId
     * with the wait lists retryServerIds and serverUpdateList; EPG updates are tracked by
     * currentEpgServerId with epgUpdateList. A run starts by wrapping an update job in a lazy
     * async on the server's own scope and sending it to that server's schedule channel. It also
     * owns the periodic schedule loop and the daily auto update.
     */
    inner class MolUpdateMgr {
        var scope = CoroutineScope(Dispatchers.IO.plus(Job()))
        /**
         * EPG runs ended by cancelEpgUpdate, each added as an UpdateServerInfo with code 4.
         * requestUpdateEpg clears it when it starts a new run directly.
         */
        val finishedServers = ArrayList<UpdateServerInfo>()
        /**
         * Waiting EPG server ids in request order; the next run takes index 0.
         */
        val epgUpdateList = CopyOnWriteArrayList<Int>()

        /**
         * -1 means no EPG run is in progress. isEpgBusy and requestUpdateEpg read it.
         */
        var currentEpgServerId: Int = -1
        /**
         * Cleared when requestUpdateServer starts a run directly. When startServerUpdate runs out
         * of servers, the ids here are reported as failures.
         */
        val retryUpdates = ArrayList<UpdateServerInfo>()
        /**
         * Server ids queued by requestUpdateServer while busy. startServerUpdate takes index 0
         * when the requested server is not found.
         */
        val retryServerIds = CopyOnWriteArrayList<Int>()
        /**
         * Id of the server update last started by startServerUpdate, or -1. requestUpdateServer
         * ignores a repeat request for this id.
         */
        var retryIndex: Int = -1
        /**
         * While true, requestUpdateEpg only queues ids, and cancelEpgUpdate ends the round instead
         * of starting the next waiting id.
         */
        var isEpgPaused = false
        /**
         * startUpdateSchedule sets this to false, and its loop runs while it stays false.
         */
        var active = true
        /**
         * 10 * 60 * 1000 = 600,000 ms, the wait between schedule loop passes.
         */
        val syncIntervalMs = 10 * 60 * 1000L
        /**
         * Holds the syncFlag of the last accepted requestUpdateServer call and is passed to
         * onRefreshEnded.
         */
        var favoritesSynced = false
        var historySynced = false
        /**
         * favoriteCallback receives refresh start and end for server updates, and epgListener
         * receives start and end for EPG updates. serverListener below is the same object as
         * favoriteCallback.
         */
        val favoriteCallback = ServerUpdateListener(this@ServerProvider, this)
        val epgListener = EpgUpdateListener(this@ServerProvider, this)

        /**
         * Replaced by applyUpdatedServerData after it cancels the old one, because a cancelled
         * scope cannot launch new coroutines.
         */
        var scheduleScope = CoroutineScope(Dispatchers.Default + Job())
        var isScheduleStopped = false
        val startTime = System.currentTimeMillis()
        /**
         * Read by isServerBusy and cancelServerUpdate. -1 means none, and cancelServerUpdate
         * resets it to -1 after a cancel.
         */
        var currentServerId = -1
        /**
         * Scanned by isServerWaiting and isServerBusy. cancelServerUpdate takes the next id from
         * index 0 or removes a waiting id from it.
         */
        val serverUpdateList = CopyOnWriteArrayList<Int>()
        /**
         * Server updates ended by cancelServerUpdate with code 4. applyUpdatedServerData returns
         * their ids, and cancelServerUpdate reports them when the wait list is empty.
         */
        val finishedServerUpdates = ArrayList<UpdateServerInfo>()
        val serverListener = favoriteCallback

        /**
         * Refreshes one server's stored favorites and history from the current vod content rows,
         * in two passes separated by VodFavHistoryJob. Rows are matched by the key
         * serverId_streamType_streamId, so server 3, streamType 1 and streamId 42 look up
         * "3_1_42". A favorite or history row whose key has no content row is left unchanged.
         */
        suspend fun applyVodFavNHistory(serverId: Int) {
            MClog.r("ServerProvider", "applyVodFavNHistory start serverId:$serverId")

            MClog.r("ServerProvider", "applyVodFavNHistory vod favorite sync")

            // Content rows already loaded for favorites, reused by the history pass
            val cachedVodContentEntities = HashMap<String, VodContentEntity>()

            val updatedDate = System.currentTimeMillis()
            // Each favorite is rewritten with its own updateEntity call, so an exception partway
            // leaves the earlier favorites already rewritten.
            val favoriteEntities = MolProvider.jobDao.favoriteDao().findByVodType(serverId)
            for (favorite in favoriteEntities) {
                val favKey = "${favorite.serverId}_${favorite.streamType}_${favorite.streamId}"

                val contentEntity = MolProvider.jobDao.contentDao().findByKey(favKey)
                if (contentEntity != null) {
                    cachedVodContentEntities[contentEntity.key] = contentEntity
                    // The rewritten favorite keeps its own identity fields and recordTime and
                    // takes every descriptive field from the content row.
                    // seasonCount and episodeCount are reset to 0, and seriesLastUpdateTimeMs gets the
                    // timestamp taken before the loop.
                    MolProvider.jobDao.favoriteDao().updateEntity(
                        VodFavoriteEntity(
                            protocol = favorite.protocol,
                            serverId = favorite.serverId,
                            categoryId = favorite.categoryId,
                            streamType = favorite.streamType,
                            streamId = favorite.streamId,
                            vodName = contentEntity.vodName,
                            number = contentEntity.number,
                            poster = contentEntity.poster,
                            genres = contentEntity.genres,
                            director = contentEntity.director,
                            actors = contentEntity.actors,
                            description = contentEntity.description,
                            duration = contentEntity.duration,
                            adult = contentEntity.adult,
                            year = contentEntity.year,
                            rating = contentEntity.rating,
                            updateDate = contentEntity.updateDate,
                            stkOName = contentEntity.stkOName,
                            stkFName = contentEntity.stkFName,
                            stkIsSeries = contentEntity.stkIsSeries,
                            stkSeries = contentEntity.stkSeries,
                            stkStatus = contentEntity.stkStatus,
                            kinopoiskId = contentEntity.kinopoiskId,
                            stkAge = contentEntity.stkAge,
                            stkAutoCompeteProvider = contentEntity.stkAutoCompeteProvider,
                            stkFav = contentEntity.stkFav,
                            stkCmd = contentEntity.stkCmd,
                            stkHasFiles = contentEntity.stkHasFiles,
                            xtcContainerExtension = contentEntity.xtcContainerExtension,
                            xtcBackdropArr = contentEntity.xtcBackdropArr,
                            xtcYoutubeTrailer = contentEntity.xtcYoutubeTrailer,
                            recordTime = favorite.recordTime,
                            seasonCount = 0,
                            episodeCount = 0,
                            seriesLastUpdateTimeMs = updatedDate
                        )
                    )
                }
            }

            MClog.r("ServerProvider", "applyUpdatedServerData (applyVodFavNHistory) delay 5 start")
            // withContext suspends until VodFavHistoryJob returns on the IO dispatcher, so the
            // history pass only starts after that job has finished.
            withContext(Dispatchers.IO) { VodFavHistoryJob().invoke() }
            MClog.r("ServerProvider", "applyUpdatedServerData (applyVodFavNHistory) delay 5 end")

            MClog.r("ServerProvider", "applyVodFavNHistory vod history sync")

            val historyEntities = MolProvider.jobDao.historyDao().findRecent(serverId)
            for (entityHistory in historyEntities) {
                val historyKey = "${entityHistory.serverId}_${entityHistory.streamType}_${entityHistory.streamId}"

                // Keys found in the favorites pass reuse the row read before VodFavHistoryJob ran.
                // Only uncached keys are read from the database at this point.
                var contentEntity = cachedVodContentEntities[historyKey]
                if (contentEntity == null) {
                    contentEntity = MolProvider.jobDao.contentDao().findByKey(historyKey)
                }

                if (contentEntity != null) {
                    // The rewritten history row keeps its own identity, season, episode, playback
                    // and recordTime fields and takes every descriptive field from the content
                    // row, so the saved playback position survives the refresh.
                    MolProvider.jobDao.historyDao().updateEntity(
                        VodHistoryEntity(
                            protocol = entityHistory.protocol,
                            serverId = entityHistory.serverId,
                            categoryId = entityHistory.categoryId,
                            streamType = entityHistory.streamType,
                            streamId = entityHistory.streamId,
                            seasonId = entityHistory.seasonId,
                            episodeId = entityHistory.episodeId,
                            vodName = contentEntity.vodName,
                            number = contentEntity.number,
                            poster = contentEntity.poster,
                            genres = contentEntity.genres,
                            director = contentEntity.director,
                            actors = contentEntity.actors,
                            description = contentEntity.description,
                            duration = contentEntity.duration,
                            adult = contentEntity.adult,
                            year = contentEntity.year,
                            rating = contentEntity.rating,
                            updateDate = contentEntity.updateDate,
                            stkOName = contentEntity.stkOName,
                            stkFName = contentEntity.stkFName,
                            stkIsSeries = contentEntity.stkIsSeries,
                            stkSeries = contentEntity.stkSeries,
                            stkStatus = contentEntity.stkStatus,
                            kinopoiskId = contentEntity.kinopoiskId,
                            stkAge = contentEntity.stkAge,
                            stkAutoCompeteProvider = contentEntity.stkAutoCompeteProvider,
                            stkFav = contentEntity.stkFav,
                            stkCmd = contentEntity.stkCmd,
                            stkHasFiles = contentEntity.stkHasFiles,
                            xtcContainerExtension = contentEntity.xtcContainerExtension,
                            xtcBackdropArr = contentEntity.xtcBackdropArr,
                            xtcYoutubeTrailer = contentEntity.xtcYoutubeTrailer,
                            seasonNum = entityHistory.seasonNum,
                            episodeNum = entityHistory.episodeNum,
                            episodePlot = entityHistory.episodePlot,
                            episodeDuration = entityHistory.episodeDuration,
                            episodeRating = entityHistory.episodeRating,
                            episodeExtension = entityHistory.episodeExtension,
                            playbackPosition = entityHistory.playbackPosition,
                            playbackDuration = entityHistory.playbackDuration,
                            recordTime = entityHistory.recordTime
                        )
                    )
                }
            }

            MClog.r("ServerProvider", "applyVodFavNHistory end serverId:$serverId")
        }

        /**
         * Drops a request for the id now being started, or for one already waiting. Otherwise the
         * request is queued when isServerBusy is true, or started at once. For example, with
         * retryIndex 5, a second request for 5 returns without any callback.
         */
        fun requestUpdateServer(serverId: Int, syncFlag: Boolean) {
            MClog.info("ServerProvider", "requestUpdateServer serverId:${serverId}")

            if (retryIndex == serverId) {
                MClog.info("ServerProvider", "requestUpdateServer updating... serverId:${serverId}")
                return
            }

            if (isServerWaiting(serverId)) {
                MClog.info("ServerProvider", "requestUpdateServer wating... serverId:${serverId}")
                return
            }

            // favoritesSynced is overwritten even when the request is only queued, so the flag of
            // the last accepted request is the one reported at the end.
            favoritesSynced = syncFlag
            if (isServerBusy()) {
                MClog.info("ServerProvider", "requestUpdateServer added wait queue serverId:${serverId}")
                retryServerIds.add(serverId)
                updateL.onAddedToWaitList(serverId)
            } else {
                // A direct start clears retryUpdates, so failures from an earlier round are not
                // reported with this one.
                retryUpdates.clear()
                updateL.onAddedToWaitList(serverId)
                startServerUpdate(serverId)
            }
        }

        fun startEpgUpdate(serverId: Int) {
            MClog.info("ServerProvider", "startEpgUpdate serverId:${serverId}")
            currentEpgServerId = serverId
            // The expiry limit is computed once here and passed to the job, so one run uses a
            // single cutoff.
            val expiryTimeMs = getEpgExpiryTime()

            // onStart fires before the server lookup, so it is sent even for an id that turns out
            // to be unknown.
            epgListener.onStart(serverId)

            val server = getServer(serverId)
            if (server != null) {
                // 4099: EPG update request; the job is started lazily by the server's scheduler
                when (server) {
                    is StkServer -> {
                        // CoroutineStart.LAZY keeps the job from running until whoever takes it
                        // from the schedule channel starts or awaits it. It belongs to the
                        // server's own scope, so cancelling that scope cancels it too.
                        val job = server.scope.async(start = CoroutineStart.LAZY) {
                            UpdateStkEpgJob(server, expiryTimeMs, epgListener).run()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4099, job))
                    }
                    is XtcServer    -> {
                        val job = server.liveScope.async(start = CoroutineStart.LAZY) {
                            UpdateXtcEpgJob(server, expiryTimeMs, epgListener).run()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4099, job))
                    }
                    is PlaylistServer   -> {
                        val job = server.mainScope.async(start = CoroutineStart.LAZY) {
                            PlaylistUpdateEpgJob(server, expiryTimeMs, epgListener)()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4099, job))
                    }
                    else                -> {
                    }
                }
            } else {
                MClog.info("ServerProvider", "startEpgUpdate invalid server - id:${serverId}")
                // An unknown id is skipped and the next waiting id is tried by recursion, one
                // level per unknown id. An empty queue ends the EPG round with onEnded.
                if (epgUpdateList.isNotEmpty()) {
                    MClog.info("ServerProvider", "startEpgUpdate retry")
                    val nextServerId = epgUpdateList.removeAt(0)
                    startEpgUpdate(nextServerId)

                } else {
                    MClog.info("ServerProvider", "startEpgUpdate has no available server")
                    currentEpgServerId = -1
                    epgListener.onEnded()
                }
            }
        }

        fun startServerUpdate(serverId: Int) {
            MClog.info("ServerProvider", "startServerUpdate serverId:${serverId}")
            // retryIndex is set before the lookup, so requestUpdateServer ignores this id while it
            // is being started. The recursive retry below overwrites it with the next id.
            retryIndex = serverId

            favoriteCallback.onRefreshStart(serverId)

            val server = getServer(serverId)
            if (server != null) {
                // 4097: server update request; the job is started lazily by the server's scheduler
                when (server) {
                    is StkServer -> {
                        val job = server.scope.async(start = CoroutineStart.LAZY) {
                            StkUpdateServerJob(server, favoriteCallback).run()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4097, job))
                    }
                    is XtcServer    -> {
                        val request = server.liveScope.async(start = CoroutineStart.LAZY) {
                            UpdateServerJob(server, favoriteCallback).run()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4097, request))
                    }
                    is PlaylistServer   -> {
                        val job = server.mainScope.async(start = CoroutineStart.LAZY) {
                            PlaylistUpdateJob(server, favoriteCallback)()
                        }
                        server.sendToScheduleChannel(ReqChannelJob(4097, job))
                    }
                    else                -> {
                    }
                }
            } else {
                MClog.info("ServerProvider", "startServerUpdate invalid server - id:${serverId}")
                // When the requested server is unknown, the next waiting id is popped and started.
                // When none is left, the round ends by reporting getUpdatableServerIds as updated
                // and the ids in retryUpdates as failed.
                if (retryServerIds.isNotEmpty()) {
                    MClog.info("ServerProvider", "startServerUpdate retry")
                    val nextServerId = retryServerIds.removeAt(0)
                    startServerUpdate(nextServerId)

                } else {
                    MClog.info("ServerProvider", "startServerUpdate has no available server")
                    retryIndex = -1

                    val serverIds = getUpdatableServerIds()
                    val failureIds = ArrayList<Int>()

                    for (info in retryUpdates) {
                        failureIds.add(info.serverId)
                    }
                    favoriteCallback.onRefreshEnded(serverIds, failureIds, favoritesSynced)
                }
            }
        }

        /**
         * Starts a loop in scheduleScope that, every syncIntervalMs, checks each playlist server's
         * EPG and then the daily server auto update. The loop ends when scheduleScope is
         * cancelled, which can take effect at the delay. Each call launches one more loop.
         */
        fun startUpdateSchedule() {
            MClog.info("ServerProvider", "startUpdateSchedule")
            active = false

            scheduleScope.launch {
                while (active == false) {
                    val now = System.currentTimeMillis()

                    for (server in playlistServers.values) {
                        // Servers with useSimpleEpg set are skipped, and an interval of 0 turns
                        // EPG auto update off for that server.
                        if (server.serverEntity.useSimpleEpg == 0) {
                            val serverId = server.serverId
                            val lastStatus = epgStatusTracker.getLastEpgUpdateStatus(serverId)
                            val lastRequestTimeMs = epgStatusTracker.getLastRequestEpgUpdateTimeMs(server.serverId)
                            val lastSuccessTimeMs = epgStatusTracker.getLastSuccessEpgUpdateTimeMs(server.serverId)
                            val epgIntervalTimeMs = server.serverEntity.epgUpdateInterval

                            if (epgIntervalTimeMs == 0L) {
                                MClog.info("ServerProvider", "checkEpgAutoUpdate no action - " + "server: ${server.serverId} / ${server.serverName} / epg interval off, epgIntervalTimeMs:$epgIntervalTimeMs")
                                continue
                            }

                            // A server is due when it has no status yet, is still marked UPDATING,
                            // or its last request plus interval is before now. For example, last
                            // request 1,000,000 with interval 86,400,000 becomes due after
                            // 87,400,000 ms. requestUpdateEpg drops the id if it is already
                            // running or waiting.
                            val autoUpdateTimeMs = lastRequestTimeMs + epgIntervalTimeMs
                            MClog.info(
                                "ServerProvider",
                                "checkEpgAutoUpdate epg server:${server.serverId} / ${server.serverName}, " + "lastEpgStatus:$lastStatus, lastRequestTimeMs:$lastRequestTimeMs, lastSuccessTimeMs:$lastSuccessTimeMs, epgIntervalTimeMs:$epgIntervalTimeMs"
                            )

                            MClog.info("ServerProvider", "checkEpgAutoUpdate now:$now, updateRequestTimeMs:$autoUpdateTimeMs")
                            if (lastStatus == OttServerBase.UpdateStatus.NONE || lastStatus == OttServerBase.UpdateStatus.UPDATING || autoUpdateTimeMs < now) {
                                MClog.info("ServerProvider", "start auto update epg - serverId:${server.serverId}")
                                // EpgAutoUpdateCheck is launched in scope2 and not awaited, so it
                                // runs alongside the request made next.
                                scope2.launch {
                                    EpgAutoUpdateCheck(this@ServerProvider)()
                                }
                                requestUpdateEpg(server.serverId)
                            }
                        } else {
                            MClog.info("ServerProvider", "checkEpgAutoUpdate not support server - Simple Epg Mode On, serverInfo:${server.serverName}(${server.serverId})")
                        }
                    }

                    // Runs after the EPG pass on every tick. checkAutoUpdate itself decides from
                    // the stored dates whether today's run is due.
                    checkAutoUpdate()
                    delay(syncIntervalMs)
                }
            }
        }

        // EPG older than the configured number of storage days is expired
        fun getEpgExpiryTime(): Long {
            val epgExpiryTime = System.currentTimeMillis()
            // The selected storage entry is parsed as a day count. "7" gives now minus 7 ×
            // 86,400,000 = 604,800,000 ms, and a non-numeric entry throws NumberFormatException.
            return epgExpiryTime - Integer.parseInt(epgStatusTracker.getEpgUpdateDataStorageList()[epgStatusTracker.getEpgUpdateDataStorage()]) * 86400000L
        }

        /**
         * Runs the daily server auto update once per local date, after the configured hour plus a
         * random jitter. When due, it removes stale EPG, broadcasts an update-info intent, records
         * the request time and status 3, and requests an update for every server.
         */
        private suspend fun checkAutoUpdate() {
            MClog.info("ServerProvider", "checkServerAutoUpdate")

            if (epgStatusTracker.getUpdateScheduleRefresh() == 0) {
                MClog.info("ServerProvider", "checkServerAutoUpdate skip server auto update - settings off")
                return
            }

            // Only the first two characters of the selected time string are parsed as the hour, so
            // "03:00" gives 3. A shorter or non-numeric entry throws.
            val updateTimeStr = epgStatusTracker.getUpdateTimeOfDayList()[epgStatusTracker.getUpdateTimeOfDay()]
            val updateTime = Integer.parseInt(updateTimeStr.substring(0, 2))
            // Random.nextInt(600) gives 0 to 599 seconds, redrawn on each tick, so the start
            // moment falls somewhere in the ten minutes after the hour. With hour 3 and 120 s of
            // jitter, dayHourTime is 10,800,000 + 120,000 = 10,920,000 ms.
            val randomTime = Random.nextInt(600) * 1000L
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
            // Skipped when a request was already made on today's date or the time of day has not
            // been reached. With local hour 4 and 15 minutes into the hour, nowHourTime is 900,000
            // + 14,400,000 = 15,300,000, which passes a dayHourTime of 10,920,000. An empty last
            // request date, from a stored 0, never matches today.
            if ((lastRequestDate.isNotEmpty() && lastRequestDate == nowDate) || nowHourTime < dayHourTime) {
                needAutoUpdate = false
            } else {
                MClog.info("ServerProvider", "checkServerAutoUpdate yes update time")
            }
            MClog.info("ServerProvider", "checkServerAutoUpdate needAutoUpdate:" + needAutoUpdate)
            if (!needAutoUpdate) return

            // With no servers, the request and success times are written one millisecond apart
            // with status 1. Today's date then counts as done, so later ticks skip until the next
            // date.
            if (servers.values.isEmpty()) {
                PrefMgr.PrefAccess.writeLong(now, "pref_settings_auto_update_request_time")
                PrefMgr.PrefAccess.writeLong(now+1, "pref_settings_auto_update_success_time")
                PrefMgr.PrefAccess.writeInt(1, "pref_settings_auto_update_status")
                MClog.info("ServerProvider", "checkServerAutoUpdate empty server - skip today update")
                return
            }

            // Stale EPG is cleared before any server is requested.
            checkInvalidEpg()
            removeOldEpg()

            // The broadcast is limited to one package with setPackage. It is sent through the
            // companion's providerContext, which must already be set.
            val context = ConnectErrors.getProviderContext();
            val intent = Intent("swupdate.action.UPDATE_INFO")
            intent.setPackage("tv.solvinia.real.upgrade");
            context.sendBroadcast(intent)

            // The request time and status 3 are committed synchronously in separate edits; a
            // failing commit is printed and the method continues. No success time is written here,
            // so until one is, checkUpdateStatus sees status 3 with differing times.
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

            // Every server is requested with syncFlag false, so favoritesSynced ends false for
            // this round.
            for (server in servers.values) {
                MClog.info("ServerProvider", "start auto update server - serverId:" + server.serverId)
                requestUpdateServer(server.serverId, false)
            }
        }

        fun cancelServerUpdate(serverId: Int) {
            debug.DebugLog.logValue("cancelServerUpdate serverId:", serverId, "ServerProvider")
            // Only the current run or a waiting id is acted on; any other id leaves all state
            // unchanged.
            val isCurrentServer = currentServerId == serverId
            val waitList = serverUpdateList

            if (isCurrentServer) {
                debug.DebugLog.logValue("cancelEpgUpdate serverId:", serverId, "ServerProvider")
                // The server's type decides which of its scopes goes to cancelWithMessage with
                // "User Cancel". An id the tracker no longer knows skips this step but still
                // records the cancel.
                val server = getServer(serverId)
                if (server != null) {
                    if (server is StkServer) {
                        com.google.android.exoplayer2.extractor.StatusStrings.cancelWithMessage("User Cancel", server.adultScope)
                    } else if (server is XtcServer) {
                        com.google.android.exoplayer2.extractor.StatusStrings.cancelWithMessage("User Cancel", server.epgScope)
                    } else if (server is PlaylistServer) {
                        com.google.android.exoplayer2.extractor.StatusStrings.cancelWithMessage("User Cancel", server.fourthScope)
                    }
                }
                // The cancel is recorded with code 4 before currentServerId is cleared, so its id
                // still reaches finishedServerUpdates.
                finishedServerUpdates.add(UpdateServerInfo(4, currentServerId))
                currentServerId = -1
                // The next waiting id starts right away. With none left, the round ends and the
                // ids in finishedServerUpdates go to onRefreshEnded together with the updatable
                // ids and favoritesSynced.
                if (!waitList.isEmpty ()) {
                    val nextServerId = waitList.removeAt(0)
                    startServerUpdate(nextServerId)
                } else {
                    val serverIds = ArrayList<Int>()
                    for (info in finishedServerUpdates) {
                        serverIds.add(info.serverId)
                    }
                    serverListener.onRefreshEnded(getUpdatableServerIds(), serverIds, favoritesSynced)
                }
            } else if (isServerWaiting(serverId)) {
                // A waiting id is removed from the list and the listener is told; no job was
                // started for it.
                MClog.info("ServerProvider", "cancelServerUpdate remove isServerUpdateWait")
                waitList.remove(serverId)
                serverListener.onRemovedToWaitList(serverId)
            }
        }

        /**
         * Stops the schedule loop, then blocks the calling thread with runBlocking until the
         * top-level applyUpdatedServerData finishes. It returns the ids in finishedServerUpdates
         * as read after that call.
         */
        fun applyUpdatedServerData(): List<Int> {
            MClog.info("ServerProvider", "applyUpdatedServerData start state:" + this@ServerProvider.providerState)

            var updatedList: List<Int> = emptyList()
            // 스케줄 중지
            MClog.info("ServerProvider", "stopUpdateSchedule")
            isScheduleStopped = true
            // The old scope is cancelled and a new one put in its place, because a cancelled scope
            // cannot launch again; startUpdateSchedule can then start a fresh loop.
            scheduleScope.cancel(CancellationException("stopUpdateSchedule"))
            val job = Job()
            scheduleScope = CoroutineScope(Dispatchers.Default + job)

            runBlocking {
                // 마지막 갱신 데이터 변환, VOD 채널 추가
                app.server.provider.applyUpdatedServerData(this@ServerProvider, kotlin.jvm.internal.Ref.ObjectRef(), this@MolUpdateMgr)

                // Read inside runBlocking after the call returns, so it reflects any entries that
                // call added.
                updatedList = finishedServerUpdates.map { it.serverId }
                MClog.info("ServerProvider", "applyUpdatedServerData end");
            }
            return updatedList
        }

        /**
         * The EPG counterpart of cancelServerUpdate. The current run is cancelled through its
         * server's type-specific cancel call and recorded with code 4, then the next waiting id
         * starts unless EPG is paused. A waiting id is just removed.
         */
        fun cancelEpgUpdate(serverId: Int) {
            MClog.info("ServerProvider", "cancelEpgUpdate")
            val isCurrentServer = currentEpgServerId == serverId
            val epgWaitList = epgUpdateList

            if (isCurrentServer) {
                MClog.info("ServerProvider", "cancelEpgUpdate serverId:" + serverId)
                val server = getServer(serverId)
                if (server != null) {
                    if (server is StkServer) {
                        server.cancelRequest()
                    } else if (server is XtcServer) {
                        server.cancelUserJob()
                    } else if (server is PlaylistServer) {
                        server.cancelUserRequest()
                    }
                }
                finishedServers.add(UpdateServerInfo(4, currentEpgServerId))
                currentEpgServerId = -1
                MClog.info("ServerProvider", "cancelEpgUpdate try update epg - pause:" + isEpgPaused + ", list:" + epgWaitList.size)
                // While paused, cancelling the current run ends the round with onEnded even when
                // ids are waiting; those ids stay queued.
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

        /**
         * Busy when a current server id is set or any id waits; -1 together with an empty list
         * means free.
         */
        fun isServerBusy(): Boolean {
            val busy = false
            if(this.currentServerId >= 0 || this.serverUpdateList.size > 0) {
                return true
            }
            return busy;
        }

        /**
         * Same rule as isServerBusy, applied to the EPG id and EPG wait list.
         */
        fun isEpgBusy(): Boolean {
            if(currentEpgServerId >= 0 || this.epgUpdateList.size > 0) {
                return true
            }
            return false
        }

        /**
         * Drops a request for the running or a waiting EPG id. Otherwise the request is queued
         * when EPG is paused or busy; if not, it clears finishedServers and starts at once. For
         * example, with server 2 running, a request for 7 is queued and a second request for 2
         * returns.
         */
        fun requestUpdateEpg(serverId: Int) {
            MClog.info("ServerProvider", "requestUpdateEpg serverId:" + serverId + ", isPauseUpdateEpg:" + this.isEpgPaused)
            var exist = false
            if (currentEpgServerId == serverId) {
                exist = true
                debug.DebugLog.logValue("requestUpdateEpg updating... serverId:", serverId, "ServerProvider")
            } else if (isEpgWaiting(serverId)) {
                exist = true
                debug.DebugLog.logValue("requestUpdateEpg wating... serverId:", serverId, "ServerProvider")
            }
            if (exist) {
                return
            }
            if ( this.isEpgPaused || isEpgBusy()) {
                debug.DebugLog.logValue("requestUpdateEpg added wait queue serverId:", serverId, "ServerProvider")
                this.epgUpdateList.add(serverId)
                updateEpgL.onAddedToWaitList(serverId)
            } else {
                finishedServers.clear()
                updateEpgL.onAddedToWaitList(serverId)
                startEpgUpdate(serverId)
            }
        }


        /**
         * Linear scan; the result equals serverUpdateList.contains(serverId).
         */
        fun isServerWaiting(serverId: Int): Boolean {
            for (waitServerId in this.serverUpdateList) {
                if (waitServerId == serverId) {
                    return true;
                }
            }
            return false;
        }


        /**
         * The iterator walks a snapshot of the CopyOnWriteArrayList, so ids added during the scan
         * are not seen.
         */
        fun isEpgWaiting(serverId: Int): Boolean {
            val iterator = this.epgUpdateList.iterator()
            while(iterator.hasNext()) {
                if(iterator.next() == serverId) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Deletes EPG older than getEpgExpiryTime inside one EPG database transaction, counting
         * through refCount. A corrupt database file is removed, reported to Crashlytics, and the
         * database reinitialised; other exceptions are only logged. The logged count is whatever
         * refCount holds when the work stops.
         */
        fun removeOldEpg() {
            val epgExpiryTime = getEpgExpiryTime()
            val refCount = Ref.IntRef()
            val countStartTime = System.currentTimeMillis()

            MClog.info("ServerProvider", "removeOldEpg start limitTimeMs:" + epgExpiryTime)

            try{
                // runInTransaction commits only if the work returns normally, so a throw rolls
                // back every delete of this pass.
                MolProvider.ProviderAccessor.getEpgDb().runInTransaction(com.google.android.exoplayer2.audio.RemoveOldEpg(refCount, epgExpiryTime))
            } catch (e: SQLiteDatabaseCorruptException) {
                e.printStackTrace()
                Log.e("ServerProvider", "removeOldEpg exception: " + e.localizedMessage)

                // initEpgDb runs only after the file has been removed, and removeResult is
                // included in the message sent to Crashlytics.
                val removeResult = EpgDatabase.Factory.removeDbFile()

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
    }

    // Progress reports of the three long Xtream fetches during registration; each runs until it
    // is cancelled or its range is used up.
    suspend fun xtcLiveContentStartWorker(entity: ServerEntity, listener: RegistServerListener) =
        LiveTvChannelProgressJob(entity, listener).run()

    suspend fun xtcVodContentStartWorker(entity: ServerEntity, listener: RegistServerListener) =
        VodContentProgressJob(entity, listener)()

    suspend fun xtcSeriesContentStartWorker(entity: ServerEntity, listener: RegistServerListener) =
        seriesContentsProgressJob(entity, listener)

    /**
     * Registers an Xtc server. It clears the old live and vod rows, logs in, checks the account
     * state, and fetches live groups and channels, vod groups and contents, and series. It then
     * stores the entity, config and update rows and adds the server, with progress sent to
     * connectListener at 10 to 90. A failed login returns its error object before onStart; every
     * other outcome returns null, with failures sent through onFail.
     */
    suspend fun xtcConnect4Register(
        serverEntity: ServerEntity,
        connectListener: RegistServerListener
    ): Serializable? {
        var currentStep = ConnectStep.NONE
        val time1 = System.currentTimeMillis()

        val id = serverEntity.id
        MClog.r(
            "ServerProvider",
            "xtcConnect4Register start time:$time1"
        )
        MClog.d("ServerProvider", "xtcConnect4Register serverEntity:$serverEntity")

        // Delete the previous live and vod data of this server
        val liveDb = MolProvider.getLiveDatabase()
        // The old rows are deleted before login, so a failed login leaves this server with no
        // channels, groups or contents.
        liveDb.channelDao().deleteByServerId(id)
        liveDb.groupDao().deleteByServerId(id)
        val vodDb = MolProvider.getVodDatabase()
        vodDb.contentDao().deleteByServerId(id)
        vodDb.groupDao().deleteByServerId(id)

        try {
            var userId = serverEntity.userId
            val pw = serverEntity.password
            var baseUrl = serverEntity.url

            if (!baseUrl.endsWith("/")) baseUrl += "/"

            MClog.d("ServerProvider", "xtcConnect4Register baseUrl:$baseUrl")
            val apiUserAgent = serverEntity.apiUserAgent

            // 3.Login
            val loginResult = XtcRequest.login(baseUrl, userId, pw, apiUserAgent)

            loginResult.error?.let {
                // 로그인 응답 실패
                MClog.r("ServerProvider", "xtcConnect4Register login fail")
                return it
            }

            connectListener.onStart(serverEntity)
            currentStep = ConnectStep.GET_PROFILE

            // 4. loginInfo
            connectListener.onProgress(serverEntity, currentStep, 10)

            // When there is no login error, the data is assumed present. A null here throws and is
            // reported by the outer catch as an ExceptionError.
            val loginInfo = loginResult.data!!
            MClog.d("ServerProvider", "xtcConnect4Register login info:$loginInfo")
            val auth = loginInfo.user_info.auth
            val status = loginInfo.user_info.status
            val message = loginInfo.user_info.message
            val expDate = loginInfo.user_info.exp_date ?: ""
            val username = loginInfo.user_info.username

            // A missing max_connections gives 1. A non-numeric value throws NumberFormatException,
            // which the catch below reports through onFail.
            val maxConnection = loginInfo.user_info.max_connections?.let {
                Integer.parseInt(it)
            } ?: 1
            loginInfo.user_info.active_cons?.let {
                Integer.parseInt(it)
            }

            val domain = loginInfo.server_info.url
            val protocol = loginInfo.server_info.server_protocol
            val tz = loginInfo.server_info.timezone

            MClog.d(
                "ServerProvider",
                "xtcConnect4Register auth:$auth, status:$status, msg:$message, expDate:$expDate, max:$maxConnection, timezone:$tz"
            )

            // auth 0 marks the server blocked with the returned message and fails with code 1014.
            // auth 1 fails on a status containing expired, banned or disabled, checked in that
            // order. Any other auth value or status continues to the content fetch.
            when (auth) {
                0 -> {
                    MClog.r("ServerProvider", "xtcConnect4Register mismatched")
                    serverEntity.expireStatus = "blocked"
                    serverEntity.expireTime = message ?: ""
                    MolProvider.getEtcDatabase().serverDao().update(serverEntity)

                    val failureMsg = providerContext.getString(
                        R.string.connect_err_portal_connect_xtc_mismatch,
                        "7-X1"
                    )

                    connectListener.onFail(
                        serverEntity, currentStep, CodeBodyError(
                            1014, ""
                        ), failureMsg
                    )
                    return null
                }
                1 -> {
                    when {
                        status.contains("expired") -> {
                            val date: String
                            var expDateCvt: String = expDate

                            // An empty or "null" expiry is shown as Unlimited. A digits-only value
                            // is read as seconds: it is formatted as a local date for the message,
                            // and "000" is appended for the stored time, so "1234" becomes
                            // "1234000".
                            if (expDate.isEmpty() || expDate == "null") {
                                expDateCvt = ""
                                date = "Unlimited"
                            } else {
                                if (TextUtils.isDigitsOnly(expDate)) {
                                    val dateLocaleFormat = DatePattern.Builder(providerContext).run {
                                        appendYear(DatePattern.Builder.Year.LONG)
                                        appendMonth(DatePattern.Builder.Month.SHORT)
                                        appendDay(DatePattern.Builder.Day.LONG)
                                        build()
                                    }
                                    expDateCvt = dateLocaleFormat.format(expDate.toLong() * 1000L)
                                }
                                date = if (TextUtils.isDigitsOnly(expDate)) "${expDate}000" else expDate
                            }

                            serverEntity.expireStatus = "expired"
                            serverEntity.expireTime = date
                            MolProvider.getEtcDatabase().serverDao().update(serverEntity)

                            // trim drops the trailing space left when expDateCvt is empty.
                            val msg = "$status: $expDateCvt".trim()

                            connectListener.onFail(
                                serverEntity,
                                currentStep,
                                CodeBodyError(1015, ""),
                                msg
                            )
                            return null
                        }
                        status.contains("banned") -> {
                            val failureMsg = providerContext.getString(
                                R.string.connect_err_portal_connect_xtc_banned, "7-X2"
                            )
                            connectListener.onFail(
                                serverEntity,
                                currentStep,
                                CodeBodyError(1017, ""),
                                failureMsg
                            )
                            return null
                        }
                        status.contains("disabled") -> {
                            val failureMsg = providerContext.getString(
                                R.string.connect_err_portal_connect_xtc_disabled, "7-X3"
                            )
                            connectListener.onFail(
                                serverEntity,
                                currentStep,
                                CodeBodyError(1018, ""),
                                failureMsg
                            )
                            return null
                        }
                    }
                }
            }

            connectListener.onProgress(serverEntity, currentStep, 20)
            // The port is chosen for the reported protocol, compared in lower case. Any protocol
            // other than http or https gives an empty port.
            val serverPort = when (protocol.lowercase()) {
                "http" -> loginInfo.server_info.port
                "https" -> loginInfo.server_info.https_port
                else -> ""
            }
            MClog.d(
                "ServerProvider",
                "xtcConnect4Register url:$domain, protocol:$protocol, port:$serverPort"
            )
            val url = if (domain != null && serverPort != null) {
                // the scheme is skipped before looking for a ':'
                val (s, startIndex) = when {
                    domain.startsWith("http://") -> domain to 7
                    domain.startsWith("https://") -> domain to 8
                    else -> "$protocol://$domain" to protocol.length + 3
                }
                if (!s.substring(startIndex).contains(":")) "$s:$serverPort" else s
            } else baseUrl

            MClog.d("ServerProvider", "xtcConnect4Register playUrl:$url, 1 userId:$userId")
            // A non-empty username from the login reply replaces the entered user id for every
            // later request and for the stored config.
            if (!username.isNullOrEmpty()) userId = username

            MClog.d("ServerProvider", "xtcConnect4Register 2 userId:$userId")

            // 5.xtcConfig
            val groupStartTime = System.currentTimeMillis()

            // An existing config is updated in place with the XTC status, address and credentials.
            // Otherwise a new AccountConfig is built with those values and defaults.
            var config = ServerConfigHolder.getConfig(id)
            if (config != null) {
                config.status = ServerType.XTC.ordinal
                config.serverAddress = url
                config.userId = userId
                config.password = pw
            } else {
                config = AccountConfig(
                    id, ServerType.XTC.ordinal, url, "", "", 0, "", "", "", "", "", "", "", "",
                    "", "", "", 0, "", "", userId, pw, "", ""
                )
            }

            // Only the timezone and the max connection count come from the login. The profile is
            // reported before content fetching starts.
            val serverProfile = PortalServer.Profile(0L, 0, tz, maxConnection)

            connectListener.onUpdateProfile(serverEntity, serverProfile)
            MClog.d("ServerProvider", "xtcConnect4Register profile:$serverProfile")

            // 6.xtcApi
            val xc = XtcService.createService(baseUrl, apiUserAgent)
            var adultChannelCnt = 0
            var liveChannelCnt = 0
            var radioChannelCnt = 0

            delay(1000L)

            /* TvGroup Start */
            currentStep = ConnectStep.LIVE_TV_GROUP
            connectListener.onProgress(serverEntity, currentStep, 40)

            // The returned group list is kept and passed to requestLiveChannels below.
            val getLiveGroups = XtcServer.requestLiveGroups(id, userId, pw, xc)
            val tvGroupCnt = getLiveGroups.size

            MClog.r("ServerProvider", "xtcConnect4Register tvGroupCnt:$tvGroupCnt")
            connectListener.onUpdateLiveGroups(serverEntity, tvGroupCnt)

            delay(1000L)

            /* TvChannel Start */
            currentStep = ConnectStep.LIVE_TV_CHANNELS
            connectListener.onProgress(serverEntity, currentStep, 50)

            // The progress worker runs in scope2 alongside the request. The finally block cancels
            // it whether the request returns or throws, so it never outlives its step.
            val liveJob = scope2.launch {
                xtcLiveContentStartWorker(serverEntity, connectListener)
            }

            val liveContentsRes = try {
                XtcServer.requestLiveChannels(serverEntity, userId, pw, getLiveGroups)
            } finally {
                liveJob.cancel(CancellationException(""))
            }
            // A live channel error is only logged; the three counts stay 0 and registration
            // continues.
            if (liveContentsRes.error != null) {
                MClog.r("ServerProvider", "xtcConnect4Register live channel error:${liveContentsRes.error}")
            } else {
                liveContentsRes.liveInfo?.let {
                    adultChannelCnt = it.adult
                    liveChannelCnt = it.tv
                    radioChannelCnt = it.radio
                }
            }

            connectListener.onUpdateLiveTvAdultChannels(serverEntity, adultChannelCnt)
            delay(10L)

            connectListener.onUpdateLiveTvChannels(serverEntity, liveChannelCnt)
            delay(10L)

            connectListener.onUpdateLiveRadioChannels(serverEntity, radioChannelCnt)
            MClog.r("ServerProvider", "xtcConnect4Register live channel error:${liveContentsRes.error}")

            /* VodGroup Start */
            delay(1000L)

            currentStep = ConnectStep.VOD_GROUP
            connectListener.onProgress(serverEntity, currentStep, 60)

            val getVodGroups = XtcServer.requestVodGroups(id, userId, pw, xc)
            // An error in any vod or series step gives a count of 0 and does not stop
            // registration.
            val vodGroupCnt = if (getVodGroups.error == null) getVodGroups.count else 0

            MClog.r("ServerProvider", "xtcConnect4Register vod group count:$vodGroupCnt")

            connectListener.onUpdateVodGroups(serverEntity, vodGroupCnt)

            /* VodContent Start */
            delay(1000L)

            currentStep = ConnectStep.VOD_CONTENT
            connectListener.onProgress(serverEntity, currentStep, 70)

            val vodJob = scope2.launch {
                xtcVodContentStartWorker(serverEntity, connectListener)
            }

            val vodContentsVsRes = try {
                XtcServer.requestVodContents(id, userId, pw, xc)
            } finally {
                vodJob.cancel(CancellationException(""))
            }
            val vodContentCnt = if (vodContentsVsRes.error == null) vodContentsVsRes.count else 0

            MClog.r("ServerProvider", "xtcConnect4Register vod count:$vodContentCnt")
            connectListener.onUpdateVodContents(serverEntity, vodContentCnt)

            /* SeriesGroup Start */
            delay(1000L)

            currentStep = ConnectStep.SERIES_GROUP
            connectListener.onProgress(serverEntity, currentStep, 80)

            val seriesVsRes = XtcServer.requestSeriesGroups(serverEntity.id, userId, pw, xc)
            val seriesGroupCnt = if (seriesVsRes.error == null) seriesVsRes.count else 0
            MClog.r("ServerProvider", "xtcConnect4Register series group count:$seriesGroupCnt")
            connectListener.onUpdateSeriesGroups(serverEntity, seriesGroupCnt)

            /* SeriesContent Start */
            val isSupported = seriesGroupCnt > 0
            MClog.r(
                "ServerProvider",
                "xtcConnect4Register series isSupport:$isSupported"
            )

            var seriesContentCnt = 0
            // Series contents are fetched only when at least one series group came back; otherwise
            // seriesContentCnt stays 0.
            if (isSupported) {
                delay(1000L)

                currentStep = ConnectStep.SERIES_CONTENTS
                connectListener.onProgress(serverEntity, currentStep, 90)

                val seriesJob = scope2.launch {
                    xtcSeriesContentStartWorker(serverEntity, connectListener)
                }

                val seriesVsContentRes = try {
                    XtcServer.requestSeriesContents(serverEntity.id, userId, pw, xc)
                } finally {
                    seriesJob.cancel(CancellationException(""))
                }
                if (seriesVsContentRes.error == null) {
                    seriesContentCnt = seriesVsContentRes.count
                }

                MClog.r("ServerProvider", "xtcConnect4Register series count:$seriesContentCnt")
                connectListener.onUpdateSeriesContents(
                    serverEntity,
                    seriesContentCnt
                )

            }
            delay(10L)

            // 13.DB Register Server
            serverEntity.run {
                expireStatus = "active"
                // The stored expiry follows the same rule as the expired branch: empty or
                // containing "null" becomes Unlimited, digits-only seconds get "000" appended, and
                // anything else is kept. An EPG interval of -1 becomes 86,400,000 ms, one day.
                if (expDate.isEmpty() || expDate.contains("null")) {
                    expireTime = "Unlimited"
                } else {
                    if (TextUtils.isDigitsOnly(expDate)) {
                        expireTime = "${expDate}000"
                    } else
                        expireTime = expDate
                }

                if (this.epgUpdateInterval == -1L) {
                    this.epgUpdateInterval = 86400000L
                }
            }
            MolProvider.getEtcDatabase().serverDao().update(serverEntity)

            MClog.r("ServerProvider", "xtcConnect4Register last expireTime:${serverEntity.expireTime}")

            val liveDatabase = MolProvider.getLiveDatabase()
            // Each database's initServerData runs inside that database's own transaction.
            liveDatabase.runInTransaction(Runnable { liveDatabase.initServerData(serverEntity) })
            val vodDatabase = MolProvider.getVodDatabase()
            vodDatabase.runInTransaction(Runnable { vodDatabase.initServerData(serverEntity) })

            // The update row takes the group step start time in three places, the value 1, an
            // empty string, and the seven counts passed twice.
            val svcEntity = ServerUpdateEntity(
                serverEntity.id,
                groupStartTime,
                groupStartTime,
                1,
                "",
                groupStartTime,
                tvGroupCnt,
                liveChannelCnt,
                radioChannelCnt,
                vodGroupCnt,
                vodContentCnt,
                seriesGroupCnt,
                seriesContentCnt,
                tvGroupCnt,
                liveChannelCnt,
                radioChannelCnt,
                vodGroupCnt,
                vodContentCnt,
                seriesGroupCnt,
                seriesContentCnt
            )

            val epgUpdateEntity = EpgUpdateEntity(0L, serverEntity.id, -1, 0L, 0)

            // The server object is built from the same config, update row and fresh EPG row that
            // are stored next, and it receives the live connection data through applyConnection.
            val stagingXtcSvc = XtcServer(
                serverEntity,
                config,
                svcEntity,
                epgUpdateEntity
            )

            stagingXtcSvc.applyConnection(config, serverProfile, xc)

            ServerConfigHolder.insertServerUpdate(svcEntity)
            EpgUpdateHolder.insert(epgUpdateEntity)
            ServerConfigHolder.insertConfig(config)

            // Simple EPG is turned off in memory and in the database before the server is added
            // and the EPG update is requested.
            serverEntity.useSimpleEpg = 0
            MolProvider.getEtcDatabase().serverDao().resetSimpleEpg(id)
            // The entity enters serverEntities and the server manager before onSuccess. The EPG
            // update is requested only after the listener has returned.
            serverEntities[serverEntity.id] = serverEntity
            MolProvider.getServerManager().addServer(serverEntity.id, stagingXtcSvc)
            connectListener.onSuccess(serverEntity, stagingXtcSvc)
            val time2 = System.currentTimeMillis()
            epgUpdateMgr.updateEpg(serverEntity.id)
            MClog.r("ServerProvider", "xtcConnect4Register serverUpdate:$svcEntity")
            MClog.r("ServerProvider", "xtcConnect4Register epgUpdate:$epgUpdateEntity")
            MClog.r("ServerProvider", "xtcConnect4Register end time:$time2")
            MClog.r(
                "ServerProvider",
                "xtcConnect4Register total time:${time2 - time1}"
            )
            return null
        } catch (e: CancellationException) {
            e.printStackTrace()
            return null
        } catch (e: Exception) {
            // Any other exception is wrapped with the current step, so the failure names the last
            // step reached. getConnectErrorMessage turns an ExceptionError into the 1002 message.
            e.printStackTrace()
            val error = ExceptionError("Exception - Connect step:$currentStep", e)
            connectListener.onFail(serverEntity, currentStep, error, getConnectErrorMessage(serverEntity, error))
            return null
        }
    }

    /**
     * Both contexts are lateinit. Every message lookup here and in xtcConnect4Register needs
     * providerContext set first; otherwise it throws UninitializedPropertyAccessException.
     */
    companion object ConnectErrors {
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context

        const val TAG = "ServerProvider"

        lateinit var providerContext: Context

        /**
         * The lateinit property already produces a JVM getter named getProviderContext, so JvmName
         * gives this function a different JVM name to avoid a signature clash.
         */
        @JvmName("providerContextOf")
        fun getProviderContext(): Context = providerContext

        /**
         * Starts from the 1010 connect message. curlCode 0 with an HTTP code of 400 to 499 or 500
         * to 599 switches to the matching HTTP message with that code; any other combination keeps
         * 1010. For example, curl 0 with HTTP 404 gives the 400 message with 404 and "1005-400".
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

        /**
         * Picks a message by error type, checked in the order SourceError, ExceptionError,
         * AuthError, NetworkError, CodeBodyError, CodeMessageError. A null error gives an empty
         * string, and an unmatched type gives the 1000 message.
         */
        fun getConnectErrorMessage(entity: ServerEntity, t: ApiError?): String {
            if (t == null) return ""
            MClog.r("ServerProvider", "getConnectErrorMessage error:$t")
            var msg = providerContext.getString(R.string.connect_err_status_server_connect, 1000)
            if (t is SourceError) {
                msg = providerContext.getString(R.string.connect_err_server_info, 1001)
            } else if (t is ExceptionError) {
                msg = providerContext.getString(R.string.connect_err_exception, 1002)
            } else if (t is AuthError) {
                msg = providerContext.getString(R.string.connect_err_portal_connect_new, "1003")
            } else if (t is NetworkError) {
                msg = providerContext.getString(R.string.connect_err_portal_connect_new, "1004")
            } else if (t is CodeBodyError) {
                val code = t.code
                val resMsg = t.errorMessage
                MClog.r("ServerProvider", "getConnectErrorMessage ApiErrResMsgErrByServer code:$code, info:$resMsg")
                // Only 1012, 1010, 1011, 1020 and 1019 change the message. Any other body code,
                // such as the 1014 used for a mismatch, keeps the 1000 message.
                when (code) {
                    1012 -> {
                        // Code 1012 also appends the server's message and the code when a message
                        // is present. It queues a lazy UpdateExpireInfoCoroutine built with this
                        // entity's id and "blocked".
                        msg = providerContext.getString(R.string.connect_err_block_or_expired, "blocked")
                        if (resMsg != null) {
                            m6.s_2.u0(resMsg, "EXPIRED", false)
                            msg = "$msg\n$resMsg\nCode : 1012"
                        }
                        // Queued lazily; the job list starts it
                        GalveNiaMgr.addJob(
                            GalveNiaMgr.scope.async(
                                start = CoroutineStart.LAZY,
                                block = UpdateExpireInfoCoroutine(entity.id, "blocked")
                            )
                        )
                    }
                    1010 -> {
                        msg = providerContext.getString(R.string.connect_err_status_server_connect, 1010)
                    }
                    1011 -> {
                        msg = providerContext.getString(R.string.connect_err_status_server_connect, 1011)
                    }
                    1020 -> {
                        msg = providerContext.getString(R.string.connect_err_playlist_not_exist_file, 1020)
                    }
                    1019 -> {
                        msg = providerContext.getString(R.string.connect_err_playlist_download, 1019)
                    }
                }
            } else if (t is CodeMessageError) {
                val code = t.code
                // Codes 400 to 499 and 500 to 599 pick the HTTP messages with the code; other
                // codes keep the 1000 message.
                if (400 <= code && code < 500) {
                    msg = providerContext.getString(R.string.connect_err_portal_connect_http_400, code, "1005-400")
                } else if (500 <= code && code < 600) {
                    msg = providerContext.getString(R.string.connect_err_portal_connect_http_500, code, "1005-500")
                }
            }
            return msg
        }
    }
}
