/*
 * Looks up the play URL for one live channel request and reports it to the listener as a success
 * or a failure. The channel DAO first finds the channel by server id, channel number, stream and
 * quality. Then a second DAO call gives a stream record, whose playUrl is wrapped in a
 * LinkPlayResult. Both paths return the same result code.
 */
package app.server2

import app.mobile.Helpers
import app.net.error.CodeBodyError
import app.net.error.LinkPlayResult
import app.net.error.SourceError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener

class PlaylistLiveUrlJob(
    private val server: PlaylistServer,
    private val channelNo: Int,
    private val quality: Int,
    private val streamId: Long,
    private val listener: LiveUrlListener,
    private val requestId: Int,
) {
    suspend fun run(): Int {
        val id: Int = server.getServerId()
        val channel = MolProvider.getLiveDb().channelDao().updateChannel(id, channelNo, streamId, quality)
        // When no channel comes back, the listener gets a SourceError that names the streamId, and
        // the stream lookup is skipped.
        if (channel == null) {
            listener.onFail(id, channel, channelNo, streamId, requestId, SourceError(Helpers.concatLong("Empty Channel - streamId:", streamId)))
            // job result code
            return 16385
        }
        val updateStream = MolProvider.getLiveDb().channelDao().insertChannel(
            server.serverEntity.id,
            channelNo,
            streamId,
            quality
        )
        // A null stream record or a null playUrl becomes an empty string, so it goes to the
        // failure branch below.
        val playResult = LinkPlayResult("0", updateStream?.playUrl ?: "",null)
        val url = playResult.playUrl
        delay(10)
        if (url.isEmpty()) {
            // The error body is serverId_groupId_streamId, for example 5_12_900.
            listener.onFail(id, channel, channelNo, streamId, requestId, CodeBodyError(1003, "${id}_${channel.groupId}_$streamId"))
        } else {
            listener.onSuccess(id, channel, requestId, url)
        }
        return 16385
    }
}
