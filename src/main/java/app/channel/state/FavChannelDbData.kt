/*
 * Pairs a channel with a favourite group, recording its position, name, logo and adult flag.
 */
package app.channel.state

import channel.group.Group
import tv.solvinia.mol3.live.channel.Channel

data class FavChannelDbData(
    val favGroupUid: Group.Uid,
    val channelUid: Channel.Uid,
    val position: Int,
    val name: String,
    val logoUrl: String,
    val isAdult: Boolean
)
