/*
 * Runs a loop that takes messages from the playlist server's second channel and starts the job
 * each one carries. It then restarts itself with a new job, scope and channel if the loop ends
 * while secondStopped is still false. Each pass receives a message, starts its job, waits 10 ms,
 * checks the flag and then receives again. When the loop is cancelled, secondStopped is set, and
 * that blocks the restart. PlaylistApiMgrRestartLaunch swaps in new secondJob, secondScope and
 * secondChannel objects before launching the next loop, so the new loop never reads the old
 * channel object.
 */
package app.server2

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

class PlaylistApiMgrRestartJob(
    private val playlistServer: PlaylistServer,
) {

    suspend fun run() {
        try {
            // If secondStopped is already true on entry, nothing is received and no restart
            // happens.
            if (!playlistServer.secondStopped) {
                var msg = playlistServer.secondChannel.receive()
                while (true) {
                    val job = msg.job
                    // 2. job 시작
                    MClog.r("PlaylistServer", "apiMgrChannel receive start")
                    MClog.r(
                        "PlaylistServer",
                        "apiMgrChannel receive job isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}"
                    )
                    MClog.r("PlaylistServer", "apiMgrChannel receive job:$job")
                    try {
                        // start() only launches a job that has not started yet and returns without
                        // waiting for it, so jobs may overlap.
                        job.start()
                    } catch (e: CancellationException) {
                        MClog.e("PlaylistServer", "apiMgrChannel CancellationException - msg:${e.message}")
                    }
                    delay(10L)
                    // The flag is checked only after a job is started, so a stop set while the
                    // loop waits in receive is not seen until one more message arrives.
                    if (playlistServer.secondStopped) {
                        break
                    }
                    msg = playlistServer.secondChannel.receive()
                }
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.e("PlaylistServer", "apiMgrChannel apiMgrScope CancellationException")
            // Cancelling secondScope surfaces here from receive or delay, and setting the flag
            // stops the restart below.
            playlistServer.secondStopped = true
        }
        MClog.e("PlaylistServer", "apiMgrChannel finish apiScopeCancel:${playlistServer.secondStopped}")
        if (!playlistServer.secondStopped) {
            // The launch is not a child of secondJob, so cancelling the old scope does not cancel
            // the restart.
            GlobalScope.launch {
                PlaylistApiMgrRestartLaunch(playlistServer).run()
            }
        }
    }

    class PlaylistApiMgrRestartLaunch(
        private val playlistServer: PlaylistServer,
    ) {

        suspend fun run() {
            MClog.e("PlaylistServer", "apiMgrChannel restart")
            // The new Job is the parent of every coroutine launched in the new scope, so
            // cancelling secondJob ends the relaunched loop.
            playlistServer.secondJob = Job()
            playlistServer.secondScope = CoroutineScope(Dispatchers.Default + playlistServer.secondJob)
            // With the default capacity, a send suspends until this loop receives the message.
            playlistServer.secondChannel = Channel()

            playlistServer.secondScope.launch {
                PlaylistApiMgrRestartJob(playlistServer).run()
            }
        }
    }
}
