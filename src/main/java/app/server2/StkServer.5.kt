package app.server2

import android.net.Uri
import app.channel.db.LiveChannelEntity
import app.net.error.ZenlaNexUrlVariantResult
import app.net.error.CodeBodyError
import app.net.error.ContentError
import app.net.error.ExceptionError
import app.net.error.MessageError
import app.net.error.MultiSeasonResult
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.net.error.StkApi
import app.net.error.TaggedResult
import app.vod.filter.StkParser
import com.google.android.exoplayer2.extractor.b_2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.util.MClog

class StkServer(
    override val provider: String = ApiConst.PROVIDER_STK,
    override val apiVersion: Int,
) : PortalServer() {

    companion object {
        private const val TAG = "StkServer"
    }

    private val api = StkApi()
    private var vodJob: CoroutineScope? = null

    private var state: State? = null

    private var firstTaskCanceled = false
    private var secondTaskCanceled = false
    private var thirdTaskCanceled = false
    private var fourthTaskCanceled = false

    private lateinit var firstTaskScope: CoroutineScope
    private lateinit var secondTaskScope: CoroutineScope
    private lateinit var thirdTaskScope: CoroutineScope
    private lateinit var fourthTaskScope: CoroutineScope

    suspend fun fetchVodSeason(categoryId: String, seriesId: String): MultiSeasonResult {

        val res = api.requestMultiDepth(accountEntity, 0, categoryId, seriesId, 1, "", "")
        val error = res.error
        if (error != null) {
            // Each known error type triggers its own server callback. Other error types skip the
            // callbacks but still return the error.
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

                if (total > max) {
                    // Ceiling division: total 25 with max 10 gives 2 + 1 = 3 pages, so pages 2 and
                    // 3 are fetched below. If max is 0 the division throws, and the catch returns
                    // an ExceptionError.
                    var totalPage = (total / max) + if (total % max == 0) 0 else 1
                    MClog.info(TAG, "vodSeason totalPage:$totalPage")

                    // Page 1 came from the first request, so paging starts at 2. Any failing page
                    // returns only the error, and every season already collected is dropped.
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

    override fun disable() {
        MClog.info(TAG, "disable")
        // The cancel flags are set before each scope is handed on. All four lateinit scopes must
        // already be assigned, or reading them throws UninitializedPropertyAccessException.
        state?.release()
        firstTaskCanceled = true
        b_2.d("disable server", firstTaskScope)
        secondTaskCanceled = true
        b_2.d("disable server", secondTaskScope)
        thirdTaskCanceled = true
        b_2.d("disable server", thirdTaskScope)
        fourthTaskCanceled = true
        b_2.d("disable server", fourthTaskScope)
        vodJob?.let { b_2.d("disable", it) }
        setConnectState(ConnectState.DISCONNECT)
        scope.cancel(null)
    }

    override fun disconnect() {
        MClog.info(TAG, "${getServerName()} disconnect")
        state?.release()
        state = null
        super.disconnect()
    }

    override fun enable() {
        MClog.info(TAG, "enable")
        setConnectState(ConnectState.DISCONNECT)
    }

    override fun remove() {
        MClog.info(TAG, "remove")
        // The same ordering and lateinit precondition as in disable apply here.
        state?.release()
        firstTaskCanceled = true
        b_2.d("remove server", firstTaskScope)
        secondTaskCanceled = true
        b_2.d("remove server", secondTaskScope)
        thirdTaskCanceled = true
        b_2.d("remove server", thirdTaskScope)
        fourthTaskCanceled = true
        b_2.d("remove server", fourthTaskScope)
        vodJob?.let { b_2.d("remove", it) }
        super.remove()
    }

    private var pendingResult: Deferred<Int>? = null
    fun cancelRequest() {
        // This does nothing until pendingResult has been assigned.
        pendingResult?.cancel(CancellationException("User Cancel"))
    }

    suspend fun fetchCatchupEpgUrl(start: Long, runId: String): TaggedResult {
        // Without a state, the link is built with the "mpg" profile.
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
            res = StkApi.requestApi(retryUrl, api.getHeaders(retryUrl, accountEntity))
        }
        val networkError = res.error
        if (networkError != null) {
            // The three known error types return an empty url. Any other error returns a null url.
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
            // A missing url maps to code 1005, and a url without a host maps to ContentError
            // carrying the runId.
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

    suspend fun fetchZenlaNexUrl(channel: LiveChannelEntity): ZenlaNexUrlVariantResult {
        val urlResult = zenlaNexUrl(channel.streamId)
        urlResult.error?.let { return ZenlaNexUrlVariantResult(it, null, null) }
        val urlInfo = urlResult.urlInfo
        if (urlInfo == null) {
            // Code 1001 carries "serverId_groupId_streamId" so the failing channel can be
            // identified.
            val error = CodeBodyError(
                1001,
                channel.let { "${it.serverId}_${it.groupId}_${it.streamId}" })
            return ZenlaNexUrlVariantResult(error, null, null)
        }
        if (!urlInfo.isSupport) {
            // Code 1000 carries the url that was reported as unsupported.
            return ZenlaNexUrlVariantResult(
                CodeBodyError(1000, urlInfo.zenlaNexUrl),
                null,
                null
            )
        }

        // delay is cancellable, so a cancelled caller stops here before checkHls runs.
        delay(10)

        // A supported urlInfo must have a non-null zenlaNexUrl, or the !! throws.
        return ZenlaNexUrlVariantResult(null, urlInfo, ZenlaNexStkUrlInfo.checkHls(urlInfo.zenlaNexUrl!!))
    }
}
