/*
 * Relays short-EPG results from a portal server to every listener in the provider's
 * shortEpgListeners, and drops results from servers the provider cannot resolve. Each fan-out is a
 * lazily started coroutine in eventScope, handed to dispatchServerUpdate inside a ChannelJob, so
 * no listener is called from inside these methods.
 */
package app.server.provider

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.PortalServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.util.MClog

class ShortEpgForwarder(
    val provider: ServerProvider,
) : ShortEpgListener {

    override fun onFail(
        server: PortalServer,
        channel: LiveChannelEntity?,
        error: ApiError,
    ) {
        // A result for a server id the provider cannot resolve is logged and discarded, so no
        // listener hears about it.
        if (provider.getServer(server.getServerId()) == null) {
            MClog.e(
                "ServerProvider",
                "ShortEpgListener onFail - has no server id:${server.getServerId()}"
            )
            return
        }

        // With CoroutineStart.LAZY nothing runs until the job is started or awaited, and the loop
        // reads shortEpgListeners at that time.
        val job = provider.eventScope.async(start = CoroutineStart.LAZY) {
            provider.shortEpgListeners.forEach {
                it.onFail(server, channel, error)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onSuccess(
        server: PortalServer,
        channel: LiveChannelEntity,
    ) {
        if (provider.getServer(server.getServerId()) == null) {
            MClog.e(
                "ServerProvider",
                "ShortEpgListener onSuccess - has no server id:${server.getServerId()}"
            )
            return
        }

        val job = provider.eventScope.async(start = CoroutineStart.LAZY) {
            provider.shortEpgListeners.forEach {
                it.onSuccess(server, channel)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }
}
