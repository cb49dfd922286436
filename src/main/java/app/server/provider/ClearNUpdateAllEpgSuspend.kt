/*
 * Wipes all EPG data for every server, then queues a fresh EPG update for each one. Like the
 * clear-only path, it sets supportAllEpg to 5, removes and reinitialises the EPG database and
 * inserts a new EpgUpdateEntity per server. If that rebuild throws, it empties the tables instead.
 * Table writes made before the rebuild go through EpgDbMgr's scope and are awaited one server at a
 * time. It ends by resetting the manager's current server id and queue, then calling
 * requestUpdateEpg for every server.
 */
package app.server.provider

import epg3.EpgDbMgr
import kotlinx.coroutines.async
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.util.MClog
import epg.cache.EpgUpdateDaoImpl
import epg.cache.EpgUpdateEntity
import app.server2.PortalServer

class ClearNUpdateAllEpgSuspend(
    private val provider: ServerProvider,
    private val mgr: ServerProvider.MolUpdateMgr
) {
    suspend fun execute() {
        provider.servers.values.forEach {
            it.updateState.supportAllEpg = 5
            val serverId = it.serverId
            // The table write is launched on EpgDbMgr's scope and awaited, so it has finished
            // before removeDbFile starts. serverId is copied to a local before the lambda
            // captures it.
            val job = EpgDbMgr.scope.async { MolProvider.epgDb.scheduleDao.updateSupportAllEpg(serverId, 5) }
            EpgDbMgr.addJob(job)
            job.join()
        }

        try {
            MClog.r("ServerProvider", "clearNUpdateAllEpg epg removeDbFile start")
            val result = EpgDatabase.Factory.removeDbFile()
            MClog.r("ServerProvider", "clearNUpdateAllEpg epg removeDbFile end - result: $result")
            MolProvider.ProviderAccessor.initEpgDb()
            MClog.r("ServerProvider", "clearNUpdateAllEpg epg recreateEpgDb end")

            provider.servers.values.forEach {
                // The insert goes through a cast to EpgUpdateDaoImpl; if scheduleDao is another
                // type, the cast throws and control moves to the fallback in the catch block.
                val epgUpdateEntity = EpgUpdateEntity(0L, it.serverId, -1, 0L, 3)
                MClog.r("ServerProvider", "clearNUpdateAllEpg epgUpdateEntity insert 1")
                (MolProvider.epgDb.scheduleDao as EpgUpdateDaoImpl).insert(epgUpdateEntity)
                MClog.r("ServerProvider", "clearNUpdateAllEpg epgUpdateEntity insert 2")
                if (it is PortalServer) {
                    it.updateState = epgUpdateEntity
                }
                MClog.r("ServerProvider", "clearNUpdateAllEpg epgUpdateEntity insert 3")
            }
            MClog.r("ServerProvider", "clearNUpdateAllEpg epg recreateEpgDb end")
        } catch (e: Exception) {
            MClog.e("ServerProvider", "clearNUpdateAllEpg recreateEpgDb fail - ${e.localizedMessage}")
            // Recreating failed: empty the existing EPG tables instead
            MolProvider.epgDb.epgDao.deleteAll()
            MolProvider.epgDb.searchDao.deleteAll()
            MolProvider.epgDb.channelDao.deleteAll()
            MolProvider.epgDb.scheduleDao.deleteAll()

            provider.servers.values.forEach {
                // In this fallback the servers get 3, not the 6 used by the clear-only path, and
                // each table write is handed to EpgDbMgr without being awaited here.
                it.updateState.supportAllEpg = 3
                val serverId = it.serverId
                EpgDbMgr.addJob(EpgDbMgr.scope.async { MolProvider.epgDb.scheduleDao.updateSupportAllEpg(serverId, 3) })
            }
        }

        // The queue is cleared before the loop below, so older queued requests don't come ahead of
        // the fresh ones.
        mgr.currentEpgServerId = -1
        mgr.epgUpdateList.clear()
        // Runs on both the success and fallback paths.
        provider.servers.values.forEach {
            mgr.requestUpdateEpg(it.serverId)
        }
    }
}
