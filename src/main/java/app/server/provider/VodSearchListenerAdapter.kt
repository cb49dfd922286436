/*
 * Forwards VOD content search outcomes from a server to the provider's search listeners, passing
 * the page, search text, counts and results through unchanged. Each callback ignores servers the
 * provider no longer holds and logs an error instead. Otherwise it launches the notification on
 * eventScope and passes that job, as a ChannelJob, to dispatchServerUpdate.
 */
package app.server.provider

import android.util.Log
import app.net.error.ApiError
import kotlinx.coroutines.launch
import app.server2.ChannelJob
import app.server2.StkServer
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener

class VodSearchListenerAdapter(val provider: ServerProvider) :
    StkVodContentsSearchListener {
    override fun onFail(
        server: StkServer,
        flag: Boolean,
        groupId: String,
        page: Int,
        searchText: String,
        error: ApiError,
    ) {
        // A search that finishes after its server is removed reaches no listener, because nothing
        // here retries a dropped event.
        if (provider.getServer(server.serverId) == null) {
            Log.e("ServerProvider", "StkVodContentsSearchListener onFail - has no server id:${server.serverId}")
            return
        }
        provider.dispatchServerUpdate(ChannelJob(provider.eventScope.launch {
            provider.stkVodContentsSearchListeners.forEach { listener ->
                listener.onFail(server, flag, groupId, page, searchText, error)
            }
        }))
    }

    override fun onSuccess(
        server: StkServer,
        flag: Boolean,
        groupId: String,
        page: Int,
        searchText: String,
        count: Int,
        total: Int,
        vodList: List<VodContentEntity>,
    ) {
        if (provider.getServer(server.serverId) == null) {
            Log.e("ServerProvider", "StkVodContentsSearchListener onSuccess - has no server id:${server.serverId}")
            return
        }
        // Every listener gets the same vodList reference, so a listener that changes the list
        // would affect the listeners after it.
        provider.dispatchServerUpdate(ChannelJob(provider.eventScope.launch {
            provider.stkVodContentsSearchListeners.forEach { listener ->
                listener.onSuccess(server, flag, groupId, page, searchText, count, total, vodList)
            }
        }))
    }
}
