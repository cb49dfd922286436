/*
 * Runs the dispatch loop for an XtcServer's live request channel. Each received request first
 * makes sure the server is connected, reconnecting it fully for job 4097. The request is then
 * handed, without waiting, to a new job in the epg, series or vod scope, depending on its job id.
 * When the loop stops through cancellation it marks the live scope cancelled and ends. If it ends
 * any other way, XtcScheduleRestartJob replaces the live job, scope and channel and starts a new
 * loop.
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

internal class XtcScheduleChannelJob(
    private val server: XtcServer
) {
    suspend fun run() {
        try {
            // The loop also stops if another party sets liveScopeCancelled, and it checks this
            // flag only between requests.
            while (!server.liveScopeCancelled) {
                // receive suspends until a request arrives, so an idle server keeps this coroutine
                // parked here.
                val liveRequestData = server.liveChannel.receive()
                val jobId: Int = liveRequestData.jobId

                MClog.info(
                    "XtcServer",
                    "scheduleChannel " + "start" + " " + "jobId" + ": " + jobId
                )

                // Job 4097 always disconnects and reconnects, even when the server is connected.
                // Other jobs reconnect only when the server reports it is not connected. Both
                // paths wait one second first.
                if (jobId == 4097) {
                    MClog.info("XtcServer", "connectInternal start by update server - jobId:" + jobId)
                    delay(1000)
                    server.disconnect()
                    val updateResult = server.connectInternal(true)
                    MClog.info("XtcServer", "scheduleChannel " + server.serverName + " " + "connectInternal" + " " + "end" + " " + "error:" + updateResult)
                } else if (!server.isConnected()) {
                    MClog.info("XtcServer", "scheduleChannel connectInternal start")
                    delay(1000)
                    val connectResult = server.connectInternal(true)
                    MClog.info("XtcServer", "scheduleChannel " + server.serverName + " " + "connectInternal" + " " + "end" + " " + "error:" + connectResult)
                }

                MClog.info("XtcServer", "scheduleChannel processing start")

                // job ids with the 0x1000 flag are update jobs
                if (jobId and 0x1000 == 0x1000) {
                    // 4097 (0x1001) and 4099 (0x1003) have the flag set. An id such as 4098
                    // (0x1002) also has the flag set but matches no branch, so it is only logged
                    // and no job is launched.
                    when (jobId) {
                        4097 -> {
                            server.epgScope.launch() {
                                SendChannelUpdateJob(
                                    server,
                                    liveRequestData
                                ).run()
                            }
                        }

                        4099 -> {
                            server.seriesScope.launch() {
                                XtcSendToEpgUpdateChannelJob(
                                    server,
                                    liveRequestData
                                ).run()
                            }
                        }

                        else -> {
                            MClog.error("XtcServer", "update" + " " + "job" + " " + "fault" + " - " + "jobId" + ":" + jobId)
                        }
                    }
                } else {
                    // The launched jobs are not awaited, so the loop goes back to receive at once
                    // and several requests can run side by side.
                    server.vodScope.launch() {
                        XtcSendToApiChannelJob(
                            server,
                            liveRequestData
                        ).run()
                    }
                }

                MClog.info("XtcServer", "scheduleChannel " + "end" + " " + "jobId" + ": " + jobId)
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.error("XtcServer", "scheduleChannel scheduleScope CancellationException")
            // On the JVM, the coroutine cancellation exception is this java.util.concurrent type,
            // so setting the flag here stops the restart below.
            server.liveScopeCancelled = true
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.error("XtcServer", "scheduleChannel scheduleScope Exception:$e")
        }
        MClog.error("XtcServer", "scheduleChannel " + "finish" + " " + "scheduleScopeCancel:" + server.liveScopeCancelled)
        // A restart happens only after a non-cancellation exception, and it is launched in
        // GlobalScope because the current live scope may be unusable.
        if (!server.liveScopeCancelled) {
            GlobalScope.launch {
                XtcScheduleRestartJob(server).run()
            }
        }
    }

    internal class XtcScheduleRestartJob(
        private val server: XtcServer
    ) {

        suspend fun run() {
            MClog.error("XtcServer", "scheduleChannel restart")
            // The Job must be created before the scope that is built on it. The new Channel means
            // senders must fetch server.liveChannel again, since the old channel is no longer
            // read.
            server.liveJob = Job()
            server.liveScope = CoroutineScope(Dispatchers.IO + server.liveJob)
            server.liveChannel = Channel()

            server.liveScope.launch {
                XtcScheduleChannelJob(server).run()
            }
        }
    }
}
