/*
 * Relays EPG update events to provider.updateEpgL and drives the EPG queue: each finished server
 * is recorded in finishedServers, then the next queued id is started, unless the update is paused
 * or the queue is empty, in which case the run ends.
 */
package app.server.provider

import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.util.MClog

class EpgUpdateListener(private val provider: ServerProvider, private val updateMgr: ServerProvider.MolUpdateMgr)
    : UpdateEpgListener {

    override fun onAddedToWaitList(i: Int) {
        provider.updateEpgL.onAddedToWaitList(i)
    }

    override fun onEnded() {
        val p = updateMgr
        // finishedServers is already empty when updateEpgL.onEnded runs, and currentEpgServerId is
        // reset to -1 only after that call returns.
        p.finishedServers.clear()
        provider.updateEpgL.onEnded()
        p.currentEpgServerId = -1
    }

    override fun onRemovedToWaitList(i: Int) {
        provider.updateEpgL.onRemovedToWaitList(i)
    }

    override fun onStart(i: Int) {
        provider.updateEpgL.onStart(i)
    }

    override fun onUpdated(i: Int, z: Boolean) {
        val p = updateMgr
        p.finishedServers.add(
            UpdateServerInfo(if (z) 2 else 3, i)
        )
        provider.updateEpgL.onUpdated(i, z)
        val pause = p.isEpgPaused
        val list = p.epgUpdateList
        MClog.debug("ServerProvider", "epgUpdateL onUpdated pause:$pause, list:${list.size}")

        // continue with the next queued server unless paused
        if (!p.isEpgPaused && list.isNotEmpty()) {
            p.startEpgUpdate(list.removeAt(0))
        } else {
            onEnded()
        }
    }
}
