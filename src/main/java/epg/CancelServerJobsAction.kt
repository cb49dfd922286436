package epg

import epg.ChEpgManager.RequestScheduler

/**
 * The action to cancel scheduled coroutine jobs.
 *
 * @param serverId The server ID to filter jobs, or null to cancel all.
 * @param scheduler The request scheduler.
 */
internal class CancelServerJobsAction(
    private val serverId: Int?,
    private val scheduler: RequestScheduler
) : () -> Unit {
    override fun invoke() {
        for (requester in scheduler.requesters) {
            if (serverId != null) {
                // With a server filter, requesters lacking request data or a uid are skipped, so
                // their jobs keep running.
                val reqData = requester.reqData ?: continue
                val uid = reqData.uid ?: continue
                if (uid.serverId != serverId) continue
            }

            // A null serverId cancels every requester's job.
            requester.job?.cancel(null)
        }
    }
}
