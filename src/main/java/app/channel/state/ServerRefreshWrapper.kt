/*
 * Relays server refresh events from the provider's server event store to application callbacks.
 * Creating an instance registers one private listener under both listener interfaces. That
 * listener logs each refresh event and forwards it to every RefreshCallback in the companion's
 * shared list, and it ignores entity, installer and enable events. The listener is also exposed
 * through updateListener, and isUpdating reports whether a server is refreshing or queued to
 * refresh.
 */
package app.channel.state

import java.util.concurrent.CopyOnWriteArrayList
import app.live2.LiveLog
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.listener.ApplyUpdatedServerDataListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener

class ServerRefreshWrapper {

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface RefreshCallback {
        fun onWaitAdded(serverId: Int) {}
        fun onWaitRemoved(serverId: Int) {}
        fun onRefreshStart(serverId: Int) {}
        fun onRefreshEnded(serverIds: List<Int>, refreshedServerIds: List<Int>, isManual: Boolean) {}
        fun onRefreshUpdated(serverId: Int, dataChanged: Boolean) {}
        fun onRefreshApplied(serverIds: List<Int>) {}
    }

    private val listener = ServerRefreshListener()

    /** The provider listener that reports refresh progress to the callbacks. */
    val updateListener: UpdateServerDataListener
        get() = listener

    /**
     * Each instance registers its own listener, and every listener notifies the same shared
     * callbacks list.
     */
    init {
        // The same listener is registered once for each listener interface.
        MolProvider.MolProviderAccess.getServerEventStore().registerListener(listener as UpdateServerDataListener)
        MolProvider.MolProviderAccess.getServerEventStore().registerListener(listener as ApplyUpdatedServerDataListener)
    }

    private class ServerRefreshListener
        : UpdateServerDataListener, ApplyUpdatedServerDataListener {

        override fun onAddedServerEntity(entity: ServerEntity) {}

        override fun onAddedToWaitList(serverId: Int) {
            LiveLog.info(
                TYPE,
                "onRefreshReserved - $serverId"
            )
            callbacks.forEach { it.onWaitAdded(serverId) }
        }

        override fun onChangedInstallerServer(dbId: Int, order: Int) {}

        override fun onFinish(serverIds: List<Int>) {
            LiveLog.info(
                TYPE,
                "onRefreshApplied - $serverIds"
            )
            callbacks.forEach { it.onRefreshApplied(serverIds) }
        }

        // The provider passes the refreshed subset first, but the callback receives the full
        // refreshing list first and the subset second.
        override fun onRefreshEnded(refreshed: List<Int>, allRefreshing: List<Int>, isManual: Boolean) {
            LiveLog.info(
                TYPE,
                "onRefreshEnded - all:$allRefreshing, refreshed:$refreshed, isManual: $isManual"
            )
            callbacks.forEach { it.onRefreshEnded(allRefreshing, refreshed, isManual) }
        }

        override fun onRefreshStart(serverId: Int) {
            LiveLog.info(TYPE, "onRefreshStart - $serverId")
            callbacks.forEach { it.onRefreshStart(serverId) }
        }

        override fun onRefreshUpdated(serverId: Int, hasChanges: Boolean) {
            LiveLog.info(
                TYPE,
                "onRefreshUpdated - $serverId, isSuccess:$hasChanges"
            )
            callbacks.forEach {
                it.onRefreshUpdated(serverId, ServerWrapper.isServerActivated(serverId))
            }
        }

        override fun onRemovedToWaitList(serverId: Int) {
            LiveLog.info(
                TYPE,
                "onRefreshCanceled - $serverId"
            )
            callbacks.forEach { it.onWaitRemoved(serverId) }
        }

        override fun onReplaceDbRemoved(entity: ServerEntity) {}

        override fun onReplaceServerEntityFail(entity: ServerEntity) {}

        override fun onReplaceServerRemoved(entity: ServerEntity) {}

        override fun onServerDisabled(serverId: Int) {}

        override fun onServerEnabled(serverId: Int) {}

        override fun onUpdatedServerEntity(oldEntity: ServerEntity, newEntity: ServerEntity) {}
    }

    /**
     * The callbacks list lives here, so it is shared across all instances.
     */
    companion object ListenerRegistry {
        private const val TYPE = "WrapperServerOttRefresh"

        /**
         * Copy-on-write makes each forEach in the listener iterate over a snapshot, so adding a
         * callback while events are being delivered does not disturb the loop.
         */
        val callbacks = CopyOnWriteArrayList<RefreshCallback>()

        @JvmStatic
        fun addCallback(callback: RefreshCallback) {
            // Adding the same callback twice has no effect, so it is notified once per event.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }

        /**
         * True while the playlist store reports the server as updating or as waiting to update,
         * and false only when neither holds.
         */
        fun isUpdating(serverId: Int): Boolean {
            return MolProvider.MolProviderAccess.getServerPlaylistStore().isServerUpdate(serverId)
                    || MolProvider.MolProviderAccess.getServerPlaylistStore().isServerUpdateWait(
                serverId
            )
        }
    }
}
