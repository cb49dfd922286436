/*
 * Holds a channel together with its group, which may be null.
 */
package app.live3

import channel.group.Group
import tv.solvinia.mol3.live.channel.Channel

data class HistoryData(
    @JvmField val channel: Channel,
    @JvmField val group: Group?,
)
