package event

import epg2.EpgCache

/**
 * Stops the channel EPG requests: those of one server, or of every server when the id is null.
 */
class ZapperEvent {
    fun stop(serverId: Int?) {
        EpgCache.EpgAccessor.getStore().chEpgMgr.scheduler.stop(serverId)
    }

    companion object {
        @JvmStatic
        val instance: ZapperEvent = ZapperEvent()
    }
}
