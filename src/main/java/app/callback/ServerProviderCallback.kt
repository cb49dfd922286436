package app.callback

import app.channel.db.LiveChannelEntity
import app.filter.StreamIdentifier
import app.mapper.toStreamException
import app.net.error.ApiError
import app.server2.StkServer
import server.XtcServer
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.stream.exception.StreamException

/**
 * Hears the provider's catch-up URL answers and passes on the one for this stream: same server,
 * same channel stream id and same programme (catchupId). Only Stk answers are awaited; Xtc answers
 * are left to their own listeners.
 */
class ServerProviderCallback(
    private val identifier: StreamIdentifier,
    private val onUrl: (String) -> Unit,
    private val onError: (StreamException) -> Unit,
) : CatchupEpgUrlListener {

    private fun matches(server: StkServer, channel: LiveChannelEntity?, programId: String?): Boolean =
        server.getServerId() == identifier.serverId &&
            channel?.streamId?.toString() == identifier.streamId &&
            programId == identifier.catchupId

    override fun onStkSuccess(server: StkServer, channel: LiveChannelEntity, playerType: String, url: String) {
        if (matches(server, channel, playerType)) {
            onUrl(url)
        }
    }

    override fun onStkFail(server: StkServer, channel: LiveChannelEntity?, playerType: String?, error: ApiError) {
        if (matches(server, channel, playerType)) {
            onError(error.toStreamException())
        }
    }

    override fun onXtcSuccess(server: XtcServer, channel: LiveChannelEntity, playerType: String, streamId: Int, url: String) {}

    override fun onXtcFail(server: XtcServer, channel: LiveChannelEntity?, playerType: String?, streamId: Int, error: ApiError) {}
}
