/*
 * Relays VOD play-URL results for a known server to each registered VodPlayUrlListener. Each
 * callback first looks up the server; if it is absent, the callback logs and drops the event.
 * Otherwise it launches the fan-out on eventScope and passes the job, wrapped in a ChannelJob, to
 * dispatchServerUpdate.
 */
package app.server.provider

import app.net.error.ApiError
import app.server2.ChannelJob
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.molprovider.util.MClog

class VodPlayUrlDispatcher(private val provider: ServerProvider) : VodPlayUrlListener {
    override fun onSuccess(serverId: Int, isEpisode: Boolean, vodId: String, url: String) {
        val server = provider.getServer(serverId)
        // For a missing server, no coroutine is launched and nothing is dispatched; the looked-up
        // server is used only for this check.
        if (server == null) {
            MClog.e("ServerProvider", "VodPlayUrlListener onSuccess - has no server id:$serverId")
            return
        }

        val _schedule = provider.eventScope.launch {
            val iterator = provider.vodPlayUrlListeners.iterator()
            while(iterator.hasNext()) {
                iterator.next().onSuccess(serverId, isEpisode, vodId, url)
            }
        }

        provider.dispatchServerUpdate(ChannelJob(_schedule))
    }
    override fun onFail(serverId: Int, isEpisode: Boolean, vodId: String, apiErr: ApiError) {
        val server = provider.getServer(serverId)
        // Same check as in onSuccess: an unknown serverId ends the call before any listener sees
        // apiErr.
        if (server == null) {
            MClog.e("ServerProvider", "VodPlayUrlListener onFail - has no server id:$serverId")
            return
        }

        val _schedule = provider.eventScope.launch {
            val iterator = provider.vodPlayUrlListeners.iterator()
            while(iterator.hasNext()) {
                iterator.next().onFail(serverId, isEpisode, vodId, apiErr)
            }
        }

        provider.dispatchServerUpdate(ChannelJob(_schedule))
    }
}
