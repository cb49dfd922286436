/*
 * Predicate for removeIf that moves matching groups between the two lists of a PinnedGroupState.
 * Mode 0 pins a match: it appends the group to pinnedTvGroups and stores its order as the new last
 * index. Any other mode unpins it: the group goes to pinnedRadioGroups with stored order -1.
 * Returning true for a match makes removeIf drop it from the list being filtered.
 */
package app.live.group

import app.channel.state.ChannelMappings
import channel.group.Group
import channel.group.VisibleGroup
import java.util.function.Predicate

internal class PinnedGroupFilter(
    private val matched: (Group) -> Boolean,
    private val owner: CustomServer.PinnedGroupState,
    private val mode: Int,
) : Predicate<Group> {

    override fun test(group: Group): Boolean {
        when (mode) {
            0 -> {
                val visibleGroup = group as VisibleGroup
                if (matched(visibleGroup)) {
                    visibleGroup.isPinned = true
                    owner.pinnedTvGroups.add(visibleGroup)
                    ChannelMappings.pinnedGroups.setGroupOrder(owner.pinnedTvGroups.size - 1, visibleGroup)
                    return true
                }
                return false
            }
            else -> {
                val visibleGroup = group as VisibleGroup
                if (matched(visibleGroup)) {
                    visibleGroup.isPinned = false
                    owner.pinnedRadioGroups.add(visibleGroup)
                    ChannelMappings.pinnedGroups.setGroupOrder(-1, visibleGroup)
                    return true
                }
                return false
            }
        }
    }
}
