/*
 * Pairs a server with a mutable selection flag, false by default.
 */
package app.live.list

import app.live.group.BaseServer

data class ServerListItem(
    val server: BaseServer,
    var isSelectedGroupServer: Boolean = false,
)
