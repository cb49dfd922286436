package app.server2

import kotlinx.coroutines.Job

/**
 * One event for the provider's callback channel: the job that delivers it to the listeners.
 * Running the item joins the job, which starts it when it was created lazily.
 */
class ChannelJob(val job: Job) {
    suspend operator fun invoke() {
        job.join()
    }
}
