package app.server2

import app.net.error.SourceError
import epg3.EpgDao
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.util.MClog

/**
 * The short EPG (itv get_short_epg) of one channel of a Stalker portal: its programmes are stored
 * with the other programmes of the channel, then the listener is told. index is the channel's
 * group id.
 */
internal class StkEpgShortJob(
    private val server: StkServer,
    private val index: Int,
    private val streamId: Long,
    private val epgShortListener: ShortEpgListener,
) {
    suspend fun run() {
        val channel = MolProvider.getLiveDb().channelDao().insertChannel(server.getServerId(), 0, streamId, index)
        if (channel == null) {
            epgShortListener.onFail(server, null, SourceError("Empty Channel - streamId:$streamId"))
            return
        }
        MClog.info("StkServer", "epgShort channel:${channel.name}($streamId)")
        val result = server.epgShort(channel)
        result.error?.let {
            epgShortListener.onFail(server, channel, it)
            return
        }
        result.programs?.let {
            // Waits for a running clean-up of the EPG tables, as the Xtream short EPG does.
            while (EpgDao.isRunning) {
                delay(1000)
            }
            MolProvider.getEpgDb().programDao().insertAll(it)
        }
        epgShortListener.onSuccess(server, channel)
    }
}
