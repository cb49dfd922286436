/*
 * Checks that a STK URL result belongs to a server the provider still knows, then fans the result
 * out to the registered listeners. Each callback looks the server up by serverId. If the lookup
 * returns null, it logs an error and drops the result. Otherwise it launches a coroutine and hands
 * that coroutine's Job, wrapped in ChannelJob, to dispatchServerUpdate.
 */
package app.server.provider

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.StkServer
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkHlsVariant
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener
import tv.solvinia.molprovider.util.MClog

/**
 * Relays cloud TS STK URL results to every listener in the provider's zenlaNexStkUrlListeners. Each
 * result is delivered in one coroutine on the event scope.
 */
class ZenlaNexStkUrlRelay(
    private val provider: ServerProvider
) : ZenlaNexStkUrlListener {

    override fun onFail(
        server: StkServer,
        channelItem: LiveChannelEntity,
        error: ApiError
    ) {
        // A null lookup means the provider does not know this server id, so no listener is
        // notified and nothing is dispatched.
        if (provider.getServer(server.serverId) == null) {
            MClog.e("ServerProvider", "ZenlaNexStkUrlListener onFail - has no server id:${server.serverId}")
            return
        }

        val job = provider.eventScope.launch {
            provider.zenlaNexStkUrlListeners.forEach {
                it.onFail(server, channelItem, error)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onSuccess(
        server: StkServer,
        channelItem: LiveChannelEntity,
        zenlaNexStkInfo: ZenlaNexStkUrlInfo,
        variant: ZenlaNexStkHlsVariant
    ) {
        if (provider.getServer(server.serverId) == null) {
            MClog.e("ServerProvider", "ZenlaNexStkUrlListener onSuccess - has no server id:${server.serverId}")
            return
        }

        // Inside the coroutine, listeners are called in list order, and each one receives the same
        // info and variant.
        val job = provider.eventScope.launch {
            provider.zenlaNexStkUrlListeners.forEach {
                it.onSuccess(server, channelItem, zenlaNexStkInfo, variant)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }
}
