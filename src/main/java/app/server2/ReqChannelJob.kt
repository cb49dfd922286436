package app.server2

import kotlinx.coroutines.Deferred

/**
 * Pairs a job id with the Deferred that yields its Int result.
 */
data class ReqChannelJob(
    val jobId: Int,
    val job: Deferred<Int>
) {
    /**
     * Starts the job if it was created lazily and waits until it has finished.
     */
    suspend fun run() {
        job.join()
    }
}
