/*
 * Looks up a live channel in the local database for the given server, group and stream, then asks
 * the server for a catch-up EPG URL and reports the outcome to the listener. Each exit calls
 * exactly one of onStkFail or onStkSuccess and then returns the same code, so callers learn the
 * outcome only through the listener.
 */
package app.server2

import app.net.error.CodeBodyError
import app.net.error.MessageError
import app.net.error.ProviderError
import app.net.error.SourceError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.util.MClog

class StkCatchupEpgUrlJob(
    private val server: StkServer,
    private val gmt: Int,
    private val streamId: Long,
    private val listener: CatchupEpgUrlListener,
    private val programId: String,
) {
    suspend fun run(): Int {
        // gmt is the channel's group. A null channel fails before any network call.
        val channel = MolProvider.getLiveDb().liveChannelDao().findChannel(
            serverId = server.getServerId(),
            groupId = gmt,
            streamId = streamId,
            channelType = 0,
        )

        // The listener receives the null channel here, so onStkFail has to accept a missing
        // channel.
        if (channel == null) {
            listener.onStkFail(
                server = server,
                channel = channel,
                playerType = programId,
                error = SourceError("Empty Channel - streamId:$streamId"),
            )
            return 8195
        }

        val result = server.fetchCatchupEpgUrl(
            start = streamId,
            runId = programId,
        )
        delay(10)

        // Message and provider errors also notify the server before the failure is reported; any
        // other error type reaches the listener with no server hook.
        result.error?.let {
            when (it) {
                is MessageError -> server.onAuthorizationFail()
                is ProviderError -> server.onNoAccess()
            }
            listener.onStkFail(
                server = server,
                channel = channel,
                playerType = programId,
                error = result.error!!,
            )
            return 8195
        }

        val url = result.tag
        // A null URL and an empty one both fail; the body key joins server id, channel type and
        // stream id, so 3, 0 and 42 give "3_0_42".
        if (url.isNullOrEmpty()) {
            listener.onStkFail(
                server = server,
                channel = channel,
                playerType = programId,
                error = CodeBodyError(1002, "${channel.serverId}_${channel.channelType}_${channel.streamId}"),
            )
            return 8195
        }

        MClog.d(TAG, "catchupEpgUrl url:${url}")
        listener.onStkSuccess(server, channel, programId, url)
        return 8195
    }

    private companion object {
        private const val TAG = "StkServer"
    }
}
