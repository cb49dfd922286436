/*
 * Does the same relay for unfiltered stalker VOD pages. Results from servers the provider still
 * holds become lazy coroutines on its event scope that call each registered content listener. Each
 * coroutine is wrapped in a ChannelJob and passed to dispatchServerUpdate.
 */
package app.server.provider

import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.StkServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.molprovider.util.MClog

class VodContentsListenerAdapter(private val provider: ServerProvider) : StkVodContentsListener {
    override fun onFail(
        server: StkServer,
        isVodLive: Boolean,
        groupId: String,
        page: Int,
        error: ApiError,
    ) {
        // An unknown server id stops here with a log line, so no job is created or dispatched.
        if (provider.getServer(server.getServerId()) == null) {
            MClog.info("ServerProvider", "StkVodContentsListener onFail - has no server id:${server.getServerId()}")
            return
        }
        // Started lazily; the callback channel runs the jobs one after another
        val channel = provider.eventScope.async(start = CoroutineStart.LAZY) {
            provider.stkVodContentsListeners.forEach { it.onFail(server, isVodLive, groupId, page, error) }
        }
        provider.dispatchServerUpdate(ChannelJob(channel))
    }

    override fun onSuccess(
        server: StkServer,
        isVodLive: Boolean,
        groupId: String,
        lastPage: Int,
        totalPage: Int,
        page: Int,
        vodList: List<VodContentEntity>,
    ) {
        if (provider.getServer(server.getServerId()) == null) {
            MClog.info("ServerProvider", "StkVodContentsListener onSuccess - has no server id:${server.getServerId()}")
            return
        }
        val channel = provider.eventScope.async(start = CoroutineStart.LAZY) {
            // Arguments keep the interface order, with lastPage and totalPage before page, so
            // swapping them here would misreport the paging.
            provider.stkVodContentsListeners.forEach { it.onSuccess(server, isVodLive, groupId, lastPage, totalPage, page, vodList) }
        }
        // The job only runs once something starts or joins it after this hand-off.
        provider.dispatchServerUpdate(ChannelJob(channel))
    }
}
