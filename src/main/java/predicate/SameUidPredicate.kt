package predicate

import app.history.HistoryChannelInfo
import java.util.function.Predicate
import tv.solvinia.mol3.live.channel.Channel

/**
 * Matches the history entries of one channel uid. kind names the list it filters (0 TV, 1 any
 * stream type); matching is by uid either way.
 */
class SameUidPredicate(
    private val uid: Channel.Uid,
    private val kind: Int,
) : Predicate<HistoryChannelInfo> {
    override fun test(info: HistoryChannelInfo): Boolean = info.uid == uid
}
