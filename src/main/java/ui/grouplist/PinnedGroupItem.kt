package ui.grouplist

import channel.group.VisibleGroup
import sports.contract.ScoreboardSource

/**
 * A live group in the pin and reorder grids: active while the group is pinned.
 */
class PinnedGroupItem(val group: VisibleGroup) : ScoreboardSource {

    override val item: Any
        get() = group

    override val isActive: Boolean
        get() = group.isPinned

    override val name: String
        get() = group.name
}
