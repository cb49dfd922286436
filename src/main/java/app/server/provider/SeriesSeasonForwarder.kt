/*
 * Relays STK series season results to every listener in the provider's stkSeriesSeasonListeners. A
 * callback for a server id the provider does not know is logged and dropped. Any other callback is
 * wrapped in a lazily started coroutine inside a ChannelJob and passed to dispatchServerUpdate, so
 * the fan-out runs only when that job is started.
 */
package app.server.provider

import android.util.Log
import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.StkServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesSeasonListener

/**
 * Series season 리스너 포워더 (STK).
 * STK는 `VodContentEntity`를 사용.
 */
class SeriesSeasonForwarder(
    val provider: ServerProvider
) : StkSeriesSeasonListener {

    override fun onFail(
        server: StkServer,
        groupId: String,
        vodId: String,
        error: ApiError
    ) {
        val srvId = server.serverId
        // For an unknown server id, nothing is queued and no listener hears about this event.
        if (provider.getServer(srvId) == null) {
            Log.e("ServerProvider", "StkSeriesSeasonListener onFail - has no server id:" + server.serverId)
            return
        }

        provider.dispatchServerUpdate(
            ChannelJob(
                provider.scope.launch(start = CoroutineStart.LAZY) {
                    provider.stkSeriesSeasonListeners.forEach {
                        it.onFail(server, groupId, vodId, error)
                    }
                }
            )
        )
    }

    override fun onSuccess(
        server: StkServer,
        groupId: String,
        vodId: String,
        seasonList: MutableList<VodContentEntity>
    ) {
        val srvId = server.serverId
        if (provider.getServer(srvId) == null) {
            Log.e("ServerProvider", "StkSeriesSeasonListener onSuccess - has no server id:" + server.serverId)
            return
        }

        provider.dispatchServerUpdate(
            ChannelJob(
                provider.scope.launch(start = CoroutineStart.LAZY) {
                    // Every listener receives the same seasonList instance; changes made by one
                    // are seen by the next.
                    provider.stkSeriesSeasonListeners.forEach {
                        it.onSuccess(server, groupId, vodId, seasonList)
                    }
                }
            )
        )
    }
}
