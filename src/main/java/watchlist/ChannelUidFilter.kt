package watchlist

import channel.group.Group
import java.util.function.Predicate

internal class ChannelUidFilter(private val uid: Group.Uid, private val store: WatchlistMgr ,private val timeMillis: Long) : Predicate<Any?> {

    override fun test(item: Any?): Boolean {
        item as WatchlistItem
        val channelUid = item.channelData.uid
        // A channel matches when it belongs to the same server and group
        return (channelUid.serverId == uid.serverId && channelUid.groupId == uid.groupId).also {
            if(it)
                WatchlistMgr.dismissChannel(item,timeMillis)
        }
    }
}
