package groups

/** A provider's category group (the groups that can be hidden or locked). */
typealias CategoryGroup = channel.group.GroupDescriptor
