/*
 * Wipes the server's EPG channels, programs and channel maps, keeping the update state and the
 * status table in step: both are set to 5 before the deletes and to 6 after them.
 */
package app.server.provider

import app.server2.OttServerBase
import tv.solvinia.molprovider.module.db.MolProvider

class ClearEpgStep(private val mgr: OttServerBase) {
    fun clear() {
        // status 5 while the EPG tables are being cleared, 6 once done
        mgr.updateState.lastEpgUpdateStatus = 5
        MolProvider.getDatabase().epgStatusDao().updateStatus(mgr.serverId, 5)
        MolProvider.getDatabase().epgChannelDao().deleteByServerId(mgr.serverId)
        MolProvider.getDatabase().epgProgramDao().deleteByServerId(mgr.serverId)
        MolProvider.getDatabase().epgChannelMapDao().deleteByServerId(mgr.serverId)
        // Reached only once every delete has returned, so an exception in any delete leaves both
        // status copies at 5.
        MolProvider.getDatabase().epgStatusDao().updateVersion(mgr.serverId, -1)

        mgr.updateState.lastEpgUpdateStatus = 6
        MolProvider.getDatabase().epgStatusDao().updateStatus(mgr.serverId, 6)
    }
}
