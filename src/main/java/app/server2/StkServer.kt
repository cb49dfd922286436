package app.server2

import app.net.error.CountResult
import app.net.error.ExceptionError
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.net.error.StkApi
import app.vod.filter.StkParser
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

/**
 * Server for the STK type. The constructor starts four background loops, each on its own scope
 * built from its own job over one shared dispatcher.
 */
class StkServer(
    serverEntity: ServerEntity,
    accountEntity: AccountConfig,
    serverState: ServerState,
    epgUpdateEntity: EpgUpdateEntity
) : BaseServer(serverEntity, accountEntity, serverState, epgUpdateEntity) {

    var state: WatchdogSession? = null

    var stopped = false
    var connected = false
    var xmlUpdateInProgress = false
    var cancelled = false

    var firstDbInsert: kotlinx.coroutines.k0_2<Int>? = null
    var fetchEpgJob: kotlinx.coroutines.i1? = null
    var pendingDbRequests: kotlinx.coroutines.g0_2? = null
    var dbUpdatePendingCount = 0

    val api: StkApi = StkApi(SiptvJni(), serverEntity.apiUserAgent)

    lateinit var profileJob: kotlinx.coroutines.i1
    lateinit var profileScope: kotlinx.coroutines.g0_2
    lateinit var updateAPICH: ResponseCache<ReqChannelJob>

    lateinit var updateApiJob: kotlinx.coroutines.i1
    lateinit var serverUpdateScope: kotlinx.coroutines.g0_2
    lateinit var dbUpdateRequests: ResponseCache<ReqChannelJob>

    lateinit var updateCHJob: kotlinx.coroutines.i1
    lateinit var updateLoopScope: kotlinx.coroutines.g0_2
    lateinit var updateLoopChannel: ResponseCache<ReqChannelJob>

    lateinit var sendToDbJob: kotlinx.coroutines.i1
    lateinit var sendDbScope: kotlinx.coroutines.g0_2
    lateinit var sendToDbChannel: ResponseCache<ReqChannelJob>

    lateinit var cache: LinkedHashMap<Int, ReqChannelJob>

    init {
        MClog.d("StkServer", "init server ${serverEntity.name}(${serverEntity.id}) - ${serverEntity.url} / ${serverEntity.userMac} / ${serverEntity.userSn}")
        serverType = ServerType.STK
        val dispatcher = kotlinx.coroutines.r0_2.d
        profileJob = kotlinx.coroutines.g_2.d()
        profileScope = kotlinx.coroutines.g_2.c(dispatcher.plus(profileJob))
        updateAPICH = androidx.leanback.transition.f_2.b(0, null, 7)
        updateApiJob = kotlinx.coroutines.g_2.d()
        serverUpdateScope = kotlinx.coroutines.g_2.c(dispatcher.plus(updateApiJob))
        dbUpdateRequests = androidx.leanback.transition.f_2.b(0, null, 7)
        updateCHJob = kotlinx.coroutines.g_2.d()
        updateLoopScope = kotlinx.coroutines.g_2.c(dispatcher.plus(updateCHJob))
        updateLoopChannel = androidx.leanback.transition.f_2.b(0, null, 7)
        sendToDbJob = kotlinx.coroutines.g_2.d()
        sendDbScope = kotlinx.coroutines.g_2.c(dispatcher.plus(sendToDbJob))
        sendToDbChannel = androidx.leanback.transition.f_2.b(0, null, 7)
        cache = LinkedHashMap()

        // All lateinit fields above must be assigned before these starts, because each loop
        // receives this and would otherwise throw UninitializedPropertyAccessException.
        kotlinx.coroutines.g_2.r(profileScope, null, 0, StkScheduleChannelLoop(this, null), 3)
        kotlinx.coroutines.g_2.r(serverUpdateScope, null, 0, StkApiMgrRestartJob(this, null), 3)
        kotlinx.coroutines.g_2.r(updateLoopScope, null, 0, StkServerUpdateLoop(this, null), 3)
        kotlinx.coroutines.g_2.r(sendDbScope, null, 0, StkSendToDbLoop(this, null), 3)
    }

    companion object {

        @JvmStatic
        fun modifyApi(api: String, accountEntity: AccountConfig): String {
            var url = api
            val paramName = accountEntity.apiParamName
            val paramValue = accountEntity.apiParamValue
            if (!accountEntity.customApiParam.isNullOrEmpty()) {
                url = String.format(Locale.US, "%s&%s=%s", url, paramName, paramValue)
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
                    // On the first page, message, provider and network errors stop the refresh at
                    // once. Any other error gets exactly one retry.
                    if (firstError is MessageError || firstError is ProviderError || firstError is NetworkError) {
                        MClog.e("StkServer", "refreshAdultChannelsUrl api fail - $firstError")
                        return CountResult(firstError, 0)
                    }
                    result = serverId.api.requestTvAdultChannels(page, serverId.accountEntity, 1)
                }

                val apiError = result.error
                val getText = result.text
                // A failure on the retry is returned with a count of 0.
                if (apiError != null) {
                    MClog.e("StkServer", "refreshAdultChannelsUrl error:$apiError, page:1")
                    return CountResult(apiError, 0)
                }

                MClog.d("StkServer", "refreshAdultChannelsUrl page(1) text:$getText")
                // A missing body, invalid JSON, or a missing js, total_items or max_page_items
                // field throws. The catch below reports it as ExceptionError with the count so
                // far.
                val js = JSONObject(getText).getJSONObject("js")

                val totalCount = js.getInt("total_items")
                val maxPageItems = js.getInt("max_page_items")
                totalItems = StkParser.Parsers.updateLiveTvChannelsUrl(serverId.serverEntity.id, getText!!)

                MClog.r("StkServer", "refreshAdultChannelsUrl totalCnt:$totalCount, max:$maxPageItems, first insert:$totalItems")
                delay(1000L)

                // Further pages are only fetched when the first page was stored and more items exist than one page holds
                var totalPages: Int
                if (totalItems > 0 && totalCount > 0 && maxPageItems > 0 && totalCount > maxPageItems) {
                    // This rounds up. For example, 95 items at 20 per page gives 4 full pages plus
                    // a remainder of 15, so 5 pages.
                    totalPages = totalCount / maxPageItems
                    if (totalCount % maxPageItems != 0) {
                        totalPages++
                    }
                } else {
                    // One page, or nothing stored from page 1, counts as success with the first
                    // page's count, which can be 0.
                    return CountResult(null, totalItems)
                }

                // Page 1 was already stored above.
                var pageNo = 2
                while (pageNo <= totalPages) {
                    var tryCount = 0
                    // Each page gets at most two tries. A page that updates nothing on both tries
                    // is skipped rather than treated as a failure.
                    while (tryCount < 2) {
                        MClog.r("StkServer", "refreshAdultChannelsUrl page:$pageNo, try count:$tryCount")
                        val apiResult = serverId.api.requestTvAdultChannels(page, serverId.accountEntity, pageNo)
                        val getApiError = apiResult.error

                        // These three error types abort every remaining page and discard the
                        // accumulated count.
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
                                // Any other error that persists on the second try returns the
                                // count gathered from earlier pages.
                                return CountResult(getApiError, totalItems)
                            }
                            if (responseText == null) {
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
                // Up to two attempts, 100 ms apart.
                while (retryCount < 2) {
                    MClog.r("StkServer", "refreshLiveChannelsUrl retry count:$retryCount")
                    val allChannels = serverId.api.requestAllChannels(serverId.accountEntity)
                    val apiError = allChannels.error
                    // Network, message and provider errors each trigger their own server callback
                    // and end without a retry. Other errors are retried.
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
                        // A response that yields no channels is treated as a failure and retried.
                        if (totalItems > 0) {
                            return totalItems
                        }
                        MClog.e("StkServer", "refreshLiveChannelsUrl error - empty tv channel")
                        retryCount++
                        delay(100L)
                    }
                }
                // After two failed attempts this is 0 or whatever the last parse returned.
                totalItems
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e("StkServer", "refreshLiveChannelsUrl exception - $e")
                // Exceptions are logged and reported through the return value, never rethrown.
                totalItems
            }
        }

        @JvmStatic
        fun sendToApiChannel(api: StkServer, reqChannelJob: ReqChannelJob) {
            MClog.d("StkServer", "sendToApiChannel jobId:${reqChannelJob.jobId}")
            kotlinx.coroutines.g_2.r(
                api.serverUpdateScope,
                null,
                0,
                StkServerSendToApiJob(api, reqChannelJob, null),
                3
            )
        }
    }
}
