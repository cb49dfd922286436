package managegroups

import header.CheckableItem

/**
 * Section header naming the server whose groups follow it in a manage-groups grid.
 */
data class ServerStickyGridData(private val serverName: String) : CheckableItem {

    override val item: Any
        get() = serverName

    override val name: String
        get() = serverName

    /**
     * Always checked, so ItemSelectionPredicate treats this entry as a header.
     */
    override fun isChecked(): Boolean = true
}
