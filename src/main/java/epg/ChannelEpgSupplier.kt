/*
 * Wraps a reader, a channel and two visibility flags as a no-argument function that returns the
 * reader's cached EPG list for that channel on each call.
 */
package epg

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

class ChannelEpgSupplier(
    val reader: EpgReader,
    val channel: Channel,
    val includeHidden: Boolean,
    val includeLocked: Boolean
) : () -> ArrayList<Epg> {

    override fun invoke(): ArrayList<Epg> {
        return reader.loadCachedEpg(channel,
            includeHidden,
            includeLocked)
    }
}
