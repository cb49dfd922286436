/*
 * Relays server data update events to provider.updateL while driving the refresh queue held in
 * updateMgr. Each finished refresh is recorded in retryUpdates and the next id from
 * serverUpdateList is started. When that list is empty the run ends through onRefreshEnded, which
 * also updates the auto-update preferences and resets the retry state.
 */
package app.server.provider

import java.util.ArrayList
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.util.MClog

class ServerUpdateListener(private val provider: ServerProvider, private val updateMgr: ServerProvider.MolUpdateMgr)
    : UpdateServerDataListener {

    override fun onAddedServerEntity(serverEntity: ServerEntity) {
        provider.updateL.onAddedServerEntity(serverEntity)
    }

    override fun onAddedToWaitList(i: Int) {
        MClog.debug("ServerProvider", "onAddedToWaitList serverId:$i")
        provider.updateL.onAddedToWaitList(i)
    }

    override fun onChangedInstallerServer(i: Int, i2: Int) {
        provider.updateL.onChangedInstallerServer(i, i2)
    }

    override fun onRefreshEnded(updateList: List<Int>, allList: List<Int>, z: Boolean) {
        val timeMillis = System.currentTimeMillis()
        val status = PrefMgr.PrefAccess.readInt(0, "pref_settings_auto_update_status")
        MClog.info("ServerProvider", "onRefreshEnded status:$status")
        // When the stored auto-update status is 3, it is set to 1 and the current time is saved as
        // the success time; any other status is left as it is.
        if (status == 3) {
            PrefMgr.PrefAccess.writeInt(1, "pref_settings_auto_update_status")
            PrefMgr.PrefAccess.writeLong(timeMillis, "pref_settings_auto_update_success_time")
        }
        val p = updateMgr
        // retryUpdates is emptied before updateL.onRefreshEnded runs, so the ids reach the
        // listener only through allList.
        p.retryUpdates.clear()
        provider.updateL.onRefreshEnded(updateList, allList, z)
        p.retryIndex = -1
        // favoritesSynced has already been handed on as z when it comes from onRefreshUpdated, and
        // is cleared only after the listener returns.
        p.favoritesSynced = false
    }

    override fun onRefreshStart(i: Int) {
        provider.updateL.onRefreshStart(i)
    }

    override fun onRefreshUpdated(i: Int, z: Boolean) {
        val p = updateMgr
        // Stores code 2 when z is true and 3 otherwise, together with the server id.
        p.retryUpdates.add(
            UpdateServerInfo(if (z) 2 else 3, i)
        )

        provider.updateL.onRefreshUpdated(i, z)
        val list = p.serverUpdateList
        // Returns early so that onRefreshEnded is reached only once, after the last queued server
        // reports.
        if (list.isNotEmpty()) {
            MClog.info("ServerProvider", "startServerUpdate retry")
            p.startServerUpdate(list.removeAt(0))
            return
        }
        // A separate copy is needed because onRefreshEnded clears retryUpdates, e.g. results for
        // servers 4 and then 9 give allList [4, 9], in the order they finished.
        val arrayList = ArrayList<Int>()
        for (app in p.retryUpdates) {
            arrayList.add(app.serverId)
        }
        onRefreshEnded(provider.getUpdatableServerIds(), arrayList, p.favoritesSynced)
    }

    override fun onRemovedToWaitList(i: Int) {
        MClog.info("ServerProvider", "onRemovedToWaitList serverId:$i")
        provider.updateL.onRemovedToWaitList(i)
    }

    override fun onReplaceDbRemoved(serverEntity: ServerEntity) {
        provider.updateL.onReplaceDbRemoved(serverEntity)
    }

    override fun onReplaceServerEntityFail(serverEntity: ServerEntity) {
        provider.updateL.onReplaceServerEntityFail(serverEntity)
    }

    override fun onReplaceServerRemoved(serverEntity: ServerEntity) {
        provider.updateL.onReplaceServerRemoved(serverEntity)
    }

    override fun onServerDisabled(i: Int) {
        provider.updateL.onServerDisabled(i)
    }

    override fun onServerEnabled(i: Int) {
        provider.updateL.onServerEnabled(i)
    }

    override fun onUpdatedServerEntity(oldEntity: ServerEntity, serverEntity: ServerEntity) {
        provider.updateL.onUpdatedServerEntity(oldEntity, serverEntity)
    }
}
