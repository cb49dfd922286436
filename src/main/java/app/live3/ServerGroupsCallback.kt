package app.live3

import tv.solvinia.mol3.live.channel.Channel

/**
 * Finds the channel of a favorite entry in the channel manager, for CustomServer.loadFavorites.
 */
class ServerGroupsCallback(private val channelMgr: ChannelManager) : (Channel.Uid) -> Channel? {
    override fun invoke(uid: Channel.Uid): Channel? = channelMgr.getChannel(uid)
}
