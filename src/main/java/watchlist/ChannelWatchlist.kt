/*
 * Builds a new watchlist item holding a copy of an existing item's server, group, channel data and
 * program.
 */
package watchlist

import tv.solvinia.mol3.live.channel.Channel

class ChannelWatchlist(base: WatchlistItem, channel: Channel?)
    : WatchlistItem(base.serverName, base.groupName, base.channelData, base.epg)
