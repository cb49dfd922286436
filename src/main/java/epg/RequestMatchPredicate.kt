package epg

import app.history.HistoryChannelInfo
import tv.solvinia.mol3.live.channel.Channel
import java.util.function.Predicate

/**
 * A predicate to match request data (whatFor 0) or history channel info (otherwise)
 * against a specific UID.
 */
internal class RequestMatchPredicate(
    private val uid: Channel.Uid,
    private val whatFor: Int
) : Predicate<Any> {
    /**
     * The cast follows whatFor, so an element of another type throws ClassCastException instead of
     * returning false.
     */
    override fun test(obj: Any): Boolean {
        return when (whatFor) {
            0 -> (obj as ChEpgManager.ReqData).uid == uid
            else -> (obj as HistoryChannelInfo).uid == uid
        }
    }
}
