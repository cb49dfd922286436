/*
 * Relays live channel URL results, keyed by a numeric server id, to every listener in the
 * provider's liveUrlListeners. It uses the same check, wrap and dispatch sequence as the other
 * relays. Unknown servers are logged and dropped. Known ones get a lazily started coroutine handed
 * over as a ChannelJob, so listeners run only once that job is started.
 */
package app.server.provider

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import app.server2.ChannelJob
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.util.MClog

class LiveUrlListenerRelay(
    private val p: ServerProvider
) : LiveUrlListener {

    /**
     * Here channel may be null, while onSuccess requires one, and the value is passed on to
     * listeners as it arrives.
     */
    override fun onFail(
        serverId: Int, 
        channel: LiveChannelEntity?, 
        to: Int, 
        errCode: Long,
        code: Int, 
        error: ApiError
    ) {
        // 1. Check server
        if (p.getServer(serverId) == null) {
            MClog.e("ServerProvider", "LiveUrlListener onFail - has no server id:${serverId}")
            return
        }

        // 2. Async, started lazily
        val job = p.eventScope.launch(start = CoroutineStart.LAZY) {
            p.liveUrlListeners.forEach { l -> l.onFail(serverId, channel, to, errCode, code, error) }
        }

        // 3. Dispatch
        p.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onSuccess(
        serverId: Int, 
        channel: LiveChannelEntity, 
        to: Int, 
        url: String
    ) {
        // 1. Check server
        if (p.getServer(serverId) == null) {
            MClog.e("ServerProvider", "LiveUrlListener onSuccess - has no server id:${serverId}")
            return
        }

        // 2. Async, started lazily
        val job = p.eventScope.launch(start = CoroutineStart.LAZY) {
            // Listeners receive the resolved url together with the same serverId, channel and to
            // that came in.
            p.liveUrlListeners.forEach { l -> l.onSuccess(serverId, channel, to, url) }
        }

        // 3. Dispatch
        p.dispatchServerUpdate(ChannelJob(job))
    }
}
