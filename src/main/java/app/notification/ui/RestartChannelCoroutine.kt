package app.notification.ui

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import tv.solvinia.molprovider.util.MClog

/**
 * Coroutine that continuously awaits jobs received from the channel
 * and restarts itself if the loop fails
 */
suspend fun RestartChannelCoroutine() {
    try {
        // The next job is received only after the previous one has been awaited, so results are
        // handled in the order jobs were sent.
        while (true) {
            // A job is taken from the channel and awaited
            val job = NotificationMgr.channel.receive()
            MClog.info("NotificationMgr", "channel receive start")

            // Logging the status of the job
            MClog.info(
                "NotificationMgr",
                "channel receive job isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}"
            )

            MClog.info("NotificationMgr", "channel receive job:$job")
            try {
                val r = job.await()
                MClog.info("NotificationMgr", "channel receive end result:$r")
            } catch (ce: CancellationException) {
                ce.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.info("NotificationMgr", "channel receive exception:$e")
            }

            delay(10L)
        }
    } catch (e: Exception) {
        // The receive loop ended with an exception; the coroutine is recreated and started below
        e.printStackTrace()
    }
    
    // Launched from GlobalScope so the restart does not rely on the scope being replaced. A fresh
    // Job and scope are created before this function runs again.
    GlobalScope.launch {
        MClog.info("NotificationMgr", "restartCoroutine")
        
        // Create a new job and scope
        NotificationMgr.job = Job()
        NotificationMgr.scope = CoroutineScope(Dispatchers.IO.plus(NotificationMgr.job))
        
        // Start the coroutine that processes channel tasks
        NotificationMgr.scope.launch { RestartChannelCoroutine() }
    }

    // Reached once the restart has been launched, which may be before it has started.
    MClog.info("NotificationMgr", "channel receive finish")
}
