/*
 * Relays stalker VOD filter results from a server to every filter listener registered on the
 * provider. Each callback first drops results for servers the provider no longer knows. It then
 * wraps the fan-out in a lazy coroutine on the provider's event scope and hands it to
 * dispatchServerUpdate, so listeners are called only once that job is started.
 */
package app.server.provider

import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.StkServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.util.MClog

class VodContentsFilterListenerAdapter(private val provider: ServerProvider) : StkVodContentsFilterListener {
    override fun onFail(
        server: StkServer,
        isVodLive: Boolean,
        groupId: String,
        page: Int,
        sortId: String,
        genreId: String,
        yearId: String,
        letter: String,
        error: ApiError,
    ) {
        // A server removed before its result arrived yields null here, so the stale failure is
        // only logged.
        if (provider.getServer(server.getServerId()) == null) {
            MClog.info("ServerProvider", "StkVodContentsFilterListener onFail - has no server id:${server.getServerId()}")
            return
        }

        // Started lazily; the callback channel runs the jobs one after another
        val channel = provider.eventScope.async(start = CoroutineStart.LAZY) {
            // All filter arguments and the error are forwarded unchanged; the listener list is
            // read when the job runs, not when it is created.
            provider.stkVodContentsFilterListeners.forEach { it.onFail(server, isVodLive, groupId, page, sortId, genreId, yearId, letter, error) }
        }
        provider.dispatchServerUpdate(ChannelJob(channel))
    }

    override fun onSuccess(
        server: StkServer,
        isVodLive: Boolean,
        groupId: String,
        page: Int,
        sortId: String,
        genreId: String,
        yearId: String,
        letter: String,
        lastPage: Int,
        totalPage: Int,
        vodList: List<VodContentEntity>,
    ) {
        if (provider.getServer(server.getServerId()) == null) {
            MClog.info("ServerProvider", "StkVodContentsFilterListener onSuccess - has no server id:${server.getServerId()}")
            return
        }

        val channel = provider.eventScope.async(start = CoroutineStart.LAZY) {
            provider.stkVodContentsFilterListeners.forEach {
                it.onSuccess(server, isVodLive, groupId, page, sortId, genreId, yearId, letter, lastPage, totalPage, vodList)
            }
        }

        // Nothing runs before this hand-off, since a lazy job stays idle until something starts or
        // joins it.
        provider.dispatchServerUpdate(ChannelJob(channel))
    }
}
