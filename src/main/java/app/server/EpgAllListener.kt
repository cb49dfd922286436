/*
 * Mirrors EPG job events for a server onto the fragment's grid items by toggling their
 * isEpgUpdating flag. Reserved and started set the flag, while canceled and updated clear it, so
 * an item shows as updating from its first queue event until the job ends either way.
 */
package app.server

import debug.DebugLog
import epg.EpgMgr
import kotlinx.coroutines.launch

internal class EpgAllListener(private val fragment: ServerCategoryFragment) :
    EpgMgr.EpgListener {
    override fun onReserved(serverId: Int) {
        DebugLog.e("OnEpgAllListener - onReserved serverId:", serverId, "ServerCategoryFragment")
        // Each callback makes its item change inside fragment.mainScope rather than directly in
        // the listener call.
        fragment.mainScope.launch {
            fragment.updateItemsOfServer(serverId) { it.isEpgUpdating = true }
        }
    }

    override fun onCanceled(serverId: Int) {
        DebugLog.e("OnEpgAllListener - onCanceled serverId:", serverId, "ServerCategoryFragment")
        fragment.mainScope.launch {
            fragment.updateItemsOfServer(serverId) { it.isEpgUpdating = false }
        }
    }

    override fun onStarted(serverId: Int) {
        DebugLog.e("OnEpgAllListener - onStarted serverId:", serverId, "ServerCategoryFragment")
        fragment.mainScope.launch {
            fragment.updateItemsOfServer(serverId) { it.isEpgUpdating = true }
        }
    }

    override fun onUpdated(
        serverId: Int,
        isUpdated: Boolean,
    ) {
        DebugLog.e("OnEpgAllListener - onUpdated serverId:", serverId, "ServerCategoryFragment")
        fragment.mainScope.launch {
            fragment.updateItemsOfServer(serverId) { it.isEpgUpdating = false }
        }
    }
}
