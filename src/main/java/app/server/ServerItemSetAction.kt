/*
 * Sets an item's status from its Server and the given enabled flag, leaving the item's other
 * fields unchanged.
 */
package app.server

import app.live.group.Server

internal class ServerItemSetAction(val enabled: Boolean) : (ServerCategoryItemData) -> Unit {
    override fun invoke(itemData: ServerCategoryItemData) {
        itemData.status = ServerCategoryFragment.toServerState(itemData.server as Server, enabled)
    }
}
