/*
 * Holds one history entry (a reassignable group uid, a channel uid and the channel URL) and prints
 * all three for logging.
 */
package app.history

import channel.group.Group
import tv.solvinia.mol3.live.channel.Channel

class HistoryChannelInfo(
    var group: Group.Uid,
    val uid: Channel.Uid,
    val channelUrl: String,
) {
    override fun toString(): String {
        return "HistoryChannelInfo{${group.describeUid()}, ${uid.describe()}, channelUrl:$channelUrl}"
    }
}
