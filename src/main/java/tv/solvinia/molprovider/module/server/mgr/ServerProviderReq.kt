/*
 * Contract for the request side of the server layer, split by server kind into Stk, Xtc, Portal
 * and Playlist overloads. Most calls start an operation and return a nullable coroutine Job, which
 * the caller can keep and pass to cancelJob. Update and EPG operations are keyed by an Int id and
 * return Unit. Each of them has a per-server and an all-servers cancel counterpart. Applying
 * updated data is a separate step that reports a Boolean or a list of ids.
 */
package tv.solvinia.molprovider.module.server.mgr

import app.server2.PlaylistServer
import app.server2.PortalServer
import app.server2.StkServer
import server.XtcServer

import kotlinx.coroutines.Job

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.ResultInstallerServer
import tv.solvinia.molprovider.module.server.listener.RegistServerListener

interface ServerProviderReq {

    /**
     * Takes a server id rather than a server object, unlike the Stk and Xtc request methods.
     */
    fun liveUrl(
        serverId: Int,
        groupId: Int,
        fmt: Int,
        channelId: Long,
        eventId: Int
    ): Job?

    /**
     * epg simple
     */
    fun epgSimple(
        server: PortalServer,
        channelId: Int,
        startTime: Long,
        date: String,
        stop: Boolean,
        fullDatetime: Boolean,
        longTimeFormat: Boolean
    ): Job?


    fun epgShort(
        server: PortalServer,
        channelId: Int,
        numOfEvents: Long
    ): Job?

    /**
     * Epg date for stk
     */
    fun stkEpgDate(server: StkServer): Job?

    fun stkRefreshChannels(serverId: Int, maxTryCount: Int, retryDelayTime: Long, connectTimeout: Int)

    /**
     * Returns Unit like stkRefreshChannels, so no Job handle exists to pass to cancelJob.
     */
    fun stkLiveComplain(server: StkServer, groupId: Int, channelId: Long, retryCount: Int)

    /**
     * Overloaded by server type; the XtcServer form identifies the stream by streamId with a
     * format string and an ffmpeg format code.
     */
    fun zenlaNexUrl(
        server: StkServer,
        groupId: Int,
        channelId: Long,
        isFfmpegMux: Boolean
    ): Job?

    fun zenlaNexUrl(
        server: XtcServer,
        groupId: Int,
        streamId: Long,
        streamFormat: String,
        ffmpegFormat: Int
    ): Job?

    fun catchupEpgUrl(
        server: StkServer,
        serviceId: Int,
        channelId: Long,
        cmd: String
    ): Job?

    fun catchupEpgUrl(
        server: XtcServer,
        serviceId: Int,
        channelId: Long,
        epgDate: String,
        duration: Int
    ): Job?

    fun setInstallerServer(data: List<ServerEntity>): ResultInstallerServer

    /**
     * vodId is a String here and in xtcVodSeasonPlayUrl, but an Int in xtcVodDetail.
     */
    fun xtcVodPlayUrl(
        server: XtcServer,
        vodId: String,
        cmd: String,
        extension: String,
    ): Job?

    fun xtcVodSeasonPlayUrl(
        server: XtcServer,
        vodId: String,
        episodeId: String,
        extension: String,
    ): Job?

    fun xtcVodDetail(
        server: XtcServer,
        vodId: Int,
        extension: String,
    ): Job?

    fun connect4RegisterServer(entity: ServerEntity, listener: RegistServerListener): Job?

    fun cancelJob(job: Job?, tag: String)


    /**
     * Starts a server update without returning a Job; cancelServerUpdate and cancelServerUpdateAll
     * are the matching stops.
     */
    fun updateServer(contentId: Int)

    fun updateEpg(contentId: Int)

    /**
     * Per-id form of clearNUpdateAllEpg, combining the clearEpg and updateEpg steps.
     */
    fun clearNUpdateEpg(contentId: Int)

    fun updateAllServer()

    fun updateAllEpg()

    fun cancelServerUpdate(serverId: Int)

    fun cancelEpgUpdate(serverId: Int)

    fun cancelServerUpdateAll()

    fun cancelEpgUpdateAll()

    fun clearEpg(serverId: Int)

    fun clearEpgAll()

    fun clearNUpdateAllEpg()

    /**
     * Returns a Boolean, while applyBlockedUpdatedServerData returns a nullable list of Int ids.
     */
    fun applyUpdatedServerData(): Boolean

    fun stkVodContents(
        server: StkServer,
        isLive: Boolean,
        type: String,
        page: Int
    ): Job?

    fun stkVodContentsByFilter(
        server: StkServer,
        isLive: Boolean,
        type: String,
        page: Int,
        movie_id: String,
        time_name: String,
        genres_id: String,
        tag: String
    ): Job?

    fun stkVodEpisodeQuality(
        server: StkServer,
        isLive: Boolean,
        cmd: String,
        quality: String,
        season_id: String,
        vod_id: String,
        page: Int
    ): Job?

    fun stkVodQuality(
        server: StkServer,
        isLive: Boolean,
        vod_id: String,
        season_id: String,
        page: Int
    ): Job?

    fun stkVodEpisode(
        server: StkServer,
        vod_id: String,
        season_id: String,
        epn: String,
        page: Int
    ): Job?

    fun stkVodSeason(
        server: StkServer,
        vod_id: String,
        season_id: String
    ): Job?

    fun stkSeriesEpisode(
        server: StkServer,
        season_id: String,
        epn: String,
        cmd: String,
        page: Int
    ): Job?

    fun stkSeriesSeason(
        server: StkServer,
        certification: String,
        cmd: String
    ): Job?

    fun stkVodEpisodePlayUrl(
        server: StkServer,
        isLive: Boolean,
        vod_id: String,
        season_id: String,
        epn: Int,
        cmd: String,
    ): Job?

    fun stkVodQualityPlayUrl(
        server: StkServer,
        isLive: Boolean,
        vod_id: String,
        quality: String,
        cmd: String
    ): Job?

    fun stkVodEpisodeQualityPlayUrl(
        server: StkServer,
        isLive: Boolean,
        vod_id: String,
        quality: String,
        season_id: Int,
        cmd: String
    ): Job?


    fun stkVodPlayUrl(
        server: StkServer,
        isLive: Boolean,
        id: String,
        url: String,
        cmd: String
    ): Job?

    fun stkVodComplain(
        server: StkServer,
        groupId: Int,
        vod_id: Long,
        retryCount: Int
    )


    fun applyBlockedUpdatedServerData(): List<Int>?
    fun stkVodContentsBySearch(
        server: StkServer,
        isLive: Boolean,
        type: String,
        page: Int,
        searchKeyword: String
    ): Job?

    fun pasueEpgUpdate()
    /**
     * Counterpart of pasueEpgUpdate; neither takes a server id nor returns a Job.
     */
    fun resumeEpgUpdate()
    /**
     * The only PlaylistServer request here; it takes the url directly instead of ids.
     */
    fun playlistVodPlayUrl(server: PlaylistServer, url: String): Job?
}
