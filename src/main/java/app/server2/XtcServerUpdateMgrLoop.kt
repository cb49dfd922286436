/*
 * Runs one consumer loop that takes messages from the server's epgChannel and awaits each
 * message's job in turn, so queued update jobs finish one after another. A failing job is logged
 * and the loop goes on. Cancelling the loop itself sets epgScopeCancelled and ends it. If the loop
 * ends with that flag still false, UpdateMgrRestartJob rebuilds the job, scope and channel and
 * starts a new loop.
 */
package app.server2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

internal class XtcServerUpdateMgrLoop(private val server: XtcServer) {

    suspend fun run() {
        try {
            while (!server.epgScopeCancelled) {
                var msg = server.epgChannel.receive()
                var j = msg.job
                MClog.r("XtcServer", "serverUpdateMgrChannel receive start")
                MClog.r(
                    "XtcServer",
                    "serverUpdateMgrChannel receive job isActive:${j.isActive}, isCancel:${j.isCancelled}, isCompleted:${j.isCompleted}"
                )
                MClog.r("XtcServer", "epgMgrChannel receive job:${j}")
                try {
                    val result = j.await()
                    MClog.r(
                        "XtcServer", "serverUpdateMgrChannel receive end result:$result"
                    );
                } catch (e: CancellationException) {
                    MClog.e(
                        "XtcServer",
                        "serverUpdateMgrChannel CancellationException - msg:${e.message}"
                    )
                } catch (e: Exception) {
                    MClog.e("XtcServer", "serverUpdateMgrChannel Exception - msg:${e.message}")
                }
                delay(10)
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.e(
                "XtcServer",
                "serverUpdateMgrChannel serverUpdateMgrScope CancellationException"
            )
            server.epgScopeCancelled = true
        }
        MClog.e(
            "XtcServer", "serverUpdateMgrChannel finish serverUpdateScopeCancel:${server.epgScopeCancelled}"
        )
        if (!server.epgScopeCancelled) {
            // The restart is launched in GlobalScope, so it does not depend on the old epgScope.
            GlobalScope.launch {
                UpdateMgrRestartJob(server).run()
            }
        }
    }

    class UpdateMgrRestartJob(private val server: XtcServer) {

        suspend fun run() {
            MClog.e("XtcServer", "serverUpdateMgrChannel restart")
            // The Job is replaced first because the new scope is built on it, and the channel is
            // replaced before the new loop starts so that the loop receives from the fresh
            // channel.
            server.epgJob = Job()
            server.epgScope = CoroutineScope(Dispatchers.Default + server.epgJob)
            server.epgChannel = Channel()
            server.epgScope.launch {
                XtcServerUpdateMgrLoop(server).run()
            }
        }

    }

}
