/*
 * Registers one server of the Xtc type. It first clears that server's stored live and VOD rows,
 * logs in and checks the account status. It then fetches live groups, live channels, VOD groups,
 * VOD contents, series groups and, when any series group exists, series contents, reporting each
 * step and count to the RegistServerListener. On success it stores the expire info and config,
 * builds an XtcServer, registers it with the server manager, calls onSuccess and starts an EPG
 * update. The listener lists and the shared maps are instance state that other methods of this
 * class read and dispatch through.
 */
package provider

import android.text.TextUtils
import app.net.error.CodeBodyError
import app.net.error.ExceptionError
import api.XtcRequest
import app.net.error.XtcService
import account.AccountConfig
import epgstore.EpgUpdateHolder
import epg.cache.EpgUpdateEntity
import java.io.Serializable
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import server.Server
import server.ServerProfile
import server.XtcServer
import serverconfig.ServerConfigHolder
import serverupdate.ServerUpdateEntity
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener
import tv.solvinia.molprovider.module.server.listener.ZenlaNexXtcUrlListener
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodQualityListener
import tv.solvinia.molprovider.util.DatePattern
import tv.solvinia.molprovider.util.MClog

/**
 * Holds per-server state and listener lists; the register flow below writes into serverEntities
 * and hands the finished XtcServer to the server manager.
 */
class ServerProvider {

    var stkRefreshRelay: StkRefreshRelay? = null

    var screenStateReceiver: ScreenStateReceiver? = null

    var preconditions: ServerPreconditions? = null

    /**
     * Keyed by server id and kept in insertion order; a server is put here only after a successful
     * registration.
     */
    val serverEntities = LinkedHashMap<Int, ServerEntity>()

    /**
     * LinkedHashMap keeps servers in the order they were inserted, so iteration follows that
     * order.
     */
    val playlistServers = LinkedHashMap<Int, Server>()
    val activeServers = LinkedHashMap<Int, Server>()

    /**
     * MainScope is a SupervisorJob on Dispatchers.Main, so the worker jobs launched here run on
     * the main thread and a failing worker does not cancel its siblings.
     */
    val scope2: CoroutineScope = MainScope()

    val molUpdateMgr = MolUpdateMgr()

    val epgUpdateMgr = EpgUpdateMgr()

    val connectCallback = ConnectCallbackImpl()

    val epgStatusTracker = EpgStatusTrackerImpl()

    // listeners
    var internalConnectListeners =
        CopyOnWriteArrayList<InternalConnectListener>()
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so listeners can be added or removed while
     * another thread dispatches to them without a ConcurrentModificationException.
     */
    var liveUrlListeners = CopyOnWriteArrayList<LiveUrlListener>()
    var zenlaNexStkUrlListeners = CopyOnWriteArrayList<ZenlaNexStkUrlListener>()
    var zenlaNexXtcUrlListeners = CopyOnWriteArrayList<ZenlaNexXtcUrlListener>()
    var updateServerDataListeners = CopyOnWriteArrayList<UpdateServerDataListener>()
    var removeServerListeners = CopyOnWriteArrayList<RemoveServerListener>()
    var vodEpisodePlayUrlListeners = CopyOnWriteArrayList<VodEpisodePlayUrlListener>()
    var updateEpgListeners = CopyOnWriteArrayList<UpdateEpgListener>()
    var shortEpgListeners = CopyOnWriteArrayList<ShortEpgListener>()
    var simpleEpgListeners = CopyOnWriteArrayList<SimpleEpgListener>()
    var catchupEpgUrlListeners = CopyOnWriteArrayList<CatchupEpgUrlListener>()

    // for STK
    var stkEpgWeekDateListeners = CopyOnWriteArrayList<StkEpgWeekDateListener>()
    var stkVodContentsFilterListeners = CopyOnWriteArrayList<StkVodContentsFilterListener>()
    var stkVodContentsListeners = CopyOnWriteArrayList<StkVodContentsListener>()
    var stkVodContentsSearchListeners = CopyOnWriteArrayList<StkVodContentsSearchListener>()
    var stkVodQualityListeners = CopyOnWriteArrayList<StkVodQualityListener>()

    /**
     * Returns non-null only when login itself fails, handing back that error without calling
     * onStart or onFail; every other outcome is reported through connectListener and returns null.
     * The steps run in a fixed order because each later fetch uses the userId and the service set
     * up by earlier ones.
     */
    suspend fun xtcConnect4Register(
        serverEntity: ServerEntity,
        connectListener: RegistServerListener
    ): Serializable? {
        // Updated before each stage so that the catch block and onFail report the stage where the
        // failure happened.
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
        // Runs before the try block, so an exception thrown while deleting reaches the caller
        // instead of being turned into onFail.
        liveDb.channelDao().deleteByServerId(id)
        liveDb.groupDao().deleteByServerId(id)
        val vodDb = MolProvider.getVodDatabase()
        vodDb.contentDao().deleteByServerId(id)
        vodDb.groupDao().deleteByServerId(id)

        try {
            var userId = serverEntity.userId
            val pw = serverEntity.password
            var baseUrl = serverEntity.url

            // Normalises the API base so that a url of "host/path" becomes "host/path/"; a url
            // that already ends with "/" is left alone.
            if (!baseUrl.endsWith("/")) baseUrl += "/"

            MClog.d("ServerProvider", "xtcConnect4Register baseUrl:$baseUrl")
            val apiUserAgent = serverEntity.apiUserAgent

            // 3.Login
            val loginResult = XtcRequest.login(baseUrl, userId, pw, apiUserAgent)

            // A failed login ends the flow before onStart, so the listener sees no start, progress
            // or fail callbacks for this case.
            loginResult.error?.let {
                // 로그인 응답 실패
                MClog.r("ServerProvider", "xtcConnect4Register login fail")
                return it
            }

            // From here on, failures are reported with onFail together with the current step.
            connectListener.onStart(serverEntity)
            currentStep = ConnectStep.GET_PROFILE

            // 4. loginInfo
            connectListener.onProgress(serverEntity, currentStep, 10)

            // Reached only when error was null; if data is also null the resulting exception is
            // caught below and reported at the GET_PROFILE step.
            val loginInfo = loginResult.data!!
            MClog.d("ServerProvider", "xtcConnect4Register login info:$loginInfo")
            val auth = loginInfo.getUser_info().getAuth()
            val status = loginInfo.getUser_info().getStatus()
            val message = loginInfo.getUser_info().getMessage()
            val expDate = loginInfo.getUser_info().getExp_date() ?: ""
            val username = loginInfo.getUser_info().getUsername()

            // A missing value falls back to 1; a non-numeric value throws NumberFormatException,
            // which the outer catch reports as a failure.
            val maxConnection = loginInfo.getUser_info().getMax_connections()?.let {
                Integer.parseInt(it)
            } ?: 1
            loginInfo.getUser_info().getActive_cons()?.let {
                Integer.parseInt(it)
            }

            val domain = loginInfo.getServer_info().getUrl()
            val protocol = loginInfo.getServer_info().getServer_protocol()
            val tz = loginInfo.getServer_info().getTimezone()

            MClog.d(
                "ServerProvider",
                "xtcConnect4Register auth:$auth, status:$status, msg:$message, expDate:$expDate, max:$maxConnection, timezone:$tz"
            )

            // Only auth values 0 and 1 are examined; any other value skips these checks and
            // registration continues.
            when (auth) {
                0 -> {
                    MClog.r("ServerProvider", "xtcConnect4Register mismatched")
                    // Stores the blocked state and the server message in the server row before
                    // failing, so the state persists even though registration stops.
                    serverEntity.setExpireStatus("blocked")
                    serverEntity.setExpireTime(message ?: "")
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
                        // Checks are substring matches in this order, so a status containing both
                        // "expired" and "banned" is treated as expired.
                        status.contains("expired") -> {
                            val date: String
                            var expDateCvt: String = expDate

                            // An empty or literal "null" expiry is stored as "Unlimited" and
                            // contributes no date text to the message.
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
                                    // Epoch seconds are multiplied by 1000 for formatting; only
                                    // digit-only values are formatted, and any other text is shown
                                    // as it is.
                                    expDateCvt = dateLocaleFormat.format(expDate.toLong() * 1000L)
                                }
                                // A digit-only value is turned into milliseconds by appending
                                // three zeros as text, e.g. "1234" becomes "1234000".
                                date = if (TextUtils.isDigitsOnly(expDate)) "${expDate}000" else expDate
                            }

                            serverEntity.setExpireStatus("expired")
                            serverEntity.setExpireTime(date)
                            MolProvider.getEtcDatabase().serverDao().update(serverEntity)

                            // Trim removes the trailing space when there is no date, e.g. status
                            // "Expired" with an empty expiry gives "Expired:".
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

            // When auth is 1 but the status matched none of the three cases, the flow continues as
            // an active account.
            connectListener.onProgress(serverEntity, currentStep, 20)
            // The port follows the protocol the server reports; any protocol other than http or
            // https yields an empty port.
            val serverPort = when (protocol.lowercase()) {
                "http" -> loginInfo.getServer_info().getPort()
                "https" -> loginInfo.getServer_info().getHttps_port()
                else -> ""
            }
            MClog.d(
                "ServerProvider",
                "xtcConnect4Register url:$domain, protocol:$protocol, port:$serverPort"
            )
            // If domain or port is null, the base URL the user entered is used for playback
            // instead.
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
            // A non-empty username from the login response replaces the stored userId for every
            // later request and for the saved config.
            if (!username.isNullOrEmpty()) userId = username

            MClog.d("ServerProvider", "xtcConnect4Register 2 userId:$userId")

            // 5.xtcConfig
            val groupStartTime = System.currentTimeMillis()

            // An existing config keeps its other fields and only has its type, address, user and
            // password overwritten; otherwise a new one is built with empty or zero defaults.
            var config = ServerConfigHolder.getConfig(id)
            if (config != null) {
                config.setStatus(ServerType.XTC.ordinal)
                // The resolved play URL is saved here, while API requests keep using baseUrl.
                config.serverAddress = url
                config.userId = userId
                config.setPassword(pw)
            } else {
                config = AccountConfig(
                    id, ServerType.XTC.ordinal, url, "", "", 0, "", "", "", "", "", "", "", "",
                    "", "", "", 0, "", "", userId, pw, "", ""
                )
            }

            // maxConnection reaches the profile after its fallback of 1 has been applied.
            val serverProfile = ServerProfile.Xtc(0L, 0, tz, maxConnection)

            connectListener.onUpdateProfile(serverEntity, serverProfile)
            MClog.d("ServerProvider", "xtcConnect4Register profile:$serverProfile")

            // 6.xtcApi
            val xc = XtcService.createService(baseUrl, apiUserAgent)
            var adultChannelCnt = 0
            var liveChannelCnt = 0
            var radioChannelCnt = 0

            // delay is cancellable, so if the caller is cancelled during any pause the flow ends
            // at the CancellationException catch without calling onFail.
            delay(1000L)

            /* TvGroup Start */
            currentStep = ConnectStep.LIVE_TV_GROUP
            connectListener.onProgress(serverEntity, currentStep, 40)

            // tvGroupCnt is simply the size of the returned list; the same list is passed to the
            // channel fetch below.
            val getLiveGroups = XtcServer.getLiveGroups(id, userId, pw, xc)
            val tvGroupCnt = getLiveGroups.size

            MClog.r("ServerProvider", "xtcConnect4Register tvGroupCnt:$tvGroupCnt")
            connectListener.onUpdateLiveGroups(serverEntity, tvGroupCnt)

            delay(1000L)

            /* TvChannel Start */
            currentStep = ConnectStep.LIVE_TV_CHANNELS
            connectListener.onProgress(serverEntity, currentStep, 50)

            // The worker runs alongside the fetch and is cancelled in finally, so it stops whether
            // the fetch returns or throws.
            val liveJob = scope2.launch {
                xtcLiveContentStartWorker(serverEntity, connectListener)
            }

            val liveContentsRes = try {
                XtcServer.getLiveChannels(serverEntity, userId, pw, getLiveGroups)
            } finally {
                liveJob.cancel(CancellationException(""))
            }
            // A channel error is only logged; all three counts then stay 0 and registration goes
            // on.
            if (liveContentsRes.error != null) {
                MClog.r("ServerProvider", "xtcConnect4Register live channel error:${liveContentsRes.error}")
            } else {
                liveContentsRes.data?.let {
                    adultChannelCnt = it.adultCount
                    liveChannelCnt = it.tvCount
                    radioChannelCnt = it.radioCount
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

            val getVodGroups = XtcServer.getVodGroups(id, userId, pw, xc)
            // On error the count is reported and saved as 0 instead of stopping the flow.
            val vodGroupCnt = if (getVodGroups.error == null) getVodGroups.count else 0

            MClog.r("ServerProvider", "xtcConnect4Register vod group count:$vodGroupCnt")

            connectListener.onUpdateVodGroups(serverEntity, vodGroupCnt)

            /* VodContent Start */
            delay(1000L)

            currentStep = ConnectStep.VOD_CONTENT
            connectListener.onProgress(serverEntity, currentStep, 70)

            // Same pattern as the live worker: it runs only while the VOD fetch is in progress.
            val vodJob = scope2.launch {
                xtcVodContentStartWorker(serverEntity, connectListener)
            }

            val vodContentsVsRes = try {
                XtcServer.getVodContents(id, userId, pw, xc)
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

            // When this fails the group count is 0, which also skips the series contents step.
            val seriesVsRes = XtcServer.getSeriesGroups(serverEntity.id, userId, pw, xc)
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
            // With no series groups, progress jumps from 80 straight to success and
            // seriesContentCnt stays 0.
            if (isSupported) {
                delay(1000L)

                currentStep = ConnectStep.SERIES_CONTENTS
                connectListener.onProgress(serverEntity, currentStep, 90)

                val seriesJob = scope2.launch {
                    xtcSeriesContentStartWorker(serverEntity, connectListener)
                }

                val seriesVsContentRes = try {
                    XtcServer.getSeriesContents(serverEntity.id, userId, pw, xc)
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
                // Same expiry rules as the expired branch above, except that here any value
                // containing "null" counts as unlimited.
                setExpireStatus("active")
                if (expDate.isEmpty() || expDate.contains("null")) {
                    setExpireTime("Unlimited")
                } else {
                    if (TextUtils.isDigitsOnly(expDate)) {
                        setExpireTime("${expDate}000")
                    } else
                        setExpireTime(expDate)
                }

                // A value of -1 is replaced with 86400000, which is one day when read as
                // milliseconds; any other value is kept.
                if (this.getEpgUpdateInterval() == -1L) {
                    this.setEpgUpdateInterval(86400000L)
                }
            }
            MolProvider.getEtcDatabase().serverDao().update(serverEntity)

            MClog.r("ServerProvider", "xtcConnect4Register last expireTime:${serverEntity.getExpireTime()}")

            val liveDatabase = MolProvider.getLiveDatabase()
            // Each database initialises this server's data inside its own transaction, so a
            // failure rolls back only that database.
            liveDatabase.runInTransaction(Runnable { liveDatabase.initServerData(serverEntity) })
            val vodDatabase = MolProvider.getVodDatabase()
            vodDatabase.runInTransaction(Runnable { vodDatabase.initServerData(serverEntity) })

            // groupStartTime is passed three times and the seven counts twice, in the same order
            // both times.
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

            val stagingXtcSvc = XtcServer(
                serverEntity,
                config,
                svcEntity,
                epgUpdateEntity
            )

            // The new XtcServer is set up before its config and update entities are inserted into
            // the holders, and before it is registered.
            stagingXtcSvc.setup(config, serverProfile, xc)

            ServerConfigHolder.insertServerUpdate(svcEntity)
            EpgUpdateHolder.insert(epgUpdateEntity)
            ServerConfigHolder.insertConfig(config)

            // The entity field and the stored row are both reset, so the in-memory copy matches
            // the database.
            serverEntity.setUseSimpleEpg(0)
            MolProvider.getEtcDatabase().serverDao().resetSimpleEpg(id)
            // The server becomes visible in serverEntities and the server manager before onSuccess
            // fires, so listeners can already look it up.
            serverEntities[serverEntity.id] = serverEntity
            MolProvider.getServerManager().addServer(serverEntity.id, stagingXtcSvc)
            connectListener.onSuccess(serverEntity, stagingXtcSvc)
            val time2 = System.currentTimeMillis()
            // The EPG update starts only after onSuccess, using the EpgUpdateEntity inserted
            // above.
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
            e.printStackTrace()
            val error = ExceptionError("Exception - Connect step:$currentStep", e)
            connectListener.onFail(serverEntity, currentStep, error, getConnectErrorMessage(serverEntity, error))
            return null
        }
    }

}
