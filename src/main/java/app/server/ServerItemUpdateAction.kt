/*
 * Recomputes an item's status from its Server and the enabled flag, clears isEpgUpdating and
 * isRefreshing, then asks the grid adapter to redraw the item at dataIndex.
 */
package app.server

import app.cynolio.ItemGridAdapter
import app.live.group.Server

internal class ServerItemUpdateAction(
    val fragment: ServerCategoryFragment,
    val enabled: Boolean,
) : (ServerCategoryItemData, Int) -> Unit {
    override fun invoke(
        it: ServerCategoryItemData,
        dataIndex: Int,
    ) {
        it.status =
            ServerCategoryFragment.toServerState(
                server = it.server as Server,
                isEnabled = enabled,
            )
        if (it.isEpgUpdating) {
            it.isEpgUpdating = false
        }
        if (it.isRefreshing) {
            it.isRefreshing = false
        }
        (fragment.gridView.adapter as ItemGridAdapter).notifyItemChanged(dataIndex)
    }
}
