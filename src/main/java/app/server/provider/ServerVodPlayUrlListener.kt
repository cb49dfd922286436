/*
 * Relays VOD episode play-URL results from a server to every listener registered on the provider.
 * Each callback first checks that the server id is known, and if it is not, logs an error and
 * drops the event. It then launches the fan-out on provider.eventScope and passes the launched
 * Job, wrapped in ChannelJob, to provider.dispatchServerUpdate.
 */
package app.server.provider

import app.net.error.ApiError
import app.server2.ChannelJob
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.util.MClog

class ServerVodPlayUrlListener(val provider: ServerProvider) : VodEpisodePlayUrlListener {
    override fun onFail(
        serverId: Int, fromApi: Boolean, vodId: String, episodeId: String, apiErr: ApiError
    ) {
        val server = provider.getServer(serverId)
        if (server == null) {
            MClog.e(
                "ServerProvider", "VodEpisodePlayUrlListener onFail - has no server id:$serverId"
            )
            return
        }

        // Forward the result to the registered listeners on the event scope
        val job = provider.eventScope.launch {
            provider.vodEpisodePlayUrlListeners.forEach {
                it.onFail(serverId, fromApi, vodId, episodeId, apiErr)
            }
        }
        // Nothing here waits for the listeners; the Job is only handed on inside a ChannelJob.
        provider.dispatchServerUpdate(ChannelJob(job))
    }


    override fun onSuccess(
        serverId: Int, fromApi: Boolean, vodId: String, episodeId: String, url: String
    ) {
        val server = provider.getServer(serverId)
        if (server == null) {
            MClog.e(
                "ServerProvider", "VodEpisodePlayUrlListener onSuccess - has no server id:$serverId"
            )
            return
        }
        // This is the same relay as onFail, carrying the resolved url instead of the ApiError.
        val job = provider.eventScope.launch {
            provider.vodEpisodePlayUrlListeners.forEach {
                it.onSuccess(serverId, fromApi, vodId, episodeId, url)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }
}
