/*
 * Supplies a server's grid items for one group type, identified by an integer.
 */
package app.fragment.hilt

import activity.GridItem
import app.live.group.Server

interface GroupProvider {
    fun getItems(server: Server): ArrayList<GridItem>?
    val type: Int
}
