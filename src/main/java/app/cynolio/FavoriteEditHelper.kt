/*
 * Holds the editor's working list of channel items, shared by the channel list and the delete
 * animation, plus the AnimatorSet whose running state holds back keys during a delete. Items are
 * added and removed by equality, and wrapChannels marks channels already in the list as selected.
 */
package app.cynolio

import android.animation.AnimatorSet
import android.widget.Toast
import app.cynolio.channels.BaseItem
import app.cynolio.channels.ChannelItem
import channel.model.FavChannel
import tv.solvinia.mol3.live.channel.Channel

class FavoriteEditHelper {
    /**
     * addChannelItem lets this hold at most 500 entries.
     */
    val cachedChannelItems = ArrayList<ChannelItem?>()
    var animatorSet = AnimatorSet()

    /**
     * Returns -1 when 500 items are already held, -2 when an equal item is present, and 0 after
     * appending.
     */
    fun addChannelItem(channelItem: ChannelItem?): Int {
        if (cachedChannelItems.size >= 500) {
            return -1
        }

        for (cachedItem in cachedChannelItems) {
            if (channelItem == cachedItem) {
                return -2
            }
        }

        cachedChannelItems.add(channelItem)
        return 0
    }

    fun removeChannelItem(channelItem: ChannelItem?) {
        // Removes only the first equal item; the break leaves the loop right after the removal,
        // before the iterator sees the changed list.
        for (cachedItem in cachedChannelItems) {
            if (channelItem == cachedItem) {
                cachedChannelItems.remove(cachedItem)
                break
            }
        }
    }

    /**
     * Throws if any entry is null.
     */
    fun getChannels(): ArrayList<Channel> =
        ArrayList(cachedChannelItems.map { it!!.channel })

    /**
     * Wraps each channel that is not a FavChannel as a ChannelItem and skips FavChannel entries;
     * returns null for null input.
     */
    fun wrapChannels(channelList: ArrayList<Channel>?): ArrayList<BaseItem>? {
        if (channelList == null) return null

        val items = mutableListOf<BaseItem>()
        for (i in 0..<channelList.size) {
            val channel = channelList[i]
            if (channel !is FavChannel) {
                val channelItem: BaseItem = ChannelItem(channel)

                // Mark the item as selected when the channel is already cached
                val cachedItems = cachedChannelItems
                for (s in 0..<cachedItems.size) {
                    val cachedChannel = cachedItems[s]!!.channel
                    // A match needs channel id, tpId, tsId and netId all equal.
                    if (channel.uid.channelId == cachedChannel.uid.channelId && channel.tpId() == cachedChannel.tpId() && channel.tsId() == cachedChannel.tsId() && channel.netId() == cachedChannel.netId()
                    ) {
                        channelItem.isSelected = true
                        break
                    }
                }
                items.add(channelItem)
            }
        }

        return ArrayList(items)
    }

    companion object {
        var toast: Toast? = null
    }
}
