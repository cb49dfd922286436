package app.server2

import account.AccountConfig
import android.content.Context
import app.channel.db.LiveChannelEntity
import app.mobile.Helpers
import app.net.error.ApiError
import app.net.error.ChannelEpgListResult
import app.net.error.EpgWeekDateResult
import app.net.error.ExceptionError
import app.net.error.LinkPlayResult
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProgramListResult
import app.net.error.ProviderError
import app.net.error.StkApi
import app.vod.filter.StkParser
import epg3.EpgEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.util.MClog

class StkServer(context: Context): PortalServer(context) {

    companion object {

        private const val TAG = "StkServer"
    }


    private val api = StkApi(context, appCtx)

    var state: WatchdogSession? = null

    var retryCount = 0


    override fun connect(accountEntity: AccountConfig, profile: Profile) {
        this.accountEntity = accountEntity
        connectState = ConnectState.CONNECTED

        state?.stopWatchdog()
        // The previous watchdog is stopped before being replaced, so only the newest session keeps
        // running; the loader starts at once and its job is handed to the new session.
        state = WatchdogSession(profile, scope.launch { MatchDataLoader(profile, this@StkServer, accountEntity).run() }, serverEntity, accountEntity, serverType)
    }

    override suspend fun epgDate(): EpgWeekDateResult {
        val account = accountEntity

        val uri = StkApi.addBasePath("?type=epg&action=get_week&JsHttpRequest=1-xml", account).let {
            StkApi.addExtraParam(it, account)
        }

        val result = StkApi.requestApi(uri, api.getHeaders(uri, account))
        // The handlers run only for their side effects; every error is returned to the caller.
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

    override suspend fun epgShort(channel: LiveChannelEntity): ProgramListResult {
        val account = accountEntity

        val uri = StkApi.addBasePath("?action=get_short_epg&ch_id=${channel.streamId}&type=itv&JsHttpRequest=1-xml", account).let {
            StkApi.addExtraParam(it, account)
        }

        val result = StkApi.requestApi(uri, api.getHeaders(uri, account))
        // Unlike epgDate and epgSimple, errors here are returned without calling any auth or
        // access handler.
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

    override suspend fun epgSimple(
            channel: LiveChannelEntity, date: String): ChannelEpgListResult {

        val START_TIME = System.currentTimeMillis()
        MClog.r(TAG, "epgSimple date:$date")
        val account = accountEntity
        val channelList = ArrayList<EpgEntity>()

        // The three handled error kinds give an empty list after their handler runs; any other
        // kind gives null.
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
            // Page count is the ceiling of total / max: total 250 with max 100 gives 2 + 1 = 3
            // pages. If max is 0 here, the division throws and the catch below returns an
            // ExceptionError.
            if (total > max) {
                val add = if (total % max == 0) 0 else 1
                var totalPage = total / max + add
                MClog.r(TAG, "epgSimple totalPage:$totalPage")

                // Caps the number of page requests at 100, whatever total the server reports.
                if (totalPage > 100) {
                    MClog.e(TAG,"epgSimple totalPage error - total:$total, max:$max, totalPage:$totalPage")
                    totalPage = 100
                }

                // stop once two pages have come back empty
                var errCount = 0
                // Page 1 was fetched above, so this loop requests pages 2 through totalPage.
                for (i in 2 until totalPage + 1) {
                    val pageStartTime = System.currentTimeMillis()
                    val requestPage = api.requestEpg(i, channel.streamId, date, account)
                    MClog.r(TAG,"epgSimple request date:$date page:$i end time: ${System.currentTimeMillis() - pageStartTime}")
                    requestPage.error?.let {
                        // An error on a later page discards the entries already collected for
                        // earlier pages.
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
                    // Waits 100 ms between page requests.
                    delay(100)
                }
            }
            return ChannelEpgListResult(channelList = channelList)
        } catch (e: Exception) {
            e.printStackTrace()
            return ChannelEpgListResult(error = ExceptionError("epgSimple exception", e))
        }
    }

    override fun getStreamUrl(): String {
        // The session's server domain is preferred; the server entity's url is the fallback when
        // there is no session or domain.
        return (state?.config?.serverDomain) ?: serverEntity.url
    }

    override fun getApi(): StkApi {
        return api
    }

    override suspend fun liveUrl(groupId: Int, channelNumber: Int, channelId: Long): LinkPlayResult {
        val liveDao = MolProvider.ProviderAccessor.getLiveDb().liveChannelDao()
        // A channel missing from the live database throws instead of returning an error result.
        val channelEntity = liveDao.findChannel(getServerId(), groupId, channelId, channelNumber)
            ?: throw IllegalArgumentException("StkServer - failed to get channel entity")

        val channelInfo = "channel info:[name:${channelEntity.name}, number:${channelEntity.channelNum}, streamId:${channelEntity.streamId}]"
        Helpers.logDebug("liveUrl start ", channelInfo, TAG)

        retryCount = 1
        // With no playUrl on the channel, this default is kept and an empty play url is returned.
        var response = LinkPlayResult("0", "", null)
        MClog.d(TAG, "liveUrl channel info - $channelEntity")

        val url = channelEntity.playUrl
        if (url != null) {
            // A url pointing at localhost is requested the same way as a protected one.
            val localhost = url.length > 0 && url.contains("localhost")
            val isProtected = channelEntity.isUrlProtected() || localhost
            response = api.liveUrl(accountEntity, isProtected, url, channelEntity)
            val apiError = response.error as? ApiError
            // Only these three error kinds abort with an empty url; any other error is returned
            // alongside the url.
            if (apiError is MessageError || apiError is ProviderError || apiError is NetworkError) {
                return LinkPlayResult("", "", apiError)
            }
        }
        MClog.d(TAG, "liveUrl p1:${response.playUrl}")
        // the play url may carry a prefix separated by a space
        val spaceIndex = response.playUrl!!.indexOf(' ')
        // Everything after the first space is kept: "a b c" becomes "b c".
        val playUrl: String = if (spaceIndex != -1) response.playUrl?.substring(spaceIndex + 1) ?: "" else response.playUrl ?: ""
        Helpers.logDebug("liveUrl last playUrl:", playUrl, TAG)
        delay(10)
        if (playUrl.isNotEmpty() && playUrl.contains("m3u8")) {
            MClog.r(TAG, "liveUrl HLS Stream")
        }
        return LinkPlayResult("0", playUrl, response.error as? ApiError)
    }
}
