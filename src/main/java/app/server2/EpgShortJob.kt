/*
 * Fetches the short EPG for one live channel and defers storing and reporting it. The channel row
 * comes from insertChannel with the server id, stream id and index. A null row becomes a
 * SourceError result, and no request is made. The result goes to an EpgShortWriteJob run async on
 * the server scope, and that deferred is wrapped in a ReqChannelJob passed to a launched
 * XtcSendToEpgUpdateChannelJob.
 */
package app.server2

import app.net.error.ProgramListResult
import app.net.error.SourceError
import app.net.error.XtcApiRequest
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.util.MClog

internal class EpgShortJob(
    private val server: XtcServer,
    private val index: Int,
    private val streamId: Long,// epg 짧은 정보를 보여줄 채널
    private val epgShortListener: ShortEpgListener,
) {
    suspend fun run(): Int {
        val serverId = server.getServerId()
        val channel = MolProvider.getLiveDb().channelDao().insertChannel(serverId, 0, streamId, index)
        val result: ProgramListResult
        if (channel == null) {
            result = ProgramListResult(
                SourceError("Empty Channel - streamId:$streamId"),
                null
            )
        } else {
            MClog.info("XtcServer", "epgShort channel:${channel.name}(${streamId})")
            result = XtcApiRequest.epgShort(server.api!!, server.selectedAccount.userId, server.selectedAccount.password, server.serverEntity.id, channel)
        }
        delay(10)
        val dataJob = server.scope.async {
            EpgShortWriteJob(result, epgShortListener, server, channel).run()
        }
        val edata = ReqChannelJob(8193, dataJob)
        server.scope.launch { XtcSendToEpgUpdateChannelJob(server, edata).run() }
        // Returns without waiting for the write job; 8193 matches the code given to the
        // ReqChannelJob.
        return 8193
    }
}
