package app.server.provider

import android.content.Context
import app.net.error.AuthError
import app.net.error.ApiError
import app.net.error.CodeBodyError
import app.net.error.CodeMessageError
import app.net.error.ExceptionError
import app.net.error.NetworkError
import app.net.error.SourceError
import app.galvenia.GalveNiaMgr
import app.galvenia.UpdateExpireInfoCoroutine
import app.server2.OttServerBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener
import tv.solvinia.molprovider.module.server.listener.ZenlaNexXtcUrlListener
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeQualityListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodQualityListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodSeasonListener
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodDetailListener
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodSeasonEpisodeListener
import tv.solvinia.molprovider.util.MClog
import java.util.concurrent.CopyOnWriteArrayList

class ServerProvider {

    var providerState: ProviderState = ProviderState.NONE

    /**
     * LinkedHashMap iterates in insertion order, and re-putting an existing key does not move it.
     */
    val serverEntities = LinkedHashMap<Int, ServerEntity>()
    val playlistServers = LinkedHashMap<Int, OttServerBase>()
    val activeServers = LinkedHashMap<Int, OttServerBase>()

    var screenStateReceiver: ScreenStateReceiver? = null
    var removeServerDispatcher: RemoveServerDispatcher? = null

    /**
     * Like any lateinit property, reading this before it is assigned throws.
     */
    lateinit var scope2: CoroutineScope
    val molUpdateMgr = MolUpdateMgr()

    inner class MolUpdateMgr {
        var scope = CoroutineScope(Dispatchers.IO.plus(kotlinx.coroutines.g_2.d()))
        // Plain ArrayList, unlike the copy-on-write lists beside it, so concurrent writers must
        // not touch it unguarded.
        val finishedServers = ArrayList<UpdateServerInfo>()
        // Copy-on-write lists let one thread iterate a snapshot while another adds or removes
        // entries, without ConcurrentModificationException.
        val epgUpdateList = CopyOnWriteArrayList<Int>()

        var currentEpgServerId: Int = -1
        val retryUpdates = ArrayList<UpdateServerInfo>()
        val retryServerIds = CopyOnWriteArrayList<Int>()
        var retryIndex: Int = -1
        var isEpgPaused = false
        var active = true
        // 10 * 60 * 1000 = 600,000 ms, i.e. ten minutes.
        val syncIntervalMs = 10 * 60 * 1000L
        var favoritesSynced = false
        var historySynced = false
        val favoriteCallback = ServerUpdateListener(this@ServerProvider, this)
        val epgListener = EpgUpdateListener(this@ServerProvider, this)

        // Refreshes the stored VOD favorites and then the history of one server from the current
        // content rows. Only rows with a matching content entity are rewritten.
        suspend fun applyVodFavNHistory(serverId: Int) {
            MClog.r("ServerProvider", "applyVodFavNHistory start serverId:$serverId")

            MClog.r("ServerProvider", "applyVodFavNHistory vod favorite sync")

            // Content rows already loaded for favorites, reused by the history pass
            val cachedVodContentEntities = HashMap<String, VodContentEntity>()

            // Read once, so every favorite rewritten in this pass carries the same usRegDate.
            val updatedDate = System.currentTimeMillis()
            val favoriteEntities = MolProvider.jobDao.favoriteDao().findByVodType(serverId)
            for (favorite in favoriteEntities) {
                // The key joins serverId, streamType and streamId with underscores, e.g. 3, 1 and
                // 42 give "3_1_42". The history pass builds the same format, so it can hit the
                // cache filled below.
                val favKey = "${favorite.serverId}_${favorite.streamType}_${favorite.streamId}"

                val contentEntity = MolProvider.jobDao.contentDao().findByKey(favKey)
                // A favorite with no matching content row is neither updated nor removed.
                if (contentEntity != null) {
                    cachedVodContentEntities[contentEntity.key] = contentEntity
                    // The rewritten favorite keeps its own identity fields and recordTime and
                    // takes every descriptive field from the content row.
                    // userRecordTimeByChannelNumber and userPriority are reset to 0, and usRegDate
                    // gets the timestamp taken before the loop.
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
                            userRecordTimeByChannelNumber = 0,
                            userPriority = 0,
                            usRegDate = updatedDate
                        )
                    )
                }
            }

            MClog.r("ServerProvider", "applyUpdatedServerData (applyVodFavNHistory) delay 5 start")
            // withContext suspends until VodFavHistoryJob finishes on the IO dispatcher, so the
            // history pass below never starts before that job is done.
            withContext(Dispatchers.IO, VodFavHistoryJob())
            MClog.r("ServerProvider", "applyUpdatedServerData (applyVodFavNHistory) delay 5 end")

            MClog.r("ServerProvider", "applyVodFavNHistory vod history sync")

            val historyEntities = MolProvider.jobDao.historyDao().findRecent(serverId)
            for (entityHistory in historyEntities) {
                val historyKey = "${entityHistory.serverId}_${entityHistory.streamType}_${entityHistory.streamId}"

                // The cache holds only content rows that a favorite matched. On a miss the
                // database is asked again, and if that also returns null the history row is left
                // unchanged.
                var contentEntity = cachedVodContentEntities[historyKey]
                if (contentEntity == null) {
                    contentEntity = MolProvider.jobDao.contentDao().findByKey(historyKey)
                }

                if (contentEntity != null) {
                    // Unlike favorites, history rows keep their own season, episode and playback
                    // fields, and no registration timestamp is set.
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
    }

    companion object ConnectErrors {
        /**
         * This must be assigned before getConnectErrorMessage is called with a non-null error.
         * Reading a lateinit property before assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var providerContext: Context

        /**
         * Returns an empty string when there is no error. Otherwise it starts from the generic
         * server-connect message with 1000 and replaces it according to the error type. Types not
         * matched below keep that default.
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
                // Auth and network errors use the same string and differ only in the code text,
                // "1003" or "1004", which is passed as a String where the branches above pass an
                // Int.
                msg = providerContext.getString(R.string.connect_err_portal_connect_new, "1003")
            } else if (t is NetworkError) {
                msg = providerContext.getString(R.string.connect_err_portal_connect_new, "1004")
            } else if (t is CodeBodyError) {
                val code = t.code
                val resMsg = t.message
                MClog.r("ServerProvider", "getConnectErrorMessage ApiErrResMsgErrByServer code:$code, info:$resMsg")
                // Codes other than the five listed keep the default 1000 message.
                when (code) {
                    // The message is extended with the server's text and a code line only when
                    // that text is present. The "blocked" expiry update for this server is queued
                    // either way.
                    1012 -> {
                        msg = providerContext.getString(R.string.connect_err_block_or_expired, "blocked")
                        if (resMsg != null) {
                            m6.s_2.u0(resMsg, "EXPIRED", false)
                            msg = "$msg\n$resMsg\nCode : 1012"
                        }
                        // Queued lazily; the job list starts it
                        GalveNiaMgr.addJob(
                            GalveNiaMgr.scope.launch(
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
                        msg = providerContext.getString(R.string.connect_err_playlist_download, 1020)
                    }
                }
            } else if (t is CodeMessageError) {
                val code = t.code
                // Only the 400–499 and 500–599 ranges get their own message. For example, 404 is
                // formatted with 404 and "1005-400", while 302 or 600 keeps the default.
                if (400 <= code && code < 500) {
                    msg = providerContext.getString(R.string.connect_err_portal_connect_http_400, code, "1005-400")
                } else if (500 <= code && code < 600) {
                    msg = providerContext.getString(R.string.connect_err_portal_connect_http_500, code, "1005-500")
                }
            }
            return msg
        }
    }

    val epgUpdateMgr = ServerProviderRequest()
    val connectCallback = ListenerRegistrar()
    val epgStatusTracker = ServerProviderImpl()

    /**
     * Every listener list is copy-on-write, so a listener may register or unregister while a
     * notification loop runs. That loop still sees the list as it was when iteration began.
     */
    var internalConnectListeners = CopyOnWriteArrayList<InternalConnectListener>()
    var liveUrlListeners = CopyOnWriteArrayList<LiveUrlListener>()
    var zenlaNexStkUrlListeners = CopyOnWriteArrayList<ZenlaNexStkUrlListener>()
    var zenlaNexXtcUrlListeners = CopyOnWriteArrayList<ZenlaNexXtcUrlListener>()
    var updateServerDataListeners = CopyOnWriteArrayList<UpdateServerDataListener>()
    var removeServerListeners = CopyOnWriteArrayList<RemoveServerListener>()
    var vodEpisodePlayUrlListeners = CopyOnWriteArrayList<VodEpisodePlayUrlListener>()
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
    var stkSeriesEpisodeListeners = CopyOnWriteArrayList<StkSeriesEpisodeListener>()
    var xtcVodDetailListeners = CopyOnWriteArrayList<XtcVodDetailListener>()
    var xtcVodSeasonEpisodeListeners = CopyOnWriteArrayList<XtcVodSeasonEpisodeListener>()
}
