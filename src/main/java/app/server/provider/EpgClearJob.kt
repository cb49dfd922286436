/*
 * Wipes one server's stored EPG and queues a new download. It sets the update status to 5, deletes
 * the server's EPG channels, channel map and programme rows, resets the stored version to -1 and
 * sets status 6. It then asks the manager to update the EPG.
 */
package app.server.provider

import app.server2.OttServerBase
import tv.solvinia.molprovider.module.db.MolProvider

class EpgClearJob(
    val server: OttServerBase,
    val mgr: ServerProvider.MolUpdateMgr,
    val serverId: Int
) {
    fun run() {
        server.updateState.lastEpgUpdateStatus = 5
        MolProvider.getDatabase().epgUpdateDao()
            .updateStatus(server.serverId, 5)

        // Remove all stored EPG data of this server
        MolProvider.getDatabase().epgChannelDao().deleteByServerId(server.serverId)
        MolProvider.getDatabase().epgChannelMapDao().deleteByServerId(server.serverId)
        MolProvider.getDatabase().epgDao().deleteByServerId(server.serverId)

        MolProvider.getDatabase().epgUpdateDao().updateVersion(server.serverId, -1)

        server.updateState.lastEpgUpdateStatus = 6
        MolProvider.getDatabase().epgUpdateDao()
            .updateStatus(server.serverId, 6)

        // The request uses the constructor's serverId, while every database call above uses
        // server.serverId.
        mgr.requestUpdateEpg(serverId = serverId)
    }
}
