/*
 * Owns the EPG listener and the channel EPG manager. release detaches both listeners from
 * WrapperEpg and cancels every scheduler job. clearEpg2 clears one server's stored EPG, then stops
 * that server's requests.
 */
package epg

import app.live2.LiveLog
import app.epg.WrapperEpg
import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess

class EpgManager {
    val listener = EpgMgr()
    val chEpgMgr = ChEpgManager()

    fun release() {
        val epgMgr = listener
        LiveLog.info("EpgMgr", "release")
        WrapperEpg.observers.remove(epgMgr.internalListener)

        LiveLog.info("ChEpgMgr", "stop")
        // A null server id cancels jobs for every server.
        chEpgMgr.scheduler.cancelJobs(null)
        WrapperEpg.observers.remove(chEpgMgr.notifyListener)
    }

    fun clearEpg2(serverId: Int) {
        LiveLog.info("WrapperEpg", "clearEpg - serverId:$serverId")
        MolProviderAccess.serverStore.clearEpg(serverId)
        System.currentTimeMillis()
        chEpgMgr.stop(serverId)
    }
}
