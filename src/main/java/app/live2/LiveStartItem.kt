/*
 * Holds an optional group and channel, and serves as a ChannelStartListener.
 */
package app.live2

import channel.group.Group
import tv.solvinia.mol3.MolService.ChannelStartListener
import tv.solvinia.mol3.live.channel.Channel

data class LiveStartItem(val group: Group?, val channel: Channel?) :
    ChannelStartListener
