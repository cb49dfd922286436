/*
 * Predicate that is true for groups that are shown and whose uid server id equals the stored id.
 */
package app.live.group

import channel.group.Group

internal class VisibleGroupIdMatcher(
    private val groupId: Int,
) : (Group) -> Boolean {

    override fun invoke(group: Group): Boolean = group.uid.serverId.toInt() == groupId && group.isShown()
}
