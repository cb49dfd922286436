/*
 * Relays STK series episode results to every listener in the provider's stkSeriesEpisodeListeners.
 * Each callback first checks that the provider still knows the reporting server id; if it does
 * not, the event is logged and dropped. Otherwise the callback captures its arguments in a lazily
 * started coroutine on the provider's scope. It wraps that coroutine in a ChannelJob and hands it
 * to dispatchServerUpdate, which decides when the fan-out runs.
 */
package app.server.provider

import android.util.Log
import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.StkServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesEpisodeListener

/**
 * Series episode 리스너 포워더 (STK).
 * STK는 `VodContentEntity`를 사용.
 */
class SeriesEpisodeForwarder(
    val provider: ServerProvider
) : StkSeriesEpisodeListener {

    override fun onFail(
        server: StkServer,
        groupId: String,
        vodId: String,
        seasonId: String,
        errorCode: Int,
        error: ApiError
    ) {
        val srvId = server.serverId
        // For an unknown server id, no listener receives this failure at all.
        if (provider.getServer(srvId) == null) {
            Log.e("ServerProvider", "StkSeriesEpisodeListener onFail - has no server id:" + server.serverId)
            return
        }

        provider.dispatchServerUpdate(
            ChannelJob(
                provider.scope.launch(start = CoroutineStart.LAZY) {
                    // The listener collection is read when the job runs, not when onFail is
                    // called, so it reaches the listeners registered at that later moment.
                    provider.stkSeriesEpisodeListeners.forEach {
                        it.onFail(server, groupId, vodId, seasonId, errorCode, error)
                    }
                }
            )
        )
    }

    override fun onSuccess(
        server: StkServer,
        groupId: String,
        vodId: String,
        seasonId: String,
        page: Int,
        pageSize: Int,
        totalCount: Int,
        totalPages: Int,
        episodList: MutableList<VodContentEntity>
    ) {
        val srvId = server.serverId
        // This is the same guard as in onFail; success pages from a server the provider no longer
        // holds are discarded after logging.
        if (provider.getServer(srvId) == null) {
            Log.e("ServerProvider", "StkSeriesEpisodeListener onSuccess - has no server id:" + server.serverId)
            return
        }

        provider.dispatchServerUpdate(
            ChannelJob(
                provider.scope.launch(start = CoroutineStart.LAZY) {
                    // The same episodList instance goes to every listener, so a listener that
                    // changes this mutable list affects the ones called after it.
                    provider.stkSeriesEpisodeListeners.forEach {
                        it.onSuccess(
                            server,
                            groupId,
                            vodId,
                            seasonId,
                            page,
                            pageSize,
                            totalCount,
                            totalPages,
                            episodList
                        )
                    }
                }
            )
        )
    }
}
