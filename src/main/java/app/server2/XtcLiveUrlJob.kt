/*
 * Resolves a playable live stream URL for one channel and reports it to the listener by server id
 * and request id. The channel row is fetched through updateChannel first, and the server is asked
 * for a URL only when a channel is present. Every path returns the same code.
 */
package app.server2

import app.net.error.CodeBodyError
import app.net.error.SourceError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener

class XtcLiveUrlJob(
    private val server: XtcServer,
    private val categoryId: Int,
    private val index: Int,
    private val streamId: Long,
    private val listener: LiveUrlListener,
    private val requestId: Int,
) {
    suspend fun run(): Int {
        val serverId = server.getServerId()
        val channel = MolProvider.getLiveDb().liveChannelDao().updateChannel(
            serverId = serverId,
            channelType = index,
            streamId = streamId,
            channelNum = categoryId,
        )

        // onFail receives the null channel together with the original request values.
        if (channel == null) {
            listener.onFail(
                serverId,
                channel,
                categoryId,
                streamId,
                requestId,
                SourceError("Empty Channel - streamId:$streamId"),
            )
            return 16385
        }

        val url = server.getLiveUrl(categoryId, index, streamId).playUrl
        delay(10)

        // A null and an empty play URL both fail with code 1003; the body key joins server id,
        // channel type and stream id, so 5, 1 and 42 give "5_1_42".
        if (url.isNullOrEmpty()) {
            listener.onFail(
                serverId,
                channel,
                categoryId,
                streamId,
                requestId,
                CodeBodyError(1003, "${serverId}_${channel.channelType}_$streamId"),
            )
            return 16385
        }

        listener.onSuccess(serverId, channel, requestId, url)
        return 16385
    }
}
