package app.server2

import app.net.error.ApiError
import app.net.error.CodeBodyError
import app.net.error.ExceptionError
import app.net.error.StkApi
import app.server.provider.ServerProvider
import app.vod.filter.StkParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import org.json.JSONException
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

class StkServer : PortalServer() {

    private val api: StkApi

    private var refreshJob: Job? = null
    private var refreshScope: CoroutineScope? = null
    private var accountFlow: Flow<StkApiData>? = null

    private var adultJob: Job? = null
    private var adultScope: CoroutineScope? = null
    private var adultFlow: Flow<StkApiData>? = null

    private var archiveJob: Job? = null
    private var archiveScope: CoroutineScope? = null
    private var archiveFlow: Flow<StkApiData>? = null

    private var adultRefreshJob: Deferred<Int>? = null

    private var countJob: Job? = null

    private var scope: CoroutineScope? = null

    private var state: State? = null

    private var adultRefreshing = false

    private var retryCount = 0

    override suspend fun connectInternal(isRetry: Boolean): ApiError? {
        val logger = InternalConnectLogger()
        var connectStep = ConnectStep.NONE

        val start = System.currentTimeMillis()
        val serverId = getServerId()

        MClog.r("StkServer", "connectInternal server name:${getServerName()}")
        try {
            logger.onStart(serverId)

            // Connect to API
            val accountResult = api.connectInternal(serverEntity, logger)
            accountResult.error?.let { error ->
                // Update server status
                MClog.e("StkServer", "connectInternal blockType:${accountResult.index}")
                // The failed status is persisted before returning, so the stored entity reflects
                // the last attempt.
                serverEntity.expireStatus = "failed"
                MolProvider.accessor.serverStore.update(serverEntity)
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

            // A result without an error is expected to carry the account config. A null here is
            // reported by the outer catch.
            val accountConfig = accountResult.channel!!
            val profile: Profile
            var profileResult = accountResult.streamUrl

            // The returns inside this block leave connectInternal itself, because run is inline.
            // The compiler also accepts profile as assigned once the block ends.
            run {
                try {
                    val jsonObject = JSONObject(profileResult)
                    // The status may arrive as a string or a number. Any other type becomes -1 and
                    // passes through. A non-numeric string throws NumberFormatException, which is
                    // not a JSONException, so the outer catch handles it under GET_PROFILE.
                    val status = when (val statusObj = jsonObject.getJSONObject("js").get("status")) {
                        is String -> Integer.parseInt(statusObj)
                        is Int -> statusObj
                        else -> -1
                    }

                    // A blocked server ends the connection
                    if (status == 1) {
                        // The block message is optional. Without it the error carries an empty
                        // body.
                        val msg = if(jsonObject.getJSONObject("js").has("block_msg")) {
                            jsonObject.getJSONObject("js").getString("block_msg")
                        } else {
                            ""
                        }

                        MClog.e("StkServer", "connectInternal block - msg:$msg")
                        // Update server status
                        serverEntity.expireStatus = "blocked"
                        MolProvider.accessor.serverStore.update(serverEntity)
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
                // Each delay suspends, so a cancellation of the calling coroutine takes effect
                // between steps.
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

                // If the request fails or the body cannot be parsed, the stored expiry time is
                // kept.
                var expireDate = serverEntity.expireTime

                stkMessageResult.error?.let { error ->
                    MClog.r("StkServer", "connectInternal accountInfo server error:$error")
                } ?: kotlin.run {
                    try {
                        val jsonObject = JSONObject(stkMessageResult.message).getJSONObject("js")
                        // The first key present wins, in this order: end_date, then expirydate,
                        // then phone.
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

                // A missing value, an empty one, or any text containing "null" is shown as
                // "Unlimited". For example, "null" becomes "Unlimited".
                if (expireDate.isNullOrEmpty() || expireDate.contains("null")) {
                    expireDate = "Unlimited"
                }
                expireDate?.trim()
            }

            MClog.r("StkServer", "connectInternal accountInfo last expireStatus:active, expireTime:$serviceExpireDate")

            // The server is marked active only after the profile passed the block and login
            // checks.
            serverEntity.expireStatus = "active"
            serverEntity.expireTime = serviceExpireDate
            MolProvider.accessor.serverStore.update(serverEntity)

            delay(10)

            // Request TV archive
            val tvArchiveFileAddr = serverEntity.url + "/tv_archive.js"
            val tvArchiveResult = requestTvArchive(tvArchiveFileAddr)
            profile.format = tvArchiveResult

            delay(10)

            // The account config is saved before connect receives it.
            MolProvider.accessor.accountDao().updateItem(accountConfig)

            connect(accountConfig, profile)

            logger.onEnd(serverId)

            val end = System.currentTimeMillis()
            MClog.r("StkServer", "connectInternal end time:$end")
            MClog.r("StkServer", "connectInternal total time:${end - start}")
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            // Any other failure is labelled with the last step reached. It stays NONE if the
            // failure happened before the profile step.
            val error = ExceptionError("Exception - Step:$connectStep", e)
            logger.onFail(serverId, error, "")
            return error
        }
    }

}
