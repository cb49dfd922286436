/*
 * Supplies three Comparators. Two order channels after passing each through getChannel: one by
 * major then minor number, the other by uid stream id. The third orders strings by ascending
 * NameSimilarity score against the base name held in the Ref.
 */
package app.live3

import app.util.NameSimilarity
import kotlin.jvm.internal.Ref
import tv.solvinia.mol3.live.channel.Channel
import java.util.Comparator

internal class ChannelComparator(
    private val getChannel: (Channel) -> Channel,
) : Comparator<Channel> {
    override fun compare(a: Channel, b: Channel): Int {
        val na = getChannel(a)
        val nb = getChannel(b)

        // Example: channels 5.10 and 5.2 share major number 5, so the minor numbers decide and 5.2
        // sorts first.
        val cMajor = na.numberMajor.compareTo(nb.numberMajor)
        if (cMajor != 0) return cMajor
        return na.numberMinor.compareTo(nb.numberMinor)
    }
}

internal class StreamIdComparator(
    private val getChannel: (Channel) -> Channel,
) : Comparator<Channel> {
    override fun compare(a: Channel, b: Channel): Int {
        val streamIdA = getChannel(a).uid.streamId
        val streamIdB = getChannel(b).uid.streamId
        return streamIdA.compareTo(streamIdB)
    }
}

// Orders names by their score against the captured base name
internal class BaseNameComparator(
    private val baseName: Ref.ObjectRef<String>,
) : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        val score1 = NameSimilarity.score(o1, baseName.element)
        return score1.compareTo(NameSimilarity.score(o2, baseName.element))
    }
}
