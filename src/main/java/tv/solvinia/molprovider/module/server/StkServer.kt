/*
 * Talks to a set-top portal server on behalf of one stored account: it refreshes the profile,
 * fetches series seasons and episodes page by page, and starts play-URL lookups. refreshProfile
 * loads the account, requests the profile, checks the JSON status field, then parses the profile
 * and calls connect; the VOD methods read accountEntity and serverEntity from the base class.
 * Errors are returned as ResultError values rather than thrown. The lateinit scopes and channels
 * must be assigned before sendToScheduleChannel or either play-URL method runs, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package tv.solvinia.molprovider.module.server

import androidx.concurrent.futures.a_2
import app.net.error.*
import app.server.provider.ServerVodPlayUrlListener
import app.server.provider.VodPlayUrlDispatcher
import app.vod.filter.StkParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.g_2
import kotlinx.coroutines.i1
import kotlinx.coroutines.k0_2
import kotlinx.coroutines.l0
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

class StkServer(
    val api: StkApi
) : MBaseServer() {

    companion object {
        private const val TAG = "StkServer"
    }

    var cache = LinkedHashMap<Int, ScheduleItem>()

    var isActive = false
    var profileJob: i1? = null
    var retryCount = 0
    var refreshJob: i1? = null
    /**
     * Like the other lateinit fields, this must be assigned before first read; vodJob is the scope
     * used by sendToScheduleChannel and both play-URL requests.
     */
    lateinit var refreshScope: CoroutineScope

    lateinit var archiveFlow: Channel<ScheduleItem>
    var archiveJob: i1? = null
    lateinit var archiveScope: CoroutineScope
    lateinit var vodJob: CoroutineScope

    lateinit var apiChannel: Channel<ScheduleItem>
    lateinit var accountFlow: Channel<ScheduleItem>

    var adultJob: i1? = null
    lateinit var adultScope: CoroutineScope

    var countJob: i1? = null
    lateinit var countScope: CoroutineScope
    var pendingResult: k0_2<Int>? = null

    /**
     * Returns null on success; each failing step returns its own ResultError, and any other
     * exception becomes an ExceptionError through the outer catch.
     */
    suspend fun refreshProfile(): ResultError? {
        val t1 = System.currentTimeMillis()
        val serverId = this.serverId
        MClog.r(TAG, "refreshProfile server name:$serverName")
        return try {
            // The account is looked up by the serverId captured above, so a missing row stops the
            // refresh before any network call.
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
                // The status may arrive as a String or an Int; any other type maps to -1 and falls
                // through to profile parsing. A non-numeric string throws NumberFormatException,
                // which this inner catch misses, so the outer catch returns the generic "Exception
                // - " error.
                val status = when (val v = jsonObject.getJSONObject("js").get("status")) {
                    is String -> v.toInt()
                    is Int -> v.toInt()
                    else -> -1
                }
                // status 1: device blocked, status 2: login required
                when (status) {
                    // A blocked device is saved as expireStatus "blocked" before returning code
                    // 1012, with an empty message when block_msg is absent.
                    1 -> {
                        var message = ""
                        if (jsonObject.getJSONObject("js").has("block_msg"))
                            message = jsonObject.getJSONObject("js").getString("block_msg")

                        serverEntity.expireStatus = "blocked"
                        MolProvider.db.server().update(serverEntity)
                        MClog.e(TAG, "refreshProfile device is block - $message")
                        return ServerStatusError(1012, message)

                    }

                    // Login-required returns code 1013 carrying the server URL and leaves the
                    // stored entity unchanged.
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
            // connect runs only after both status checks pass and the profile parses.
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

    fun sendToScheduleChannel(item: ScheduleItem) {
        // Launching in vodJob lets a non-suspending caller hand the item to apiChannel; the send
        // itself may suspend inside that coroutine.
        vodJob.launch {
            apiChannel.send(item)
        }
    }

    /**
     * Fetches one page, using query as the series id, and returns that page's total, max and
     * items.
     */
    suspend fun getSeriesEpisode(page: Int, query: String?, cmdStr: String?, episodeId: String?): VodContentsResult {
        val seriesId = query
        val n = api.requestMultiDepth(accountEntity, 1, seriesId, cmdStr, page, episodeId, "")
        val error = n.error
        if (error != null) {
            // Only these three error types trigger a handler; any other error is still returned,
            // just without one.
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

    suspend fun stkSeriesSeason(series: String?, category: String?): VodContentsResult {
        val seriesId = series
        val categoryId = category
        val seriesList = ArrayList<Any?>()
        // First page
        var pair: VodContents
        // Page 1 comes first because its total and max decide how many more pages are needed.
        var n = api.requestMultiDepth(accountEntity, 1, seriesId, categoryId, 1, "", "")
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
            pair = StkParser.parseVodContents(serverEntity.id, 1, seriesId, firstResponse, getStreamUrl())
            val total = pair.total
            val max = pair.max
            MClog.r(TAG, "stkSeriesSeason total item:$total, max:$max")
            seriesList.addAll(pair.items)
            if (total > max) {
                // Ceiling division, e.g. total 45 and max 20 gives 2 plus 1 for the remainder 5,
                // so 3 pages, and pages 2 and 3 are then fetched. A max of 0 with a positive total
                // throws ArithmeticException, which returns an ExceptionError.
                val totalPage = total / max + if (total % max == 0) 0 else 1
                MClog.r(TAG, "stkSeriesSeason totalPage:$totalPage")
                var page = 2
                while (page <= totalPage) {
                    n = api.requestMultiDepth(accountEntity, 1, seriesId, categoryId, page, "", "")
                    error = n.error
                    if (error != null) {
                        when (error) {
                            is EmptyResponseError -> onEmptyResponseError()
                            is AuthError -> onAuthError()
                            is ConnectionError -> onConnectionError()
                        }
                        // A failure on any later page drops the items already collected and
                        // returns only the error.
                        return VodContentsResult(error, 0, 0, null)
                    }
                    val response = n.body
                    if (response.isNullOrEmpty()) {
                        return VodContentsResult(EmptyResponseError("stkSeriesSeason"), 0, 0, null)
                    }
                    pair = StkParser.parseVodContents(serverEntity.id, 1, seriesId, response, getStreamUrl())
                    seriesList.addAll(pair.items)
                    page++
                }
            }
            // total and max come from the last page parsed, while the items span every page.
            return VodContentsResult(null, pair.total, pair.max, seriesList)
        } catch (e: Exception) {
            e.printStackTrace()
            return VodContentsResult(ExceptionError("stkSeriesSeason exception", e), 0, 0, null)
        }
    }

    fun requestEpisodePlayUrl(isSeries: Boolean, vodId: String, episodeId: String, episodeNumber: Int, cmdStr: String?, key: Boolean, listener: ServerVodPlayUrlListener): l0? {
        MClog.d("StkServer", "stkVodEpisodePlayUrl cmdStr:${cmdStr}, episodeNumber:$episodeNumber, isFileVod:${accountEntity.fileVod == 1}, vodPath:${accountEntity.vodPath}")
        // A null or empty cmdStr is reported to the listener right away and no job is created, so
        // the caller gets null.
        if (cmdStr.isNullOrEmpty()) {
            val error: ResultError = ParamError("stkVodEpisodeQuality invalid param - vodId:$vodId, episodeId:$episodeId, cmdStr:${cmdStr}, episodeNumber:$episodeNumber")
            listener.onFail(serverId, isSeries, vodId, episodeId, error)
            return null
        }
        // This server, the listener and the request fields are passed to VodEpisodePlayUrlJob, and
        // the value from this call is returned to the caller.
        return g_2.e(vodJob, null, 2, VodEpisodePlayUrlJob(cmdStr, episodeNumber, this, isSeries, vodId, episodeId, key, listener, null), 1).also { job ->
            a_2.d(0x4011, job, this)
        }
    }

    /**
     * Unlike the episode variant, cmdStr is not checked here; allowCache and contentId are passed
     * to StkVodPlayUrlJob together with the dispatcher.
     */
    fun requestVodPlayUrl(isSeries: Boolean, vodId: String, contentId: String, cmdStr: String, allowCache: Boolean, listener: VodPlayUrlDispatcher): l0? {
        MClog.r("StkServer", "stkVodPlayUrl isSeries:$isSeries, vodId:$vodId, contentId:$contentId")
        return g_2.e(vodJob, null, 2, StkVodPlayUrlJob(this, isSeries, vodId, contentId, allowCache, cmdStr, listener, null), 1).also { job ->
            a_2.d(0x400A, job, this)
        }
    }


}
