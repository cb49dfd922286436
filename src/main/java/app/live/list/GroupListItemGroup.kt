package app.live.list

import channel.group.Group

// Pinned groups share the server id 32768 instead of their own server's id
data class GroupListItemGroup(
    val group: Group,
    val displayServerId: Int = if (group.pinned) { 32768 } else { group.uid.serverId },
) : GroupListItem
