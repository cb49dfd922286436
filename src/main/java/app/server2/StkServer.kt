/*
 * Talks to a portal of the STK kind over its JSON API and keeps local databases in step with it.
 * connectInternal logs in, checks and parses the profile, and stores the expiry date and archive
 * format. connect then installs a WatchdogSession whose job runs on scope, and refreshProfile
 * repeats the profile part for a stored account. Most request methods send one URL with the
 * account's headers, map NetworkError, MessageError and ProviderError to a callback on this
 * server, and return the error in a result object. Play-url requests become lazy deferreds handed
 * on through sendToApiChannel, and the companion holds the retrying catalogue requests that
 * updateServer chains.
 */
package app.server2

import app.net.error.CountResult
import app.net.error.ExceptionError
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.net.error.StkApi
import app.vod.filter.StkParser
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import app.vod.filter.StkParser.VodContents
import com.siptv.jni.SiptvJni
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.delay
import org.json.JSONObject
import cache.ResponseCache
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog
import app.serverupdate.ServerState
import epg.cache.EpgUpdateEntity
import account.AccountConfig
import app.net.error.ApiError
import app.net.error.CodeBodyError
import app.net.error.ParamError
import app.server.provider.ServerProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import org.json.JSONException
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.util.JsonUtils
import android.content.Context
import app.channel.db.LiveChannelEntity
import app.mobile.Helpers
import app.net.error.ChannelEpgListResult
import app.net.error.EpgWeekDateResult
import app.net.error.LinkPlayResult
import app.net.error.ProgramListResult
import epg3.EpgEntity
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.config.ConnectState
import app.net.error.CodeError
import app.net.error.ServerResponse
import app.search.storage.VodFilterEntity
import app.vod2.VodGroupEntity
import android.net.Uri
import app.net.error.ZenlaNexUrlVariantResult
import app.net.error.ContentError
import app.net.error.MultiSeasonResult
import app.net.error.TaggedResult
import com.google.android.exoplayer2.extractor.StatusStrings
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo
import app.channel.groups.LiveGroupUpdateEntity
import app.download.Downloader
import app.download.OkHttpDownloader
import app.net.error.ChannelListResult
import app.net.error.ZenlaNexUrlResult
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.CompletableDeferred
import app.net.error.VodContentPageResult
import app.net.error.AccountError
import app.net.error.AuthError
import app.net.error.GroupListResult
import app.vod.filter.ContentFilter
import app.vod2.VodGroupUpdateEntity
import java.util.ArrayList
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity
import app.net.error.VodEpisodeListResult
import app.net.error.VodQualityListResult
import app.net.error.*
import app.server.provider.ServerVodPlayUrlListener
import app.server.provider.VodPlayUrlDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers

/**
 * Server for the STK type. The constructor starts four background loops, each on its own scope
 * built from its own job over one shared dispatcher.
 *
 * updateServer refreshes the portal: it runs the live, vod and series requests one after
 * another, pausing between them, and stores the vod groups and filters that come back.
 *
 * The VOD fetches (listings, episodes, qualities) map failures the same way, and on any failure
 * the counts are zero and the list is null.
 */
class StkServer(
    serverEntity: ServerEntity,
    accountEntity: AccountConfig,
    serverState: ServerState,
    epgUpdateEntity: EpgUpdateEntity
) : BaseServer(serverEntity, accountEntity, serverState, epgUpdateEntity) {

    /**
     * The current watchdog session, or null before the first connect and after disconnect. connect
     * stops the previous session before replacing it. getStreamUrl reads its config domain and
     * fetchCatchupEpgUrl its profileId, and both fall back to other values while it is null.
     */
    var state: WatchdogSession? = null

    /**
     * These three flags, together with adultRefreshing below, are the storage behind the four
     * delegated stop flags: stopped backs the third task, connected the second and cancelled the
     * fourth. Writing either name writes the same field, so setting secondTaskCanceled also sets
     * connected to true.
     */
    var stopped = false
    var connected = false
    var xmlUpdateInProgress = false
    var cancelled = false

    var firstDbInsert: Deferred<Int>? = null
    var fetchEpgJob: Job? = null
    var pendingDbRequests: CoroutineScope? = null
    var dbUpdatePendingCount = 0

    /**
     * Every instance request in this class goes through this object or through StkApi's static
     * helpers. It is built once, from a SiptvJni instance and the server's user agent.
     */
    val api: StkApi = StkApi(SiptvJni(), serverEntity.apiUserAgent)

    /**
     * Each Job is the parent of the scope that follows it: profileJob of vodJob, job of scope,
     * episodeJob of adultScope and adultJob of archiveScope. Cancelling one scope therefore ends
     * only the loop launched on it. All of them are assigned in init before any loop starts.
     */
    lateinit var profileJob: Job
    lateinit var vodJob: CoroutineScope
    lateinit var apiChannel: ResponseCache<ReqChannelJob>

    lateinit var job: Job
    lateinit var channel: ResponseCache<ReqChannelJob>

    lateinit var episodeJob: Job
    lateinit var adultScope: CoroutineScope
    lateinit var sendChannel: ResponseCache<ReqChannelJob>

    lateinit var adultJob: Job
    lateinit var archiveScope: CoroutineScope
    lateinit var archiveFlow: ResponseCache<ReqChannelJob>

    lateinit var cache: LinkedHashMap<Int, ReqChannelJob>

    private var refreshJob: Job? = null
    private var refreshScope: CoroutineScope? = null

    private var adultFlow: ResponseCache<ReqChannelJob>? = null

    private var archiveJob: Job? = null

    private var adultRefreshJob: Deferred<Int>? = null

    var countJob: Job? = null

    /**
     * Storage behind firstTaskCanceled, the schedule loop's stop flag.
     */
    var adultRefreshing = false

    /**
     * liveUrl sets this to 1 and zenlaNexUrl sets it to 14 before their requests.
     */
    var retryCount = 0


    var countScope: CoroutineScope? = null

    /**
     * cancelRequest cancels this deferred when one is set.
     */
    var pendingResult: Deferred<Int>? = null
    var vodScope: CoroutineScope? = null

    // The four task loops' stop flags and scopes (schedule, API, server update, EPG), as each loop
    // and its restart read and replace them.
    private var firstTaskCanceled by this::adultRefreshing
    private var secondTaskCanceled by this::connected
    private var thirdTaskCanceled by this::stopped
    private var fourthTaskCanceled by this::cancelled

    /**
     * These are getters, not stored copies. Each read returns the scope that the backing field
     * holds at that moment, so connectServer and resetScope still reach a loop that has swapped in
     * a new scope.
     */
    private val firstTaskScope: CoroutineScope get() = vodJob
    private val secondTaskScope: CoroutineScope get() = scope
    private val thirdTaskScope: CoroutineScope get() = adultScope
    private val fourthTaskScope: CoroutineScope get() = archiveScope
    var resultDeferred: Deferred<Int>? = null
    var status: Int = 0
    var mainJob: Job? = null
    var mainRunner: CoroutineScope? = null
    var updateJob: Job? = null
    var updateRunner: CoroutineScope? = null
    var loadJob: Job? = null


    lateinit var deferredResult: Deferred<Int>
    lateinit var liveJob: Job
    lateinit var liveScope: CoroutineScope
    lateinit var liveStates: ResponseCache<ReqChannelJob>
    lateinit var vodStates: ResponseCache<ReqChannelJob>
    lateinit var seriesJob: Job
    lateinit var seriesScope: CoroutineScope
    lateinit var seriesStates: ResponseCache<ReqChannelJob>
    lateinit var loadStateCache: LinkedHashMap<Int, ReqChannelJob>
    var authorized = false
    var requestJob: CoroutineScope? = null
    var watchJob: Job? = null
    var pollJob: Job? = null

    var isActive = false

    /**
     * The scopes and channels must all be assigned before the four launches below. Each loop
     * starts on an IO thread at once and reads these lateinit fields of the server it is given.
     */
    init {
        MClog.d("StkServer", "init server ${serverEntity.name}(${serverEntity.id}) - ${serverEntity.url} / ${serverEntity.userMac} / ${serverEntity.userSn}")
        serverType = ServerType.STK
        // One dispatcher serves all four scopes; the scopes differ only in their parent jobs.
        val dispatcher = Dispatchers.IO
        profileJob = Job()
        vodJob = CoroutineScope(dispatcher.plus(profileJob))
        // Channel(0) has no buffer, so a send waits until the receiving side takes the item.
        apiChannel = Channel(0)
        job = Job()
        scope = CoroutineScope(dispatcher.plus(job))
        channel = Channel(0)
        episodeJob = Job()
        adultScope = CoroutineScope(dispatcher.plus(episodeJob))
        sendChannel = Channel(0)
        adultJob = Job()
        archiveScope = CoroutineScope(dispatcher.plus(adultJob))
        archiveFlow = Channel(0)
        cache = LinkedHashMap()

        // The schedule loop runs on vodJob, the API loop on scope, the server update loop on
        // adultScope and the EPG loop on archiveScope. This is the same order as the first to
        // fourth stop flags and scopes above.
        vodJob.launch { StkScheduleChannelLoop(this@StkServer).run() }
        scope.launch { StkApiMgrRestartJob(this@StkServer).run() }
        adultScope.launch { StkServerUpdateLoop(this@StkServer)() }
        archiveScope.launch { StkEpgRestartJob(this@StkServer).run() }
    }

    /**
     * Connects in stages: login through api.connectInternal, profile status check and parse,
     * account info for the expiry date, archive format, and finally the account row and connect.
     * Returns null on success and every failure as an ApiError. An exception from any stage is
     * caught at the end and labelled with the connectStep reached, which is why connectStep is
     * advanced before each stage. isRetry only adds the progress report at 80.
     */
    suspend fun connectInternal(isRetry: Boolean): ApiError? {
        val logger = InternalConnectLogger()
        var connectStep = ConnectStep.NONE

        val start = System.currentTimeMillis()
        val serverId = getServerId()

        MClog.r("StkServer", "connectInternal server name:${getServerName()}")
        try {
            logger.onStart(serverId)

            // Connect to API
            val accountResult = api.connectInternal(serverEntity, logger)
            // On a login error the server row is marked failed and saved before the error is
            // returned, so the stored status reflects this attempt.
            accountResult.error?.let { error ->
                // Update server status
                MClog.e("StkServer", "connectInternal blockType:${accountResult.index}")
                serverEntity.expireStatus = "failed"
                MolProvider.getGalveNia().serverDao().update(serverEntity)
                logger.onFail(
                    serverId,
                    error,
                    ServerProvider.ConnectErrors.getConnectErrorMessage(
                        serverEntity,
                        error
                    )
                )
                return error
            }

            // Get profile
            connectStep = ConnectStep.GET_PROFILE
            logger.onProgress(serverId, connectStep, 50)

            // On a result without error, the account config sits in channel and the profile text
            // in streamUrl. A null channel makes the !! throw, and the outer catch reports that as
            // an ExceptionError.
            val accountConfig = accountResult.channel!!
            val profile: Profile
            var profileResult = accountResult.streamUrl

            // run is inline, so each return inside it leaves connectInternal itself. The val
            // profile can be assigned inside the block because the block runs exactly once.
            run {
                try {
                    val jsonObject = JSONObject(profileResult)
                    // status may arrive as a string or a number, and any other type becomes -1,
                    // which is treated as not blocked. A string that is not a number throws
                    // NumberFormatException. That is not a JSONException, so it skips the catch
                    // below and reaches the outer one.
                    val status = when (val statusObj = jsonObject.getJSONObject("js").get("status")) {
                        is String -> Integer.parseInt(statusObj)
                        is Int -> statusObj
                        else -> -1
                    }

                    // A blocked server ends the connection
                    if (status == 1) {
                        // A blocked profile marks the server row blocked and returns CodeBodyError
                        // 1012. The error carries the portal's block_msg, or an empty message when
                        // the portal sends none.
                        val msg = if(jsonObject.getJSONObject("js").has("block_msg")) {
                            jsonObject.getJSONObject("js").getString("block_msg")
                        } else {
                            ""
                        }

                        MClog.e("StkServer", "connectInternal block - msg:$msg")
                        // Update server status
                        serverEntity.expireStatus = "blocked"
                        MolProvider.getGalveNia().serverDao().update(serverEntity)
                        val error = CodeBodyError(1012, msg)
                        logger.onFail(serverId, error, "")
                        return error
                    } else if (status == 2) {
                        MClog.e("StkServer", "connectInternal request login")
                        return CodeBodyError(1013, serverEntity.url)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val error = ExceptionError("Exception - Profile check status", e)
                    logger.onFail(
                        serverId,
                        error,
                        ServerProvider.ConnectErrors.getConnectErrorMessage(
                            serverEntity,
                            error
                        )
                    )
                    return error
                }

                // Parse the profile
                profile = StkParser.Parsers.parseProfile(profileResult!!)

                logger.onProgress(serverId, connectStep, 70)
            }

            MClog.d("StkServer", "connectInternal profile:${profile}")

            // Only a retry reports the series genre step
            if (isRetry) {
                delay(10)
                connectStep = ConnectStep.SERIES_GENRE_BY_CATEGORY_ALIAS
                logger.onProgress(serverId, connectStep, 80)
            }

            delay(10)

            // Service expiration date
            val serviceExpireDate = run {
                val expireAddr = "?type=account_info&action=get_main_info&JsHttpRequest=1-xml"
                val url = StkApi.addExtraParam(StkApi.addBasePath(expireAddr, accountConfig), accountConfig)
                val response = api.requestApi(url, api.getHeaders(url, accountConfig))

                val stkMessageResult = response

                // Starts from the stored expiry value. A failed request, or a body without any of
                // the keys below, therefore keeps the previous value.
                var expireDate = serverEntity.expireTime

                stkMessageResult.error?.let { error ->
                    MClog.r("StkServer", "connectInternal accountInfo server error:$error")
                } ?: kotlin.run {
                    try {
                        val jsonObject = JSONObject(stkMessageResult.message).getJSONObject("js")
                        // The first key present wins, checked in this order: end_date, expirydate,
                        // phone. A parse error is logged and the stored value stays.
                        when {
                            jsonObject.has("end_date") -> {
                                expireDate = JsonUtils.getString(jsonObject, "end_date")
                                MClog.r("StkServer", "connectInternal accountInfo end_date expireTime:$expireDate")
                            }
                            jsonObject.has("expirydate") -> {
                                expireDate = JsonUtils.getString(jsonObject, "expirydate")
                                MClog.r("StkServer", "connectInternal accountInfo expirydate expireTime:$expireDate")
                            }
                            jsonObject.has("phone") -> {
                                expireDate = JsonUtils.getString(jsonObject, "phone")
                                MClog.r("StkServer", "connectInternal accountInfo phone expireTime:$expireDate")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MClog.e("StkServer","connectInternal accountInfo exception:${e.message}")
                    }
                }

                // A null value, an empty value or any value containing "null" becomes "Unlimited".
                // For example, a body with end_date "null" stores Unlimited.
                if (expireDate.isNullOrEmpty() || expireDate.contains("null")) {
                    expireDate = "Unlimited"
                }
                expireDate?.trim()
            }

            MClog.r("StkServer", "connectInternal accountInfo last expireStatus:active, expireTime:$serviceExpireDate")

            // Reaching this point means login and profile succeeded, so the status is set to
            // active whatever the account info request returned.
            serverEntity.expireStatus = "active"
            serverEntity.expireTime = serviceExpireDate ?: "Unlimited"
            MolProvider.getGalveNia().serverDao().update(serverEntity)

            delay(10)

            // Request TV archive
            val tvArchiveFileAddr = serverEntity.url + "/tv_archive.js"
            // The archive format is read from the portal's tv_archive.js file and is always either
            // "mpg" or "ts", as requestTvArchive guarantees.
            val tvArchiveResult = requestTvArchive(tvArchiveFileAddr)
            profile.setFormat(tvArchiveResult)

            delay(10)

            // The account row is written just before connect, so it is stored only after every
            // earlier stage has passed.
            MolProvider.getGalveNia().accountDao().insert(accountConfig)

            connect(accountConfig, profile)

            logger.onEnd(serverId)

            val end = System.currentTimeMillis()
            MClog.r("StkServer", "connectInternal end time:$end")
            MClog.r("StkServer", "connectInternal total time:${end - start}")
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            val error = ExceptionError("Exception - Step:$connectStep", e)
            logger.onFail(serverId, error, "")
            return error
        }
    }


    /**
     * Installs a connection: stores the account, marks the server connected, stops any previous
     * watchdog and starts a new StkWatchdogJob on scope. Stopping first means that at most one
     * watchdog started by this method is alive per server. connectInternal and refreshProfile both
     * end here.
     */
    fun connect(accountEntity: AccountConfig, profile: Profile) {
        this.accountEntity = accountEntity
        connectState = ConnectState.CONNECTED

        state?.stopWatchdog()
        state = WatchdogSession(profile, scope.launch { StkWatchdogJob(profile, this@StkServer, accountEntity).run() }, serverEntity, accountEntity, serverType)
    }

    /**
     * Requests the portal's EPG week dates for the current account. The three mapped error types
     * trigger onAuthFailJsonEmpty, onAuthorizationFail or onNoAccess. The when's value is not
     * used, so every error, mapped or not, is returned. An empty body becomes a NetworkError and a
     * parser exception an ExceptionError.
     */
    suspend fun epgDate(): EpgWeekDateResult {
        val account = accountEntity

        val uri = StkApi.addBasePath("?type=epg&action=get_week&JsHttpRequest=1-xml", account).let {
            StkApi.addExtraParam(it, account)
        }

        val result = StkApi.requestApi(uri, api.getHeaders(uri, account))
        result.error?.let {
            when(it) {
                is NetworkError -> onAuthFailJsonEmpty()
                is MessageError -> onAuthorizationFail()
                is ProviderError -> onNoAccess()
                else -> null
            }
            return EpgWeekDateResult(error = it)
        }
        val json = result.message

        if (json.isNullOrEmpty()) {
            return EpgWeekDateResult(error = NetworkError("epgDate"))
        }

        try {
            val dates = StkParser.parsers.parseEpgDates(json)
            return EpgWeekDateResult(date = dates)
        } catch (e: Exception) {
            e.printStackTrace()
            return EpgWeekDateResult(error = ExceptionError("epgDate exception", e))
        }
    }

    /**
     * Requests the short EPG of one channel by its streamId. Errors are returned as they come,
     * without the callbacks that epgDate runs. An empty body becomes a NetworkError and parser
     * exceptions are wrapped.
     */
    suspend fun epgShort(channel: LiveChannelEntity): ProgramListResult {
        val account = accountEntity

        val uri = StkApi.addBasePath("?action=get_short_epg&ch_id=${channel.streamId}&type=itv&JsHttpRequest=1-xml", account).let {
            StkApi.addExtraParam(it, account)
        }

        val result = StkApi.requestApi(uri, api.getHeaders(uri, account))
        result.error?.let {
            return ProgramListResult(error = it)
        }
        val json = result.message

        if (json.isNullOrEmpty()) {
            return ProgramListResult(error = NetworkError("epgShort"))
        }

        Helpers.logDebug("epgShort json:", json, TAG)

        try {
            val programs = StkParser.parsers.parseEpgEvents(serverEntity.id, channel, json)
            return ProgramListResult(programs = programs)
        } catch (e: Exception) {
            e.printStackTrace()
            return ProgramListResult(error = ExceptionError("epgShort exception", e))
        }
    }

    /**
     * Gathers every EPG page of one channel for one date. Page 1 supplies the total and the
     * maximum per page, and the remaining pages are then requested one by one, 100 ms apart. A
     * request error or an empty body on any page returns only the error and drops the pages
     * already collected.
     */
    suspend fun epgSimple(
            channel: LiveChannelEntity, date: String): ChannelEpgListResult {

        val START_TIME = System.currentTimeMillis()
        MClog.r(TAG, "epgSimple date:$date")
        val account = accountEntity
        val channelList = ArrayList<EpgEntity>()

        // For the three mapped error types it runs the matching callback and yields an empty list.
        // For any other error it yields null, so the caller's channelList shows whether a callback
        // ran.
        suspend fun onErrorApiError(error: ApiError): List<EpgEntity>? {
            when (error) {
                is NetworkError -> { onAuthFailJsonEmpty() }
                is MessageError -> { onAuthorizationFail() }
                is ProviderError -> { onNoAccess() }
                else -> return null
            }
            return listOf()
        }

        val first = api.requestEpg(1, channel.streamId, date, account)

        MClog.r(TAG, "epgSimple request date:$date page:${1} end time: ${System.currentTimeMillis() - START_TIME}")
        first.error?.let {
            return ChannelEpgListResult(error = it, channelList = onErrorApiError(it))
        }
        var json = first.message
        if (json.isNullOrEmpty()) {
            return ChannelEpgListResult(error = NetworkError("epgSimple"))
        }

        try {
            MClog.d(TAG, "epgSimple date:$date, json:$json")
            val serverId = serverEntity.id
            var result = StkParser.parsers.parseEpgPage(serverId, channel, json)
            val total = result.total
            val max = result.max

            MClog.r(TAG, "epgSimple total item:$total, max:$max")

            channelList.addAll(result.epgList)
            // The page count is total divided by max, rounded up. Total 45 with max 20 gives 2
            // plus 1 for the remainder, so pages 2 and 3 are fetched. A max of 0 with a positive
            // total throws in the division and ends as an ExceptionError.
            if (total > max) {
                val add = if (total % max == 0) 0 else 1
                var totalPage = total / max + add
                MClog.r(TAG, "epgSimple totalPage:$totalPage")

                // The page count is capped at 100, so at most 99 further requests are made.
                if (totalPage > 100) {
                    MClog.e(TAG,"epgSimple totalPage error - total:$total, max:$max, totalPage:$totalPage")
                    totalPage = 100
                }

                // stop once two pages have come back empty
                var errCount = 0
                // errCount is never reset, so two empty pages anywhere end the loop, not only two
                // in a row. Pages that have items are added in the order they arrive.
                for (i in 2 until totalPage + 1) {
                    val pageStartTime = System.currentTimeMillis()
                    val requestPage = api.requestEpg(i, channel.streamId, date, account)
                    MClog.r(TAG,"epgSimple request date:$date page:$i end time: ${System.currentTimeMillis() - pageStartTime}")
                    requestPage.error?.let {
                        return ChannelEpgListResult(error = it, channelList = onErrorApiError(it))
                    }
                    val json = requestPage.message
                    if (json.isNullOrEmpty()) {
                        return ChannelEpgListResult(error = NetworkError("epgSimple"))
                    }
                    result = StkParser.parsers.parseEpgPage(serverId, channel, json)
                    val epgList = result.epgList
                    if (!epgList.isNullOrEmpty()) {
                        channelList.addAll(epgList)
                    } else if (epgList.isNullOrEmpty() && ++errCount == 2) {
                        break
                    }
                    delay(100)
                }
            }
            return ChannelEpgListResult(channelList = channelList)
        } catch (e: Exception) {
            e.printStackTrace()
            return ChannelEpgListResult(error = ExceptionError("epgSimple exception", e))
        }
    }

    /**
     * Returns the watchdog session's domain while connected, otherwise the server url.
     */
    fun getStreamUrl(): String {
        return (state?.config?.serverDomain) ?: serverEntity.url
    }

    /**
     * The val api already produces a JVM method named getApi(), so this function needs a different
     * JVM name to avoid the clash. Java callers see it as stkApi().
     */
    @JvmName("stkApi")
    fun getApi(): StkApi {
        return api
    }

    /**
     * Resolves a live channel's play url. The channel is looked up by server, group, channel id
     * and number, and a missing row throws IllegalArgumentException instead of returning an error.
     * A channel with no playUrl returns an empty url and no error.
     */
    suspend fun liveUrl(groupId: Int, channelNumber: Int, channelId: Long): LinkPlayResult {
        val liveDao = MolProvider.ProviderAccessor.getLiveDb().liveChannelDao()
        val channelEntity = liveDao.findChannel(getServerId(), groupId, channelId, channelNumber)
            ?: throw IllegalArgumentException("StkServer - failed to get channel entity")

        val channelInfo = "channel info:[name:${channelEntity.name}, number:${channelEntity.channelNum}, streamId:${channelEntity.streamId}]"
        Helpers.logDebug("liveUrl start ", channelInfo, TAG)

        retryCount = 1
        var response = LinkPlayResult("0", "", null)
        MClog.d(TAG, "liveUrl channel info - $channelEntity")

        val url = channelEntity.playUrl
        if (url != null) {
            // A stored url containing "localhost" is treated as protected, just like a channel
            // flagged isUrlProtected. The resulting flag is passed to api.liveUrl together with
            // the url.
            val localhost = url.length > 0 && url.contains("localhost")
            val isProtected = channelEntity.isUrlProtected || localhost
            response = api.liveUrl(accountEntity, isProtected, url, channelEntity)
            val apiError = response.error
            // The three mapped errors end the call with an empty status. Any other error flows on
            // and is returned alongside whatever url came back.
            if (apiError is MessageError || apiError is ProviderError || apiError is NetworkError) {
                return LinkPlayResult("", "", apiError)
            }
        }
        MClog.d(TAG, "liveUrl p1:${response.playUrl}")
        // the play url may carry a prefix separated by a space
        val spaceIndex = response.playUrl!!.indexOf(' ')
        val playUrl: String = if (spaceIndex != -1) response.playUrl?.substring(spaceIndex + 1) ?: "" else response.playUrl ?: ""
        Helpers.logDebug("liveUrl last playUrl:", playUrl, TAG)
        delay(10)
        if (playUrl.isNotEmpty() && playUrl.contains("m3u8")) {
            MClog.r(TAG, "liveUrl HLS Stream")
        }
        return LinkPlayResult("0", playUrl, response.error)
    }

    /**
     * Steps run strictly one after another, with API_DELAY_FOR_SERVER between requests. At each
     * step, a NetworkError, MessageError or ProviderError calls onNetworkError, onMessageError or
     * onProviderError and ends the run with zero counts. Any other error type falls through, and
     * the step's result is used as it stands. VOD groups and filters are collected in memory and
     * written only at the end, so an aborted run writes none of them.
     */
    suspend fun updateServer(): ServerResponse {
        val id = serverId
        // The account row for this server must exist. A missing row makes the !! throw out of
        // updateServer instead of producing a ServerResponse.
        val config = MolProvider.getGalveNia().accountDao().getByServerId(id)!!

        val vodGroups = ArrayList<VodGroupEntity>()
        val vodFilters = ArrayList<VodFilterEntity>()

        // 1. live groups
        val group = requestLiveGroups(api, id, config)
        group.error?.let { e ->
            MClog.e(TAG, "updateServer live group api fail - $e")
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
        }
        val liveGroups = group.channels
        delay(API_DELAY_FOR_SERVER)

        // 2. live adult tv
        var adultTvCount = 0
        // The adult step needs the live groups from step 1. Its count is then passed to the live
        // tv step and used in the all-empty check, but it is not among the returned counts.
        val adult = requestLiveAdultTvChannels(api, liveGroups, serverEntity, config)
        adult.error?.let { e ->
            MClog.e(TAG, "updateServer live adult channel error:$e")
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
        } ?: run {
            adultTvCount = adult.count
        }
        delay(API_DELAY_FOR_SERVER)

        // 3. live tv
        val tv = requestLiveTvChannels(api, id, config, liveGroups, adultTvCount)
        val tvError = tv.error
        if (tvError is NetworkError) {
            onNetworkError()
            return ServerResponse(tvError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (tvError is MessageError) {
            onMessageError()
            return ServerResponse(tvError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (tvError is ProviderError) {
            onProviderError()
            return ServerResponse(tvError, 0, 0, 0, 0, 0, 0, 0)
        }
        val tvCount = tv.count
        delay(API_DELAY_FOR_SERVER)

        // 4. live radio
        val rcd = requestLiveRadioChannels(api, serverEntity, config)
        val rcdError = rcd.error
        if (rcdError is NetworkError) {
            onNetworkError()
            return ServerResponse(rcdError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (rcdError is MessageError) {
            onMessageError()
            return ServerResponse(rcdError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (rcdError is ProviderError) {
            onProviderError()
            return ServerResponse(rcdError, 0, 0, 0, 0, 0, 0, 0)
        }
        val rcdCount = rcd.count
        delay(API_DELAY_FOR_SERVER)

        // 5. vod groups
        // 0 for vod, 1 for series
        var contentType = 0
        // contentType also goes into each filter key below, so it must be 0 while the VOD filters
        // are built and 1 while the series filters are built.
        val vodGrpCount = requestVodGroups(api, contentType, id, config)
        val vodGrpError = vodGrpCount.error
        if (vodGrpError is NetworkError) {
            onNetworkError()
            return ServerResponse(vodGrpError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (vodGrpError is MessageError) {
            onMessageError()
            return ServerResponse(vodGrpError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (vodGrpError is ProviderError) {
            onProviderError()
            return ServerResponse(vodGrpError, 0, 0, 0, 0, 0, 0, 0)
        }
        vodGroups.addAll(vodGrpCount.groups)
        delay(API_DELAY_FOR_SERVER)

        var filterKey = ""
        // 0 for genre, 2 for abc, 1 for year
        var filterKind = 0

        // 6-8. vod filters
        val vodGenre = api.requestGenreFilters(contentType, config)
        if (vodGenre.error != null) {
            MClog.e(TAG, "updateServer stkGenreFilterApi error:${vodGenre.error}")
            val e = vodGenre.error
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(vodGenre.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(vodGenre.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(vodGenre.error, 0, 0, 0, 0, 0, 0, 0)
            }
        } else {
            for (filter in StkParser.parseGenreFilters(vodGenre.message)) {
                // A key joins server id, content type, filter id and filter kind with underscores.
                // Server 7 with VOD genre 12 gives "7_0_12_0", and the same id as a year filter
                // gives "7_0_12_1".
                val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                filterKey = key
                vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
            }
        }
        delay(API_DELAY_FOR_SERVER)

        val vodAbc = api.requestAbcFilters(contentType, config)
        if (vodAbc.error != null) {
            MClog.e(TAG, "updateServer stkAbcFilterApi error:${vodAbc.error}")
            val e = vodAbc.error
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(vodAbc.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(vodAbc.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(vodAbc.error, 0, 0, 0, 0, 0, 0, 0)
            }
        } else {
            // filterKind changes only when its own request succeeds, just before that kind's
            // entries are built. A failed ABC request with an unmapped error leaves the kind
            // unchanged and adds no entries.
            filterKind = 2
            for (filter in StkParser.parseAbcFilters(vodAbc.message)) {
                val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                filterKey = key
                vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
            }
        }
        delay(API_DELAY_FOR_SERVER)

        val vodYear = api.requestYearFilters(contentType, config)
        if (vodYear.error != null) {
            MClog.e(TAG, "updateServer stkYearFilterApi error:${vodYear.error}")
            val e = vodYear.error
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(vodYear.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(vodYear.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(vodYear.error, 0, 0, 0, 0, 0, 0, 0)
            }
        } else {
            filterKind = 1
            for (filter in StkParser.parseYearFilters(vodYear.message)) {
                val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                filterKey = key
                vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
            }
        }
        delay(API_DELAY_FOR_SERVER)

        // 9. vod contents
        var vodContentCount = 0
        // Passing through requestVodContents and vodContents, these arguments arrive as the server
        // id, category "0", page 1 and the stream url given to the parser. Only the total is kept,
        // as the count of VOD items.
        val movie = requestVodContents(api, false, id, "0", 1, getStreamUrl(), accountEntity)
        movie.error?.let { e ->
            MClog.e(TAG, "updateServer vodContentApi error:$e")
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
        } ?: run {
            vodContentCount = movie.total
        }
        delay(API_DELAY_FOR_SERVER)

        // 10. series groups
        contentType = 1
        val seriesGrp = requestVodGroups(api, 1, id, config)
        seriesGrp.error?.let { e ->
            MClog.e(TAG, "updateServer seriesGroupApi error:$e")
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
        }
        vodGroups.addAll(seriesGrp.groups)

        var seriesContentCount = 0

        // Series filters and series contents are requested only when at least one series group
        // came back. Otherwise seriesContentCount stays 0.
        if (seriesGrp.groups.isNotEmpty()) {
            delay(API_DELAY_FOR_SERVER)

            // 11-13. series filters
            val seriesGenre = api.requestGenreFilters(contentType, config)
            if (seriesGenre.error != null) {
                MClog.e(TAG, "updateServer seriesGenreFilterApi error:${seriesGenre.error}")
                val e = seriesGenre.error
                if (e is NetworkError) {
                    onNetworkError()
                    return ServerResponse(seriesGenre.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is MessageError) {
                    onMessageError()
                    return ServerResponse(seriesGenre.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is ProviderError) {
                    onProviderError()
                    return ServerResponse(seriesGenre.error, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                filterKey = ""
                // Resets the kind to genre for the series pass, since the VOD pass may have left
                // it at 1 or 2.
                filterKind = 0
                for (filter in StkParser.parseGenreFilters(seriesGenre.message)) {
                    val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                    filterKey = key
                    vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
                }
            }
            delay(API_DELAY_FOR_SERVER)

            val seriesAbc = api.requestAbcFilters(contentType, config)
            if (seriesAbc.error != null) {
                MClog.e(TAG, "updateServer seriesAbcFilterApi error:${seriesAbc.error}")
                val e = seriesAbc.error
                if (e is NetworkError) {
                    onNetworkError()
                    return ServerResponse(seriesAbc.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is MessageError) {
                    onMessageError()
                    return ServerResponse(seriesAbc.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is ProviderError) {
                    onProviderError()
                    return ServerResponse(seriesAbc.error, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                filterKind = 2
                for (filter in StkParser.parseAbcFilters(seriesAbc.message)) {
                    val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                    filterKey = key
                    vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
                }
            }
            delay(API_DELAY_FOR_SERVER)

            val seriesYear = api.requestYearFilters(contentType, config)
            if (seriesYear.error != null) {
                MClog.e(TAG, "updateServer seriesYearFilterApi error:${seriesYear.error}")
                val e = seriesYear.error
                if (e is NetworkError) {
                    onNetworkError()
                    return ServerResponse(seriesYear.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is MessageError) {
                    onMessageError()
                    return ServerResponse(seriesYear.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is ProviderError) {
                    onProviderError()
                    return ServerResponse(seriesYear.error, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                filterKind = 1
                for (filter in StkParser.parseYearFilters(seriesYear.message)) {
                    val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                    filterKey = key
                    vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
                }
            }
            delay(API_DELAY_FOR_SERVER)

            // 14. series contents
            val series = requestVodContents(api, true, id, "0", 1, getStreamUrl(), accountEntity)
            series.error?.let { e ->
                MClog.e(TAG, "updateServer seriesContentApi error:$e")
                if (e is NetworkError) {
                    onNetworkError()
                    return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is MessageError) {
                    onMessageError()
                    return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is ProviderError) {
                    onProviderError()
                    return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
                }
            } ?: run {
                seriesContentCount = series.total
            }
        }

        // Insert vod groups
        if (vodGroups.isNotEmpty()) {
            // updateGroup receives the VOD and series groups together in one call.
            MolProvider.vodDatabase().vodGroupDao().updateGroup(vodGroups)
        }

        // Replace the server's filters
        if (vodFilters.isNotEmpty()) {
            MClog.r(TAG, "updateServer apply stk filter at once")
            MolProvider.vodDatabase().filterDao().select(id)
            MolProvider.vodDatabase().filterDao().updateFilters(vodFilters)
        }

        MClog.r(
            TAG,
            "updateServer liveGroupCount:${liveGroups.size}, adultTvCount:$adultTvCount, tvCount:$tvCount, radioCount:$rcdCount" +
                    ", vodGroupCount:${vodGrpCount.groups.size}, vodContentCount:$vodContentCount, seriesGroupCount:${seriesGrp.groups.size}, seriesContentCount:$seriesContentCount"
        )

        // An update that found nothing in any category is reported as a CodeError carrying the
        // server id, so callers can tell an empty portal from a successful refresh.
        if (liveGroups.isEmpty() && adultTvCount == 0 && tvCount == 0 && rcdCount == 0
            && vodGrpCount.groups.isEmpty() && vodContentCount == 0 && seriesGrp.groups.isEmpty() && seriesContentCount == 0
        ) {
            return ServerResponse(CodeError(id), 0, 0, 0, 0, 0, 0, 0)
        }

        // The counts, in order, are: live groups, live tv, radio, VOD groups, VOD contents, series
        // groups and series contents.
        return ServerResponse(null, liveGroups.size, tvCount, rcdCount, vodGrpCount.groups.size, vodContentCount, seriesGrp.groups.size, seriesContentCount)
    }

    /**
     * Collects every season of a VOD item with type 0 requests: category categoryId, item
     * seriesId, the page number, and no season or episode. Mapped errors run their callback first.
     * Any error or empty body on any page returns only that error.
     */
    suspend fun fetchVodSeason(categoryId: String, seriesId: String): MultiSeasonResult {

        val res = api.requestMultiDepth(accountEntity, 0, categoryId, seriesId, 1, "", "")
        val error = res.error
        if (error != null) {
            when (error) {
                is NetworkError -> onAuthFailJsonEmpty();
                is MessageError -> onAuthorizationFail();
                is ProviderError -> onNoAccess();
            }
            return MultiSeasonResult(error, null);
        } else {
            val text = res.message
            if (text.isNullOrEmpty()) {
                return MultiSeasonResult(NetworkError("vodSeason"), null)
            }

            try {
                val parsed = StkParser.parseVodSeasons(text)

                val items = mutableListOf<StkCategoryItem>()
                items.addAll(parsed.seasons)
                val total = parsed.total
                val max = parsed.max

                MClog.info(TAG, "vodSeason total item:$total, max:$max")

                // Uses the same rounding as epgSimple: total 23 with max 10 gives 3 pages, so
                // pages 2 and 3 are fetched. Unlike epgSimple, there is no page cap and no delay
                // between pages. A max of 0 with a positive total throws in the division and is
                // returned as an ExceptionError.
                if (total > max) {
                    var totalPage = (total / max) + if (total % max == 0) 0 else 1
                    MClog.info(TAG, "vodSeason totalPage:$totalPage")

                    for (i in 2..totalPage) {
                        val retry = api.requestMultiDepth(accountEntity, 0, categoryId, seriesId, i, "", "")
                        val retryError = retry.error
                        if (retryError != null) {
                            when (retryError) {
                                is NetworkError -> onAuthFailJsonEmpty()
                                is MessageError -> onAuthorizationFail()
                                is ProviderError -> onNoAccess()
                            }
                            return MultiSeasonResult(retryError, null)
                        }

                        val retryText = retry.message
                        if (retryText.isNullOrEmpty()) {
                            return MultiSeasonResult(NetworkError("vodSeason"), null)
                        }
                        val retryParsed = StkParser.parseVodSeasons(retryText)
                        items.addAll(retryParsed.seasons)
                    }
                }
                return MultiSeasonResult(null, items)

            } catch (e: Exception) {
                e.printStackTrace()
                return MultiSeasonResult(ExceptionError("vodSeason exception", e), null);
            }
        }
    }

    override fun connectServer() {
        MClog.info(TAG, "disable")
        // Each loop's stop flag is set before its scope is cancelled, so the loop ends without a
        // restart.
        state?.stopWatchdog()
        firstTaskCanceled = true
        StatusStrings.cancelWithMessage("disable server", firstTaskScope)
        secondTaskCanceled = true
        StatusStrings.cancelWithMessage("disable server", secondTaskScope)
        thirdTaskCanceled = true
        StatusStrings.cancelWithMessage("disable server", thirdTaskScope)
        fourthTaskCanceled = true
        StatusStrings.cancelWithMessage("disable server", fourthTaskScope)
        vodJob?.let { StatusStrings.cancelWithMessage("disable", it) }
        // state is stopped but not cleared here, so getStreamUrl and fetchCatchupEpgUrl keep
        // reading its domain and profile until disconnect runs.
        connectState = ConnectState.DISCONNECT
        scope.cancel(null)
    }

    /**
     * Stops the watchdog and clears state. Until the next connect, getStreamUrl falls back to the
     * server url and fetchCatchupEpgUrl to "mpg".
     */
    override fun disconnect() {
        MClog.info(TAG, "${getServerName()} disconnect")
        state?.stopWatchdog()
        state = null
        super.disconnect()
    }

    /**
     * Only marks the server as disconnected; the loops, the watchdog and state are left as they
     * are.
     */
    override fun disconnectServer() {
        MClog.info(TAG, "enable")
        connectState = ConnectState.DISCONNECT
    }

    override fun resetScope() {
        MClog.info(TAG, "remove")
        // The same ordering as in disable applies here.
        state?.stopWatchdog()
        firstTaskCanceled = true
        StatusStrings.cancelWithMessage("remove server", firstTaskScope)
        secondTaskCanceled = true
        StatusStrings.cancelWithMessage("remove server", secondTaskScope)
        thirdTaskCanceled = true
        StatusStrings.cancelWithMessage("remove server", thirdTaskScope)
        fourthTaskCanceled = true
        StatusStrings.cancelWithMessage("remove server", fourthTaskScope)
        vodJob?.let { StatusStrings.cancelWithMessage("remove", it) }
        // The base class resets its scope only after the watchdog and all four loops have been
        // told to stop.
        super.resetScope()
    }
    /**
     * Has no effect while pendingResult is null or already complete.
     */
    fun cancelRequest() {
        pendingResult?.cancel(CancellationException("User Cancel"))
    }

    /**
     * Asks the portal for a catch-up link to one archived programme. The cmd is "auto
     * /media/<runId>.<format>" with the space URL-encoded, and the format is the watchdog's
     * profileId, or "mpg" when not connected. For runId 123 and format ts, the cmd is
     * auto%20/media/123.ts and the retry uses 123_<start>.ts.
     */
    suspend fun fetchCatchupEpgUrl(start: Long, runId: String): TaggedResult {
        val profile = this.state?.profileId ?: "mpg"
        val url = StkApi.addExtraParam(
            StkApi.addBasePath(
                "?action=create_link&type=tv_archive&cmd=auto%20/media/" + runId + "." + profile +
                    "&series=&forced_storage=undefined&disable_ad=0&JsHttpRequest=1-xml",
                accountEntity
            ),
            accountEntity
        )
        var res = StkApi.requestApi(url, api.getHeaders(url, accountEntity))
        // Retry with the start time appended to the archive id
        if (res.error != null || res.message.isNullOrEmpty()) {
            val archiveRunId = "${runId}_$start"
            val retryUrl = StkApi.addExtraParam(
                StkApi.addBasePath(
                    "?action=create_link&type=tv_archive&cmd=auto%20/media/" + archiveRunId + "." + profile +
                        "&series=&forced_storage=undefined&disable_ad=0&JsHttpRequest=1-xml",
                    accountEntity
                ),
                accountEntity
            )
            // The second response is used whatever it holds; no further attempt follows.
            res = StkApi.requestApi(retryUrl, api.getHeaders(retryUrl, accountEntity))
        }
        val networkError = res.error
        if (networkError != null) {
            // Mapped errors run their callback and return an empty url, while any other error
            // returns a null url, so callers can tell the two cases apart.
            when (networkError) {
                is NetworkError -> {
                    onAuthFailJsonEmpty(); return TaggedResult("", networkError)
                }

                is MessageError -> {
                    onAuthorizationFail(); return TaggedResult("", networkError)
                }

                is ProviderError -> {
                    onNoAccess(); return TaggedResult("", networkError)
                }

                else -> {
                    MClog.e(TAG, "catchupEpgUrl error:$networkError")
                    return TaggedResult(null, networkError)
                }
            }
        }
        val text = res.message
        MClog.d(TAG, "catchupEpgUrl text:$text")
        if (text.isNullOrEmpty()) {
            return TaggedResult(null, NetworkError("catchupEpgUrl"))
        }
        try {
            val parsed = StkParser.parseCatchupUrl(text)
            // A body without a url yields CodeBodyError 1005. A url whose host cannot be read
            // yields a ContentError carrying the runId.
            if (parsed.url.isNullOrEmpty()) return TaggedResult(
                null,
                CodeBodyError(1005, "")
            )
            val host = Uri.parse(parsed.url).host
            MClog.d(TAG, "catchupEpgUrl host: $host")
            if (host.isNullOrEmpty()) return TaggedResult(
                null,
                ContentError(runId)
            )
            return TaggedResult(parsed.url, null)
        } catch (e: Exception) {
            e.printStackTrace()
            return TaggedResult(null, ExceptionError("catchupEpgUrl exception", e))
        }
    }

    /**
     * Turns the result of zenlaNexUrl into a playable variant. Request errors pass through
     * unchanged. Missing url info becomes CodeBodyError 1001 keyed serverId_groupId_streamId, and
     * info that isSupport rejects becomes CodeBodyError 1000 carrying the url. Only supported info
     * is checked for HLS by ZenlaNexStkUrlInfo.checkHls.
     */
    suspend fun fetchZenlaNexUrl(channel: LiveChannelEntity): ZenlaNexUrlVariantResult {
        val urlResult = zenlaNexUrl(channel.streamId)
        urlResult.error?.let { return ZenlaNexUrlVariantResult(it, null, null) }
        val urlInfo = urlResult.urlInfo
        if (urlInfo == null) {
            val error = CodeBodyError(
                1001,
                channel.let { "${it.serverId}_${it.groupId}_${it.streamId}" })
            return ZenlaNexUrlVariantResult(error, null, null)
        }
        if (!urlInfo.isSupport) {
            return ZenlaNexUrlVariantResult(
                CodeBodyError(1000, urlInfo.zenlaNexUrl),
                null,
                null
            )
        }

        delay(10)

        // A supported urlInfo must have a non-null zenlaNexUrl, or the !! throws.
        return ZenlaNexUrlVariantResult(null, urlInfo, ZenlaNexStkUrlInfo.checkHls(urlInfo.zenlaNexUrl!!))
    }

    /**
     * Asks for a channel's archive link and reads the position, length and url out of the cmd
     * field. Request errors and an empty body are returned without callbacks. Parsing never fails
     * the call: on an exception, the info is built from whatever values were read before it.
     */
    suspend fun zenlaNexUrl(channelId: Long): ZenlaNexUrlResult {
        var start = 0
        var duration = 0
        var url = ""
        retryCount = 14

        val config = accountEntity
        val baseUrl = StkApi.completeUrl(
            StkApi.buildUrl("?type=tv_archive&action=get_link_for_channel&ch_id=$channelId&JsHttpRequest=1-xml", config),
            config
        )
        val headers = api.getHeaders(baseUrl, config)
        val result = StkApi.requestApi(baseUrl, headers)

        if (result.error != null) {
            return ZenlaNexUrlResult(result.error, null)
        }
        val text = result.message

        if (text.isNullOrEmpty()) {
            return ZenlaNexUrlResult(NetworkError(::zenlaNexUrl.name), null)
        }

        val id = serverEntity.id
        // "cmd" holds space separated tokens: "position:<n>", "media_len:<n>" and the stream url
        val info = try {
            val jObj = JSONObject(text).getJSONObject("js")
            for (token in JsonUtils.getString(jObj, "cmd").split(" ")) {
                if (token.startsWith("position:")) {
                    start = token.substring(9).toInt()
                    continue
                }
                if (token.startsWith("media_len:")) {
                    duration = token.substring(10).toInt()
                    continue
                }
                if (!token.startsWith("http://") && !token.startsWith("https://")) {
                    MClog.r("StkParser", "zenlaNexUrl not used text:$token")
                    continue
                }
                // When several http tokens appear, the last one wins.
                url = token
            }
            MClog.d("StkParser", "zenlaNexUrl start:$start, duration:$duration, url:$url")
            ZenlaNexStkUrlInfo(id, channelId, start, duration, url)
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.e("StkParser", "zenlaNexUrl error - text:$text, exception:$e")
            ZenlaNexStkUrlInfo(id, channelId, start, duration, url)
        }
        return ZenlaNexUrlResult(null, info)
    }

    /**
     * Ties one watchdog job to the profile and portal settings it was started with. config pairs
     * the account's serverAddr with the server url. profileId copies profile.format once, at
     * construction, so a later reassignment of that property is not seen here.
     */
    class WatchdogSession(
        val profile: PortalServer.Profile,
        watchdogJob: Job,
        serverEntity: ServerEntity,
        accountEntity: AccountConfig,
        serverType: ServerType
    ) {
        val watchdogJob: Job = watchdogJob
        val config: PortalServer.PortalOption = PortalServer.PortalOption(accountEntity.serverAddr, serverEntity.url)
        val serverName: String = serverEntity.name
        val profileId: String = profile.format

        /**
         * Cancels only while the job is still active, so calling it again after a stop does
         * nothing.
         */
        fun stopWatchdog() {
            if (watchdogJob.isActive) {
                watchdogJob.cancel(CancellationException("$serverName server watchdog service stop"))
            }
        }
    }

    /**
     * For each favorite of this server, reads the current seasons and episode counts from the
     * portal, flags seasons with more episodes than stored, and replaces the stored rows.
     * streamType 0 covers flat items found by name search as well as multi-season items.
     * streamType 1 covers series read with stkSeriesSeason. Every new row gets startTime as its
     * timestamp.
     */
    suspend fun updateFavoriteSeasons() {
        val serverId = getServerId()
        val startTime = System.currentTimeMillis()

        var requestCount = 0
        MClog.r("StkServer", "updateFavoriteStkNewSeason start server:${getServerName()}($serverId)")

        val favorites = MolProvider.MolProviderAccess.getVodDb().favoriteDao().getFavorites(serverId)
        for (favoriteItem in favorites) {
            // pause after every 50 portal requests
            if (requestCount == 50) {
                delay(1000)
                requestCount = 0
            }

            var seasonCount = 0
            var episodeCount = 0
            val streamType = favoriteItem.streamType
            val categoryId = favoriteItem.categoryId
            val streamId = favoriteItem.streamId
            val favoriteSeasonItems = MolProvider.MolProviderAccess.getVodDb().favoriteSeasonDao()
                .getSeasons(serverId, streamType, categoryId, streamId)
            val savedSeasonCount = favoriteSeasonItems.size

            val updatedFavoriteSeasonItems = ArrayList<VodFavoriteSeasonEntity>()

            when (streamType) {
                0 -> {
                    if (!favoriteItem.stkSeries.isNullOrEmpty()) {
                        // The search runs as a VOD (not series) request with page 1, the
                        // favorite's categoryId as the query and its name as the keyword.
                        requestCount++
                        val result = fetchVodContentsBySearch(1, categoryId, favoriteItem.vodName, false)
                        MClog.r("StkServer", "updateFavoriteStkNewSeason search total:${result.total}")
                        if (result.error == null && result.total >= 1) {
                            val favoriteSeasonVodItems = result.contents
                            if (favoriteSeasonVodItems != null) {
                                for (favoriteSeason in favoriteSeasonVodItems) {
                                    // The search goes by name, so only the first item whose name
                                    // equals the favorite's name exactly is used.
                                    if (favoriteItem.vodName == favoriteSeason.vodName && updatedFavoriteSeasonItems.isEmpty()) {
                                        val series = favoriteSeason.stkSeries
                                        if (!series.isNullOrEmpty()) {
                                            seasonCount = 1
                                            // Episodes are the comma-separated entries of
                                            // stkSeries, so "1,2,3" counts as 3.
                                            episodeCount = series.split(",").size
                                        } else {
                                            seasonCount = 0
                                            episodeCount = 0
                                        }
                                        MClog.d(
                                            "StkServer",
                                            "updateFavoriteStkNewSeason vod flat season result:" + favoriteSeason.vodName +
                                                " / 1 / " + favoriteSeason.vodId + " / episodeCount:" + episodeCount
                                        )
                                        // A flat item gets a single season 1 row: on a first fill with
                                        // the new flag cleared, else flagged when its episode count
                                        // exceeds every stored row's count.
                                        val isNew = if (savedSeasonCount != 0 && favoriteSeasonItems.maxOf { it.episodeCount } < episodeCount) 1 else 0
                                        updatedFavoriteSeasonItems.add(
                                            VodFavoriteSeasonEntity(
                                                "stalker",
                                                serverId,
                                                categoryId,
                                                streamType,
                                                streamId,
                                                1,
                                                episodeCount,
                                                isNew,
                                                0,
                                                startTime
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    } else if (favoriteItem.stkHasFiles > 0 && favoriteItem.stkIsSeries > 0) {
                        // The multi-season path needs both stkHasFiles and stkIsSeries above 0. It
                        // lists the seasons with fetchVodSeason, then requests each season's
                        // episodes with page 1, categoryId, streamId and the season id.
                        requestCount++
                        val seriesSeason = fetchVodSeason(categoryId, streamId)
                        val seasons = seriesSeason.seasons
                        if (seriesSeason.error == null && seasons != null) {
                            seasonCount = seasons.size
                            for (season in seasons) {
                                var matchedSeason: VodFavoriteSeasonEntity? = null
                                episodeCount = 0
                                val episodeResult = fetchVodEpisode(1, categoryId, streamId, season.id)
                                if (episodeResult.error == null) {
                                    // episodeCount is reset per season, so each row stores only
                                    // this season's episodes. With seasons of 10 and 8 episodes
                                    // the rows get 10 and 8. A failed episode request leaves it
                                    // at 0, but the season row is still written.
                                    episodeCount += episodeResult.totalItems
                                }
                                MClog.d(
                                    "StkServer",
                                    "updateFavoriteStkNewSeason vod multi season result:" + season.name + " / " +
                                        season.id + " / " + season.number + " / episodeCount:" + episodeCount
                                )
                                // If several stored rows share a season number, the last one is
                                // matched.
                                for (savedSeason in favoriteSeasonItems) {
                                    if (savedSeason.seasonNumber == season.number) {
                                        matchedSeason = savedSeason
                                    }
                                }
                                val matched = matchedSeason
                                // A matched season is flagged new when its stored count is below
                                // the fresh one: stored 8 and fresh 10 gives 1. An unmatched
                                // season is flagged unless this favorite had no stored rows at
                                // all, so a first fill never marks anything as new.
                                val entity = if (matched != null) {
                                    VodFavoriteSeasonEntity(
                                        "stalker",
                                        serverId,
                                        categoryId,
                                        streamType,
                                        streamId,
                                        matched.seasonNumber,
                                        episodeCount,
                                        if (matched.episodeCount < episodeCount) 1 else 0,
                                        0,
                                        startTime
                                    )
                                } else {
                                    VodFavoriteSeasonEntity(
                                        "stalker",
                                        serverId,
                                        categoryId,
                                        streamType,
                                        streamId,
                                        season.number,
                                        episodeCount,
                                        if (savedSeasonCount == 0) 0 else 1,
                                        0,
                                        startTime
                                    )
                                }
                                updatedFavoriteSeasonItems.add(entity)
                            }
                        }
                    }
                }

                // Series favorites list their seasons as items through stkSeriesSeason. Each item
                // is one season, and its stkSeries entries are that season's episodes.
                1 -> {
                    requestCount++
                    val result = stkSeriesSeason(categoryId, streamId)
                    if (result.error == null && result.total >= 1) {
                        val seasonItems = result.contents
                        if (seasonItems != null) {
                            for (seasonItem in seasonItems) {
                                seasonCount++
                                episodeCount = 0
                                val series = seasonItem.stkSeries
                                if (!series.isNullOrEmpty()) {
                                    // As in the other branch, each season counts only its own episodes.
                                    // Seasons with series "1,2", "1,2,3" and "1" store 2, 3 and 1.
                                    episodeCount += series.split(",").size
                                }
                                val name = seasonItem.vodName
                                val id = seasonItem.vodId
                                // title holds the item's vodId, the same value as id.
                                val title = seasonItem.vodId
                                MClog.d(
                                    "StkServer",
                                    "updateFavoriteStkNewSeason tvseries season result:" + name + " / " + id +
                                        " / " + title + " / episodeCount:" + episodeCount
                                )
                                // the season number is read differently depending on how the item is labelled
                                val hasColon = title.split(":").size == 2
                                val hasSeasonWord = name.contains("season", true) || name.contains("saison", true)
                                // The parser is chosen by shape. A vodId with exactly one colon,
                                // such as "12:3", uses ByColon. Otherwise, a name containing
                                // "season" or "saison" in any case uses BySeasonWord. Anything
                                // else uses ByDefault.
                                val parser = if (hasColon) {
                                    SeasonNumberParser.ByColon
                                } else if (hasSeasonWord) {
                                    SeasonNumberParser.BySeasonWord
                                } else {
                                    SeasonNumberParser.ByDefault
                                }
                                val seasonNumber = parser.parse(seasonItem)
                                var matchedSeason: VodFavoriteSeasonEntity? = null
                                for (savedSeason in favoriteSeasonItems) {
                                    if (savedSeason.seasonNumber == seasonNumber) {
                                        matchedSeason = savedSeason
                                    }
                                }
                                val matched = matchedSeason
                                val entity = if (matched != null) {
                                    VodFavoriteSeasonEntity(
                                        "stalker",
                                        serverId,
                                        categoryId,
                                        streamType,
                                        streamId,
                                        seasonNumber,
                                        episodeCount,
                                        if (matched.episodeCount < episodeCount) 1 else 0,
                                        0,
                                        startTime
                                    )
                                } else {
                                    VodFavoriteSeasonEntity(
                                        "stalker",
                                        serverId,
                                        categoryId,
                                        streamType,
                                        streamId,
                                        seasonNumber,
                                        episodeCount,
                                        if (savedSeasonCount == 0) 0 else 1,
                                        0,
                                        startTime
                                    )
                                }
                                updatedFavoriteSeasonItems.add(entity)
                            }
                        }
                    }
                }
            }

            // replace the stored seasons of this favorite with the fresh ones
            if (updatedFavoriteSeasonItems.isNotEmpty()) {
                MolProvider.MolProviderAccess.getVodDb().runInTransaction {
                    val seasonDao = MolProvider.MolProviderAccess.getVodDb().favoriteSeasonDao()
                    // Every favorite reaches this step. When no request is made, the stream type is
                    // neither 0 nor 1, or a request fails, the list is empty and the stored seasons of
                    // this favorite are kept. The transaction keeps the delete and the insert from
                    // being seen apart.
                    seasonDao.delete(serverId, streamType, categoryId, streamId)
                    seasonDao.insert(updatedFavoriteSeasonItems)
                }
            }
        }
        MClog.r("StkServer", "updateFavoriteStkNewSeason end - time:${System.currentTimeMillis() - startTime}")
    }


    // ── VOD ──────────────────────────────────────────────────────────────────────

    /**
     * One page of a VOD or series group, sorted by [sort] (the portal's sortby value) and
     * filtered by hd, first letter and year.
     */
    suspend fun stkVodContentsByFilter(
        isSeries: Boolean,
        groupId: String,
        page: Int,
        sort: String,
        hd: String,
        letter: String,
        year: String
    ): VodContentPageResult =
        fetchVodContentsByFilter(isSeries, groupId, page, "sortby=$sort&hd=$hd", letter, year, null)

    /**
     * Requests one page of get_ordered_list. sortKey is inserted as is, so it must already be
     * query pairs like the "sortby=...&hd=..." that stkVodContentsByFilter builds. The three
     * filters are sent empty when they are null, empty or "*". Mapped errors run their callback,
     * other errors are returned, and only a null error with a non-empty body is parsed.
     */
    suspend fun fetchVodContentsByFilter(
        vodType: Boolean,
        category: String,
        page: Int,
        sortKey: String,
        filterAbc: String?,
        filterYear: String?,
        filterGenre: String?
    ): VodContentPageResult {
        // An empty or "*" filter is sent as no filter
        val abc = if (filterAbc == null || filterAbc.isEmpty() || filterAbc == "*") "" else filterAbc
        val year = if (filterYear == null || filterYear.isEmpty() || filterYear == "*") "" else filterYear
        val genre = if (filterGenre == null || filterGenre.isEmpty() || filterGenre == "*") "" else filterGenre

        MClog.r("StkApi", "vodContentsByFilter vodType:${if(vodType) 1 else 0}, groupId:$category, sort:${sortKey}, page:$page, filterAbc:${filterAbc}, filterYear:${filterYear}, filterGenre:${filterGenre}, requestAbc:$abc, requestYear:$year, requestGenre:$genre")
        val type = StkApi.vodTypeName(if (vodType) 1 else 0)
        // For category 5, page 2 and letter A, the path holds
        // "&category=5&<sortKey>&not_ended=0&p=2&JsHttpRequest=1-xml&abc=A&genre=&years=&search=".
        // The base path and extra parameters are added after that.
        val url = buildString {
            append("?type=$type&action=get_ordered_list&movie_id=0&season_id=0&episode_id=0")
            append("&category=$category&$sortKey")
            append("&not_ended=0&p=$page")
            append("&JsHttpRequest=1-xml")
            append("&abc=$abc&genre=$genre&years=$year")
            append("&search=")
        }.run { StkApi.addBasePath(this, accountEntity)
        }.run { StkApi.addExtraParam(this, accountEntity)
        }
        // Destructuring takes the response's first two components: the error first, then the body.
        val (error, json) = StkApi.requestApi(url, api.getHeaders(url, accountEntity))

        when (error) {
            is NetworkError -> { onAuthFailJsonEmpty(); return VodContentPageResult(error, 0, 0, null) }
            is MessageError -> { onAuthorizationFail(); return VodContentPageResult(error, 0, 0, null) }
            is ProviderError-> { onNoAccess(); return VodContentPageResult(error, 0, 0, null) }
            null -> {}
            else -> return VodContentPageResult(error, 0, 0, null)
        }
        if (json.isNullOrEmpty()) return VodContentPageResult(NetworkError("vodContentsByFilter"), 0, 0, null)

        return try {
            // The parser's result destructures as total, pages and items, and they are passed to
            // VodContentPageResult in that same order.
            val (total, pages, parsed) = StkParser.parseVodContents(serverId, if (vodType) 1 else 0, category, json, getStreamUrl())
            VodContentPageResult(null, total, pages, parsed)
        } catch (e: Exception) {
            e.printStackTrace()
            VodContentPageResult(ExceptionError("vodContentsByFilter exception", e), 0, 0, null)
        }
    }

    /**
     * Sends a listing request with query as the category and path as the search keyword. The
     * parser also receives query as the category. Error mapping is the same as in
     * fetchVodContentsByFilter.
     */
    suspend fun fetchVodContentsBySearch(
        page: Int,
        query: String?,
        path: String?,
        vodType: Boolean
    ): VodContentPageResult {
        val (error, json) = api.requestVodContents(
            accountEntity,
            type = if (vodType) 1 else 0,
            category = query,
            page = page,
            keyword = path
        )

        when (error) {
            is NetworkError -> { onAuthFailJsonEmpty(); return VodContentPageResult(error, 0, 0, null) }
            is MessageError -> { onAuthorizationFail(); return VodContentPageResult(error, 0, 0, null) }
            is ProviderError-> { onNoAccess(); return VodContentPageResult(error, 0, 0, null) }
            null -> {}
            else -> return VodContentPageResult(error, 0, 0, null)
        }
        if (json.isNullOrEmpty()) return VodContentPageResult(NetworkError("vodContentsBySearch"), 0, 0, null)

        return try {
            val (total, pages, parsed) = StkParser.parseVodContents(serverId, if (vodType) 1 else 0, query, json, getStreamUrl())
            VodContentPageResult(null, total, pages, parsed)
        } catch (e: Exception) {
            e.printStackTrace()
            VodContentPageResult(ExceptionError("vodContentsBySearch exception", e), 0, 0, null)
        }
    }

    suspend fun fetchVodEpisode(
        vodId: Int,
        seriesId: String,
        seasonId: String,
        path: String
    ): VodEpisodeListResult {
        // Episode lists always request type 0: category seriesId, item seasonId, page vodId,
        // season path, no episode.
        val (error, json) = api.requestMultiDepth(
            accountEntity,
            0,
            seriesId,
            seasonId,
            vodId,
            path,
            ""
        )
        when (error) {
            is NetworkError -> { onAuthFailJsonEmpty(); return VodEpisodeListResult(error, 0, 0, 0, null) }
            is MessageError -> { onAuthorizationFail(); return VodEpisodeListResult(error, 0, 0, 0, null) }
            is ProviderError-> { onNoAccess(); return VodEpisodeListResult(error, 0, 0, 0, null) }
            null -> {}
            else -> return VodEpisodeListResult(error, 0, 0, 0, null)
        }
        if (json.isNullOrEmpty()) return VodEpisodeListResult(NetworkError("vodEpisode"), 0, 0, 0, null)

        return try {
            // The parser yields total, pages, an item count and the episodes, and the result keeps
            // them in that order. updateFavoriteSeasons reads this result's totalItems as a
            // season's episode count.
            val (total, pages, count, parsed) = StkParser.parseVodEpisodes(json)
            VodEpisodeListResult(null, total, pages, count, parsed)
        } catch (e: Exception) {
            e.printStackTrace()
            VodEpisodeListResult(ExceptionError("vodEpisode exception", e), 0, 0, 0, null)
        }
    }

    suspend fun fetchVodEpisodeQuality(
        vodType: Boolean,
        movieId: String,
        seriesId: String,
        episodeId: String,
        keyword: String,
        parentCmdId: Int
    ): VodQualityListResult {
        // The files of one episode: category movieId, item seriesId, page parentCmdId, season
        // episodeId, episode keyword.
        val (error, json) = api.requestMultiDepth(
            accountEntity,
            if (vodType) 1 else 0,
            movieId,
            seriesId,
            parentCmdId,
            episodeId,
            keyword
        )
        when (error) {
            is NetworkError -> { onAuthFailJsonEmpty(); return VodQualityListResult(error, 0, 0, null) }
            is MessageError -> { onAuthorizationFail(); return VodQualityListResult(error, 0, 0, null) }
            is ProviderError-> { onNoAccess(); return VodQualityListResult(error, 0, 0, null) }
            null -> {}
            else -> return VodQualityListResult(error, 0, 0, null)
        }
        if (json.isNullOrEmpty()) return VodQualityListResult(NetworkError("vodEpisodeQuality"), 0, 0, null)

        return try {
            // parentCmdId (the page) stands in for a file's video_id only when the portal
            // leaves it out.
            val (total, pages, parsed) = StkParser.parseVodQualities(parentCmdId, json)
            VodQualityListResult(null, total, pages, parsed)
        } catch (e: Exception) {
            e.printStackTrace()
            VodQualityListResult(ExceptionError("stkVodEpisodeQuality exception", e), 0, 0, null)
        }
    }

    suspend fun fetchVodQuality(
        vodId: Int,
        seriesId: String,
        keyword: String,
        vodType: Boolean
    ): VodQualityListResult {
        // The files of an item: category seriesId, item keyword, page vodId; no season or
        // episode.
        val (error, json) = api.requestMultiDepth(
            accountEntity,
            if (vodType) 1 else 0,
            seriesId,
            keyword,
            vodId,
            "",
            ""
        )
        when (error) {
            is NetworkError -> { onAuthFailJsonEmpty(); return VodQualityListResult(error, 0, 0, null) }
            is MessageError -> { onAuthorizationFail(); return VodQualityListResult(error, 0, 0, null) }
            is ProviderError-> { onNoAccess(); return VodQualityListResult(error, 0, 0, null) }
            null -> {}
            else -> return VodQualityListResult(error, 0, 0, null)
        }
        if (json.isNullOrEmpty()) return VodQualityListResult(NetworkError("vodQuality"), 0, 0, null)

        return try {
            // vodId (the page) stands in for a file's video_id only when the portal leaves it
            // out.
            val (total, pages, parsed) = StkParser.parseVodQualities(vodId, json)
            VodQualityListResult(null, total, pages, parsed)
        } catch (e: Exception) {
            e.printStackTrace()
            VodQualityListResult(ExceptionError("vodQuality exception", e), 0, 0, null)
        }
    }

    /**
     * Returns null on success; every failure, including an unexpected exception, comes back as a
     * ApiError instead of being thrown.
     */
    suspend fun refreshProfile(): ApiError? {
        val t1 = System.currentTimeMillis()
        val serverId = this.serverId
        MClog.r(TAG, "refreshProfile server name:$serverName")
        return try {
            // The account is read from the database by server id rather than taken from
            // accountEntity. A missing row returns a ParamError.
            val account = MolProvider.db.account().getAccount(serverId)
            MClog.d(TAG, "refreshProfile account:$account")
            if (account == null) {
                MClog.e(TAG, "refreshProfile error - account is null")
                return ParamError("account is empty - serverId:$serverId")
            }
            val result = api.requestProfile(account.mac, account.token, serverEntity, account)
            val error = result.error
            if (error != null) {
                MClog.e(TAG, "refreshProfile profile request error:${error.javaClass.name}")
                return error
            }
            val responseText = result.body
            try {
                val jsonObject = JSONObject(responseText)
                // As in connectInternal, a non-numeric status string throws NumberFormatException.
                // That misses the JSONException catch, and the outer catch returns it as an
                // ExceptionError.
                val status = when (val v = jsonObject.getJSONObject("js").get("status")) {
                    is String -> v.toInt()
                    is Int -> v.toInt()
                    else -> -1
                }
                // status 1: device blocked, status 2: login required
                when (status) {
                    // Status 1 marks the server row blocked and returns ServerStatusError 1012
                    // with block_msg. Status 2 returns 1013 with the server url and changes
                    // nothing. Any other status goes on to parse the profile.
                    1 -> {
                        var message = ""
                        if (jsonObject.getJSONObject("js").has("block_msg"))
                            message = jsonObject.getJSONObject("js").getString("block_msg")

                        serverEntity.expireStatus = "blocked"
                        MolProvider.db.server().update(serverEntity)
                        MClog.e(TAG, "refreshProfile device is block - $message")
                        return ServerStatusError(1012, message)

                    }

                    2 -> {
                        MClog.e(TAG, "refreshProfile request login")
                        return ServerStatusError(1013, serverEntity.url)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return ExceptionError("Exception - Profile check status - $e", e)
            }

            val profileConfig = StkParser.parseProfile(responseText!!)
            MClog.r(TAG, "refreshProfile profile:$profileConfig")
            // connect stores the database account and restarts the watchdog with the fresh
            // profile.
            connect(account, profileConfig)
            val t2 = System.currentTimeMillis()
            MClog.r(TAG, "refreshProfile end time:$t2")
            MClog.r(TAG, "refreshProfile total time:${t2 - t1}")
            null
        } catch (e: Exception) {
            e.printStackTrace()
            ExceptionError("Exception - $e", e)
        }
    }

    /**
     * Delegates to the companion, which launches a StkServerSendToApiJob on scope for each call,
     * so this returns at once. Once scope has been cancelled, the launched coroutine is cancelled
     * before it runs.
     */
    fun sendToApiChannel(reqChannelJob: ReqChannelJob) = sendToApiChannel(this, reqChannelJob)

    /**
     * Sending from a new coroutine on vodJob keeps the caller from waiting on the unbuffered
     * channel. That coroutine waits until the item is received or vodJob is cancelled.
     */
    fun sendToScheduleChannel(item: ScheduleItem) {
        vodJob.launch {
            apiChannel.send(item)
        }
    }

    /**
     * Lists one page of a series' episodes with a type 1 request: category query, item cmdStr, the
     * page, and season episodeId. This method maps a different error set, EmptyResponseError,
     * AuthError and ConnectionError, to their callbacks, and reports an empty body as an
     * EmptyResponseError.
     */
    suspend fun getSeriesEpisode(page: Int, query: String?, cmdStr: String?, episodeId: String?): VodContentsResult {
        val seriesId = query
        val n = api.requestMultiDepth(accountEntity, 1, seriesId, cmdStr, page, episodeId, "")
        val error = n.error
        if (error != null) {
            when (error) {
                is EmptyResponseError -> onEmptyResponseError()
                is AuthError -> onAuthError()
                is ConnectionError -> onConnectionError()
            }
            return VodContentsResult(error, 0, 0, null)
        }
        val response = n.body
        if (response.isNullOrEmpty()) {
            return VodContentsResult(EmptyResponseError("seriesEpisode"), 0, 0, null)
        }
        return try {
            val pair = StkParser.parseVodContents(serverEntity.id, 1, seriesId, response, getStreamUrl())
            VodContentsResult(null, pair.total, pair.max, pair.items)
        } catch (e: Exception) {
            e.printStackTrace()
            VodContentsResult(ExceptionError("seriesEpisode exception", e), 0, 0, null)
        }
    }

    /**
     * Collects every page of a series' season list with type 1 requests. Page 1 sets total and
     * max; total 25 with max 10 gives pages 2 and 3. Any error or empty body on a later page
     * returns only that error. The returned total and max come from the last page parsed, while
     * the items come from all pages.
     */
    suspend fun stkSeriesSeason(category: String?, series: String?): VodContentsResult {
        val categoryId = category
        val seriesId = series
        val seriesList = ArrayList<VodContentEntity>()
        // First page
        var pair: VodContents
        var n = api.requestMultiDepth(accountEntity, 1, categoryId, seriesId, 1, "", "")
        var error = n.error
        if (error != null) {
            when (error) {
                is EmptyResponseError -> onEmptyResponseError()
                is AuthError -> onAuthError()
                is ConnectionError -> onConnectionError()
            }
            return VodContentsResult(error, 0, 0, null)
        }
        val firstResponse = n.body
        if (firstResponse.isNullOrEmpty()) {
            return VodContentsResult(EmptyResponseError("stkSeriesSeason"), 0, 0, null)
        }
        try {
            pair = StkParser.parseVodContents(serverEntity.id, 1, categoryId, firstResponse, getStreamUrl())
            val total = pair.total
            val max = pair.max
            MClog.r(TAG, "stkSeriesSeason total item:$total, max:$max")
            seriesList.addAll(pair.items)
            if (total > max) {
                val totalPage = total / max + if (total % max == 0) 0 else 1
                MClog.r(TAG, "stkSeriesSeason totalPage:$totalPage")
                var page = 2
                while (page <= totalPage) {
                    n = api.requestMultiDepth(accountEntity, 1, categoryId, seriesId, page, "", "")
                    error = n.error
                    if (error != null) {
                        when (error) {
                            is EmptyResponseError -> onEmptyResponseError()
                            is AuthError -> onAuthError()
                            is ConnectionError -> onConnectionError()
                        }
                        return VodContentsResult(error, 0, 0, null)
                    }
                    val response = n.body
                    if (response.isNullOrEmpty()) {
                        return VodContentsResult(EmptyResponseError("stkSeriesSeason"), 0, 0, null)
                    }
                    pair = StkParser.parseVodContents(serverEntity.id, 1, categoryId, response, getStreamUrl())
                    seriesList.addAll(pair.items)
                    page++
                }
            }
            return VodContentsResult(null, pair.total, pair.max, seriesList)
        } catch (e: Exception) {
            e.printStackTrace()
            return VodContentsResult(ExceptionError("stkSeriesSeason exception", e), 0, 0, null)
        }
    }

    /**
     * An empty cmdStr is reported straight to the listener as a ParamError and yields null.
     * Otherwise the job is created lazily on scope and tagged 0x4011 for the API channel. It does
     * nothing until started, and calling await on the returned deferred also starts it.
     */
    fun requestEpisodePlayUrl(isSeries: Boolean, vodId: String, episodeId: String, episodeNumber: Int, cmdStr: String?, key: Boolean, listener: ServerVodPlayUrlListener): Deferred<Any>? {
        MClog.d("StkServer", "stkVodEpisodePlayUrl cmdStr:${cmdStr}, episodeNumber:$episodeNumber, isFileVod:${accountEntity.fileVod == 1}, vodPath:${accountEntity.vodPath}")
        if (cmdStr.isNullOrEmpty()) {
            val error: ApiError = ParamError("stkVodEpisodeQuality invalid param - vodId:$vodId, episodeId:$episodeId, cmdStr:${cmdStr}, episodeNumber:$episodeNumber")
            listener.onFail(serverId, isSeries, vodId, episodeId, error)
            return null
        }
        return scope.async(start = CoroutineStart.LAZY) { VodEpisodePlayUrlJob(cmdStr, episodeNumber, this@StkServer, isSeries, vodId, episodeId, key, listener).run() }.also { job ->
            sendToApiChannel(ReqChannelJob(0x4011, job))
        }
    }

    /**
     * Follows the same pattern as requestEpisodePlayUrl, with job id 0x400A and no check on
     * cmdStr.
     */
    fun requestVodPlayUrl(isSeries: Boolean, vodId: String, contentId: String, cmdStr: String, allowCache: Boolean, listener: VodPlayUrlDispatcher): Deferred<Any>? {
        MClog.r("StkServer", "stkVodPlayUrl isSeries:$isSeries, vodId:$vodId, contentId:$contentId")
        return scope.async(start = CoroutineStart.LAZY) { StkVodPlayUrlJob(this@StkServer, isSeries, vodId, contentId, allowCache, cmdStr, listener).run() }.also { job ->
            sendToApiChannel(ReqChannelJob(0x400A, job))
        }
    }

    companion object {

        @JvmStatic
        fun modifyApi(api: String, accountEntity: AccountConfig): String {
            var url = api
            val paramName = accountEntity.apiParamName
            val paramValue = accountEntity.apiParamValue
            if (!accountEntity.customApiParam.isNullOrEmpty()) {
                url = String.format(Locale.US, "%s&%s", url, accountEntity.customApiParam)
            }
            if (!paramName.isNullOrEmpty()) {
                url = String.format(Locale.US, "%s&%s=%s", url, paramName, paramValue)
            }
            MClog.d("StkServer", "modifyApi result:$url")
            return url
        }

        @JvmStatic
        suspend fun refreshAdultChannelsUrl(serverId: StkServer, page: Int): CountResult {
            var totalItems = 0
            return try {
                var result = serverId.api.requestTvAdultChannels(page, serverId.accountEntity, 1)
                val firstError = result.error

                if (firstError != null) {
                    MClog.r("StkServer", "refreshAdultChannelsUrl error:$firstError, page:1 --> retry")
                    if (firstError is MessageError || firstError is ProviderError || firstError is NetworkError) {
                        MClog.e("StkServer", "refreshAdultChannelsUrl api fail - $firstError")
                        return CountResult(firstError, 0)
                    }
                    result = serverId.api.requestTvAdultChannels(page, serverId.accountEntity, 1)
                }

                val apiError = result.error
                val getText = result.text
                if (apiError != null) {
                    MClog.e("StkServer", "refreshAdultChannelsUrl error:$apiError, page:1")
                    return CountResult(apiError, 0)
                }

                MClog.d("StkServer", "refreshAdultChannelsUrl page(1) text:$getText")
                // total_items and max_page_items must both be present, or getInt throws. The first
                // page's text must be non-null for the !! below. In either failure the catch
                // returns the count so far.
                val js = JSONObject(getText).getJSONObject("js")

                val totalCount = js.getInt("total_items")
                val maxPageItems = js.getInt("max_page_items")
                totalItems = StkParser.Parsers.updateLiveTvChannelsUrl(serverId.serverEntity.id, getText!!)

                MClog.r("StkServer", "refreshAdultChannelsUrl totalCnt:$totalCount, max:$maxPageItems, first insert:$totalItems")
                delay(1000L)

                // Further pages are only fetched when the first page was stored and more items exist than one page holds
                var totalPages: Int
                // Later pages are fetched only if the first page stored something and the total
                // exceeds one page. Total 250 with 100 per page gives 3 pages, so pages 2 and 3
                // follow. Otherwise the first page's count is the result.
                if (totalItems > 0 && totalCount > 0 && maxPageItems > 0 && totalCount > maxPageItems) {
                    totalPages = totalCount / maxPageItems
                    if (totalCount % maxPageItems != 0) {
                        totalPages++
                    }
                } else {
                    return CountResult(null, totalItems)
                }

                var pageNo = 2
                while (pageNo <= totalPages) {
                    var tryCount = 0
                    // Each page gets at most two tries. A mapped error ends the call at once with
                    // count 0. A page that stores items is counted and the loop moves on; a page
                    // that stores nothing uses up a try and is skipped after the second. An
                    // unmapped error or empty body on the second try ends the call with the count
                    // so far.
                    while (tryCount < 2) {
                        MClog.r("StkServer", "refreshAdultChannelsUrl page:$pageNo, try count:$tryCount")
                        val apiResult = serverId.api.requestTvAdultChannels(page, serverId.accountEntity, pageNo)
                        val getApiError = apiResult.error

                        if (getApiError != null && (getApiError is MessageError || getApiError is ProviderError || getApiError is NetworkError)) {
                            MClog.e("StkServer", "refreshAdultChannelsUrl api fail - $getApiError")
                            return CountResult(getApiError, 0)
                        }

                        val responseText = apiResult.text
                        if (getApiError == null && !responseText.isNullOrEmpty()) {
                            MClog.d("StkServer", "refreshAdultChannelsUrl page($pageNo) text:$responseText")
                            val pageUpdatedCount = StkParser.Parsers.updateLiveTvChannelsUrl(serverId.serverEntity.id, responseText)
                            if (pageUpdatedCount != 0) {
                                totalItems += pageUpdatedCount
                                break
                            }
                            tryCount++
                        } else if (tryCount == 0) {
                            tryCount++
                        } else {
                            if (getApiError != null) {
                                MClog.e("StkApi", "refreshAdultChannelsUrl error:$getApiError, page:$pageNo")
                                return CountResult(getApiError, totalItems)
                            }
                            if (responseText.isNullOrEmpty()) {
                                MClog.e("StkApi", "refreshAdultChannelsUrl error:json empty, page:$pageNo")
                                return CountResult(NetworkError("liveTvAdultChannels"), totalItems)
                            }
                        }
                    }
                    pageNo++
                }

                CountResult(null, totalItems)
            } catch (e: Exception) {
                e.printStackTrace()

                CountResult(ExceptionError("refreshAdultChannelsUrl Exception - Live Tv Adult", e), totalItems)
            }
        }

        @JvmStatic
        suspend fun refreshLiveChannelsUrl(serverId: StkServer, page: Int): Int {
            var totalItems = 0
            var retryCount = 0
            return try {
                while (retryCount < 2) {
                    MClog.r("StkServer", "refreshLiveChannelsUrl retry count:$retryCount")
                    val allChannels = serverId.api.requestAllChannels(serverId.accountEntity)
                    val apiError = allChannels.error
                    if (apiError != null) {
                        MClog.e("StkServer", "refreshLiveChannelsUrl error:$apiError")
                        if (apiError is NetworkError) {
                            serverId.onAuthFailJsonEmpty()
                            return 0
                        }
                        if (apiError is MessageError) {
                            serverId.onAuthorizationFail()
                            return 0
                        }
                        if (apiError is ProviderError) {
                            serverId.onNoAccess()
                            return 0
                        }
                        retryCount++
                        delay(100L)
                    } else {
                        val liveChannelsText = allChannels.text
                        if (liveChannelsText != null) {
                            totalItems = StkParser.Parsers.updateLiveChannelsUrlByType(serverId.getServerId(), page, liveChannelsText)
                        }
                        if (totalItems > 0) {
                            return totalItems
                        }
                        MClog.e("StkServer", "refreshLiveChannelsUrl error - empty tv channel")
                        retryCount++
                        delay(100L)
                    }
                }
                totalItems
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e("StkServer", "refreshLiveChannelsUrl exception - $e")
                totalItems
            }
        }

        @JvmStatic
        fun sendToApiChannel(api: StkServer, reqChannelJob: ReqChannelJob) {
            MClog.d("StkServer", "sendToApiChannel jobId:${reqChannelJob.jobId}")
            // Each job gets its own coroutine, so jobs sent back to back have no fixed order of
            // arrival.
            api.scope.launch { StkServerSendToApiJob(api, reqChannelJob)() }
        }


        private const val TAG = "StkServer"
        /**
         * The pause between consecutive requests in updateServer, in milliseconds.
         */
        private const val API_DELAY_FOR_SERVER = 1000L

        /**
         * Makes two tries at the live genre list. MessageError, ProviderError and NetworkError
         * return at once with an empty list. Other errors, and an empty parsed list, retry after
         * 100 ms. After two misses it returns no error and an empty list, which updateServer takes
         * as a refresh with no live groups.
         */
        suspend fun requestLiveGroups(
            api: StkApi,
            providerId: Int,
            config: AccountConfig,
        ): ChannelListResult {
            MClog.r(TAG, "requestLiveGroups start")

            var retry = 0
            while (retry < 2) {
                MClog.r(TAG, "requestLiveGroups retry count:$retry")

                val baseUrl = StkApi.completeUrl(
                    StkApi.buildUrl("?action=get_genres&type=itv&JsHttpRequest=1-xml", config),
                    config
                )
                val headers = api.getHeaders(baseUrl, config)
                val result = StkApi.requestApi(baseUrl, headers)

                retry++

                if (result.error != null) {
                    MClog.e(TAG, "requestLiveGroups error:${result.error}")
                    if (result.error is MessageError) return ChannelListResult(result.error, listOf())
                    else if (result.error is ProviderError) return ChannelListResult(result.error, listOf())
                    else if (result.error is NetworkError) return ChannelListResult(result.error, listOf())
                    delay(100)
                    continue
                }

                // A null body parses as an empty list and is retried like an empty response.
                val list = result.message?.let { StkParser.parsers.parseLiveGroups(providerId, it) } ?: listOf()
                if (list.isEmpty()) {
                    MClog.e(TAG, "requestLiveGroups error - empty tv group")
                    delay(100)
                    continue
                }

                MClog.r(TAG, "requestLiveGroups end")
                return ChannelListResult(null, list)
            }

            MClog.r(TAG, "requestLiveGroups end")
            return ChannelListResult(null, listOf())
        }

        /**
         * Makes one try plus up to two retries. MessageError and ProviderError return at once. Any
         * other error, NetworkError included, is retried after 100 ms, and if all three attempts
         * fail the last result is returned with its error.
         */
        suspend fun requestLiveAdultTvChannels(
            api: StkApi,
            groups: List<LiveGroupUpdateEntity>,
            account: ServerEntity,
            config: AccountConfig
        ): CountResult {
            MClog.r(TAG, "requestLiveAdultTvChannels start")
            var result = api.liveTvAdultChannels(groups, account, config)
            if (result.error == null) return result
            MClog.e(TAG, "requestLiveAdultTvChannels error:${result.error}")

            if (result.error is MessageError) return result
            else if (result.error is ProviderError) return result

            var retry = 0
            while (retry < 2) {
                MClog.r(TAG, "requestLiveAdultTvChannels retry count:$retry")

                result = api.liveTvAdultChannels(groups, account, config)
                if (result.error == null) {
                    MClog.r(TAG, "requestLiveAdultTvChannels end")
                    return result
                }
                MClog.e(TAG, "requestLiveAdultTvChannels error:${result.error}")

                if (result.error is MessageError) return result
                else if (result.error is ProviderError) return result

                retry++
                delay(100)
            }

            MClog.r(TAG, "requestLiveAdultTvChannels end")
            return result
        }

        /**
         * This is not a suspend function, and readLine blocks the calling thread while reading. It
         * takes the first line containing "auto /media/", keeps what follows that line's first
         * '.', and drops quotes and semicolons. The line "cmd = 'auto /media/' + id + '.ts';"
         * gives "ts". No match, an error, or any value other than "mpg" or "ts" gives "mpg".
         */
        fun requestTvArchive(url:String):String {
            var text = ""
            var br: BufferedReader? = null
            try {
                val downloader: Downloader = OkHttpDownloader(url, 0)
                br = BufferedReader(InputStreamReader(downloader.inputStream!!))
                while (true) {
                    val str = br.readLine() ?: break
                    MClog.r(TAG, "requestTvArchive text: $str")

                    if (str.contains("auto /media/")) {
                        val index = str.indexOf(".")
                        if (index != -1) {
                            val temp = StringBuffer()
                            val subStr = str.substring(index + 1)
                            for (ch in subStr) {
                                if (ch == '\'' || ch == ';') {
                                    MClog.r(TAG, "requestTvArchive skip character - $ch")
                                    continue;
                                }
                                temp.append(ch)
                            }
                            text = temp.toString()
                            break;
                        }
                    }
                }

                MClog.r(TAG, "requestTvArchive 1 resultText: $text")
            } catch (e: Exception) {
                text = "";
                e.printStackTrace()
            } finally {
                // The reader is closed in finally, so it is released on the error path as well.
                br?.close()
            }

            if (text != "mpg" && text != "ts") {
                text = "mpg"
            }

            MClog.r(TAG, "requestTvArchive 2 resultText: $text")
            return text
        }

        /**
         * The number of tries in requestLiveTvChannels and requestLiveRadioChannels, and the
         * number of retries in requestVodContents.
         */
        const val MAX_RETRY_COUNT = 2

        /**
         * Makes two tries at the full channel list, 100 ms apart. Only MessageError and
         * ProviderError are returned; any other error uses up a try, so after two failures the
         * result carries no error and a count of 0. maxChannels is handed to the parser unchanged,
         * and updateServer passes the adult channel count there.
         */
        suspend fun requestLiveTvChannels(
            api: StkApi,
            configId: Int,
            params: AccountConfig,
            categoryUpdates: List<LiveGroupUpdateEntity>,
            maxChannels: Int,
        ): CountResult {
            MClog.r(TAG, "requestLiveTvChannels start")
            var count = 0

            for (retry in 0 until MAX_RETRY_COUNT) {
                MClog.r(TAG, "requestLiveTvChannels retry count:$retry")
                val result = api.requestAllChannels(params)

                val error = result.error
                if (error != null) {
                    MClog.e(TAG, "requestLiveTvChannels error:$error")
                    if (error is MessageError || error is ProviderError) {
                        MClog.r(TAG, "requestLiveTvChannels auth fail")
                        return CountResult(error, 0)
                    }
                    delay(100)
                    continue
                }

                // Without a response body the previous count is kept
                result.data?.let { json ->
                    count = StkParser.parseLiveTvChannels(json, configId, categoryUpdates, params, maxChannels)
                }
                // result.error is always null at this point, because errors were handled above.
                if (count > 0) {
                    MClog.r(TAG, "requestLiveTvChannels end")
                    return CountResult(result.error, count)
                }
                MClog.e(TAG, "requestLiveTvChannels error - empty tv channel")
                delay(100)
            }
            MClog.r(TAG, "requestLiveTvChannels end")
            return CountResult(null, count)
        }

        /**
         * Uses the same tries and error handling as requestLiveTvChannels; here the response's
         * data is already the channel count.
         */
        suspend fun requestLiveRadioChannels(
            api: StkApi,
            server: ServerEntity,
            params: AccountConfig,
        ): CountResult {
            MClog.r(TAG, "requestLiveRadioChannels start")
            var count = 0

            for (retry in 0 until MAX_RETRY_COUNT) {
                MClog.r(TAG, "requestLiveRadioChannels retry count:$retry")
                val result = api.liveRadioChannels(server, params)

                val error = result.error
                if (error != null) {
                    MClog.e(TAG, "requestLiveRadioChannels error:$error")
                    if (error is MessageError || error is ProviderError) {
                        MClog.r(TAG, "requestLiveRadioChannels auth fail")
                        return CountResult(error, 0)
                    }
                    delay(100)
                    continue
                }

                count = result.data
                if (count > 0) {
                    MClog.r(TAG, "requestLiveRadioChannels end")
                    return CountResult(result.error, count)
                }
                MClog.e(TAG, "requestLiveRadioChannels error - empty radio channel")
                delay(100)
            }

            MClog.r(TAG, "requestLiveRadioChannels end")
            return CountResult(null, count)
        }

        /**
         * Makes one try, then up to MAX_RETRY_COUNT retries 100 ms apart for errors other than
         * MessageError and ProviderError. Those two return at once with an empty list. The last
         * result is returned even when it still holds an error. Arguments go to vodContents by
         * position: page lands in its accountId, categoryId in categoryId, pageLimit in page and
         * searchKeyword in groupId.
         */
        suspend fun requestVodContents(
            api: StkApi,
            isSeries: Boolean,
            page: Int,
            categoryId: String,
            pageLimit: Int,
            searchKeyword: String,
            params: AccountConfig
        ): VodContentPageResult {
            MClog.r(TAG, "requestVodContents start - isSeries:$isSeries")
            var result = vodContents(api, isSeries, page, categoryId, pageLimit, searchKeyword, params)

            val error = result.error ?: return result
            when (error) {
                is MessageError, is ProviderError -> {
                    MClog.r(TAG, "requestVodContents auth fail")
                    return VodContentPageResult(error, 0, 0, emptyList())
                }
                else -> {
                    MClog.e(TAG, "requestVodContents isSeries:$isSeries, error - $error")
                    for (retry in 0 until MAX_RETRY_COUNT) {
                        MClog.r(TAG, "requestVodContents isSeries:$isSeries retry count:$retry")
                        result = vodContents(api, isSeries, page, categoryId, pageLimit, searchKeyword, params)

                        val retryError = result.error ?: break
                        MClog.e(TAG, "requestVodContents isSeries:$isSeries, error - $retryError")
                        if (retryError is MessageError || retryError is ProviderError) {
                            MClog.r(TAG, "requestVodContents auth fail")
                            return VodContentPageResult(retryError, 0, 0, emptyList())
                        }
                        delay(100)
                    }
                }
            }
            MClog.r(TAG, "requestVodContents end - isSeries:$isSeries")
            return result
        }


        /**
         * Makes two tries at the category list of one type. AuthError and AccountError return at
         * once. Other errors, a body that fails to parse and an empty list all retry after 100 ms.
         * After two misses it returns no error and an empty list.
         */
        suspend fun requestVodGroups(
            api: StkApi,
            type: Int,
            accountId: Int,
            account: AccountConfig
        ): GroupListResult {
            MClog.r("StkServer", "requestVodGroups start - type:$type")
            var groups: List<VodGroupEntity> = emptyList()
            var retryCount = 0
            while (retryCount < 2) {
                MClog.r("StkServer", "requestVodGroups type:$type retry count:$retryCount")
                val response = api.getVodCategories(type, account)
                val error: ApiError? = response.error
                if (error != null) {
                    MClog.e("StkServer", "requestVodGroups type:$type, error:$error")
                    if (error is AuthError || error is AccountError) {
                        MClog.r("StkServer", "requestVodGroups auth fail")
                        return GroupListResult(error, emptyList())
                    }
                    retryCount++
                    delay(100L)
                    continue
                }
                val json = response.json
                if (json != null) {
                    val list = ArrayList<VodGroupEntity>()
                    // Any exception while reading, including a non-numeric "censored" string,
                    // discards the whole list, so one bad item fails the attempt.
                    groups = try {
                        val jsonArray = JSONObject(json).getJSONArray("js")
                        for (index in 0 until jsonArray.length()) {
                            val item = jsonArray.getJSONObject(index)
                            val groupId = item.getString("id")
                            var name = item.getString("title")
                            // "censored" may come as a string or a number
                            var censored = 0
                            if (item.has("censored")) {
                                val value = item.get("censored")
                                if (value is String) {
                                    censored = value.toInt()
                                } else if (value is Int) {
                                    censored = value.toInt()
                                }
                            }
                            // A censored group gets "(xxx)" appended unless its name already
                            // contains "xxx". An uncensored group whose name contains any
                            // ADULT_KEYWORDS entry, in any case, is marked censored but keeps its
                            // name.
                            if (censored == 1) {
                                if (!name.isNullOrEmpty() && !name.contains("xxx")) {
                                    name = "$name(xxx)"
                                }
                            } else if (!name.isNullOrEmpty() &&
                                ContentFilter.ADULT_KEYWORDS.any { name.contains(it, true) }
                            ) {
                                censored = 1
                            }
                            // Group 15 of type 1 on account 7 gets the key "7_1_15", and its
                            // position in the array becomes the first value.
                            list.add(
                                VodGroupEntity(
                                    index,
                                    "${accountId}_${type}_$groupId",
                                    accountId,
                                    type,
                                    groupId,
                                    name,
                                    censored
                                )
                            )
                        }
                        list
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ArrayList()
                    }
                }
                if (groups.isNotEmpty()) {
                    break
                }
                MClog.e(
                    "StkServer",
                    "requestVodGroups type:$type error - empty ${if (type == 0) "vod" else "series"} group"
                )
                retryCount++
                delay(100L)
            }
            MClog.r("StkServer", "requestVodGroups end - type:$type")
            return GroupListResult(null, groups)
        }

        /**
         * Makes one listing request, with no retries. An empty body is reported as a MessageError,
         * so requestVodContents returns it at once without retrying and updateServer treats it as
         * a MessageError. groupId is the value handed to the parser, and updateServer passes the
         * stream url there.
         */
        suspend fun vodContents(
            api: StkApi,
            isSeries: Boolean,
            accountId: Int,
            categoryId: String,
            page: Int,
            groupId: String,
            account: AccountConfig
        ): VodContentPageResult {
            val response = api.getVodContents(account, if (isSeries) 1 else 0, categoryId, page, "")
            val error: ApiError? = response.error
            if (error != null) {
                return VodContentPageResult(error, 0, 0, null)
            }
            val json = response.json
            if (json.isNullOrEmpty()) {
                return VodContentPageResult(MessageError("vodContents"), 0, 0, null)
            }
            MClog.r("StkServer", "vodContents json:$json")
            return try {
                val contentPage = StkParser.parseVodContents(
                    accountId,
                    if (isSeries) 1 else 0,
                    categoryId,
                    json,
                    groupId
                )
                VodContentPageResult(null, contentPage.total, contentPage.max, contentPage.contents)
            } catch (e: Exception) {
                e.printStackTrace()
                VodContentPageResult(ExceptionError("vodContents exception", e), 0, 0, null)
            }
        }
    }
}
