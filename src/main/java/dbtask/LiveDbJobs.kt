package dbtask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import live.db.coroutines.LiveDbMgr

/**
 * The live database's job queue: jobs made lazily in scope run one after another, in the order
 * they were added (LiveDbMgr's queue).
 */
object LiveDbJobs {
    val scope: CoroutineScope
        get() = LiveDbMgr.scope

    object Jobs {
        /** Queues a lazily started job behind the ones already queued. */
        fun add(job: Job) {
            LiveDbMgr.enqueueJob(job)
        }
    }
}
