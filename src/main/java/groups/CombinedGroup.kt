package groups

/** A group that gathers channels of other groups (favourites, watchlist). */
typealias CombinedGroup = channel.group.ChannelGroupBase
