/*
 * Wipes all EPG data for every server, then tells the update manager's listener that the work has
 * ended. First, each server's supportAllEpg is set to 5, both in memory and in the schedule table.
 * Then the EPG database file is removed, the database is reinitialised and a new EpgUpdateEntity
 * is inserted for each server. If any step of that rebuild throws, the existing tables are emptied
 * instead and each server is marked 6 with last update status -1. Both paths finish by clearing
 * the manager's queue and current server id.
 */
package app.server.provider

import app.server2.PortalServer
import epg.cache.EpgUpdateDaoImpl
import epg.cache.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.util.MClog

class ClearEpgAllSuspend(
    private val provider: ServerProvider,
    private val mgr: ServerProvider.MolUpdateMgr
) {
    suspend fun execute() {
        provider.servers.values.forEach {
            // Written to both the in-memory state and the table, so the two agree before the
            // database file is removed.
            it.updateState.supportAllEpg = 5
            MolProvider.epgDb.scheduleDao.updateSupportAllEpg(it.serverId, 5)
        }

        try {
            MClog.r("ServerProvider", "clearEpgAll epg removeDbFile start")
            val result = EpgDatabase.Factory.removeDbFile()
            MClog.r("ServerProvider", "clearEpgAll epg removeDbFile end - result: $result")

            // Runs after removeDbFile, so the inserts below go to the newly created database.
            MolProvider.ProviderAccessor.initEpgDb()
            MClog.r("ServerProvider", "clearEpgAll epg recreateEpgDb end")

            provider.servers.values.forEach {
                val epgUpdateEntity = EpgUpdateEntity(0L, it.serverId, -1, 0L, 3)
                MClog.r("ServerProvider", "clearEpgAll serverId: ${it.serverId} - epgUpdateEntity insert 1")
                (MolProvider.epgDb.scheduleDao as EpgUpdateDaoImpl).insert(epgUpdateEntity)
                MClog.r("ServerProvider", "clearEpgAll serverId: ${it.serverId} - epgUpdateEntity insert 2")
                if (it is PortalServer) {
                    // Only PortalServer instances take the new entity as their updateState; other
                    // servers keep the object whose supportAllEpg was set to 5 above.
                    it.updateState = epgUpdateEntity
                }
                MClog.r("ServerProvider", "clearEpgAll serverId: ${it.serverId} - epgUpdateEntity insert 3")
            }
            MClog.r("ServerProvider", "clearEpgAll epg recreateEpgDb end")
        } catch (e: Exception) {
            MClog.e("ServerProvider", "clearEpgAll recreateEpgDb fail - ${e.localizedMessage}")
            // Recreating failed: empty the existing EPG tables instead
            MolProvider.epgDb.epgDao.deleteAll()
            MolProvider.epgDb.searchDao.deleteAll()
            MolProvider.epgDb.channelDao.deleteAll()
            MolProvider.epgDb.scheduleDao.deleteAll()

            provider.servers.values.forEach {
                MolProvider.epgDb.scheduleDao.updateLastEpgUpdateStatus(it.serverId, -1)
                it.updateState.supportAllEpg = 6
                MolProvider.epgDb.scheduleDao.updateSupportAllEpg(it.serverId, 6)
            }
        }

        // Runs on both the success and fallback paths, so no server is left as the current one and
        // no earlier queued request remains.
        mgr.currentEpgServerId = -1
        mgr.epgUpdateList.clear()
        MClog.d("ServerProvider", "clearEpgAll onEnded")
        mgr.epgListener.onEnded()
    }
}
