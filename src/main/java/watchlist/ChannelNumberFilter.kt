package watchlist

import app.live.group.BaseServer
import java.util.function.Predicate

internal class ChannelNumberFilter(private val id: Int,private val mode:Int) : Predicate<Any> {

    /**
     * Mode 0 matches a watchlist item by its channel's server id. Any other mode matches a BaseServer
     * by its own id.
     */
    override fun test(item: Any): Boolean {
        when(mode){
            0 -> {
                item as WatchlistItem
                return (item.channelData.uid.serverId == id)
            }
            else -> {
               item as BaseServer
                return (item.id == id)
            }
        }

    }
}
