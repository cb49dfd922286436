/*
 * Creates one shared EpgManager lazily and exposes its listener and channel EPG manager as static
 * fields, plus a lookup of one channel's current programme.
 */
package epg2

import app.channel.state.ChannelMappings
import channel.model.TvChannel
import epg.ChEpgManager
import epg.EpgManager
import epg.EpgMgr
import tv.solvinia.mol3.live.epg.Epg

class EpgCache {

    object EpgAccessor {
        fun getStore(): EpgManager {
            // Lazy creation is unsynchronized, so concurrent first calls can each build an
            // EpgManager.
            if (store == null) {
                store = EpgManager()
            }
            return store!!
        }
        fun getCurrentEpg(channel: TvChannel, time: Long): Epg? {
            val epgList = ChannelMappings.getEpgRepository().getEpgs(channel, 1, System.currentTimeMillis(),
                time, false)
            // Returns the first entry of the repository's result, or null when it is empty.
            return if (epgList.isNotEmpty()) {
                epgList[0]
            } else {
                null
            }
        }
    }

    companion object {
        var store: EpgManager? = null
        /**
         * Both fields are read once when the companion initializes, so they stay bound to the
         * EpgManager existing at that moment.
         */
        @JvmField
        val repository: EpgMgr = EpgAccessor.getStore().listener
        @JvmField
        val cache: ChEpgManager = EpgAccessor.getStore().chEpgMgr
    }
}
