/*
 * Keeps the EPG list for one channel current and hands each list it accepts to the constructor
 * callback. startReading records the channel and starts a read on the TvEpgReader. The inner
 * listener drops results for any other channel, forwards the list, may ask EpgCache for a refresh,
 * and then issues the next read. The two update callbacks restart reading when their channel or
 * server reports a change.
 */
package app.live

import app.live3.LiveManager.InstanceHolder
import app.screen.Logger
import channel.model.CatchupChannel
import channel.model.StkChannel
import epg.EpgFetchCallback
import epg.EpgMgr
import epg.EpgReader
import epg.TvEpgReader
import epg2.EpgCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

class LiveInfoEpgReader(private val epgCallback: (epgList: List<Epg>) -> Unit) : EpgFetchCallback,
    EpgMgr.EpgListener {
    @JvmField
    var channel: Channel? = null
    @JvmField
    val epgReader: TvEpgReader =
        TvEpgReader("LiveInfoEpgReader", EpgReadListenerImpl(), true, true)

    override fun onChannelUpdated(uid: Channel.Uid?, requestedDate: String) {
        // The channel check and the restart are posted to the main dispatcher, so they run there
        // and not on the caller's thread.
        CoroutineScope(Dispatchers.Main).launch {
            channel?.let {
                if (uid == it.uid) {
                    startReading(it)
                }
            }
        }
    }

    fun startReading(channel: Channel) {
        // Stored before the read starts, so the listener's channel check accepts the results for
        // this channel.
        this.channel = channel
        epgReader.readInternal(
            "LiveInfoEpgReader",
            channel,
            2,
            InstanceHolder.instance.getServerUpdateTime(channel.uid.serverId),
            500
        )
    }

    override fun onUpdated(serverId: Int, fetched: Boolean) {
        val channel = channel ?: return
        // Only radio channels restart here, and only when the update reports a fetch for the
        // server the channel belongs to.
        if (fetched && channel.isRadio) {
            val uid = channel.uid
            val serverId2 = uid.serverId
            if (serverId == serverId2) {
                startReading(channel)
            }
        }
    }

    inner class EpgReadListenerImpl : EpgReader.EpgReadListener {
        override fun onEpgRead(
            channel: Channel, epgList: List<Epg>,
            requestTimeMs: Long, offsetMs: Long,
            isEpgAllWaiting: Boolean,
        ) {
            Logger.i(
                "LiveInfoEpgReader",
                "onRead - " + channel + ", std channel:" + this@LiveInfoEpgReader.channel + ", epg size:" + epgList.size + ", requestedTimeMs:" + requestTimeMs + ", offsetTimeMs:" + offsetMs + ", isEpgAllWaiting:" + isEpgAllWaiting
            )
            // Drops late results for a channel that a later startReading call has replaced.
            if (channel != this@LiveInfoEpgReader.channel) {
                return
            }

            epgCallback(epgList)
            // With zero or one entries, a catchup channel asks for a cache refresh. Simple-only
            // servers get a simple refresh; otherwise only an StkChannel gets a short one.
            if (epgList.size < 2) {
                if (channel is CatchupChannel) {
                    val serverStatus = InstanceHolder.instance.getServerStatus(channel)
                    if (serverStatus.isSimpleOnly) {
                        EpgCache.cache.requestSimpleEpgRefresh(
                            channel.uid,
                            System.currentTimeMillis(),
                            offsetMs,
                            1,
                            0
                        )
                    } else if (channel is StkChannel) {
                        EpgCache.cache.requestShortEpgRefresh(channel.uid)
                    }
                }
            }
            // Each accepted result issues the next read, with 60000 as the last argument instead
            // of the 500 that startReading passes.
            epgReader.readInternal(
                "LiveInfoEpgReader_EpgReadListenerImpl",
                channel,
                2,
                InstanceHolder.instance.getServerUpdateTime(channel.uid.serverId),
                60000
            )
        }
    }
}
