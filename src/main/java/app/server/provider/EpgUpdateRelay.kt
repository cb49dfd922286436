/*
 * Passes the EPG update events of the provider's update process on to every listener in the
 * provider's updateEpgListeners. Each event launches one coroutine in the provider's eventScope,
 * and that coroutine calls the listeners one after another. The Job that launch returns is wrapped
 * in a ChannelJob and passed to dispatchServerUpdate. Events that carry a server id are relayed
 * only when provider.getServer finds that server.
 */
package app.server.provider

import app.server2.ChannelJob
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.util.MClog

class EpgUpdateRelay(val provider: ServerProvider) : UpdateEpgListener {

    override fun onEnded() {
        // onEnded has no server id, so it is relayed without a lookup. The log line is written
        // once for each listener.
        val job = provider.eventScope.launch {
            provider.updateEpgListeners.forEach {
                MClog.d("ServerProvider", "updateEpgL onEnded")
                it.onEnded()
            }
        }
        // Each handler ends with this step, after the launch, so dispatchServerUpdate receives the
        // Job of the coroutine it has just launched.
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onAddedToWaitList(serverId: Int) {
        val server = provider.getServer(serverId)
        // An id the provider does not know is logged and dropped here. No coroutine is launched
        // and nothing is dispatched.
        if (server == null) {
            MClog.e(
                "ServerProvider", "UpdateEpgListener onAddedToWaitList - has no server id:$serverId"
            )
            return
        }
        val job = provider.eventScope.launch {
            provider.updateEpgListeners.forEach {
                it.onAddedToWaitList(serverId)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onRemovedToWaitList(serverId: Int) {
        val server = provider.getServer(serverId)
        if (server == null) {
            MClog.e(
                "ServerProvider", "UpdateEpgListener onRemovedToWaitList - has no server id:$serverId"
            )
            return
        }
        val job = provider.eventScope.launch {
            provider.updateEpgListeners.forEach {
                it.onRemovedToWaitList(serverId)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onStart(serverId: Int) {
        val server = provider.getServer(serverId)
        if (server == null) {
            MClog.e(
                "ServerProvider", "UpdateEpgListener onStart - has no server id:$serverId"
            )
            return
        }

        val job = provider.eventScope.launch {
            provider.updateEpgListeners.forEach {
                it.onStart(serverId)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onUpdated(serverId: Int, hasData: Boolean) {
        val server = provider.getServer(serverId)
        if (server == null) {
            MClog.e(
                "ServerProvider", "UpdateEpgListener onUpdated - has no server id:$serverId"
            )
            return
        }

        val job = provider.eventScope.launch {
            provider.updateEpgListeners.forEach {
                // hasData is passed to each listener unchanged.
                it.onUpdated(serverId, hasData)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }
}
