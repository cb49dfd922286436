/*
 * Relays episode quality results from a server to every listener in the provider's
 * stkVodEpisodeQualityListeners. Both callbacks follow the same sequence. They first confirm the
 * provider still knows the server id, and log and drop the event if not. Otherwise they wrap the
 * fan-out in a lazily started coroutine in eventScope and hand it to dispatchServerUpdate as a
 * ChannelJob. A lazy job does nothing until started, so no listener is called inside this callback
 * itself.
 */
package app.server.provider

import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.StkServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeQualityListener
import tv.solvinia.molprovider.util.MClog

class EpisodeQualityRelay(
    private val p: ServerProvider
) : StkVodEpisodeQualityListener {

    override fun onFail(
        server: StkServer, 
        force: Boolean, 
        groupId: String,
        vodId: String,
        seasonId: String,
        episodeId: String,
        code: Int, 
        error: ApiError
    ) {
        // 1. Check server
        val serverId = server.serverId
        // A server removed from the provider returns null here, and then no listener hears about
        // the result.
        if (p.getServer(serverId) == null) {
            MClog.e("ServerProvider", "StkVodEpisodeQualityListener onFail - has no server id:${server.serverId}")
            return
        }

        // 2. Async, started lazily
        val job = p.eventScope.launch(start = CoroutineStart.LAZY) {
            // Every argument, including force and code, is passed on unchanged, and listeners are
            // called one after another in iteration order.
            p.stkVodEpisodeQualityListeners.forEach { l -> l.onFail(
                server, force, groupId, vodId, seasonId, episodeId, code, error
            ) }
        }

        // 3. Dispatch
        p.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onSuccess(
        server: StkServer, 
        force: Boolean, 
        groupId: String,
        vodId: String,
        seasonId: String,
        episodeId: String,
        totalCount: Int, 
        totalPage: Int, 
        page: Int, 
        qualityList: List<StkVodQuality>
    ) {
        // 1. Check server
        val serverId = server.serverId
        if (p.getServer(serverId) == null) {
            MClog.e("ServerProvider", "StkVodEpisodeQualityListener onSuccess - has no server id:${server.serverId}")
            return
        }

        // 2. Async, started lazily
        val job = p.eventScope.launch(start = CoroutineStart.LAZY) {
            // The paging values totalCount, totalPage and page are forwarded as received, and
            // every listener gets the same qualityList reference.
            p.stkVodEpisodeQualityListeners.forEach { l -> l.onSuccess(
                server, force, groupId, vodId, seasonId, episodeId, totalCount, totalPage, page, qualityList
            ) }
        }

        // 3. Dispatch
        p.dispatchServerUpdate(ChannelJob(job))
    }
}
