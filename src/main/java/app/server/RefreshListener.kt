/*
 * Tracks a server's refresh lifecycle on the fragment's grid items, launching every change in the
 * fragment's main scope. Being queued or starting sets isRefreshing and leaving the queue clears
 * it, all through updateItemsOfServer. A finished refresh instead recomputes each item's status
 * from its server and the reported activation, clears isRefreshing, and tells the grid adapter to
 * redraw that position.
 */
package app.server

import app.channel.state.ServerRefreshWrapper
import app.cynolio.ItemGridAdapter
import app.live.group.Server
import debug.DebugLog
import kotlinx.coroutines.launch
import logging.logInfo

internal class RefreshListener(private val fragment: ServerCategoryFragment) :
    ServerRefreshWrapper.RefreshCallback {
    override fun onWaitAdded(serverId: Int) {
        DebugLog.e("OnRefreshListener - onReserved serverId:", serverId, "ServerCategoryFragment")
        fragment.mainScope.launch {
            fragment.updateItemsOfServer(serverId) { it.isRefreshing = true }
        }
    }

    override fun onWaitRemoved(serverId: Int) {
        DebugLog.e("OnRefreshListener - onCanceled serverId:", serverId, "ServerCategoryFragment")
        fragment.mainScope.launch {
            fragment.updateItemsOfServer(serverId) { it.isRefreshing = false }
        }
    }

    override fun onRefreshStart(serverId: Int) {
        DebugLog.e("OnRefreshListener - onStarted serverId:", serverId, "ServerCategoryFragment")
        fragment.mainScope.launch {
            fragment.updateItemsOfServer(serverId) { it.isRefreshing = true }
        }
    }

    override fun onRefreshUpdated(
        serverId: Int,
        isActivated: Boolean,
    ) {
        logInfo("ServerCategoryFragment", "OnRefreshListener - onRefreshed serverId:$serverId, isActivated:$isActivated")
        fragment.mainScope.launch {
            // forEachItemOfServer also supplies the item's index in the adapter data, which
            // notifyItemChanged needs; for example, an item at index 3 redraws only position 3.
            fragment.forEachItemOfServer(serverId) { it, dataIndex ->
                it.status =
                    ServerCategoryFragment.toServerState(
                        server = it.server as Server,
                        isEnabled = isActivated,
                    )
                it.isRefreshing = false
                (fragment.gridView.adapter as ItemGridAdapter).notifyItemChanged(dataIndex)
            }
        }
    }
}
