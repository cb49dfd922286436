package epgcollect

import epg.EpgMgr

/** Passes the EPG update events (started, updated, ended) on to the live screens listening. */
object CollectPipRegistry {
    @JvmField
    val broadcastListeners = EpgMgr()
}
