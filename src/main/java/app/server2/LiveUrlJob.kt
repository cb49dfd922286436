/*
 * Resolves a live play URL for one channel and reports it through a LiveUrlListener. run loads the
 * channel row and asks StkServer.liveUrl for the URL. An error result triggers the matching
 * StkServer auth callback. Success or failure is then decided only by whether playUrl is empty.
 */
package app.server2

import app.net.error.CodeBodyError
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.net.error.SourceError
import kotlinx.coroutines.delay
import logging.DebugLog
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener

class LiveUrlJob(
    private val api: StkServer,
    private val channelId: Int,
    private val quality: Int,
    private val streamId: Long,
    private val listener: LiveUrlListener,
    private val requestId: Int,
) {
    suspend fun run(): Int {
        val serverId = api.getServerId()
        // The row is looked up with quality as its channel type, as liveUrl does. When no row comes back, onFail gets a null channel
        // and liveUrl is never requested.
        val channel = MolProvider.getLiveDb().channelDao().updateChannel(
            serverId = serverId,
            channelType = quality,
            streamId = streamId,
            channelNum = channelId
        ) ?: run {
            listener.onFail(
                serverId,
                null,
                channelId,
                streamId,
                requestId,
                SourceError("Empty Channel - streamId:${streamId}")
            )
            // The missing-channel path returns the same code 16385 as the normal end of the job.
            return 16385
        }
        val result = api.liveUrl(channelId, quality, streamId)
        // A NetworkError, a MessageError or a ProviderError each calls its own StkServer callback;
        // any other error type is only logged. The error does not end the job, so the empty-URL
        // check below still decides which listener method runs.
        result.error?.let {
            DebugLog.logError(StringBuilder("liveUrl error - "), it, "StkServer")
            if (it is NetworkError) {
                api.onAuthFailJsonEmpty()
            } else if (it is MessageError) {
                api.onAuthorizationFail()
            } else if (it is ProviderError) {
                api.onNoAccess()
            }
        }
        val url = result.playUrl

        delay(10)

        if (url.isEmpty()) {
            // The failure carries code 1003 and a key joined with underscores; for example,
            // serverId 3, groupId 7 and streamId 42 give "3_7_42".
            listener.onFail(serverId, channel, channelId, streamId, requestId,
                CodeBodyError(1003, "${serverId}_${channel.groupId}_$streamId"))
        } else {
            listener.onSuccess(serverId, channel, requestId, result.playUrl)
        }
        return 16385
    }
}
