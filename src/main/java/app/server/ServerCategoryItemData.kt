/*
 * Row model for the server category grid: a type code, an optional server, a status for the status
 * icon, and the refreshing and EPG-updating flags.
 */
package app.server

import app.live.group.BaseServer
import app.live.group.TnServer

data class ServerCategoryItemData(
    val type: Int,
    val server: BaseServer?,
    var status: ItemStatus?,
    var isRefreshing: Boolean,
    var isEpgUpdating: Boolean
) {
    enum class ItemStatus {
        HIDE,
        ENABLED,
        DISABLED,
        UNREGISTERED,
        BLOCKED,
        SCANNED,
        TUNER_UNKNOWN
    }

    constructor (type: Int, server: TnServer?, status: ItemStatus?): this(type, server as BaseServer?, status, false, false)
}
