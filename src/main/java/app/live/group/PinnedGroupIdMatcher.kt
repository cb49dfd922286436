/*
 * Predicate that is true for any group whose uid server id equals the stored id.
 */
package app.live.group

import channel.group.Group

internal class PinnedGroupIdMatcher(
    private val groupId: Int,
) : (Group) -> Boolean {

    override fun invoke(group: Group): Boolean = group.uid.serverId.toInt() == this.groupId
}
