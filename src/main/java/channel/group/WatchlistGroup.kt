/*
 * A custom TV group named Watchlist whose Uid is always serverId 32768 and groupId 65535, so all
 * instances compare equal.
 */
package channel.group

import app.live2.ChannelType

class WatchlistGroup : ChannelGroupBase(65535, ChannelType.TV, "Watchlist"){
    override fun isSameKind(other: Any?) = other is WatchlistGroup

    override fun getTypeName() = "WatchlistGroup"

    override fun isCustom() = true
}
