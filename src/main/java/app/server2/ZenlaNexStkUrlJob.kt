/*
 * Obtains the live channel for a stream through insertChannel, fetches its cloud url either by
 * stream id or from the channel, and reports the outcome through the listener. Errors from the
 * fetch also trigger a matching auth or access handler on the server before the listener hears of
 * them. Checks run in a fixed order: error, missing url, unsupported url, missing HLS variant.
 * Only a result that passes all of them reaches onSuccess, and the same code is returned on every
 * path.
 */
package app.server2

import app.net.error.ApiError
import app.net.error.CodeBodyError
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.net.error.SourceError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkHlsVariant
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener
import tv.solvinia.molprovider.util.MClog

// ─────────────────────────────────────────────
// ZenlaNexStkUrlJob
// ─────────────────────────────────────────────

internal class ZenlaNexStkUrlJob(
    private val server: StkServer,
    private val index: Int,
    private val streamId: Long,
    private val listener: ZenlaNexStkUrlListener,
    private val byStreamId: Boolean,
) {

    /** Resolves the cloud TS url of the channel and reports it to the listener; returns a fixed result code. */
    suspend fun run(): Int {
        val channel = MolProvider.getLiveDb().liveChannelDao().insertChannel(
            server.getServerId(),
            0,
            streamId,
            index,
        )

        if (channel == null) {
            // channel is null at this point, and the listener receives it as it is.
            listener.onFail(server, channel, SourceError("zenlaNex4Service Empty Channel - streamId:$streamId"))
            return 16416
        }

        val error: ApiError?
        val zenlaNexStkUrlInfo: ZenlaNexStkUrlInfo?
        val zenlaNexStkHlsVariant: ZenlaNexStkHlsVariant?

        if (byStreamId) {
            val result = server.zenlaNexUrl(streamId)
            error = result.error
            zenlaNexStkUrlInfo = result.urlInfo
            // Only the channel-based fetch gives an HLS variant, so this path ends in onFail
            // below.
            zenlaNexStkHlsVariant = null
        } else {
            val result = server.fetchZenlaNexUrl(channel)
            error = result.error
            zenlaNexStkUrlInfo = result.urlInfo
            zenlaNexStkHlsVariant = result.hlsVariant
        }

        delay(10)

        if (error != null) {
            MClog.e("StkServer", "zenlaNex4Service error - $error")
            // Only these three error types trigger a server handler; any other ApiError is just
            // passed on to the listener.
            if (error is NetworkError) {
                server.onAuthFailJsonEmpty()
            } else if (error is MessageError) {
                server.onAuthorizationFail()
            } else if (error is ProviderError) {
                server.onNoAccess()
            }
            listener.onFail(server, channel, error)

        } else if (zenlaNexStkUrlInfo == null || zenlaNexStkUrlInfo.zenlaNexUrl.isEmpty()) {
            listener.onFail(
                server, channel,
                CodeBodyError(1001, "${channel.serverId}_${channel.groupId}_${channel.streamId}"),
            )

        } else if (!zenlaNexStkUrlInfo.isSupport) {
            listener.onFail(
                server, channel,
                CodeBodyError(1000, zenlaNexStkUrlInfo.zenlaNexUrl),
            )

        } else if (zenlaNexStkHlsVariant == null) {
            listener.onFail(
                server, channel,
                CodeBodyError(1001, "${channel.serverId}_${channel.groupId}_${channel.streamId}"),
            )

        } else {
            listener.onSuccess(server, channel, zenlaNexStkUrlInfo, zenlaNexStkHlsVariant)
        }
        // This is the same value as the early exit for a missing channel, so the outcome is known
        // only through the listener.
        return 16416
    }
}
