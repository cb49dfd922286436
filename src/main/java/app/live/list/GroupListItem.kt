package app.live.list

/** One row of the group list: a server header or a group. */
sealed interface GroupListItem
