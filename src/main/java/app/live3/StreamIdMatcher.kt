/*
 * Tests a channel alone by whether its server id equals the given stream id.
 */
package app.live3

import tv.solvinia.mol3.live.channel.Channel

class StreamIdMatcher(private val streamId: Int) : (Channel) -> Boolean {
    override fun invoke(channel: Channel): Boolean {
        return streamId == channel.uid.serverId
    }
}
