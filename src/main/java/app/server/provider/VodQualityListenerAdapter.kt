/*
 * Relays VOD quality results from a server to every quality listener registered on the provider.
 * Each callback first looks the reporting server up by serverId; if the provider no longer holds
 * it, the event is logged and dropped. Otherwise the callback launches a coroutine on the
 * provider's event scope to notify the listeners, and passes that job, wrapped in a ChannelJob, to
 * dispatchServerUpdate.
 */
package app.server.provider

import android.util.Log
import app.net.error.ApiError
import kotlinx.coroutines.launch
import app.server2.ChannelJob
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.listener.stk.StkVodQualityListener

class VodQualityListenerAdapter(val provider: ServerProvider) : StkVodQualityListener {
    override fun onFail(
        server: StkServer,
        flag: Boolean,
        groupId: String,
        vodId: String,
        page: Int,
        error: ApiError
    ) {
        // A server that getServer no longer returns gets no listener calls, only this log line.
        if (provider.getServer(server.serverId) == null) {
            Log.e("ServerProvider", "StkVodQualityListener onFail - has no server id:${server.serverId}")
            return
        }
        // The listeners are called inside the launched coroutine on eventScope, not on the thread
        // that reported the result, and in the order of the list at that time.
        provider.dispatchServerUpdate(ChannelJob(provider.eventScope.launch {
            provider.stkVodQualityListeners.forEach { listener ->
                listener.onFail(server, flag, groupId, vodId, page, error)
            }
        }))
    }

    override fun onSuccess(
        server: StkServer,
        flag: Boolean,
        groupId: String,
        vodId: String,
        page: Int,
        count: Int,
        total: Int,
        qualityList: List<StkVodQuality>
    ) {
        if (provider.getServer(server.serverId) == null) {
            Log.e("ServerProvider", "StkVodQualityListener onSuccess - has no server id:${server.serverId}")
            return
        }
        provider.dispatchServerUpdate(ChannelJob(provider.eventScope.launch {
            provider.stkVodQualityListeners.forEach { listener ->
                listener.onSuccess(server, flag, groupId, vodId, page, count, total, qualityList)
            }
        }))
    }
}
