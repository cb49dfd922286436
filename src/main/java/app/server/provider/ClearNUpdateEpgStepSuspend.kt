/*
 * Deletes one server's rows from the epg, search and channel tables and sets its last update
 * status to -1. It then moves supportAllEpg from 5 to 6, in memory and in the table, before
 * requesting a new update. Unlike ClearNUpdateEpgSuspend, it leaves mgr.currentEpgServerId
 * unchanged.
 */
package app.server.provider

import app.server2.OttServerBase
import tv.solvinia.molprovider.module.db.MolProvider

class ClearNUpdateEpgStepSuspend(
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
        mgr.requestUpdateEpg(serverId)
    }
}
