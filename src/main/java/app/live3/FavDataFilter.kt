/*
 * Keeps a favorite item when its channel's key equals some listed group's uid and its server id
 * equals streamId.
 */
package app.live3

import channel.group.VisibleGroup

class FavDataFilter(
    private val favData: List<VisibleGroup>,
    private val streamId: Int
) : (FavoriteChannelManager.FavChannelItem) -> Boolean {
    override fun invoke(f: FavoriteChannelManager.FavChannelItem): Boolean {
        val channel = f.channel
        val match = favData.any { it.uid == channel.toChannelKey() }
        return match && (channel.uid.serverId == streamId)
    }
}
