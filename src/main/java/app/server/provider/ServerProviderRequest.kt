/*
 * Each request from ServerProviderReq is turned into a coroutine in provider.scope2, and the job
 * class is picked by the server's concrete type (StkServer, XtcServer or PlaylistServer). Most
 * methods return the launched Job so the caller can later hand it to cancelJob. They return null
 * when no server or job matches. setInstallerServer is the exception: it works synchronously on
 * the stored server entities and blocks until each new one is stored. The update and EPG methods
 * drive the update manager's shared state: its waiting lists, its current ids (where -1 means
 * nothing is running) and its EPG pause flag.
 */
package app.server.provider

import app.net.error.CodeBodyError
import app.net.error.ParamError
import app.server2.CatchupEpgUrlJob
import app.server2.EpgShortJob
import app.server2.EpgSimpleJob
import app.server2.LiveUrlJob
import app.server2.PlaylistLiveUrlJob
import app.server2.PlaylistServer
import app.server2.PlaylistVodPlayUrlJob
import app.server2.PortalServer
import app.server2.StkCatchupEpgUrlJob
import app.server2.ZenlaNexUrlJob
import app.server2.StkEpgDateJob
import app.server2.StkEpgShortJob
import app.server2.StkLiveComplainJob
import app.server2.StkRefreshChannelsJob
import app.server2.StkSeriesEpisodeJob
import app.server2.StkSeriesSeasonJob
import app.server2.StkServer
import app.server2.StkVodComplainJob
import app.server2.StkVodContentsFilterJob
import app.server2.StkVodContentsJob
import app.server2.StkVodContentsSearchJob
import app.server2.StkVodEpisodeJob
import app.server2.StkVodPlayUrlJob
import app.server2.StkVodQualityJob
import app.server2.StkVodEpisodeQualityJob
import app.server2.StkVodSeasonJob
import app.server2.VodEpisodePlayUrlJob
import app.server2.XtcEpgSimpleJob
import app.server2.XtcLiveUrlJob
import app.server2.XtcVodDetailJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import server.XtcServer
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.ResultInstallerServer
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.molprovider.util.MClog

/**
 * Implements ServerProviderReq for the given ServerProvider. Each request runs its job in the
 * provider's scope2 and reports through the provider's relays, which hand the result on to the
 * listeners registered with ListenerRegistrar. Update and EPG calls go to the provider's update
 * manager.
 */
class ServerProviderRequest(private val provider: ServerProvider) : ServerProviderReq {

    /**
     * Each relay is built once per instance and reused by every job of its kind, so concurrent
     * jobs of one kind report through the same object.
     */
    private val liveUrlRelay = LiveUrlListenerRelay(provider)
    private val simpleEpgRelay = SimpleEpgForwarder(provider)
    private val shortEpgRelay = ShortEpgForwarder(provider)
    private val epgWeekDateRelay = EpgWeekDateForwarder(provider)
    private val stkRefreshRelay = StkRefreshRelay(provider)
    private val zenlaNexStkRelay = ZenlaNexStkUrlRelay(provider)
    private val zenlaNexXtcRelay = ZenlaNexXtcUrlRelay(provider)
    private val catchupEpgRelay = ServerCatchupEpgRelay(provider)
    /**
     * Shared by xtcVodPlayUrl, both Stalker VOD play url calls and playlistVodPlayUrl; the boolean
     * they pass tells series (true) from single titles (false).
     */
    private val vodPlayUrlRelay = VodPlayUrlDispatcher(provider)
    /**
     * Shared by xtcVodSeasonPlayUrl and episodePlayUrl, which also report the episode id alongside
     * the vod id.
     */
    private val vodEpisodePlayUrlRelay = ServerVodPlayUrlListener(provider)
    private val xtcVodDetailRelay = XtcVodDetailRelay(provider)
    private val vodContentsRelay = VodContentsListenerAdapter(provider)
    private val vodContentsFilterRelay = VodContentsFilterListenerAdapter(provider)
    private val vodSearchRelay = VodSearchListenerAdapter(provider)
    private val vodQualityRelay = VodQualityListenerAdapter(provider)
    private val episodeQualityRelay = EpisodeQualityRelay(provider)
    private val vodEpisodeRelay = VodEpisodeForwarder(provider)
    private val seasonRelay = SeasonListenerRelay(provider)
    private val seriesEpisodeRelay = SeriesEpisodeForwarder(provider)
    private val seriesSeasonRelay = SeriesSeasonForwarder(provider)

    /**
     * Read from the provider on every use rather than stored, so the calls below always reach
     * whatever manager the provider holds at that moment.
     */
    private val updateMgr: ServerProvider.MolUpdateMgr
        get() = provider.updateMgr

    //////////////////////////////////////////////////////////////////////////////////////
    // live

    /**
     * The server is looked up by id; an unknown id starts nothing and returns null.
     */
    override fun liveUrl(serverId: Int, groupId: Int, fmt: Int, channelId: Long, eventId: Int): Job? {
        val server = provider.getServer(serverId)
        if (server == null) {
            MClog.e(TAG, "liveUrl - has no server id:$serverId")
            return null
        }
        // A known server of any type other than the three below also gives null, but unlike an
        // unknown id nothing is logged.
        return when (server) {
            is StkServer -> provider.scope2.launch {
                LiveUrlJob(server, groupId, fmt, channelId, liveUrlRelay, eventId).run()
            }
            is XtcServer -> provider.scope2.launch {
                XtcLiveUrlJob(server, groupId, fmt, channelId, liveUrlRelay, eventId).run()
            }
            // PlaylistLiveUrlJob looks the channel up by its second argument as the type and its third as the group.
            is PlaylistServer -> provider.scope2.launch {
                PlaylistLiveUrlJob(server, fmt, groupId, channelId, liveUrlRelay, eventId).run()
            }
            else -> null
        }
    }

    /**
     * Only Stalker and Xtream servers are handled; any other PortalServer returns null without a
     * log. Both job classes get the same argument order and report to simpleEpgRelay.
     */
    override fun epgSimple(
        server: PortalServer,
        channelId: Int,
        startTime: Long,
        date: String,
        stop: Boolean,
        fullDatetime: Boolean,
        longTimeFormat: Boolean
    ): Job? {
        return when (server) {
            is StkServer -> provider.scope2.launch {
                EpgSimpleJob(startTime, date, stop, server, channelId, simpleEpgRelay, fullDatetime, longTimeFormat).run()
            }
            is XtcServer -> provider.scope2.launch {
                XtcEpgSimpleJob(startTime, date, stop, server, channelId, simpleEpgRelay, fullDatetime, longTimeFormat).run()
            }
            else -> null
        }
    }

    /**
     * Stalker portals and Xtream servers answer short EPG requests; any other server starts
     * nothing.
     */
    override fun epgShort(server: PortalServer, channelId: Int, numOfEvents: Long): Job? {
        // The Stalker case is checked first; Xtream servers use EpgShortJob, and both report to
        // shortEpgRelay.
        if (server is StkServer) {
            return provider.scope2.launch {
                StkEpgShortJob(server, channelId, numOfEvents, shortEpgRelay).run()
            }
        }
        if (server !is XtcServer) {
            MClog.e(TAG, "epgShort - not supported server id:${server.getServerId()}")
            return null
        }
        return provider.scope2.launch {
            EpgShortJob(server, channelId, numOfEvents, shortEpgRelay).run()
        }
    }

    /**
     * The job is started through its invoke operator rather than run(); a Job is returned for
     * every call, because the parameter is already a StkServer.
     */
    override fun stkEpgDate(server: StkServer): Job? {
        return provider.scope2.launch {
            StkEpgDateJob(server, epgWeekDateRelay)()
        }
    }

    override fun stkRefreshChannels(serverId: Int, maxTryCount: Int, retryDelayTime: Long, connectTimeout: Int) {
        // The safe cast makes an unknown id and a non-Stalker server fall into the same case: it
        // is logged and nothing starts. No Job is returned, so the caller cannot cancel a refresh.
        val server = provider.getServer(serverId) as? StkServer
        if (server == null) {
            MClog.e(TAG, "stkRefreshChannels - has no stalker server id:$serverId")
            return
        }
        provider.scope2.launch {
            StkRefreshChannelsJob(stkRefreshRelay, server, maxTryCount, retryDelayTime, connectTimeout)()
        }
    }

    /**
     * Fire-and-forget: there is no relay, so nothing reports the outcome, and the Job is not
     * returned.
     */
    override fun stkLiveComplain(server: StkServer, groupId: Int, channelId: Long, retryCount: Int) {
        provider.scope2.launch {
            StkLiveComplainJob(server, groupId, channelId, retryCount)()
        }
    }

    /**
     * The channel row is read first; the url and its HLS variants come from the portal's archive
     * link. isFfmpegMux is only logged.
     */
    override fun zenlaNexUrl(server: StkServer, groupId: Int, channelId: Long, isFfmpegMux: Boolean): Job? {
        MClog.d(TAG, "zenlaNexUrl stk serverId:${server.getServerId()}, channelId:$channelId, isFfmpegMux:$isFfmpegMux")
        return provider.scope2.launch {
            // The channel row comes from insertChannel inside the coroutine, so the database work
            // stays off the caller's thread.
            val channel = MolProvider.getLiveDb().channelDao()
                .insertChannel(server.getServerId(), 0, channelId, groupId)
            val result = server.fetchZenlaNexUrl(channel)
            val urlInfo = result.urlInfo
            val variants = result.hlsVariant
            val error = result.error
            // Success needs all three: no error, a url info and a variant list. For example, with
            // server 3, group 7 and channel 42, an answer with no error but no variants goes to
            // onFail with CodeBodyError 1001 and the body "3_7_42".
            if (error == null && urlInfo != null && variants != null) {
                zenlaNexStkRelay.onSuccess(server, channel, urlInfo, variants)
            } else {
                zenlaNexStkRelay.onFail(
                    server, channel,
                    error ?: CodeBodyError(1001, "${server.getServerId()}_${groupId}_$channelId")
                )
            }
        }
    }

    /**
     * The channel's timeshift URL for streamFormat (the start, "yyyy-MM-dd:HH-mm") and ffmpegFormat
     * (the minutes); both are passed on as the title and type of the answer.
     */
    override fun zenlaNexUrl(
        server: XtcServer,
        groupId: Int,
        streamId: Long,
        streamFormat: String,
        ffmpegFormat: Int
    ): Job? {
        // The Xtream overload delegates entirely to ZenlaNexUrlJob, which reports through
        // zenlaNexXtcRelay.
        return provider.scope2.launch {
            ZenlaNexUrlJob(server, groupId, streamId, zenlaNexXtcRelay, streamFormat, ffmpegFormat).run()
        }
    }

    /**
     * The Stalker catchup takes the portal's cmd string, while the Xtream overload below takes a
     * date and a duration. Both report to the same catchupEpgRelay.
     */
    override fun catchupEpgUrl(server: StkServer, serviceId: Int, channelId: Long, cmd: String): Job? {
        return provider.scope2.launch {
            StkCatchupEpgUrlJob(server, serviceId, channelId, catchupEpgRelay, cmd).run()
        }
    }

    override fun catchupEpgUrl(
        server: XtcServer,
        serviceId: Int,
        channelId: Long,
        epgDate: String,
        duration: Int
    ): Job? {
        return provider.scope2.launch {
            CatchupEpgUrlJob(server, serviceId, channelId, catchupEpgRelay, epgDate, duration).run()
        }
    }

    /**
     * Installer portals are matched to stored installer servers by url. A stored one that is
     * still listed is kept and takes its new position; one no longer listed is removed
     * (deleteInstallerList). A listed portal not stored yet is added under a new id; a server the
     * user added with the same url is removed first (deletedUserList).
     */
    override fun setInstallerServer(data: List<ServerEntity>): ResultInstallerServer {
        // A single snapshot of the stored servers taken before any change; both passes below
        // compare against it rather than against the database as it changes.
        val stored = provider.serverProviderImpl.getAllServerEntity()
        val oldInstallers = stored.filter { it.isInstaller() }
        val serverList = ArrayList<ServerEntity>()
        val deletedUserList = ArrayList<Int>()
        val deleteInstallerList = ArrayList<Int>()

        for (entity in data) {
            // Matching is by url only. The stored entity, with its existing id, is returned in
            // place of the incoming one.
            val kept = oldInstallers.firstOrNull { it.url == entity.url }
            if (kept != null) {
                provider.serverProviderImpl.updateServerPosition(kept.id, entity.position)
                serverList.add(kept)
                continue
            }
            // Every user-added server with this url is removed, not just the first, and each id is
            // reported back.
            for (userEntity in stored) {
                if (!userEntity.isInstaller() && userEntity.url == entity.url) {
                    provider.removeServerEntity4Installer(userEntity.id)
                    deletedUserList.add(userEntity.id)
                }
            }
            // The pref records the id just handed out; it is written before the entity itself is
            // stored.
            val nextId = provider.nextServerId()
            PrefMgr.pref.edit().putInt("pref_last_insert_server_id", nextId).apply()
            // The incoming entity is changed in place, so the caller's object ends up carrying the
            // new id and the installer flag 1.
            entity.id = nextId
            entity.installer = 1
            // Stored before the answer, so the caller's load of the stored servers that follows
            // sees every installer server.
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                InternalAddServerEntityAction(entity, provider)()
            }
            serverList.add(entity)
        }

        // Second pass over the snapshot of installers. For example, with stored installers at urls
        // A and B and incoming urls A and C: A is kept with its new position, C is added, and B is
        // removed and its id put in deleteInstallerList.
        for (old in oldInstallers) {
            if (data.none { it.url == old.url }) {
                provider.removeServerEntity4Installer(old.id)
                deleteInstallerList.add(old.id)
            }
        }
        MClog.r(TAG, "setInstallerServer servers:${serverList.size}, deletedUser:$deletedUserList, deletedInstaller:$deleteInstallerList")
        // serverList holds the kept entities and the added ones, in the order of data.
        return ResultInstallerServer(serverList, deletedUserList, deleteInstallerList)
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // xtream vod

    /**
     * cmd is the stream kind path ("movie"); the answer goes to the VOD play url listeners.
     */
    override fun xtcVodPlayUrl(server: XtcServer, vodId: String, cmd: String, extension: String): Job? {
        // An empty url counts as failure and is reported as CodeBodyError 1004 with the body
        // "serverId_vodId"; the false passed to the relay marks a single title, not a series.
        return provider.scope2.launch {
            val url = server.xtcVodPlayUrl(vodId, cmd, extension)
            if (url.isEmpty()) {
                vodPlayUrlRelay.onFail(server.getServerId(), false, vodId, CodeBodyError(1004, "${server.getServerId()}_$vodId"))
            } else {
                vodPlayUrlRelay.onSuccess(server.getServerId(), false, vodId, url)
            }
        }
    }

    override fun xtcVodSeasonPlayUrl(server: XtcServer, vodId: String, episodeId: String, extension: String): Job? {
        return provider.scope2.launch {
            // The link is the episode's; the episode listeners are told the series' vodId and the episode.
            val url = server.seriesPlayUrl(episodeId, extension)
            // On failure the error body carries the episode id rather than the vodId, for example
            // "3_88" for server 3 and episode 88.
            if (url.isEmpty()) {
                vodEpisodePlayUrlRelay.onFail(server.getServerId(), true, vodId, episodeId, CodeBodyError(1004, "${server.getServerId()}_$episodeId"))
            } else {
                vodEpisodePlayUrlRelay.onSuccess(server.getServerId(), true, vodId, episodeId, url)
            }
        }
    }

    /**
     * The detail answer goes to xtcVodDetailRelay.
     */
    override fun xtcVodDetail(server: XtcServer, vodId: Int, extension: String): Job? {
        return provider.scope2.launch {
            XtcVodDetailJob(server, vodId, extension, xtcVodDetailRelay).run()
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // register

    /**
     * Portal entities (4096) connect as Stalker or Xtream by their account; playlist entities
     * (4097) are downloaded and parsed. Any other type starts nothing.
     */
    override fun connect4RegisterServer(entity: ServerEntity, listener: RegistServerListener): Job? {
        // Registration results go to the listener passed in, not to the relays held by this class.
        return when (entity.serverType) {
            4096 -> provider.scope2.launch {
                provider.registerConnectPortal(entity, listener)
            }
            4097 -> provider.scope2.launch {
                // The job is given the launched coroutine's scope so it can start its own work
                // within it.
                PlaylistRegisterJob(entity, listener, provider).run(this)
            }
            else -> {
                MClog.e(TAG, "connect4RegisterServer - unknown server type:${entity.serverType}")
                null
            }
        }
    }

    override fun cancelJob(job: Job?, tag: String) {
        MClog.d(TAG, "cancelJob tag:$tag, job:$job")
        // A null job is accepted and ignored, and the tag is only logged. Cancelling a job that
        // has already finished has no effect.
        job?.cancel()
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // update / epg

    override fun updateServer(contentId: Int) {
        // Every call from this class passes true as the second argument, here and in
        // updateAllServer.
        updateMgr.requestUpdateServer(contentId, true)
    }

    override fun updateEpg(contentId: Int) {
        updateMgr.requestUpdateEpg(contentId)
    }

    override fun clearNUpdateEpg(contentId: Int) {
        // The server must exist before anything starts; an unknown id is logged and nothing is
        // launched.
        val server = provider.getServer(contentId)
        if (server == null) {
            MClog.e(TAG, "clearNUpdateEpg - has no server id:$contentId")
            return
        }
        provider.scope2.launch {
            ClearNUpdateEpgSuspend(server, updateMgr, contentId).execute()
        }
    }

    override fun updateAllServer() {
        // The keys are copied with toList, so the loop walks a snapshot that changes to the map
        // during the loop cannot disturb.
        for (serverId in provider.servers.keys.toList()) {
            updateMgr.requestUpdateServer(serverId, true)
        }
    }

    override fun updateAllEpg() {
        for (serverId in provider.servers.keys.toList()) {
            updateMgr.requestUpdateEpg(serverId)
        }
    }

    override fun cancelServerUpdate(serverId: Int) {
        updateMgr.cancelServerUpdate(serverId)
    }

    override fun cancelEpgUpdate(serverId: Int) {
        updateMgr.cancelEpgUpdate(serverId)
    }

    /**
     * Waiting servers are cancelled before the running one, so none of them starts in between.
     */
    override fun cancelServerUpdateAll() {
        // The loop walks a copy, so it is unaffected if cancelServerUpdate changes the list while
        // it runs.
        for (serverId in updateMgr.serverUpdateList.toList()) {
            updateMgr.cancelServerUpdate(serverId)
        }
        // currentServerId is -1 when no server update is running; only then is there nothing more
        // to cancel.
        if (updateMgr.currentServerId != -1) {
            updateMgr.cancelServerUpdate(updateMgr.currentServerId)
        }
    }

    override fun cancelEpgUpdateAll() {
        // Same order as for server updates: first the waiting list, walked over a copy, then the
        // running EPG update, if currentEpgServerId is not -1.
        for (serverId in updateMgr.epgUpdateList.toList()) {
            updateMgr.cancelEpgUpdate(serverId)
        }
        if (updateMgr.currentEpgServerId != -1) {
            updateMgr.cancelEpgUpdate(updateMgr.currentEpgServerId)
        }
    }

    override fun clearEpg(serverId: Int) {
        // An unknown id only logs; no job starts.
        val server = provider.getServer(serverId)
        if (server == null) {
            MClog.e(TAG, "clearEpg - has no server id:$serverId")
            return
        }
        provider.scope2.launch {
            // Started through its invoke operator; the Job is not returned, so the caller cannot
            // cancel a clear.
            ClearEpgJob(server, updateMgr)()
        }
    }

    override fun clearEpgAll() {
        provider.scope2.launch {
            // Launched and not returned, like clearNUpdateAllEpg below; the caller gets no handle
            // to wait on or cancel.
            ClearEpgAllSuspend(provider, updateMgr).execute()
        }
    }

    override fun clearNUpdateAllEpg() {
        provider.scope2.launch {
            ClearNUpdateAllEpgSuspend(provider, updateMgr).execute()
        }
    }

    /**
     * Applies the updated data in the background (the databases refuse the main thread, where
     * ServerDataApplier calls this); true when there was updated data to apply.
     */
    override fun applyUpdatedServerData(): Boolean {
        // Readiness and providerState are both read before the launch. The answer therefore
        // reflects the state at call time and does not wait for the apply to finish.
        val ready = provider.serverProviderImpl.isReadyToApplyUpdatedData()
        val state = provider.providerState
        provider.scope2.launch { provider.applyUpdatedServerDataCoroutine(state) }
        return ready
    }

    /**
     * The ids applied, or null when none was.
     */
    override fun applyBlockedUpdatedServerData(): List<Int>? {
        // For example, when applyUpdatedServerData returns an empty list this gives null, and when
        // it returns [4, 6] that list is returned as it is.
        return updateMgr.applyUpdatedServerData().ifEmpty { null }
    }

    override fun pasueEpgUpdate() {
        MClog.info(TAG, "pauseEpgUpdate")
        // Only the flag is set; nothing running is stopped here, and resumeEpgUpdate clears it.
        updateMgr.isEpgPaused = true
    }

    /**
     * When no EPG update is running, the oldest queued server starts.
     */
    override fun resumeEpgUpdate() {
        MClog.info(TAG, "resumeEpgUpdate")
        updateMgr.isEpgPaused = false
        if (updateMgr.currentEpgServerId == -1 && updateMgr.epgUpdateList.isNotEmpty()) {
            // The queue is first-in, first-out: with epgUpdateList [5, 9], server 5 starts and [9]
            // remains.
            val serverId = updateMgr.epgUpdateList.removeAt(0)
            updateMgr.startEpgUpdate(serverId)
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // stalker vod

    override fun stkVodContents(server: StkServer, isLive: Boolean, type: String, page: Int): Job? {
        return provider.scope2.launch {
            // Note the argument order: StkVodContentsJob takes type and page before the server,
            // unlike the other Stalker VOD jobs.
            StkVodContentsJob(type, page, server, isLive, vodContentsRelay).run()
        }
    }

    override fun stkVodContentsByFilter(
        server: StkServer,
        isLive: Boolean,
        type: String,
        page: Int,
        movie_id: String,
        time_name: String,
        genres_id: String,
        tag: String
    ): Job? {
        return provider.scope2.launch {
            // The filter values are passed through unchanged and reported through
            // vodContentsFilterRelay.
            StkVodContentsFilterJob(server, isLive, type, page, movie_id, time_name, genres_id, tag, vodContentsFilterRelay).run()
        }
    }

    override fun stkVodContentsBySearch(
        server: StkServer,
        isLive: Boolean,
        type: String,
        page: Int,
        searchKeyword: String
    ): Job? {
        return provider.scope2.launch {
            // Search results report through their own relay, vodSearchRelay, not the contents
            // relay.
            StkVodContentsSearchJob(server, isLive, type, page, searchKeyword, vodSearchRelay).run()
        }
    }

    override fun stkVodEpisodeQuality(
        server: StkServer,
        isLive: Boolean,
        cmd: String,
        quality: String,
        season_id: String,
        vod_id: String,
        page: Int
    ): Job? {
        return provider.scope2.launch {
            // The quality and season are passed on as given; the results go to
            // episodeQualityRelay.
            StkVodEpisodeQualityJob(server, isLive, cmd, quality, season_id, vod_id, page, episodeQualityRelay).run()
        }
    }

    override fun stkVodQuality(server: StkServer, isLive: Boolean, vod_id: String, season_id: String, page: Int): Job? {
        return provider.scope2.launch {
            // Quality lists report through vodQualityRelay, which is separate from
            // episodeQualityRelay above.
            StkVodQualityJob(server, isLive, vod_id, season_id, page, vodQualityRelay).run()
        }
    }

    override fun stkVodEpisode(server: StkServer, vod_id: String, season_id: String, epn: String, page: Int): Job? {
        return provider.scope2.launch {
            // Episode lists report through vodEpisodeRelay, while season lists report through
            // seasonRelay below.
            StkVodEpisodeJob(server, vod_id, season_id, epn, page, vodEpisodeRelay).run()
        }
    }

    override fun stkVodSeason(server: StkServer, vod_id: String, season_id: String): Job? {
        return provider.scope2.launch {
            StkVodSeasonJob(server, vod_id, season_id, seasonRelay).run()
        }
    }

    override fun stkSeriesEpisode(server: StkServer, season_id: String, epn: String, cmd: String, page: Int): Job? {
        return provider.scope2.launch {
            // Series episodes and series seasons have their own relays, separate from the VOD
            // episode and season relays.
            StkSeriesEpisodeJob(server, season_id, epn, cmd, page, seriesEpisodeRelay).run()
        }
    }

    override fun stkSeriesSeason(server: StkServer, certification: String, cmd: String): Job? {
        return provider.scope2.launch {
            StkSeriesSeasonJob(server, certification, cmd, seriesSeasonRelay).run()
        }
    }

    /**
     * An empty cmd is reported through the listener straight away, and no job is started.
     */
    override fun stkVodEpisodePlayUrl(
        server: StkServer,
        isLive: Boolean,
        vod_id: String,
        season_id: String,
        epn: Int,
        cmd: String,
    ): Job? {
        // Passes key false; the episode id is season_id and the episode number is epn.
        return episodePlayUrl(server, isLive, vod_id, season_id, epn, cmd, false)
    }

    override fun stkVodEpisodeQualityPlayUrl(
        server: StkServer,
        isLive: Boolean,
        vod_id: String,
        quality: String,
        season_id: Int,
        cmd: String
    ): Job? {
        // The shared helper receives quality in the episode id slot and season_id as the episode
        // number, with key true.
        return episodePlayUrl(server, isLive, vod_id, quality, season_id, cmd, true)
    }

    private fun episodePlayUrl(
        server: StkServer,
        isSeries: Boolean,
        vodId: String,
        episodeId: String,
        episodeNumber: Int,
        cmd: String,
        key: Boolean,
    ): Job? {
        if (cmd.isEmpty()) {
            // This failure is reported synchronously on the caller's thread, before any coroutine
            // exists. The ParamError text carries the vod id, episode id, cmd and episode number.
            vodEpisodePlayUrlRelay.onFail(
                server.getServerId(), isSeries, vodId, episodeId,
                ParamError("stkVodEpisodePlayUrl invalid param - vodId:$vodId, episodeId:$episodeId, cmdStr:$cmd, episodeNumber:$episodeNumber")
            )
            return null
        }
        return provider.scope2.launch {
            // isSeries is filled from the caller's isLive argument, and the key flag set by the
            // caller tells the job which of the two public entry points it came from.
            VodEpisodePlayUrlJob(cmd, episodeNumber, server, isSeries, vodId, episodeId, key, vodEpisodePlayUrlRelay).run()
        }
    }

    override fun stkVodQualityPlayUrl(server: StkServer, isLive: Boolean, vod_id: String, quality: String, cmd: String): Job? {
        return provider.scope2.launch {
            // Both play url calls use StkVodPlayUrlJob: this one passes the quality and true,
            // while stkVodPlayUrl passes the url and false. Both report to vodPlayUrlRelay.
            StkVodPlayUrlJob(server, isLive, vod_id, quality, true, cmd, vodPlayUrlRelay).run()
        }
    }

    override fun stkVodPlayUrl(server: StkServer, isLive: Boolean, id: String, url: String, cmd: String): Job? {
        return provider.scope2.launch {
            StkVodPlayUrlJob(server, isLive, id, url, false, cmd, vodPlayUrlRelay).run()
        }
    }

    override fun stkVodComplain(server: StkServer, groupId: Int, vod_id: Long, retryCount: Int) {
        provider.scope2.launch {
            // Like stkLiveComplain this has no relay and returns no Job, but it starts the job
            // with run() rather than invoke.
            StkVodComplainJob(server, groupId, vod_id, retryCount).run()
        }
    }

    override fun playlistVodPlayUrl(server: PlaylistServer, url: String): Job? {
        return provider.scope2.launch {
            // Playlist VOD answers go to the same vodPlayUrlRelay as the Stalker and Xtream ones.
            PlaylistVodPlayUrlJob(server, url, vodPlayUrlRelay).run()
        }
    }

    companion object {
        /**
         * The log tag is the provider's name, so messages from this class appear under
         * ServerProvider.
         */
        private const val TAG = "ServerProvider"
    }
}
