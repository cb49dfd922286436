package epg

import epg.ChEpgManager.RequestScheduler
import tv.solvinia.mol3.live.channel.Channel

/**
 * The action to clear scheduled requesters in pending list by uid.
 *
 * @param uid The channel's uid to filter requesters.
 */
internal class CancelUidJobsAction(
    private val scheduler: RequestScheduler,
    private val uid: Channel.Uid
) : () -> Unit {
    override fun invoke() {
        // Only queued entries for this uid are dropped; requester jobs are not cancelled here.
        scheduler.pendingRequesters.removeIf(
            RequestMatchPredicate(uid, 0)
        )
    }
}
