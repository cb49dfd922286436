/*
 * Manages one portal account. connectInternal logs in, turns the user_info and server_info of the
 * reply into a stored expiry status and a play address, and calls applyConnection, which sets
 * selectedAccount, session and api. The companion functions fetch live, VOD and series categories
 * and contents with short bounded retries. updateServer runs them in a fixed order with one-second
 * pauses and produces item counts. Stream and timeshift addresses are built from baseUrl plus the
 * URL-encoded user id and password of selectedAccount. Four command queues, each a channel drained
 * by one coroutine in its own IO scope, run ScheduleCommands one after another until their scope
 * is cancelled.
 */
package server

import account.AccountEntity
import android.text.TextUtils
import api.ApiCharsets
import api.ContentResult
import app.net.error.DetailResult
import app.net.error.ExceptionError
import app.net.error.LinkPlayResult
import api.LiveChannelResult
import api.LoginResult
import api.MessageError
import api.ResultCodeError
import api.ServerError
import api.UpdateServerResult
import api.UrlResult
import app.net.error.XtcService
import channel.ChannelGroupEntity
import app.server2.PortalServer
import epg.cache.EpgUpdateEntity as EpgEntity
import extra.ServerEntityEx
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import parser.GroupParser
import app.server.provider.EpgUtils
import app.server.provider.ServerProvider
import repository.AccountManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.DatePattern
import tv.solvinia.molprovider.util.MClog
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

/**
 * Each instance owns the API client, the session and the four queues for one server row. The queue
 * workers start in init, so they exist as soon as the object is built.
 */
class XtcServer(serverEntity: ServerEntity, account: AccountEntity, serverEntityEx: ServerEntityEx, epgInfo: EpgEntity) : PortalServer(serverEntity, account, serverEntityEx, epgInfo) {
    companion object {
        private const val TAG = "XtcServer"

        /**
         * Calls ApiCharsets.live at most twice: the first failure leads to one retry, and a second
         * failure is returned to the caller rather than thrown. A result whose error is null is
         * returned as soon as it arrives.
         */
        suspend fun requestLiveChannels(
            serverEntity: ServerEntity,
            userId: String?,
            password: String?,
            channelGroups: HashMap<Int, ChannelGroupEntity>
        ): LiveChannelResult {
            MClog.r(TAG, "requestLiveChannels start")
            var retryCount = 0
            var liveChannelResult: LiveChannelResult =
                ApiCharsets.live(serverEntity, userId, password, channelGroups)
            while (liveChannelResult.error != null) {
                MClog.r(TAG, "requestLiveChannels fail - liveChannelApi error:" + liveChannelResult.error)
                // the first retry waits longer than the later ones
                delay(if (retryCount == 0) 100L else 10L)
                // Pre-increment: after the first failure retryCount becomes 1 and the loop
                // retries; after the second it becomes 2 and the method returns. So the 10 ms wait
                // only ever comes just before returning.
                if (++retryCount >= 2) {
                    MClog.r(TAG, "requestLiveChannels end")
                    return liveChannelResult
                }

                MClog.r(TAG, "requestLiveChannels retry count:$retryCount")
                liveChannelResult = ApiCharsets.live(serverEntity, userId, password, channelGroups)
            }
            MClog.r(TAG, "requestLiveChannels end")
            return liveChannelResult
        }

        /**
         * Makes up to three get_live_categories requests, one before the loop and two inside it.
         * Only a response passing both checks is parsed by GroupParser into a map keyed by Int.
         * After the third failure an empty map is returned, so an empty result covers both a
         * portal with no categories and repeated failure. Exceptions from execute() are not caught
         * here.
         */
        @Throws(IOException::class)
        suspend fun requestLiveGroups(
            serverId: Int,
            userId: String?,
            password: String?,
            api: XtcService
        ): HashMap<Int, ChannelGroupEntity> {
            MClog.r(TAG, "requestLiveGroups start")
            var response = api.getLiveGroups("get_live_categories", userId, password).execute()
            // Both checks must hold, so a successful code other than 200, such as 204, is handled
            // as a failure and retried.
            if (response.isSuccessful && response.code() == 200) {
                MClog.r(TAG, "requestLiveGroups end")
                return GroupParser.buildLiveGroupMap(serverId, response.body())
            }
            MClog.r(
                TAG,
                "requestLiveGroups fail - liveGroupApi isSuccess:" + response.isSuccessful
                    .toString() + ",  httpCode:" + response.code()
            )
            delay(100)
            // Returned unchanged when every attempt fails; nothing is ever put into it.
            val emptyGroups = HashMap<Int, ChannelGroupEntity>()
            var retryCount = 0
            while (true) {
                // The limit is checked before each request, so the loop sends requests with
                // retryCount 0 and 1 and then gives up.
                if (retryCount >= 2) {
                    MClog.r(TAG, "requestLiveGroups end")
                    return emptyGroups
                }
                MClog.d(TAG, "requestLiveGroups try count:$retryCount")
                response = api.getLiveGroups("get_live_categories", userId, password).execute()
                if (response.isSuccessful && response.code() == 200) {
                    val groupMap = GroupParser.buildLiveGroupMap(serverId, response.body())
                    MClog.d(TAG, "requestLiveGroups success - group size:" + groupMap.size)
                    MClog.r(TAG, "requestLiveGroups end")
                    return groupMap
                }
                MClog.r(
                    TAG,
                    "requestLiveGroups fail - liveGroupApi isSuccess:" + response.isSuccessful
                        .toString() + ",  httpCode:" + response.code()
                )
                delay(100)
                retryCount++
            }
        }

        /**
         * Runs the content request with the series flag set to true, up to three times in all.
         * Trace: a failure at retryCount 0 retries and sets it to 1, a failure at 1 retries and
         * sets it to 2, and the third failure returns that result. The 100 ms wait also runs
         * before that final return.
         */
        @Throws(IOException::class)
        suspend fun requestSeriesContents(
            serverId: Int,
            userId: String?,
            password: String?,
            api: XtcService
        ): ContentResult {
            var retryCount = 0
            var contentResult: ContentResult =
                ApiCharsets.contents(api, serverId, userId, password, true)
            while (contentResult.error != null) {
                MClog.r(TAG, "requestSeriesContents fail - seriesGroupApi error:" + contentResult.error)
                delay(100)
                if (retryCount >= 2) {
                    return contentResult
                }
                MClog.r(TAG, "requestSeriesContents retry count:$retryCount")
                contentResult = ApiCharsets.contents(api, serverId, userId, password, true)
                retryCount++
            }
            return contentResult
        }

        /**
         * Same retry shape as requestSeriesContents: at most three ApiCharsets.seriesGroups calls
         * with a 100 ms pause after each failure, and the last failing ContentResult is returned
         * rather than thrown.
         */
        @Throws(IOException::class)
        suspend fun requestSeriesGroups(
            serverId: Int,
            userId: String?,
            password: String?,
            api: XtcService
        ): ContentResult {
            var retryCount = 0
            var contentResult: ContentResult =
                ApiCharsets.seriesGroups(serverId, userId, password, api)
            while (contentResult.error != null) {
                MClog.r(TAG, "requestSeriesGroups fail - seriesGroupApi error:" + contentResult.error)
                delay(100)
                if (retryCount >= 2) {
                    return contentResult
                }
                MClog.r(TAG, "requestSeriesGroups retry count:$retryCount")
                contentResult = ApiCharsets.seriesGroups(serverId, userId, password, api)
                retryCount++
            }
            return contentResult
        }

        /**
         * Fetches VOD contents with the series flag false, using the same three-attempt loop with
         * 100 ms between attempts, and logs start, each failure and end.
         */
        @Throws(IOException::class)
        suspend fun requestVodContents(
            serverId: Int,
            userId: String?,
            password: String?,
            api: XtcService
        ): ContentResult {
            MClog.r(TAG, "requestVodContents start")
            var retryCount = 0
            var contentResult: ContentResult =
                ApiCharsets.contents(api, serverId, userId, password, false)
            while (contentResult.error != null) {
                MClog.r(TAG, "requestVodContents fail - vodContentApi error:" + contentResult.error)
                delay(100)
                if (retryCount >= 2) {
                    MClog.r(TAG, "requestVodContents end")
                    return contentResult
                }

                MClog.r(TAG, "requestVodContents retry count:$retryCount")
                contentResult = ApiCharsets.contents(api, serverId, userId, password, false)
                retryCount++
            }
            MClog.r(TAG, "requestVodContents end")
            return contentResult
        }

        /**
         * Fetches VOD categories with the same three-attempt loop; updateServer reads only error
         * and count from the returned ContentResult.
         */
        @Throws(IOException::class)
        suspend fun requestVodGroups(
            serverId: Int,
            userId: String?,
            password: String?,
            api: XtcService
        ): ContentResult {
            MClog.r(TAG, "requestVodGroups start")
            var retryCount = 0
            var contentResult: ContentResult =
                ApiCharsets.vodGroups(serverId, userId, password, api)
            while (contentResult.error != null) {
                MClog.r(TAG, "requestVodGroups fail - vodGroupApi error:" + contentResult.error)
                delay(100)
                if (retryCount >= 2) {
                    MClog.r(TAG, "requestVodGroups end")
                    return contentResult
                }

                MClog.r(TAG, "requestVodGroups retry count:$retryCount")
                contentResult = ApiCharsets.vodGroups(serverId, userId, password, api)
                retryCount++
            }
            MClog.r(TAG, "requestVodGroups end")
            return contentResult
        }
    }

    /**
     * The account the server is connected with; applyConnection replaces it.
     */
    var selectedAccount: AccountEntity = account
    /**
     * Null until applyConnection runs; while it is null, baseUrl falls back to the stored server
     * URL.
     */
    var session: XtcSession? = null
    /**
     * Built in init from the slash-terminated URL and user agent, and replaced by applyConnection;
     * updateServer and vodDetail dereference it with !!.
     */
    var api: XtcService? = null
    /**
     * SupervisorJob parent of liveScope, so one failing child coroutine does not cancel the
     * scope's other children.
     */
    var liveJob: Job
    var liveScope: CoroutineScope
    /**
     * Channel() has no buffer, so a send suspends until the live worker receives it;
     * sendToScheduleChannel therefore sends from a launched coroutine.
     */
    var liveChannel: Channel<ScheduleCommand>
    var vodJob: Job
    var vodScope: CoroutineScope
    var vodChannel: Channel<ScheduleCommand>
    var seriesJob: Job
    var seriesScope: CoroutineScope
    var seriesChannel: Channel<ScheduleCommand>
    /**
     * Only cancelUserJob reads it, cancelling it with a CancellationException; when it is null
     * that call does nothing.
     */
    var pendingResult: Deferred<Int>? = null
    var epgJob: Job
    var epgScope: CoroutineScope
    var epgChannel: Channel<ScheduleCommand>
    /**
     * Each flag is set before its scope is cancelled. The worker loop tests it before running a
     * received command, so a command received after the flag is set is dropped instead of run.
     */
    var liveScopeCancelled: Boolean = false
    var vodScopeCancelled: Boolean = false
    var seriesScopeCancelled: Boolean = false
    var epgScopeCancelled: Boolean = false

    init {
        serverType = ServerType.XTC
        val url = serverEntity.url
        val apiUrl = if (!url.endsWith("/")) url + "/" else url
        MClog.d(
            TAG, "init server " + serverEntity.name + "(" + serverEntity.id + ") - "
                    + serverEntity.url + " / " + serverEntity.userId
        )
        this.api = XtcService.XtcServiceFactory.createService(
            apiUrl,
            serverEntity.apiUserAgent
        )
        liveJob = SupervisorJob()
        liveScope = CoroutineScope(Dispatchers.IO + liveJob)
        liveChannel = Channel()
        vodJob = SupervisorJob()
        vodScope = CoroutineScope(Dispatchers.IO + vodJob)
        vodChannel = Channel()
        seriesJob = SupervisorJob()
        seriesScope = CoroutineScope(Dispatchers.IO + seriesJob)
        seriesChannel = Channel()
        epgJob = SupervisorJob()
        epgScope = CoroutineScope(Dispatchers.IO + epgJob)
        epgChannel = Channel()
        // One worker per queue. Each command runs in the loop before the next is received, so
        // commands on one queue never overlap. The loop ends when the channel is closed, the scope
        // is cancelled, or the flag is found set.
        liveScope.launch {
            for (command in liveChannel) {
                if (liveScopeCancelled) break
                command.run()
            }
        }
        vodScope.launch {
            for (command in vodChannel) {
                if (vodScopeCancelled) break
                command.run()
            }
        }
        seriesScope.launch {
            for (command in seriesChannel) {
                if (seriesScopeCancelled) break
                command.run()
            }
        }
        epgScope.launch {
            for (command in epgChannel) {
                if (epgScopeCancelled) break
                command.run()
            }
        }
    }

    /**
     * For each favorite of this server with streamType 1, fetches the series detail and replaces
     * its saved season rows with one row per season in the reply. Seasons that gained episodes, or
     * that appeared since the last run, are flagged. Work runs sequentially, and every row written
     * in one run carries the same start time.
     */
    suspend fun updateFavoriteSeasons() {
        val serverId = this.serverId
        val start = System.currentTimeMillis()
        var requestCount = 0
        MClog.r(
            TAG,
            "updateFavoriteXtcNewSeason start server:" + serverName + "(" + serverId + ")"
        )
        val favorites = MolProvider.getVodDatabase().vodFavoriteDao().getFavorites(serverId)
        for (favorite in favorites) {
            // pause after every 50 detail requests
            if (requestCount == 50) {
                // Only series requests raise requestCount, and the check runs at the top of the
                // loop. So the one-second pause comes at the start of the turn after the 50th
                // series request, whatever that favorite's type, and then counting restarts.
                delay(1000)
                requestCount = 0
            }
            val streamType = favorite.streamType
            val categoryId = favorite.categoryId
            val streamId = favorite.streamId
            if (streamType != 1) continue  // 시리즈만 처리
            requestCount++
            var oldSeasonCount = 0
            var newSeasonCount = 0
            // Kind 1 selects ApiCharsets.detailSeries in vodDetail. A failed or null detail leaves
            // this favorite's saved seasons untouched and logs old 0, new 0.
            val detailResult: DetailResult = vodDetail(1, streamId)
            if (detailResult.error == null) {
                val detail = detailResult.detail
                // detail must be an XtcDetail.XtcTvDetail for the cast below; any other type
                // throws out of this method, since nothing here catches it.
                if (detail != null) {
                    val savedSeasons =
                        MolProvider.getVodDatabase().vodFavoriteSeasonDao().getSeasons(serverId, 1, categoryId, streamId)
                    // Kept so that a first sync, with no saved seasons, can be told apart from a
                    // later one.
                    oldSeasonCount = savedSeasons.size
                    val newFavoriteSeasons = ArrayList<VodFavoriteSeasonEntity>()
                    // 서버에서 받은 시즌 리스트
                    val remoteSeasons = (detail as XtcDetail.XtcTvDetail).payload
                    // When payload is null no rows are built, but the transaction below still runs
                    // its delete, so the favorite is left with no saved seasons.
                    if (remoteSeasons != null) {
                        for (remoteSeason in remoteSeasons) {
                            newSeasonCount++
                            val episodeCount = remoteSeason.episodeList?.size ?: 0
                            MClog.d(
                                TAG,
                                ("updateFavoriteXtcNewSeason tvseries season result:"
                                        + remoteSeason.name
                                        + " / "
                                        + remoteSeason.seasonNumber
                                        + " / "
                                        + remoteSeason.id
                                        + " / episodeCount:"
                                        + episodeCount)
                            )
                            // localSeason 과 비교해서 episode 추가된 경우 업데이트 및 new 표시 적용
                            val existSeason =
                                savedSeasons.lastOrNull { it.seasonNumber == remoteSeason.seasonNumber }
                            // DB 업데이트: XtcVodSeasonInfo와 매핑
                            val updatedSeason = if (existSeason != null) {
                                // Example: saved episodeCount 8 and remote 10 give flag 1; an
                                // equal or smaller remote count gives 0. The flag is recomputed
                                // from the counts on every run.
                                val isNew = existSeason.episodeCount < episodeCount
                                VodFavoriteSeasonEntity(
                                    "xtream",
                                    serverId,
                                    categoryId,
                                    streamType,
                                    streamId,
                                    remoteSeason.seasonNumber,
                                    episodeCount,
                                    if (isNew) 1 else 0,
                                    0,
                                    start
                                )
                            } else {
                                // A season number not saved before is flagged 1, except on a first
                                // sync (oldSeasonCount 0), where every season gets 0 so nothing is
                                // shown as new.
                                VodFavoriteSeasonEntity(
                                    "xtream",
                                    serverId,
                                    categoryId,
                                    streamType,
                                    streamId,
                                    remoteSeason.seasonNumber,
                                    episodeCount,
                                    if (oldSeasonCount == 0) 0 else 1,
                                    0,
                                    start
                                )
                            }
                            newFavoriteSeasons.add(updatedSeason)
                        }
                    }
                    MClog.d(
                        TAG,
                        "updateFavoriteXtcNewSeason serverId:" + serverId + ", categoryId:" + favorite.categoryId +
                                ", streamId:" + favorite.streamId
                    )
                    // Delete and insert share one transaction, so readers see either the old
                    // season set or the new one. Seasons missing from the reply are dropped.
                    MolProvider.getVodDatabase().runInTransaction(Runnable {
                        MolProvider.getVodDatabase().vodFavoriteSeasonDao()
                            .delete(serverId, streamType, categoryId, streamId)
                        MolProvider.getVodDatabase().vodFavoriteSeasonDao().insert(newFavoriteSeasons)
                    })
                }
            }
            MClog.r(TAG, "updateFavoriteXtcNewSeason old:$oldSeasonCount, new:$newSeasonCount")
        }
        MClog.r(TAG, "updateFavoriteXtcNewSeason run time:" + (System.currentTimeMillis() - start))
    }

    /**
     * Logs "disable", sets each queue's flag and cancels its scope, marks the server disconnected,
     * then cancels the inherited scope. A coroutine launched in a cancelled scope never starts, so
     * later sendToScheduleChannel calls do nothing.
     */
    override fun connectServer() {
        MClog.r(TAG, "disable")
        liveScopeCancelled = true
        liveScope.cancel("disable server")
        vodScopeCancelled = true
        vodScope.cancel("disable server")
        seriesScopeCancelled = true
        seriesScope.cancel("disable server")
        epgScopeCancelled = true
        epgScope.cancel("disable server")
        connectState = ConnectState.DISCONNECT
        scope.cancel()
    }

    /**
     * Logs "enable" and only sets the state to DISCONNECT; the four queues and their scopes keep
     * running.
     */
    override fun disconnectServer() {
        MClog.r(TAG, "enable")
        connectState = ConnectState.DISCONNECT
    }

    /**
     * Stops all four queues the same way connectServer does, then calls the inherited disconnect
     * instead of cancelling scope directly.
     */
    override fun disconnect() {
        MClog.r(TAG, "remove")
        liveScopeCancelled = true
        liveScope.cancel("remove server")
        vodScopeCancelled = true
        vodScope.cancel("remove server")
        seriesScopeCancelled = true
        seriesScope.cancel("remove server")
        epgScopeCancelled = true
        epgScope.cancel("remove server")
        super.disconnect()
    }

    fun cancelUserJob() {
        pendingResult?.cancel(CancellationException("User Cancel"))
    }

    /**
     * Logs in and applies the account. Returns null on success, and also when the portal reports
     * auth 0 or an expired status. Returns an error when login fails, the status is banned or
     * disabled, or an exception is thrown. Every outcome except the exception path writes
     * serverEntity.expireStatus to the server table first.
     */
    suspend fun connectInternal(
        refresh: Boolean
    ): ServerError? {
        // A local object whose methods have empty bodies, so the onStart, onProgress, onFail and
        // onEnd calls below do nothing.
        val connectListener = object {
            fun onStart(serverId: Int) {}
            fun onProgress(serverId: Int, step: ConnectStep, percent: Int) {}
            fun onFail(serverId: Int, error: ServerError, message: String) {}
            fun onEnd(serverId: Int) {}
        }
        // Goes into the ExceptionError message. It is NONE until login succeeds and GET_PROFILE
        // from then on.
        var connectStep = ConnectStep.NONE
        val startTime = System.currentTimeMillis()
        MClog.r(
            TAG,
            "connectInternalToXtc start time:$startTime"
        )
        val serverId = this.serverId
        var userId = serverEntity.userId
        val password = serverEntity.password
        var url = serverEntity.url
        // The login, the XtcService created below and the fallback play address all use this
        // slash-terminated URL.
        if (!url.endsWith("/")) {
            url = url + "/"
        }
        try {
            val userAgent = serverEntity.apiUserAgent
            val loginResponse = ApiCharsets.login(url, userId, password, userAgent)
            // A failed login marks the row "failed" and returns the login error unchanged.
            if (loginResponse.error != null) {
                MClog.r(TAG, "connectInternalToXtc login fail")
                serverEntity.expireStatus = "failed"
                MolProvider.getEtcDatabase().serverDao().update(serverEntity)
                return loginResponse.error
            }
            connectListener.onStart(serverId)
            connectStep = ConnectStep.GET_PROFILE
            connectListener.onProgress(serverId, connectStep, 20)
            // A null error is taken to mean loginInfo is present. If it is not, the !! throws and
            // the catch returns an ExceptionError.
            val info = loginResponse.loginInfo!!
            MClog.d(TAG, "connectInternalToXtc login info:$info")
            val auth = info.user_info.auth
            val status = info.user_info.status
            val message = info.user_info.message
            var expDate: String = info.user_info.exp_date ?: ""
            val username = info.user_info.username
            // Defaults to 1 when the portal omits max_connections; the value goes into the Profile
            // built below.
            val maxConnections =
                if (info.user_info.max_connections != null) info.user_info.max_connections.toInt() else 1
            if (info.user_info.active_cons != null) {
                info.user_info.active_cons.toInt()
            }
            val serverUrl = info.server_info.url
            val serverProtocol = info.server_info.server_protocol
            var playUrl = ""
            val timezone = info.server_info.timezone
            MClog.r(TAG, "connectInternalToXtc auth:$auth")
            // auth 0 marks the row "blocked", stores the portal's message (or an empty string) as
            // expireTime, and returns null. Auth values other than 0 and 1 skip the status checks
            // entirely.
            if (auth == 0) {
                serverEntity.expireStatus = "blocked"
                serverEntity.expireTime = message ?: ""
                MolProvider.getEtcDatabase().serverDao().update(serverEntity)
                val string = ServerProvider.providerContext.getString(
                    R.string.connect_err_portal_connect_xtc_mismatch,
                    "7-X1"
                )
                connectListener.onFail(serverId, ResultCodeError(1014, ""), string)
                return null
            }
            if (auth == 1) {
                MClog.r(TAG, "connectInternalToXtc status:$status")
                // The status match ignores case, as portals send "Expired", "Banned" and so on.
                // Expired is checked first, so a status containing several keywords is treated as
                // expired.
                if (status.contains("expired", ignoreCase = true)) {
                    val expireText: String
                    // A digits-only exp_date is read as epoch seconds and multiplied by 1000 for
                    // formatting; other text is shown as is. An empty or "null" date clears the
                    // text, and "expired" is stored instead.
                    if (expDate.isNotEmpty() && expDate != "null") {
                        if (TextUtils.isDigitsOnly(expDate)) {
                            val builder = DatePattern.Builder(ServerProvider.providerContext)
                            builder.appendYear(DatePattern.Builder.Year.LONG)
                            builder.appendMonth(DatePattern.Builder.Month.SHORT)
                            builder.appendDay(DatePattern.Builder.Day.LONG)
                            expireText = builder.build().format(expDate.toLong() * 1000L)
                        } else {
                            expireText = expDate
                        }
                    } else {
                        expireText = ""
                        expDate = "expired"
                    }
                    serverEntity.expireStatus = "expired"
                    // expDate is never empty here. "1234567890" is stored as "1234567890000"
                    // milliseconds, while "expired" or other text is stored unchanged.
                    serverEntity.expireTime = if (TextUtils.isDigitsOnly(expDate)) expDate + "000" else expDate
                    MolProvider.getEtcDatabase().serverDao().update(serverEntity)
                    // Example: status "Expired" with no date gives "Expired: ", which trim turns
                    // into "Expired:".
                    val failMessage = (status + ": " + expireText).trim()
                    connectListener.onFail(serverId, ResultCodeError(1015, ""), failMessage)
                    return null
                }
                // Unlike expired, banned and disabled return their error as well as reporting it,
                // and store the keyword in both expireStatus and expireTime.
                if (status.contains("banned", ignoreCase = true)) {
                    val string = ServerProvider.providerContext.getString(
                        R.string.connect_err_portal_connect_xtc_banned,
                        "7-X2"
                    )
                    serverEntity.expireStatus = "banned"
                    serverEntity.expireTime = "banned"
                    MolProvider.getEtcDatabase().serverDao().update(serverEntity)
                    val error = ResultCodeError(1017, "")
                    connectListener.onFail(serverId, error, string)
                    return error
                }
                if (status.contains("disabled", ignoreCase = true)) {
                    val string = ServerProvider.providerContext.getString(
                        R.string.connect_err_portal_connect_xtc_disabled,
                        "7-X3"
                    )
                    serverEntity.expireStatus = "disabled"
                    serverEntity.expireTime = "disabled"
                    MolProvider.getEtcDatabase().serverDao().update(serverEntity)
                    val error = ResultCodeError(1018, "")
                    connectListener.onFail(serverId, error, string)
                    return error
                }
            }
            connectListener.onProgress(serverId, connectStep, 50)
            val protocol = serverProtocol.lowercase(Locale.ROOT)
            // http uses port and https uses https_port, compared in lower case. Any other protocol
            // yields an empty string, which is not null and so still takes the branch below.
            val port: String? = if (protocol == "http") {
                info.server_info.port
            } else if (serverProtocol.lowercase(Locale.ROOT) == "https") {
                info.server_info.https_port
            } else {
                ""
            }
            MClog.d(TAG, "connectInternalToXtc url:$serverUrl, protocol:$serverProtocol, port:$port")
            // When either serverUrl or port is null, the slash-terminated login URL becomes the
            // play address unchanged.
            if (serverUrl != null && port != null) {
                val hostStart: Int
                if (serverUrl.startsWith("http://")) {
                    playUrl = serverUrl
                    hostStart = 7
                } else if (serverUrl.startsWith("https://")) {
                    playUrl = serverUrl
                    hostStart = 8
                } else {
                    playUrl = serverProtocol + "://" + serverUrl
                    hostStart = serverProtocol.length + 3
                }
                // the port is appended when the part after the scheme contains no ':'
                if (playUrl.substring(hostStart).indexOf(":") == -1) {
                    playUrl = playUrl + ":" + port
                }
            } else {
                playUrl = url
            }
            MClog.d(TAG, "connectInternalToXtc playUrl:$playUrl, 1 userId:$userId")
            // A username from the login reply replaces the stored user id for the account, and so
            // for every play URL later built from selectedAccount.
            if (!username.isNullOrEmpty()) {
                userId = username
            }
            MClog.d(TAG, "connectInternalToXtc 2 userId:$userId")
            System.currentTimeMillis()
            // An account must already exist for this server; its address, user id and password are
            // overwritten. If it is missing, the !! below throws and the catch returns an
            // ExceptionError naming step GET_PROFILE.
            val accountEntity = AccountManager.getAccount(serverId)
            if (accountEntity != null) {
                accountEntity.serverType = ServerType.XTC.ordinal
                accountEntity.serverAddress = playUrl
                accountEntity.userId = userId
                accountEntity.password = password
            }
            accountEntity!!
            val xtcService = XtcService.XtcServiceFactory.createService(url, userAgent)
            delay(10)
            serverEntity.expireStatus = "active"
            // This path tests contains("null") where the expired path tests equality. Empty or
            // null-like dates are stored as "Unlimited", and digits get "000" appended to become
            // milliseconds.
            if (expDate.isNotEmpty() && !expDate.contains("null")) {
                if (TextUtils.isDigitsOnly(expDate)) {
                    serverEntity.expireTime = expDate + "000"
                } else {
                    serverEntity.expireTime = expDate
                }
            } else {
                serverEntity.expireTime = "Unlimited"
            }
            MolProvider.getEtcDatabase().serverDao().update(serverEntity)
            MClog.r(
                TAG,
                "connectInternalToXtc last expireStatus:" + serverEntity.expireStatus +
                        ", expireTime:" + serverEntity.expireTime
            )
            val profile = PortalServer.Profile(0L, 0, timezone, maxConnections)
            MClog.d(TAG, "connectInternalToXtc profile:$profile")
            // applyConnection runs before the account is inserted, so the session is built from
            // the account with the new play address already set.
            applyConnection(accountEntity, profile, xtcService)
            connectListener.onEnd(serverId)
            // insert receives the same entity that applyConnection stored as selectedAccount.
            MolProvider.getEtcDatabase().accountDao().insert(accountEntity)
            val endTime = System.currentTimeMillis()
            MClog.r(TAG, "connectInternalToXtc end time:$endTime")
            MClog.r(TAG, "connectInternalToXtc total time:" + (endTime - startTime))
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            val error = ExceptionError("Exception - Connect step:$connectStep", e)
            connectListener.onFail(serverId, error, ServerProvider.getConnectErrorMessage(serverEntity, error))
            return error
        }
    }

    /**
     * Makes the server usable: URL builders read selectedAccount, baseUrl reads the new session,
     * and updateServer and vodDetail use the replaced api. connectInternal calls it after updating
     * the account fields.
     */
    fun applyConnection(
        accountEntity: AccountEntity,
        profile: PortalServer.Profile,
        r: XtcService
    ) {
        this.selectedAccount = accountEntity
        this.connectState = ConnectState.CONNECTED
        this.session = XtcSession(
            profile, serverEntity,
            accountEntity,
            serverType
        )
        this.api = r
    }

    val baseUrl: String
        get() {
            // A null session or null serverInfo falls back to the stored URL. The URL builders
            // append "/..." to this value directly.
            return this.session?.serverInfo?.lastServerUrl ?: this.serverEntity.url
        }

    suspend fun getLiveUrl(
        localId: Int,
        type: Int,
        streamId: Long
    ): LinkPlayResult {
        requireNotNull(
            MolProvider.getLiveDatabase().channelDao().getChannel(
                this.serverId,
                type, streamId, localId
            )
        )
        val encodedId = withContext(Dispatchers.IO) {
            URLEncoder.encode(selectedAccount.userId, "UTF-8")
        }
        val encodePw = withContext(Dispatchers.IO) {
            URLEncoder.encode(selectedAccount.password, "UTF-8")
        }
        val url = this.baseUrl + "/live/" + encodedId + "/" + encodePw + "/" + streamId + ".ts"
        return LinkPlayResult("0", url, null)
    }

    /**
     * The path order is duration, then start, then streamId: duration 60, start "S" and stream 42
     * give "<base>/timeshift/<id>/<pw>/60/S/42.ts". start is inserted without encoding, so it must
     * already be URL-safe.
     */
    suspend fun timeshiftUrl(
        streamId: Long,
        start: String,
        duration: Int
    ): UrlResult {
        val encodedId = withContext(Dispatchers.IO) {
            URLEncoder.encode(selectedAccount.userId, "UTF-8")
        }
        val encodePw = withContext(Dispatchers.IO) {
            URLEncoder.encode(selectedAccount.password, "UTF-8")
        }
        val url =
            this.baseUrl + "/timeshift/" + encodedId + "/" + encodePw + "/" + duration + "/" + start + "/" + streamId + ".ts"
        return UrlResult(url, null)
    }

    /**
     * Sends from a new coroutine in liveScope, so the caller never waits on the unbuffered
     * channel. Each call launches its own coroutine on Dispatchers.IO, so two quick calls may
     * reach the queue in either order. After liveScope is cancelled the command is dropped.
     */
    fun sendToScheduleChannel(command: ScheduleCommand) {
        liveScope.launch {
            liveChannel.send(command)
        }
    }

    /**
     * Uses the stored server URL rather than baseUrl and passes the encoded credentials as query
     * parameters, e.g. "/xmltv.php?username=a+b&password=p" for user "a b". The LoginResult comes
     * straight from EpgUtils.loadAllEpgFromXml.
     */
    suspend fun getEpg(): LoginResult {
        val encodedId = withContext(Dispatchers.IO) {
            URLEncoder.encode(selectedAccount.userId, "UTF-8")
        }
        val encodePw = withContext(Dispatchers.IO) {
            URLEncoder.encode(selectedAccount.password, "UTF-8")
        }
        val epgUrl =
            this.serverEntity.url + "/xmltv.php?username=" + encodedId + "&password=" + encodePw
        return EpgUtils.loadAllEpgFromXml(
            this.serverId,
            ServerType.XTC, epgUrl
        )
    }

    /**
     * Refreshes all content in a fixed order: live groups, live channels, VOD groups, VOD
     * contents, series groups, and series contents only if a series group was found, with
     * one-second pauses between stages. A failed stage is logged and counts as zero while the
     * others still run. The result carries an error only when every count is zero or an exception
     * escapes.
     */
    suspend fun updateServer(): UpdateServerResult {
        val startTime = System.currentTimeMillis()
        MClog.r(
            TAG,
            "updateServer serverId:" + this.serverId + ", name:" + this.serverName
        )

        try {
            // Requires api, which init sets; a null here throws and is caught below.
            val xtcService = api!!
            val serverId = serverEntity.id
            val userId = serverEntity.userId
            val password = serverEntity.password
            serverEntity.url.endsWith("/")
            // live
            val liveGroups = requestLiveGroups(serverId, userId, password, xtcService)
            val liveGroupCount = liveGroups.size
            delay(1000)
            var adultTvChannelCount = 0
            var tvChannelCount = 0
            var radioChannelCount = 0
            val liveChannelResult = requestLiveChannels(serverEntity, userId, password, liveGroups)
            if (liveChannelResult.error != null) {
                MClog.r(TAG, "updateServer fail - liveChannelApi error:" + liveChannelResult.error)
            } else {
                // adult is used only in the all-empty check below; it is not one of the returned
                // counts.
                liveChannelResult.liveInfo?.let {
                    adultTvChannelCount = it.adult
                    tvChannelCount = it.tv
                    radioChannelCount = it.radio
                }
            }
            delay(1000)
            //vod
            val vodGroupResult = requestVodGroups(serverId, userId, password, xtcService)
            val vodGroupCount = if (vodGroupResult.error != null) {
                MClog.r(
                    TAG,
                    "updateServer fail - vodGroupApi error:" + vodGroupResult.error
                )
                0
            } else {
                vodGroupResult.count
            }
            delay(1000)
            val vodContentResult = requestVodContents(serverId, userId, password, xtcService)
            val vodContentCount = if (vodContentResult.error != null) {
                MClog.r(
                    TAG,
                    "updateServer fail - vodContentApi error:" + vodContentResult.error
                )
                0
            } else {
                vodContentResult.count
            }
            delay(1000)
            //series
            var seriesGroupCount = 0
            var seriesContentCount = 0
            val seriesGroupResult = requestSeriesGroups(serverId, userId, password, xtcService)
            if (seriesGroupResult.error != null) {
                MClog.r(
                    TAG,
                    "updateServer fail - seriesGroupApi error:" + seriesGroupResult.error
                )
            } else {
                seriesGroupCount = seriesGroupResult.count
            }
            // A portal that reports no series groups, or whose series group request failed, skips
            // the series content request.
            val isSupportSeries = seriesGroupCount > 0
            MClog.r(TAG, "updateServer isSupportSeries:$isSupportSeries")

            if (isSupportSeries) {
                MClog.r(TAG, "updateServer series support")
                delay(1000)
                val seriesContentResult = requestSeriesContents(serverId, userId, password, xtcService)
                if (seriesContentResult.error != null) {
                    MClog.r(
                        TAG,
                        "updateServer fail - seriesContentApi error:" + seriesContentResult.error
                    )
                } else {
                    seriesContentCount = seriesContentResult.count
                }
            }
            delay(10)
            MClog.r(
                TAG,
                "updateServer total time:" + (System.currentTimeMillis() - startTime)
            )
            MClog.r(
                TAG,
                "updateServer liveGroupCount:" + liveGroupCount +
                ", adultTvCount:" + adultTvChannelCount + ", tvCount:" + tvChannelCount + ", radioCount:" + radioChannelCount+
                    ", vodGroupCount:" + vodGroupCount + ", vodContentCount:" + vodContentCount + ", seriesGroupCount:" + seriesGroupCount + ", seriesContentCount:" + seriesContentCount
            )

            // Example: a portal where every request failed gives all zeros and a MessageError,
            // while one radio channel alone is enough for a result with a null error.
            if(liveGroupCount == 0 && adultTvChannelCount == 0 && tvChannelCount == 0 && radioChannelCount == 0
                && vodGroupCount == 0 && vodContentCount == 0 && seriesGroupCount == 0 && seriesContentCount == 0) {
                return UpdateServerResult(MessageError("updateServer - all content empty"), 0, 0, 0, 0, 0, 0, 0)
            }
            return UpdateServerResult(
                null, liveGroupCount, tvChannelCount, radioChannelCount,
                vodGroupCount, vodContentCount, seriesGroupCount, seriesContentCount
            )
        } catch (e: Exception) {
            // An IOException from the group request, or any other exception, ends the whole update
            // with zero counts.
            e.printStackTrace()
            return UpdateServerResult(ExceptionError("", e), 0, 0, 0, 0, 0, 0, 0)
        }
    }

    /**
     * kind 0 fetches a movie detail and kind 1 a series detail. An unsupported kind throws inside
     * the try, so it comes back as an ExceptionError like any request failure. Only a null api,
     * dereferenced before the try, throws out of this method.
     */
    fun vodDetail(kind: Int, streamId: String?): DetailResult {
        val xtcApi = api!!
        val account = this.selectedAccount
        var detailResult: DetailResult
        try {
            when (kind) {
                0 -> detailResult = ApiCharsets.detailMovie(xtcApi, account, streamId)

                1 -> detailResult = ApiCharsets.detailSeries(xtcApi, account, streamId)

                else -> throw IllegalArgumentException("this media type($kind) does not supported")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            detailResult = DetailResult(ExceptionError("vodDetail exception", e), null)
        }
        return detailResult
    }

    suspend fun xtcVodPlayUrl(streamId: String, categoryId: String, extension: String): String {
        val encodedId = withContext(Dispatchers.IO) {
            URLEncoder.encode(selectedAccount.userId, "UTF-8")
        }

        val encodePw = withContext(Dispatchers.IO) {
            URLEncoder.encode(selectedAccount.password, "UTF-8")
        }
        return String.format(
            Locale.US,
            "%s/%s/%s/%s/%s.%s", this.baseUrl,
            categoryId, encodedId, encodePw, streamId, extension
        )
    }

    /**
     * Same layout as xtcVodPlayUrl, with the fixed segment "series" in place of a category.
     */
    suspend fun seriesPlayUrl(
        streamId: String, extension: String
    ): String {
        val encodedId = withContext(Dispatchers.IO) {
            URLEncoder.encode(this@XtcServer.selectedAccount.userId, "UTF-8")
        }

        val encodePw = withContext(Dispatchers.IO) {
            URLEncoder.encode(this@XtcServer.selectedAccount.password, "UTF-8")
        }
        return String.format(
            Locale.US,
            "%s/%s/%s/%s/%s.%s", this.baseUrl,
            "series", encodedId, encodePw, streamId, extension
        )
    }

    /**
     * Holds the PortalOption that baseUrl reads. It is built from the account's serverAddress,
     * which connectInternal sets to the computed play address, and from the stored server URL.
     */
    class XtcSession(
        profile: PortalServer.Profile,
        serverEntity: ServerEntity,
        accountEntity: AccountEntity,
        serverType: ServerType
    ) {
        val serverInfo: PortalServer.PortalOption?

        init {
            this.serverInfo = PortalServer.PortalOption(
                accountEntity.serverAddress,
                serverEntity.url
            )
            serverEntity.name
        }
    }
}
