/*
 * Predicate that matches a visible group whose uid server id equals the stored id.
 */
package app.live.group

import channel.group.VisibleGroup

internal class GroupIdMatcher(
    private val groupId: Int,
) : (VisibleGroup) -> Boolean {

    override fun invoke(group: VisibleGroup): Boolean = group.uid.serverId.toInt() == this.groupId
}
