/*
 * Relays STK VOD episode results, carried as StkVodEpisode items, to every listener in the
 * provider's stkVodEpisodeListeners. Both callbacks drop and log events whose server id the
 * provider does not know. For any other event, the callback queues a lazily started coroutine
 * through dispatchServerUpdate, and the listeners are called only when that job is started.
 */
package app.server.provider

import android.util.Log
import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.StkServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeListener

/**
 * VOD episode 리스너 포워더 (STK).
 */
class VodEpisodeForwarder(
    val provider: ServerProvider
) : StkVodEpisodeListener {

    override fun onFail(
        server: StkServer,
        groupId: String,
        vodId: String,
        seasonId: String,
        errorCode: Int,
        error: ApiError
    ) {
        val srvId = server.serverId
        // If the server id is unknown, the failure is only logged and never reaches any listener.
        if (provider.getServer(srvId) == null) {
            Log.e("ServerProvider", "StkVodEpisodeListener onFail - has no server id:" + server.serverId)
            return
        }

        // 지연 시작 job으로 만들어 순서대로 실행되도록 넘김
        provider.dispatchServerUpdate(
            ChannelJob(
                provider.scope.launch(start = CoroutineStart.LAZY) {
                    // The listener collection is read when the queued job runs, so listeners added
                    // or removed before then are the ones called.
                    provider.stkVodEpisodeListeners.forEach {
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
        episodeList: List<StkVodEpisode>
    ) {
        val srvId = server.serverId
        if (provider.getServer(srvId) == null) {
            // This is the same guard as onFail: results from a server the provider no longer holds
            // are logged and discarded.
            Log.e("ServerProvider", "StkVodEpisodeListener onSuccess - has no server id:" + server.serverId)
            return
        }

        provider.dispatchServerUpdate(
            ChannelJob(
                provider.scope.launch(start = CoroutineStart.LAZY) {
                    provider.stkVodEpisodeListeners.forEach {
                        // The paging values arrive unchanged, and every listener receives the same
                        // read-only episodeList instance.
                        it.onSuccess(
                            server, groupId, vodId, seasonId,
                            page, pageSize, totalCount, totalPages, episodeList
                        )
                    }
                }
            )
        )
    }
}
