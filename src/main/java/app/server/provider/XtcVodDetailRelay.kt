/*
 * Relays XTC VOD detail results to every registered detail listener, but only for servers the
 * provider knows. Each callback looks up the server by id. If the lookup returns null, it logs an
 * error and drops the event. Otherwise it wraps the fan-out in a lazy coroutine in the event scope
 * and passes it to dispatchServerUpdate.
 */
package app.server.provider

import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.XtcServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodDetailListener
import tv.solvinia.molprovider.util.MClog

class XtcVodDetailRelay(
    private val provider: ServerProvider,
) : XtcVodDetailListener {

    override fun onSuccess(server: XtcServer, vodId: String, data: XtcDetail) {
        val serverId = server.getServerId()
        // The looked-up value serves only as an existence check and is not used further.
        val mgr = provider.getServer(serverId)
        if (mgr == null) {
            MClog.e("ServerProvider", "XtcVodDetailListener onSuccess - has no server id:${server.getServerId()}")
            return
        }
        // Nothing is delivered until the dispatched lazy job is started.
        val job: Job = provider.eventScope.launch(start = CoroutineStart.LAZY) {
            provider.xtcVodDetailListeners.forEach {
                it.onSuccess(server, vodId, data)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onFail(server: XtcServer, vodId: String?, error: ApiError) {
        val serverId = server.getServerId()
        val mgr = provider.getServer(serverId)
        if (mgr == null) {
            MClog.e("ServerProvider", "XtcVodDetailListener onFail - has no server id:${server.getServerId()}")
            return
        }
        val job: Job = provider.eventScope.launch(start = CoroutineStart.LAZY) {
            provider.xtcVodDetailListeners.forEach {
                // A null vodId is passed to listeners unchanged.
                it.onFail(server, vodId, error)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }
}
