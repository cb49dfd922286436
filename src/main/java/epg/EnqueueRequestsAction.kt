/*
 * Queues each request on the scheduler, then asks the scheduler to start the next one. A request
 * is added only if it is not already pending and has no active requester. It must also be absent
 * from the in-flight set unless ignoreCoolDown is true.
 */
package epg

import app.live2.LiveLog
import epg.ChEpgManager.ReqData
import epg.ChEpgManager.RequestScheduler

/**
 * The action to schedule new request data.
 *
 * @param requests The list of request data to be scheduled
 * @param ignoreCoolDown
 * If true, skip the cool down check and allow an immediate re-request.
 */
internal class EnqueueRequestsAction(
    private val requests: ArrayList<out ReqData>,
    private val scheduler: RequestScheduler,
    private val ignoreCoolDown: Boolean,
) : () -> Unit {
    override fun invoke() {
        run {
            val TAG = "ChEpgMgr_Scheduler"
            val scheduler = scheduler
            for (req in requests) {
                val ignoreCoolDown = ignoreCoolDown
                val reqString = req.toString()
                // These four checks feed only the debug log; the decision below repeats them.
                val contains1 = scheduler.pendingRequesters.contains(req)
                val coolDown = scheduler.inFlight.contains(req)
                val pool = scheduler.pool.isPooled(req)
                val requesting =
                    scheduler.isRequesterActive(req)
                LiveLog.debug(
                    TAG,
                    "req - ignoreCoolDown:$ignoreCoolDown, $reqString - contains - req:$contains1, coolDown:$coolDown, pool:$pool, requesting:$requesting"
                )

                // The pending check also merges duplicates within one batch, since the first copy
                // is already pending when the second is tested.
                if (!scheduler.pendingRequesters.contains(req)) {
                    val allowRequest = ignoreCoolDown
                        || !scheduler.inFlight.contains(req)
                    if (allowRequest) {
                        if (!scheduler.isRequesterActive(req)) {
                            scheduler.pendingRequesters.add(req)
                        }
                    }
                }
            }
        }

        // Runs even when nothing was added, so any work already pending still gets started.
        scheduler.reqNextLocked()
    }
}
