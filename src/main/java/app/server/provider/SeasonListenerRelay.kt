/*
 * Relays season list results for a VOD item to every listener in the provider's
 * stkVodSeasonListeners. Each callback checks the server id against the provider and logs and
 * drops the event when it is unknown. Otherwise it wraps the fan-out in a lazy coroutine in
 * eventScope and passes it as a ChannelJob to dispatchServerUpdate, which then controls when
 * listeners run.
 */
package app.server.provider

import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.StkServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.server.listener.stk.StkVodSeasonListener
import tv.solvinia.molprovider.util.MClog

class SeasonListenerRelay(
    private val p: ServerProvider
) : StkVodSeasonListener {

    override fun onFail(
        server: StkServer, 
        groupId: String,
        vodId: String,
        error: ApiError
    ) {
        // 1. Check server
        val serverId = server.serverId
        // The id is read from the StkServer object, so a server object that the provider no longer
        // holds is rejected here.
        if (p.getServer(serverId) == null) {
            MClog.e("ServerProvider", "StkVodSeasonListener onFail - has no server id:${server.serverId}")
            return
        }

        // 2. Async, started lazily
        val job = p.eventScope.launch(start = CoroutineStart.LAZY) {
            // The failure is forwarded with the same groupId and vodId, so listeners can match it
            // to their request.
            p.stkVodSeasonListeners.forEach { l -> l.onFail(server, groupId, vodId, error) }
        }

        // 3. Dispatch
        p.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onSuccess(
        server: StkServer, 
        groupId: String,
        vodId: String,
        seasonList: List<StkVodSeason>
    ) {
        // 1. Check server
        val serverId = server.serverId
        if (p.getServer(serverId) == null) {
            MClog.e("ServerProvider", "StkVodSeasonListener onSuccess - has no server id:${server.serverId}")
            return
        }

        // 2. Async, started lazily
        val job = p.eventScope.launch(start = CoroutineStart.LAZY) {
            // All listeners receive the same seasonList reference, in iteration order.
            p.stkVodSeasonListeners.forEach { l -> l.onSuccess(server, groupId, vodId, seasonList) }
        }

        // 3. Dispatch
        p.dispatchServerUpdate(ChannelJob(job))
    }
}
