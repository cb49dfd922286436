package ui.grouplist

import app.fragment.hilt.Checkable
import channel.group.VisibleGroup

/**
 * A group in the pin grid: checked while the group is pinned.
 */
class GroupItem(val group: VisibleGroup) : Checkable {

    override val item: Any
        get() = group

    override val isChecked: Boolean
        get() = group.isPinned

    override val name: String
        get() = group.name
}
