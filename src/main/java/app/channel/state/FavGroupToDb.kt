/*
 * Pairs a favourite group with an optional list of hidden channels.
 */
package app.channel.state

import java.util.ArrayList

import channel.group.FavGroup
import tv.solvinia.mol3.live.channel.Channel

data class FavGroupToDb(
    val favGroup: FavGroup,
    val hiddenChannels: ArrayList<Channel>?
)
