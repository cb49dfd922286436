/*
 * Queues the given Deferred on LiveDbMgr.channel; execute() suspends until send() is accepted by
 * the channel.
 */
package live.db.coroutines

import kotlinx.coroutines.Deferred
import tv.solvinia.molprovider.util.MClog

class AddJobTask(
    private val job: Deferred<Any>,
) {

    suspend fun execute() {
        MClog.d("LiveDbMgr", "jobChannel send")
        LiveDbMgr.channel.send(job)
    }

}
