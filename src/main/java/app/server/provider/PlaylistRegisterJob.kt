/*
 * Registers a playlist-type server in one suspending pass. It first clears the server's stored
 * live and VOD rows and downloads the playlist when its URL is http or https; otherwise the URL is
 * used as a local file path. It then parses channels, groups and VOD and reports each count to the
 * RegistServerListener with rising progress values. Finally it writes the transactions, EPG
 * records and account, registers the server in the provider map and the global store, and only
 * then calls onSuccess and starts an EPG update. Any early failure reports onFail with a
 * ConnectStep and returns before anything is registered.
 */
package app.server.provider

import app.net.error.CodeBodyError
import app.server2.PlaylistServer
import app.serverupdate.EpgEntity
import app.vod.filter.PlaylistParser
import app.galvenia.GalveNiaMgr
import epg.cache.EpgUpdateEntity
import account.AccountConfig
import account.PortalAccountDaoImpl
import epg3.EpgDbMgr
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.LiveDatabase
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.util.MClog
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PlaylistRegisterJob(
    private val entity: ServerEntity,
    private val listener: RegistServerListener,
    private val provider: ServerProvider
) {
    suspend fun run(referenceScope: CoroutineScope) {
        val liveDb: LiveDatabase = MolProvider.getLiveDb()
        // Rows from an earlier registration under the same server id are deleted first, so the
        // parse below fills empty tables instead of adding duplicates.
        liveDb.getChannelDao().deleteByServerId(entity.id)
        liveDb.getGroupDao().deleteByServerId(entity.id)
        val vodDb: VodDatabase = MolProvider.getVodDb()
        vodDb.vodDao().deleteByServerId(entity.id)
        vodDb.vodGroupDao().deleteByServerId(entity.id)
        val startTime0 = System.currentTimeMillis()
        listener.onProgress(entity, ConnectStep.CHECK_DEFAULT_PARAM, 10)
        var url: String? = entity.url
        // Only http and https URLs are downloaded, and any other value is treated as a file path.
        // After a successful download, url holds the local path it returned.
        if (url!!.startsWith("http://") || url.startsWith("https://")) {
            val result = PlaylistServer.downloadWithProgress(entity, listener)
            val error = result.apiError
            if (error != null) {
                listener.onFail(
                    entity,
                    ConnectStep.CHECK_DEFAULT_PARAM,
                    error,
                    ServerProvider.getConnectErrorMessage(entity, error)
                )
                return
            }
            url = result.urlPath
            // A download that reports no error but gives a null or empty path still fails, with
            // code 1019 and the original URL.
            if ((url == null || url.length == 0)) {
                val codeBodyError = CodeBodyError(1019, entity.url)
                listener.onFail(
                    entity,
                    ConnectStep.CHECK_DEFAULT_PARAM,
                    codeBodyError,
                    ServerProvider.getConnectErrorMessage(entity, codeBodyError)
                )
                return
            }
        }
        listener.onProgress(entity, ConnectStep.PLAYLIST_PARSE_START, 70)
        val file = File(url)
        // This check covers both a local path and a downloaded file; if the file is absent,
        // registration stops with code 1020 and that path.
        if (!file.exists()) {
            val codeBody = CodeBodyError(1020, url)
            listener.onFail(
                entity,
                ConnectStep.PLAYLIST_PARSE_START,
                codeBody,
                ServerProvider.getConnectErrorMessage(entity, codeBody)
            )
            return
        }
        // Only the server id, the PLAYLIST type ordinal and the URL are filled in; all other
        // fields are empty strings or zero.
        val accountConfig = AccountConfig(
            entity.id,
            ServerType.PLAYLIST.ordinal,
            entity.url,
            "",
            "",
            0,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            0,
            "",
            "",
            "",
            "",
            "",
            ""
        )
        // This ticker keeps progress moving while parsing blocks. Integer division makes it climb
        // slowly: i=1 gives 70, i=5 gives 72 and i=20 gives 80. It sends up to 20 updates 500 ms
        // apart.
        val progressJob = provider.scope2.launch {
            var i: Int = 1
            while (i < 21) {
                var progress: Int = 70 + (i / 2)
                if (progress > 90) {
                    progress = 90
                }
                listener.onProgress(entity, ConnectStep.PLAYLIST_PARSING, progress)
                delay(500)
                ++i
            }
        }
        val tvGroupCount: Int
        val tvCount: Int
        val cinemaGroup: Int
        val cinemaGroup1: Int
        val vodGroupCount: Int
        val vodCount: Int
        // With a separate VOD URL set, live and radio counts come from parseAll with true and VOD
        // counts come from parseVodOnly. Otherwise a single parseAll with false supplies every
        // count.
        if (entity.playlistVodUrl.length > 0) {
            val fullPlaylistResult = PlaylistParser.parseAll(entity, url, true)
            tvGroupCount = fullPlaylistResult.tvGroup
            tvCount = fullPlaylistResult.tv
            cinemaGroup = fullPlaylistResult.radio
            // cinemaGroup1 holds the radio group count, and cinemaGroup holds the radio channel
            // count.
            cinemaGroup1 = fullPlaylistResult.radioGroup
            val vodResult = PlaylistParser.parseVodOnly(
                entity, entity.playlistVodUrl
            )
            vodGroupCount = vodResult.vodGroup
            vodCount = vodResult.vod
        } else {
            val fullPlaylistResult = PlaylistParser.parseAll(entity, url, false)
            tvGroupCount = fullPlaylistResult.tvGroup
            tvCount = fullPlaylistResult.tv
            cinemaGroup = fullPlaylistResult.radio
            cinemaGroup1 = fullPlaylistResult.radioGroup
            vodGroupCount = fullPlaylistResult.vodGroup
            vodCount = fullPlaylistResult.vod
        }
        // The ticker is cancelled once parsing returns, so no PLAYLIST_PARSING update arrives
        // after PARSE_END. If parsing ends early, the ticker stops before its 20 ticks.
        progressJob.cancel(CancellationException(""))
        listener.onProgress(entity, ConnectStep.PLAYLIST_PARSE_END, 90)
        delay(10L)
        // Each count is reported in a fixed order (live groups, TV, radio, VOD groups, VOD
        // content), with progress rising 90, 92, 94, 96 and 98 and a 10 ms pause between steps.
        listener.onProgress(entity, ConnectStep.LIVE_TV_GROUP, 90)
        MClog.info(
            "ServerProvider",
            "register4ConnectPlaylist live group count:$tvGroupCount"
        )
        listener.onUpdateLiveGroups(entity, tvGroupCount)
        delay(10L)
        listener.onProgress(entity, ConnectStep.LIVE_TV_CHANNELS, 92)
        MClog.info(
            "ServerProvider",
            "register4ConnectPlaylist live tv count:$tvCount"
        )
        listener.onUpdateLiveTvChannels(entity, tvCount)
        delay(10L)
        listener.onProgress(entity, ConnectStep.LIVE_RADIO_CHANNELS, 94)
        MClog.info(
            "ServerProvider",
            "register4ConnectPlaylist live radio count:$cinemaGroup"
        )
        MClog.info(
            "ServerProvider",
            "register4ConnectPlaylist live radio group count: $cinemaGroup1, channel count:$cinemaGroup"
        )
        // The radio channel count goes to the listener; the radio group count only goes to the
        // log.
        listener.onUpdateLiveRadioChannels(entity, cinemaGroup)
        delay(10L)
        listener.onProgress(entity, ConnectStep.VOD_GROUP, 96)
        MClog.info(
            "ServerProvider",
            "register4ConnectPlaylist vod group count:$vodGroupCount"
        )
        listener.onUpdateVodGroups(entity, vodGroupCount)
        delay(10L)
        listener.onProgress(entity, ConnectStep.VOD_CONTENT, 98)
        MClog.info(
            "ServerProvider",
            "register4ConnectPlaylist vod content count:$vodCount"
        )
        listener.onUpdateVodContents(entity, vodCount)

        // 최종 저장
        val liveDb2 = MolProvider.getLiveDb()
        // The live and VOD writes each run in their own database transaction, so each database
        // gets all of its changes or none.
        liveDb2.runInTransaction(
            LiveUpdateTransaction(
                liveDb2, entity, 2
            )
        )
        val vodDb2 = MolProvider.getVodDb()
        vodDb2.runInTransaction(
            VodTransactionUpdater(vodDb2, entity, 1)
        )
        val updateDate = System.currentTimeMillis()
        // The same timestamp is used in all three time fields, and the parsed counts appear twice
        // in the same order, with zeros in the remaining count slots.
        val epgInfo = EpgEntity(
            entity.id,
            updateDate,
            updateDate,
            1,
            "",
            updateDate,
            tvGroupCount,
            tvCount,
            cinemaGroup,
            vodGroupCount,
            vodCount,
            0,
            0,
            tvGroupCount,
            tvCount,
            cinemaGroup,
            vodGroupCount,
            vodCount,
            0,
            0
        )
        val epg = EpgUpdateEntity(0L, entity.id, -1, 0, 0)
        // A playlist server is marked active with no expiry time, since nothing was fetched that
        // could supply one.
        entity.expireStatus = "active"
        entity.expireTime = ""
        (MolProvider.getGalveNia().getAccountDao() as PortalAccountDaoImpl).insertAccount(accountConfig)
        val resultServer = PlaylistServer(entity, accountConfig, epgInfo, epg)
        resultServer.accountEntity = accountConfig
        resultServer.connectState = ConnectState.CONNECTED
        GalveNiaMgr.insertEpg(epgInfo)
        EpgDbMgr.insertEntry(epg)

        // ServerProvider 로컬 맵과 MolProvider 전역 스토어에 등록
        provider.serverEntities[entity.id] = entity
        MolProvider.getServerPlaylistStore().addServer(entity.id, resultServer)

        listener.onSuccess(entity, resultServer)
        // The EPG refresh is requested only after the listener has received the connected server.
        provider.epgUpdateMgr.updateEpg(entity.id)
        val endTime = System.currentTimeMillis()
        MClog.info("ServerProvider", "register4ConnectPlaylist end time:$endTime")
        MClog.info(
            "ServerProvider",
            "register4ConnectPlaylist total time:" + (endTime - startTime0)
        )
    }
}
