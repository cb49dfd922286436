/*
 * Consumes VodDbCompanion.channel from one coroutine, which awaits each received Deferred before
 * taking the next, so queued jobs finish one at a time. A failed or cancelled job is logged and
 * skipped. Any exception that escapes the loop ends run, which then goes through
 * RestartCoroutineJob to rebuild the shared scope and start a new consumer.
 */
package vod.db

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

internal object RestartChannelJob {

    // Awaits queued jobs one after another; on failure the scope is rebuilt and this loop restarted
    suspend fun run() {
        try {
            while (true) {
                val ret = VodDbCompanion.channel.receive()
                MClog.info("VodDbMgr", "channel receive start")
                MClog.info("VodDbMgr", "channel receive job isActive:${ret.isActive}, isCancel:${ret.isCancelled}, isCompleted:${ret.isCompleted}")
                MClog.info("VodDbMgr", "channel receive job:${ret}")

                // Catching both cancellation and other failures of the awaited job keeps one bad
                // job from ending the loop.
                try {
                    val result = ret.await()
                    MClog.info("VodDbMgr", "channel receive end result:${result}")
                } catch(e: CancellationException) {
                    e.printStackTrace()
                } catch(e: Exception) {
                    e.printStackTrace()
                    MClog.info("VodDbMgr", "channel receive exception:${e}")
                }

                // Spaces jobs at least 10 ms apart; like receive, it throws when this coroutine is
                // cancelled, which leaves the loop.
                delay(10)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Launched in GlobalScope rather than the failed scope, so the restart runs even when that
        // scope's job was cancelled.
        GlobalScope.launch {
            RestartCoroutineJob.run()
        }
        MClog.info("VodDbMgr", "channel receive finish")
    }

    object RestartCoroutineJob {
        fun run() {
            MClog.info("VodDbMgr", "restartCoroutine")
            // The new Job comes first because the new scope is built from it; the old scope is
            // replaced, not cancelled, here.
            VodDbCompanion.scopeJob = Job()
            VodDbCompanion.scope = CoroutineScope(Dispatchers.Default + VodDbCompanion.scopeJob)
            VodDbCompanion.scope.launch {
                RestartChannelJob.run()
            }
        }
    }
}
