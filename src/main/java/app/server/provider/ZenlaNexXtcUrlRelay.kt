/*
 * Filters XTC URL results, keyed by channel, date and hour, by whether the provider still holds
 * the server, then fans them out to the registered listeners. Both callbacks follow the same path.
 * Each does a getServer lookup and, on null, logs an error and returns early. Otherwise it starts
 * one coroutine on eventScope, wraps its Job in ChannelJob and passes it to dispatchServerUpdate.
 */
package app.server.provider

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.XtcServer
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.listener.ZenlaNexXtcUrlListener
import tv.solvinia.molprovider.util.MClog

/**
 * Relays cloud TS XTC URL results to every listener in the provider's zenlaNexXtcUrlListeners. Each
 * result is delivered in one coroutine on the event scope.
 */
class ZenlaNexXtcUrlRelay(
    private val provider: ServerProvider
) : ZenlaNexXtcUrlListener {

    override fun onFail(
        server: XtcServer,
        channelItem: LiveChannelEntity,
        date: String,
        hour: Int,
        error: ApiError
    ) {
        // The guard runs before launch, so a result for an unknown server id never creates a
        // coroutine or reaches dispatchServerUpdate.
        if (provider.getServer(server.serverId) == null) {
            MClog.e("ServerProvider", "ZenlaNexXtcUrlListener onFail - has no server id:${server.serverId}")
            return
        }

        val job = provider.eventScope.launch {
            provider.zenlaNexXtcUrlListeners.forEach {
                it.onFail(server, channelItem, date, hour, error)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onSuccess(
        server: XtcServer,
        channelItem: LiveChannelEntity,
        date: String,
        hour: Int,
        url: String
    ) {
        if (provider.getServer(server.serverId) == null) {
            MClog.e("ServerProvider", "ZenlaNexXtcUrlListener onSuccess - has no server id:${server.serverId}")
            return
        }

        val job = provider.eventScope.launch {
            provider.zenlaNexXtcUrlListeners.forEach {
                it.onSuccess(server, channelItem, date, hour, url)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }
}
