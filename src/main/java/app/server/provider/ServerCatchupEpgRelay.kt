/*
 * Relays catch-up EPG URL results from the server objects to the provider's listeners. Each
 * callback first asks the provider to resolve the server's id, and if that fails it logs and drops
 * the event. Otherwise it launches a coroutine in the provider's eventScope that repeats the same
 * callback on every entry in catchupEpgUrlListeners. The resulting Job is wrapped in a ChannelJob
 * and passed to dispatchServerUpdate.
 */
package app.server.provider

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import app.server2.ChannelJob
import app.server2.StkServer
import app.server2.XtcServer
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.util.MClog

/**
 * Forwards catch-up EPG URL results from STK and XTC servers to all registered
 * catch-up EPG listeners, ignoring servers the provider does not know.
 */
class ServerCatchupEpgRelay(val provider: ServerProvider) : CatchupEpgUrlListener {
    override fun onStkFail(
        server: StkServer,
        channel: LiveChannelEntity?,
        epgId: String?,
        apiErr: ApiError,
    ) {
        // If getServer returns null for this id, no listener is ever told about the failure; the
        // event is only logged.
        if (provider.getServer(server.serverId) == null) {
            MClog.e("ServerProvider", "CatchupEpgUrlListener onStkFail - has no server id:${server.serverId}")
            return
        }

        // launch uses its default start mode, so the coroutine is already scheduled before
        // dispatchServerUpdate receives the ChannelJob wrapping it.
        provider.dispatchServerUpdate(
            ChannelJob(
                provider.eventScope.launch {
                    // The listener collection is read when the coroutine runs, not when the
                    // callback arrived, so listeners added or removed in between affect who is
                    // notified.
                    for (listener in provider.catchupEpgUrlListeners) {
                        // channel and epgId may be null on the failure path and are forwarded
                        // unchanged.
                        listener.onStkFail(server, channel, epgId, apiErr)
                    }
                },
            ),
        )
    }

    override fun onStkSuccess(
        server: StkServer,
        channel: LiveChannelEntity,
        epgId: String,
        url: String,
    ) {
        if (provider.getServer(server.serverId) == null) {
            MClog.e("ServerProvider", "CatchupEpgUrlListener onStkSuccess - has no server id:${server.serverId}")
            return
        }

        provider.dispatchServerUpdate(
            ChannelJob(
                provider.eventScope.launch {
                    for (listener in provider.catchupEpgUrlListeners) {
                        // On the success path channel, epgId and url are non-null and reach each
                        // listener as given.
                        listener.onStkSuccess(server, channel, epgId, url)
                    }
                },
            ),
        )
    }

    override fun onXtcFail(
        server: XtcServer,
        channel: LiveChannelEntity?,
        date: String?,
        startTime: Int,
        error: ApiError,
    ) {
        if (provider.getServer(server.serverId) == null) {
            MClog.e("ServerProvider", "CatchupEpgUrlListener onXtcFail - has no server id:${server.serverId}")
            return
        }

        provider.dispatchServerUpdate(
            ChannelJob(
                provider.eventScope.launch {
                    for (listener in provider.catchupEpgUrlListeners) {
                        // date may be null and startTime is passed through with no range check.
                        listener.onXtcFail(server, channel, date, startTime, error)
                    }
                },
            ),
        )
    }

    override fun onXtcSuccess(
        server: XtcServer,
        channel: LiveChannelEntity,
        date: String,
        startTime: Int,
        url: String,
    ) {
        if (provider.getServer(server.serverId) == null) {
            MClog.e("ServerProvider", "CatchupEpgUrlListener onXtcSuccess - has no server id:${server.serverId}")
            return
        }

        provider.dispatchServerUpdate(
            ChannelJob(
                provider.eventScope.launch {
                    for (listener in provider.catchupEpgUrlListeners) {
                        listener.onXtcSuccess(server, channel, date, startTime, url)
                    }
                },
            ),
        )
    }
}
