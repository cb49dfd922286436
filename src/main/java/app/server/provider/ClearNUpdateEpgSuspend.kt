/*
 * Deletes one server's EPG rows and sets its last update status to -1. supportAllEpg is 5 during
 * the deletes and 6 afterwards. Finally it resets the manager's current server id to -1 and
 * requests a new update.
 */
package app.server.provider

import app.server2.OttServerBase
import tv.solvinia.molprovider.module.db.MolProvider

class ClearNUpdateEpgSuspend(
    private val server: OttServerBase,
    private val mgr: ServerProvider.MolUpdateMgr,
    private val serverId: Int
) {
    suspend fun execute() {
        server.updateState.supportAllEpg = 5
        MolProvider.epgDb.scheduleDao.updateSupportAllEpg(server.serverId, 5)
        MolProvider.epgDb.epgDao.deleteByServerId(server.serverId)
        MolProvider.epgDb.searchDao.deleteByServerId(server.serverId)
        MolProvider.epgDb.channelDao.deleteByServerId(server.serverId)
        MolProvider.epgDb.scheduleDao.updateLastEpgUpdateStatus(server.serverId, -1)
        server.updateState.supportAllEpg = 6
        MolProvider.epgDb.scheduleDao.updateSupportAllEpg(server.serverId, 6)
        mgr.currentEpgServerId = -1
        // The database writes above key on server.serverId, while the update is requested for the
        // serverId constructor argument.
        mgr.requestUpdateEpg(serverId)
    }
}
