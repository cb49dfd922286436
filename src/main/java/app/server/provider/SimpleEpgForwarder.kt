/*
 * Relays simple-EPG failures, parse completions and successes from a portal server to every
 * listener in the provider's simpleEpgListeners, passing each argument through unchanged. All
 * three callbacks skip servers the provider cannot resolve, then wrap the fan-out in a lazily
 * started coroutine in eventScope and pass it to dispatchServerUpdate inside a ChannelJob.
 */
package app.server.provider

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.PortalServer
import epg3.EpgEntity
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.util.MClog

class SimpleEpgForwarder(
    val provider: ServerProvider,
) : SimpleEpgListener {

    override fun onFail(
        server: PortalServer,
        channel: LiveChannelEntity?,
        date: String,
        fromRemote: Boolean,
        refresh: Boolean,
        adjDisplayStart: Boolean,
        error: ApiError,
    ) {
        // Only onFail accepts a null channel, and it forwards that null as is; the unknown-server
        // check still applies.
        if (provider.getServer(server.getServerId()) == null) {
            MClog.e(
                "ServerProvider",
                "SimpleEpgListener onFail - has no server id:${server.getServerId()}"
            )
            return
        }

        // The lazy job captures the arguments now but calls no listener until it is started or
        // awaited, so the loop sees the listener set as it is at that time.
        val job = provider.eventScope.async(start = CoroutineStart.LAZY) {
            provider.simpleEpgListeners.forEach {
                it.onFail(
                    server,
                    channel,
                    date,
                    fromRemote,
                    refresh,
                    adjDisplayStart,
                    error
                )
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onParseEnd(
        server: PortalServer,
        channel: LiveChannelEntity,
        date: String,
        fromRemote: Boolean,
        refresh: Boolean,
        adjDisplayStart: Boolean,
        epgList: List<EpgEntity>,
    ) {
        // This is the same server check as in onFail, and the one parsed epgList instance is
        // passed to every listener.
        if (provider.getServer(server.getServerId()) == null) {
            MClog.e(
                "ServerProvider",
                "SimpleEpgListener onParseEnd - has no server id:${server.getServerId()}"
            )
            return
        }

        // Listeners are called one after another inside a single coroutine, so an exception from
        // one skips the rest in this job.
        val job = provider.eventScope.async(start = CoroutineStart.LAZY) {
            provider.simpleEpgListeners.forEach {
                it.onParseEnd(
                    server,
                    channel,
                    date,
                    fromRemote,
                    refresh,
                    adjDisplayStart,
                    epgList,
                )
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }


    override fun onSuccess(
        server: PortalServer,
        channel: LiveChannelEntity,
        date: String,
        fromRemote: Boolean,
        refresh: Boolean,
        adjDisplayStart: Boolean,
        epgList: List<EpgEntity>,
    ) {
        // Success results for an unknown server id are only logged.
        if (provider.getServer(server.getServerId()) == null) {
            MClog.e(
                "ServerProvider",
                "SimpleEpgListener onSuccess - has no server id:${server.getServerId()}"
            )
            return
        }

        // Success gets its own ChannelJob, separate from any onParseEnd job.
        val job = provider.eventScope.async(start = CoroutineStart.LAZY) {
            provider.simpleEpgListeners.forEach {
                it.onSuccess(
                    server,
                    channel,
                    date,
                    fromRemote,
                    refresh,
                    adjDisplayStart,
                    epgList,
                )
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }
}
