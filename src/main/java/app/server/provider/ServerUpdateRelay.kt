/*
 * Relays server-data update events from one source to every listener registered on a
 * ServerProvider. Each override builds one coroutine on the provider's eventScope that calls the
 * matching method on each entry of updateServerDataListeners. It then wraps the resulting Deferred
 * in a ChannelJob and passes it to dispatchServerUpdate. Four per-server events first look the id
 * up with getServer and drop the event when it is unknown; the rest are relayed unchecked.
 */
package app.server.provider

import app.server2.ChannelJob
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.util.MClog

/**
 * The constructor argument is kept in the private field declared at the end of the class, so every
 * override reaches the provider through that field.
 */
class ServerUpdateRelay(
    customServerDataProvider: ServerProvider
): UpdateServerDataListener {
    /** region override fun */
    override fun onAddedServerEntity(serverEntity: ServerEntity) {
        // CoroutineStart.ATOMIC means that cancelling eventScope before the coroutine begins
        // cannot skip it, so the listeners still get the event. Listeners run inside the
        // coroutine, on eventScope's dispatcher, not on the calling thread.
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onAddedServerEntity(serverEntity) }
        })
        // The method returns right after handing over the job and never awaits it, so a listener
        // exception stays in the Deferred instead of reaching the caller.
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onAddedToWaitList(serverId: Int) {
        // Only null matters here. For an unknown id such as 42, the error "...onAddedToWaitList -
        // has no server id:42" is logged and the method returns before any job exists, so no
        // listener hears of it.
        provider.getServer(serverId) ?: run {
            MClog.e("ServerProvider", "UpdateServerDataListener onAddedToWaitList - has no server id:" + serverId)
            return
        }
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onAddedToWaitList(serverId) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onChangedInstallerServer(serverId: Int, installerId: Int) {
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onChangedInstallerServer(serverId, installerId) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    /**
     * No lookup is done, and both lists are passed to every listener as the same references, so a
     * listener that mutates them affects those after it.
     */
    override fun onRefreshEnded(updateList: List<Int>, allList: List<Int>, updated: Boolean) {
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onRefreshEnded(updateList, allList, updated) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    /**
     * Same guard as onAddedToWaitList: an unknown id is logged under the onRefreshStart name and
     * nothing is dispatched.
     */
    override fun onRefreshStart(serverId: Int) {
        provider.getServer(serverId) ?: run {
            MClog.e("ServerProvider", "UpdateServerDataListener onRefreshStart - has no server id:" + serverId)
            return
        }
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onRefreshStart(serverId) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    /**
     * The id is checked, but the updated flag is passed through unchanged whether true or false.
     */
    override fun onRefreshUpdated(serverId: Int, updated: Boolean) {
        provider.getServer(serverId) ?: run {
            MClog.e("ServerProvider", "UpdateServerDataListener onRefreshUpdated - has no server id:" + serverId)
            return
        }
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onRefreshUpdated(serverId, updated) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    /**
     * Same guard as the other per-server events; only known ids reach the listeners.
     */
    override fun onRemovedToWaitList(serverId: Int) {
        provider.getServer(serverId) ?: run {
            MClog.e("ServerProvider", "UpdateServerDataListener onRemovedToWaitList - has no server id:" + serverId)
            return
        }
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onRemovedToWaitList(serverId) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    /**
     * Entity events skip the getServer check, so they are relayed even when the provider has no
     * such server.
     */
    override fun onReplaceDbRemoved(serverEntity: ServerEntity) {
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onReplaceDbRemoved(serverEntity) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    /**
     * Relayed like the other entity events, with no check.
     */
    override fun onReplaceServerEntityFail(serverEntity: ServerEntity) {
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onReplaceServerEntityFail(serverEntity) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onReplaceServerRemoved(serverEntity: ServerEntity) {
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onReplaceServerRemoved(serverEntity) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    /**
     * Enable and disable events carry only an id but are not checked, unlike the wait-list and
     * refresh events.
     */
    override fun onServerDisabled(serverId: Int) {
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onServerDisabled(serverId) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onServerEnabled(serverId: Int) {
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onServerEnabled(serverId) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    /**
     * Both the previous and the new entity are forwarded in that order, unchanged.
     */
    override fun onUpdatedServerEntity(oldEntity: ServerEntity, serverEntity: ServerEntity) {
        val job = provider.eventScope.async(start = CoroutineStart.ATOMIC, block = {
            provider.updateServerDataListeners.forEach { listener -> listener.onUpdatedServerEntity(oldEntity, serverEntity) }
        })
        provider.dispatchServerUpdate(ChannelJob(job))
    }
    /** endregion override fun */

    private val provider: ServerProvider = customServerDataProvider
}
