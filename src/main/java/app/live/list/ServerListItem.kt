package app.live.list

import app.live.group.Server2

/**
 * isSelectedGroupServer is a constructor var, so changing it changes equals and hashCode.
 */
data class ServerListItem(
    val server: Server2,
    var isSelectedGroupServer: Boolean = false,
)
