/*
 * Predicate that is true when the held list contains the group, compared by equals.
 */
package app.live.group

import channel.group.Group
import channel.group.VisibleGroup

internal class ContainsGroupMatcher(
    private val groups: ArrayList<VisibleGroup>,
) : (Group) -> Boolean {

    override fun invoke(group: Group): Boolean = groups.contains(group)
}
