/*
 * Runs a playlist-type server: it updates the server by fetching or reading a playlist file,
 * parsing it into TV, radio and VOD counts, and loading EPG from up to five configured XML URLs.
 * Construction starts four coroutine scopes, each with its own Job on Dispatchers.Default, and
 * launches one long-running worker in each, all given this server. Schedule requests are sent into
 * mainChannel from mainScope. Disabling or removing the server sets each scope's stopped flag and
 * then cancels that scope. The companion downloads a playlist over HTTP into a fixed temporary
 * file, following one 301/302/303 redirect and forwarding its cookie. updateServer then parses
 * that file and records the outcome in the entity's expireStatus through the server DAO.
 */
package app.server2

import app.download.OkHttpDownloader
import app.net.error.ApiError
import app.net.error.CodeBodyError
import app.net.error.CodeError
import app.net.error.CodeMessageError
import app.net.error.ErrorResult
import app.net.error.ExceptionError
import app.net.error.PlaylistDownloadResult
import app.net.error.PlaylistParseResult
import app.net.error.ServerResponse
import app.net.error.SourceError
import app.server.dao.ServerDao_Impl
import app.server.provider.EpgUtils
import app.vod.filter.PlaylistParser
import app.serverupdate.EpgEntity
import epg.cache.EpgUpdateEntity
import account.AccountConfig
import com.google.android.exoplayer2.extractor.StatusStrings
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.util.MClog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 플레이리스트 서버 구현체
 */
class PlaylistServer(
    serverEntity: ServerEntity,
    accountEntity: AccountConfig,
    catchupEpgEntity: EpgEntity,
    epgUpdateEntity: EpgUpdateEntity
) : OttServerBase(
    serverEntity,
    accountEntity,
    catchupEpgEntity,
    epgUpdateEntity
) {
    // ===========================================
    // 기본 초기화
    // ===========================================
    init {
        // Set at construction, so a new playlist server is reported as connected before any of its
        // workers has started.
        serverType = ServerType.PLAYLIST
        connectState = ConnectState.CONNECTED
    }

    // ===========================================
    // 채널 서비스
    // ===========================================
    var mainJob = Job()
    /**
     * Each of the four groups pairs a Job, a stopped flag, a scope built on that Job and a
     * rendezvous Channel. The flag is set just before its scope is cancelled in connectServer and
     * resetScope. These initializers must stay above the second init block: Kotlin runs property
     * initializers and init blocks in source order, and that block launches into these scopes.
     */
    var mainStopped = false
    var mainScope = CoroutineScope(Dispatchers.Default + mainJob)
    var mainChannel = Channel<ReqChannelJob>()
    var secondJob = Job()
    var secondStopped = false
    var secondScope = CoroutineScope(Dispatchers.Default + secondJob)
    var secondChannel = Channel<ReqChannelJob>()
    var thirdJob = Job()
    var thirdStopped = false
    var thirdScope = CoroutineScope(Dispatchers.Default + thirdJob)
    var thirdChannel = Channel<ReqChannelJob>()
    var fourthJob = Job()
    var fourthStopped = false
    var fourthScope = CoroutineScope(Dispatchers.Default + fourthJob)
    var fourthChannel = Channel<ReqChannelJob>()

    // ===========================================
    // 사용자 요청 취소
    // ===========================================
    var cancelJob: Deferred<Int>? = null

    // ===========================================
    // 채널 서비스
    // ===========================================
    init {
        // One worker per scope, so cancelling one scope stops only the worker launched in it. Each
        // launch builds its worker with this server and runs it until it returns or its scope is
        // cancelled.
        mainScope.launch {
            val playlistScheduleChannelLoop = PlaylistScheduleChannelLoop(this@PlaylistServer)
            playlistScheduleChannelLoop.run()
        }
        secondScope.launch {
            val playlistApiMgrRestartJob = PlaylistApiMgrRestartJob(this@PlaylistServer)
            playlistApiMgrRestartJob.run()
        }
        thirdScope.launch {
            val playlistEpgRestartJob = PlaylistEpgRestartJob(this@PlaylistServer)
            playlistEpgRestartJob.run()
        }
        fourthScope.launch {
            val playlistServerUpdateLoop = PlaylistServerUpdateLoop(this@PlaylistServer)
            playlistServerUpdateLoop.invoke()
        }
    }

    // ===========================================
    // 서버 비활성화
    // ===========================================
    override fun connectServer() {
        MClog.i("PlaylistServer", "disable")
        // Order per group is the stopped flag first, then the scope goes to
        // StatusStrings.cancelWithMessage with the reason text.
        mainStopped = true
        StatusStrings.cancelWithMessage("disable server", mainScope)
        secondStopped = true
        StatusStrings.cancelWithMessage("disable server", secondScope)
        thirdStopped = true
        StatusStrings.cancelWithMessage("disable server", thirdScope)
        fourthStopped = true
        StatusStrings.cancelWithMessage("disable server", fourthScope)
        connectState = ConnectState.DISCONNECT
        // The base class scope is cancelled as well. Coroutines later launched in any of these
        // five cancelled scopes are cancelled at once, and nothing here rebuilds them.
        scope.cancel()
    }

    override fun disconnect() {
    }

    // ===========================================
    // 서버 활성화
    // ===========================================
    override fun disconnectServer() {
        MClog.i("PlaylistServer", "enable")
        // Only the state changes here; the four workers and their scopes keep running.
        connectState = ConnectState.DISCONNECT
    }

    // ===========================================
    // 서버 제거
    // ===========================================
    override fun resetScope() {
        MClog.i("PlaylistServer", "remove")
        // Same stop sequence as connectServer, using the reason "remove server". The base class
        // then finishes its own reset.
        mainStopped = true
        StatusStrings.cancelWithMessage("remove server", mainScope)
        secondStopped = true
        StatusStrings.cancelWithMessage("remove server", secondScope)
        thirdStopped = true
        StatusStrings.cancelWithMessage("remove server", thirdScope)
        fourthStopped = true
        StatusStrings.cancelWithMessage("remove server", fourthScope)
        super.resetScope()
    }

    // ===========================================
    // 사용자 요청 취소
    // ===========================================
    fun cancelUserRequest() {
        // Does nothing while cancelJob is null. Otherwise the Deferred is cancelled with the
        // message "User Cancel", so anyone awaiting it gets a CancellationException.
        cancelJob?.cancel(CancellationException("User Cancel"))
    }

    // ===========================================
    // 서버 연결 처리
    // ===========================================
    suspend fun awaitConnect(isUser: Boolean): ApiError? {
        // No network step happens here. The state becomes CONNECTED and null (no ApiError) is
        // returned, whatever isUser is.
        connectState = ConnectState.CONNECTED
        return null
    }

    // ===========================================
    // 채널 서비스
    // ===========================================
    fun sendToScheduleChannel(req: ReqChannelJob) {
        // Sending happens in a new coroutine so the caller never suspends. Because mainChannel is
        // a rendezvous channel, that coroutine waits until a receiver takes req. If mainScope has
        // been cancelled, the launched coroutine is cancelled immediately and req is dropped.
        mainScope.launch {
            mainChannel.send(req)
        }
    }

    // ===========================================
    // EPG 조회 처리
    // ===========================================
    suspend fun updateEpg(): ErrorResult {
        MClog.i("PlaylistServer", "updateEpg start")
        // The five URLs are checked in order and each non-empty one is loaded. error holds only
        // the latest result, so the return reflects the last configured URL. Example: with only
        // URLs 1 and 3 set, url3's result is returned. With all five null or empty, the result is
        // a SourceError "empty epg url".
        var error: ErrorResult? = null
        val epgUrl = serverEntity.playlistEpgUrl1
        if (!epgUrl.isNullOrEmpty()) {
            MClog.i("PlaylistServer", "updateEpg start epg url1:$epgUrl")
            error =
                EpgUtils.loadAllEpgFromXml(serverId, ServerType.PLAYLIST, epgUrl)
        }
        val epgUrl2 = serverEntity.playlistEpgUrl2
        if (!epgUrl2.isNullOrEmpty()) {
            MClog.i("PlaylistServer", "updateEpg start epg url2:$epgUrl2")
            error =
                EpgUtils.loadAllEpgFromXml(serverId, ServerType.PLAYLIST, epgUrl2)
        }
        val epgUrl3 = serverEntity.playlistEpgUrl3
        if (!epgUrl3.isNullOrEmpty()) {
            MClog.i("PlaylistServer", "updateEpg start epg url3:$epgUrl3")
            error =
                EpgUtils.loadAllEpgFromXml(serverId, ServerType.PLAYLIST, epgUrl3)
        }
        val epgUrl4 = serverEntity.playlistEpgUrl4
        if (!epgUrl4.isNullOrEmpty()) {
            MClog.i("PlaylistServer", "updateEpg start epg url4:$epgUrl4")
            error =
                EpgUtils.loadAllEpgFromXml(serverId, ServerType.PLAYLIST, epgUrl4)
        }
        val epgUrl5 = serverEntity.playlistEpgUrl5
        if (!epgUrl5.isNullOrEmpty()) {
            MClog.i("PlaylistServer", "updateEpg start epg url5:$epgUrl5")
            error =
                EpgUtils.loadAllEpgFromXml(serverId, ServerType.PLAYLIST, epgUrl5)
        }
        val result = error ?: ErrorResult(SourceError("empty epg url"))
        MClog.i("PlaylistServer", "updateEpg end")
        return result
    }

    // ===========================================
    // 서버 갱신 처리
    // ===========================================
    suspend fun updateServer(): ServerResponse {
        MClog.i("PlaylistServer", "updateServer server:${serverEntity.name}")
        val startTime = System.currentTimeMillis()
        var path: String? = serverEntity.url
        if (serverEntity.url.startsWith("http://") || serverEntity.url.startsWith("https://")) {
            // Remote playlists are written to the single temp file from getTempPlaylistPath.
            val downloadResult = downloadPlaylist(serverEntity.url, getTempPlaylistPath())
            val url = downloadResult.apiError
            // Every failure exit below marks expireStatus "failed", saves the entity through the
            // server DAO and returns a ServerResponse whose counts are all zero.
            if (url != null) {
                url.let {
                    val error = downloadResult.apiError
                    MClog.e("PlaylistServer", "updateServer api error:$error")
                    serverEntity.expireStatus = "failed"
                    val serverDao = MolProvider.accessor.galveNia.serverDao()
                    (serverDao as ServerDao_Impl).update(serverEntity)
                    return ServerResponse(error, 0, 0, 0, 0, 0, 0, 0)
                }
            }
            path = downloadResult.urlPath
            if (path.isNullOrEmpty()) {
                MClog.e("PlaylistServer", "updateServer empty path error")
                serverEntity.expireStatus = "failed"
                val serverDao2 = MolProvider.accessor.galveNia.serverDao()
                (serverDao2 as ServerDao_Impl).update(serverEntity)
                return ServerResponse(CodeBodyError(1019, serverEntity.url), 0, 0, 0, 0, 0, 0, 0)
            }
        }
        // This also covers a local path that does not exist; the error carries that path.
        if (!File(path).exists()) {
            serverEntity.expireStatus = "failed"
            val serverDao3 = MolProvider.accessor.galveNia.serverDao()
            (serverDao3 as ServerDao_Impl).update(serverEntity)
            return ServerResponse(CodeBodyError(1020, path), 0, 0, 0, 0, 0, 0, 0)
        }

        val parseResult: PlaylistParseResult
        val vodGroupCount: Int
        val vodContentCount: Int
        // If playlistVodUrl is empty, the VOD counts come from the main parse. Otherwise the main
        // file is parsed with the flag true, and the VOD counts come only from parseVodOnly on
        // playlistVodUrl.
        if (serverEntity.playlistVodUrl.isEmpty()) {
            parseResult = PlaylistParser.parseAll(serverEntity, path!!, false)
            vodGroupCount = parseResult.vodGroupCount
            vodContentCount = parseResult.vodContentCount
        } else {
            parseResult = PlaylistParser.parseAll(serverEntity, path!!, true)
            // VOD 플레이리스트는 별도 URL에서 파싱
            val vodResult = PlaylistParser.parseVodOnly(serverEntity, serverEntity.playlistVodUrl)
            vodGroupCount = vodResult.vodGroupCount
            vodContentCount = vodResult.vodContentCount
        }
        val tvGroupCount = parseResult.tvGroupCount
        val tvChannelCount = parseResult.tvChannelCount
        val radioCount = parseResult.radioCount
        delay(10L)
        // radioCount is logged for both the radio group and radio channel figures, since the parse
        // result gives a single radio count.
        MClog.i(
            "PlaylistServer",
            "updateServer result - tvGroupCnt:${tvGroupCount}, tvChannelCnt:${tvChannelCount}, radioGroupCnt:${radioCount}, radioChannelCnt:${radioCount},vodGroupCnt:${vodGroupCount}, vodContentCnt:${vodContentCount}"
        )
        // This is reached after any parse, so the entity is marked active even when every count is
        // zero. The zero case shows only in the returned error below.
        serverEntity.expireStatus = "active"
        val serverDao4 = MolProvider.accessor.galveNia.serverDao()
        (serverDao4 as ServerDao_Impl).update(serverEntity)
        val endTime = System.currentTimeMillis()
        MClog.i("PlaylistServer", "updateServer end time:$endTime")
        MClog.i("PlaylistServer", "updateServer total time:${endTime - startTime}")
        MClog.i(
            "PlaylistServer",
            "updateServer liveGroupCount:$tvGroupCount, adultTvCount:0, tvCount:$tvChannelCount, radioCount:$radioCount, vodGroupCount:$vodGroupCount, vodContentCount:$vodContentCount, seriesGroupCount:0, seriesContentCount:0"
        )

        // Success needs any one non-zero count. Example: 0 TV groups, 0 channels, 0 radio, 2 VOD
        // groups and 15 VOD items returns those counts with no error. All five at zero returns
        // CodeError with serverId.
        return if (tvGroupCount != 0 || tvChannelCount != 0 || radioCount != 0 || vodGroupCount != 0 || vodContentCount != 0) {
            ServerResponse(null, tvGroupCount, tvChannelCount, radioCount, vodGroupCount, vodContentCount, 0, 0)
        } else {
            ServerResponse(CodeError(serverId), 0, 0, 0, 0, 0, 0, 0)
        }
    }

    companion object {
        // ===========================================
        // 임시 플레이리스트 경로
        // ===========================================
        fun getTempPlaylistPath(): String {
            // The path sits under the files root's download folder and is the same on every call,
            // so each remote download overwrites the previous one.
            return MolProvider.accessor.getFilesRootPath()
                .plus("/download").plus("/playlist_temp.m3u")
        }

        // ===========================================
        // VOD 플레이리스트 임시 경로
        // ===========================================
        fun getTempVodPlaylistPath(): String {
            return MolProvider.accessor.getFilesRootPath()
                .plus("/download").plus("/playlist_vod_temp.m3u")
        }

        /**
         * Checks the response that the body is read from (the redirect's target, if any): any
         * code but 200 closes it and gives CodeMessageError with the code and the requested URL.
         */
        private fun failedResponse(downloader: OkHttpDownloader, url: String): PlaylistDownloadResult? {
            val code = downloader.responseCode
            if (code == 200) return null
            MClog.e("PlaylistServer", "downloadPlaylist fail http:$code")
            downloader.disconnect()
            return PlaylistDownloadResult(apiError = CodeMessageError(code = code, errorMessage = url))
        }

        // ===========================================
        // 플레이리스트 다운로드
        // ===========================================
        suspend fun downloadPlaylist(url: String, path: String): PlaylistDownloadResult {
            // Any existing file at path is deleted first, so an early failure leaves no earlier
            // content behind.
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
            var input: BufferedInputStream? = null
            var fo: FileOutputStream? = null
            return try {
                val fdownloader = OkHttpDownloader(url, 120000L, 120000L)
                val http_code = fdownloader.responseCode
                var redirect = false

                // A 301, 302 or 303 is treated as a redirect. Any other non-200 code closes the
                // connection and returns CodeMessageError carrying that code and the requested
                // url.
                if (http_code != 200) {
                    when (http_code) {
                        302, 301, 303 -> redirect = true
                        else -> {
                            MClog.e("PlaylistServer", "downloadPlaylist fail http:$http_code")
                            fdownloader.disconnect()
                            return PlaylistDownloadResult(
                                apiError = CodeMessageError(
                                    code = http_code,
                                    errorMessage = url
                                )
                            )
                        }
                    }
                }

                MClog.i("PlaylistServer", "downloadPlaylist redirect:$redirect")
                val realDownloader = if (redirect) {
                    // Only one hop is followed. The Location target is requested once and then
                    // checked by failedResponse, so a second redirect comes back as a
                    // CodeMessageError with that 3xx code. A missing Location header makes
                    // locationUrl!! throw, which the catch turns into an ExceptionError.
                    val locationUrl = fdownloader.getHeader("Location")
                    MClog.i("PlaylistServer", "downloadPlaylist location:$locationUrl")
                    val requestProperties = HashMap<String, String>()

                    // Set-Cookie from the redirect response is sent back as the Cookie header on
                    // the follow-up request. Content-Disposition and the content type are only
                    // logged.
                    val cookie = fdownloader.getHeader("Set-Cookie")
                    val contentDispositionStr = fdownloader.getHeader("Content-Disposition")
                    val mediaType = fdownloader.response?.body?.contentType()
                    val mediaTypeStr = mediaType?.type
                    MClog.i(
                        "PlaylistServer",
                        "downloadPlaylist cookie:${!cookie.isNullOrEmpty()}, disposition:$contentDispositionStr, contentType:$mediaTypeStr"
                    )
                    if (!cookie.isNullOrEmpty()) {
                        requestProperties["Cookie"] = cookie
                    }

                    // The first response is closed before the second request is opened.
                    fdownloader.disconnect()
                    OkHttpDownloader(
                        locationUrl!!,
                        120000L,
                        120000L,
                        requestProperties
                    )
                } else {
                    fdownloader
                }
                // An error result from failedResponse still names the original url, not the
                // Location target.
                failedResponse(realDownloader, url)?.let { return it }

                MClog.i("PlaylistServer", "downloadPlaylist totalSize:${realDownloader.contentLength}")
                var len: Int
                val data = ByteArray(4096)
                input = BufferedInputStream(realDownloader.inputStream)
                file.createNewFile()
                fo = FileOutputStream(file)
                var total: Long = 0
                // read returns -1 at end of stream, which ends the loop. Each chunk of up to 4096
                // bytes is written as it is read. delay(1L) gives a suspension point per chunk, so
                // cancellation can stop a long download.
                while (input.read(data).also { len = it } > 0) {
                    total += len.toLong()
                    fo.write(data, 0, len)
                    delay(1L)
                }
                fo.flush()
                PlaylistDownloadResult(urlPath = path)
            } catch (ex: Exception) {
                // Cancellation is rethrown, so the caller's coroutine is cancelled instead of
                // receiving an error result. Any other exception, including I/O failures and a
                // null Location, becomes ExceptionError.
                if (ex is CancellationException) throw ex
                ex.printStackTrace()
                PlaylistDownloadResult(
                    apiError = ExceptionError(
                        "Exception - download playlist",
                        ex
                    )
                )
            } finally {
                // Runs on every exit, including early returns from inside try. Streams that were
                // never opened are still null and are skipped.
                fo?.close()
                input?.close()
            }
        }

        // ===========================================
        // 진행률을 알리며 플레이리스트 다운로드
        // ===========================================
        suspend fun downloadWithProgress(
            serverEntity: ServerEntity,
            listener: RegistServerListener
        ): PlaylistDownloadResult {
            var input: BufferedInputStream? = null
            var fo: FileOutputStream? = null
            val temPath = getTempPlaylistPath()
            val file = File(temPath)
            if (file.exists()) {
                file.delete()
            }
            // Progress reports 20 at start, 30 when the body begins, then 30 to 70 while reading.
            listener.onProgress(serverEntity, ConnectStep.PLAYLIST_DOWNLOAD_START, 20)
            return try {
                val fileDownloader = OkHttpDownloader(
                    serverEntity.url,
                    120000L,
                    120000L
                )
                val serverEntity2 = fileDownloader.responseCode
                var redirect = false

                // Status handling and the single redirect hop work as in downloadPlaylist, but
                // errors name serverEntity.url.
                if (serverEntity2 != 200) {
                    when (serverEntity2) {
                        302, 301, 303 -> redirect = true
                        else -> {
                            MClog.e("PlaylistServer", "downloadPlaylist fail http:$serverEntity2")
                            fileDownloader.disconnect()
                            return PlaylistDownloadResult(
                                apiError = CodeMessageError(
                                    code = serverEntity2,
                                    errorMessage = serverEntity.url
                                )
                            )
                        }
                    }
                }

                MClog.i("PlaylistServer", "downloadPlaylist redirect:$redirect")
                val realDownloader = if (redirect) {
                    val locationUrl = fileDownloader.getHeader("Location")
                    MClog.i("PlaylistServer", "downloadPlaylist location:$locationUrl")
                    val requestProperties = HashMap<String, String>()

                    val cookie = fileDownloader.getHeader("Set-Cookie")
                    val contentDispositionStr =
                        fileDownloader.getHeader("Content-Disposition")
                    val mediaType = fileDownloader.response?.body?.contentType()
                    val mediaTypeStr = mediaType?.type
                    MClog.i(
                        "PlaylistServer",
                        "downloadPlaylist cookie:${!cookie.isNullOrEmpty()}, disposition:$contentDispositionStr, contentType:$mediaTypeStr"
                    )
                    if (!cookie.isNullOrEmpty()) {
                        requestProperties["Cookie"] = cookie
                    }
                    fileDownloader.disconnect()
                    OkHttpDownloader(
                        locationUrl!!,
                        120000L,
                        120000L,
                        requestProperties
                    )
                } else {
                    fileDownloader
                }
                failedResponse(realDownloader, serverEntity.url)?.let { return it }

                val totalSize = realDownloader.contentLength
                MClog.i("PlaylistServer", "downloadPlaylist totalSize:${totalSize}")
                var len: Int
                var totalRead: Long = 0L
                val step = ConnectStep.PLAYLIST_DOWNLOADING
                val data = ByteArray(4096)
                listener.onProgress(serverEntity, step, 30)
                input = BufferedInputStream(realDownloader.inputStream)
                file.createNewFile()
                fo = FileOutputStream(file)
                while (input.read(data).also { len = it } > 0) {
                    totalRead += len.toLong()
                    // 다운로드 진행률을 30~70 구간으로 환산
                    if (totalSize > 0) {
                        // Progress is scaled into 30..70 while totalRead stays within totalSize:
                        // for example, 500 of 1000 bytes gives (0.5 * 40) + 30 = 50. A
                        // non-positive contentLength skips these updates, so progress stays at 30.
                        val progress = ((totalRead.toDouble() / totalSize) * 40).toInt() + 30
                        listener.onProgress(serverEntity, step, progress)
                    }
                    fo.write(data, 0, len)
                    delay(1L)
                }
                fo.flush()
                // On success the temp path is returned for the caller to parse.
                PlaylistDownloadResult(urlPath = temPath)
            } catch (e: Exception) {
                PlaylistDownloadResult(
                    apiError = ExceptionError(
                        "Exception - download playlist",
                        e
                    )
                )
            } finally {
                fo?.close()
                input?.close()
            }
        }
    }
}
