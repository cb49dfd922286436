/*
 * Resolves a timeshift URL for one live channel and reports it to a ZenlaNexXtcUrlListener. The
 * channel row comes from insertChannel, and a null row fails at once with a SourceError. Otherwise
 * server.timeshiftUrl is called with the stream id, app id and player id. Every outcome calls
 * exactly one listener method and returns 16386.
 */
package app.server2

import app.net.error.CodeBodyError
import app.net.error.SourceError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.ZenlaNexXtcUrlListener

// ZenlaNex URL 조회 Job
internal class ZenlaNexUrlJob(
    private val server: XtcServer,
    private val index: Int,
    private val streamId: Long,
    private val zenlaNexUrlListener: ZenlaNexXtcUrlListener,
    private val appId: String,
    private val playerId: Int,
) {
    suspend fun run(): Int {
        val serverId = server.getServerId()
        val channel = MolProvider.getLiveDb().channelDao().insertChannel(serverId, 0, streamId, index)

        if (channel == null) {
            zenlaNexUrlListener.onFail(
                server, channel, appId, playerId,
                SourceError("zenlaNexUrl Empty Channel - streamId:$streamId")
            )
            return 16386
        }

        val vodUrlResult = server.timeshiftUrl(streamId, appId, playerId)
        delay(10)

        vodUrlResult.error?.let {
            zenlaNexUrlListener.onFail(server, channel, appId, playerId, it)
            return 16386
        }

        // A null or empty tag counts as failure and yields CodeBodyError 1001 with a message built
        // from the channel's serverId, groupId and streamId joined by underscores.
        vodUrlResult.tag?.takeIf { it.isNotEmpty() }?.let {
            zenlaNexUrlListener.onSuccess(
                server, channel, appId, playerId, it
            )
        } ?: kotlin.run {
            zenlaNexUrlListener.onFail(
                server, channel, appId, playerId,
                CodeBodyError(1001, "${channel.serverId}_${channel.groupId}_${channel.streamId}")
            )
        }
        return 16386
    }
}
