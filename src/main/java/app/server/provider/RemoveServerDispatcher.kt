/*
 * Forwards server-removal results to each listener in provider.removeServerListeners. Each
 * callback launches a coroutine on the provider's eventScope that walks the listeners in iteration
 * order. The resulting Job is wrapped in a ChannelJob and passed to dispatchServerUpdate.
 */
package app.server.provider

import app.server2.ChannelJob
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import kotlinx.coroutines.launch

class RemoveServerDispatcher(private val provider: ServerProvider) : RemoveServerListener {
    override fun onFail(serverEntity: ServerEntity) {
        // The callback returns right after dispatching, and the listeners run later inside the
        // launched coroutine.
        val schedules = provider.eventScope.launch {
            val iter = provider.removeServerListeners.iterator()
            while(iter.hasNext()) {
                iter.next().onFail(serverEntity)
            }
        }

        provider.dispatchServerUpdate(ChannelJob(schedules))
    }
    override fun onRemoved(serverType: ServerType, serverEntity: ServerEntity) {
        val schedules = provider.eventScope.launch {
            val iter = provider.removeServerListeners.iterator()
            while(iter.hasNext()) {
                iter.next().onRemoved(serverType, serverEntity)
            }
        }

        provider.dispatchServerUpdate(ChannelJob(schedules))
    }
}
