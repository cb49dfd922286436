/*
 * Wipes one server's stored EPG data, then hands control back to the update manager's queue. It
 * records status 5 in memory and in the status table, and deletes the server's channel, program
 * and channel-map rows. It then resets the stored version and records status 6. Finally it either
 * starts the next queued server or reports the end to the EPG listener.
 */
package app.server.provider

import app.server2.OttServerBase
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

class ClearEpgJob(
    private val server: OttServerBase,
    private val mgr: ServerProvider.MolUpdateMgr,
) {
    operator fun invoke() {
        // state 5: epg clearing started
        server.updateState.lastEpgUpdateStatus = 5
        MolProvider.getDatabase().epgStatusDao().updateStatus(server.getServerId(), 5)
        MolProvider.getDatabase().epgChannelDao().deleteByServerId(server.getServerId())
        MolProvider.getDatabase().epgProgramDao().deleteByServerId(server.getServerId())
        MolProvider.getDatabase().epgChannelMapDao().deleteByServerId(server.getServerId())

        // A version of -1 marks this server as having no EPG data stored.
        MolProvider.getDatabase().epgStatusDao().updateVersion(server.getServerId(), -1)

        // state 6: epg clearing finished
        server.updateState.lastEpgUpdateStatus = 6
        MolProvider.getDatabase().epgStatusDao().updateStatus(server.getServerId(), 6)

        // This is cleared before the queue check, so no server is current when the next update
        // starts.
        mgr.currentEpgServerId = -1
        // start the next queued epg update
        if (!mgr.isEpgPaused && mgr.epgUpdateList.isNotEmpty()) {
            // The queue is first-in, first-out: the oldest request starts next.
            val serverId = mgr.epgUpdateList.removeAt(0)
            mgr.startEpgUpdate(serverId)
        } else {
            MClog.d("ServerProvider", "clearEpg exist server current epg cancel - onEnded")
            mgr.epgListener.onEnded()
        }
    }
}
