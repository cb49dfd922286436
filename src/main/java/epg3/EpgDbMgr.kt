/*
 * Collects Deferred EPG jobs and awaits them one at a time, and records per-stream update times.
 * addJob sends a Deferred into a channel. A single receiver coroutine, started when the companion
 * is first initialized, awaits each job, logs the result or error and pauses 10 ms before taking
 * the next. If the receive loop itself throws, restartCoroutine builds a fresh SupervisorJob and
 * scope and launches a new receiver on the same channel. The remaining helpers write straight to
 * the EPG database through MolProvider.
 */
package epg3

import epg.cache.EpgUpdateEntity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

class EpgDbMgr {
    
    companion object {
        /**
         * Both job and scope are reassigned by restartCoroutine, so code that captured the old
         * scope keeps using it.
         */
        var job = SupervisorJob()
        var scope: CoroutineScope = CoroutineScope(Dispatchers.Default + job)
        /**
         * Rendezvous channel with no buffer: each send suspends until the receiver takes the job,
         * which it does only after awaiting the previous one.
         */
        val jobChannel = Channel<Deferred<Any?>>()

        /**
         * Runs on first use of the companion, so a receiver is listening before any addJob send.
         */
        init {
            scope.launch {
                receiveChannelJobs()
            }
        }

        fun insertEntry(entity: EpgUpdateEntity) {
            MolProvider.dbRootPath
            MolProvider.MolProviderAccess.getEpgDb().epgUpdateDao().insert(entity)
        }
        
        fun addJob(deferred: Deferred<Any?>) {
            MClog.debug("EpgDbMgr", "addJob scope active:" + scope.isActive)
            // UNDISPATCHED runs the coroutine on the caller's thread until it first suspends, so
            // the send is tried at once; if the receiver is busy, the caller returns while the
            // send waits.
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                MClog.debug("EpgDbMgr", "jobChannel send")
                jobChannel.send(deferred)
            }
        }
        
        /**
         * Updates only the time of an existing row, otherwise inserts a new row; the lookup comes
         * first because the plain insert rejects an existing key.
         */
        fun upsertUpdateTime(serverId: Int, streamId: Long, groupId: Int, utcTimeMs: Long) {
            MolProvider.dbRootPath
            val entity = MolProvider.MolProviderAccess.getEpgDb().channelEpgDao().findUpdateTime(serverId, streamId, groupId)
            if (null != entity) {
                MolProvider.MolProviderAccess.getEpgDb().channelEpgDao().updateTime(serverId, groupId, streamId, utcTimeMs)
            } else {
                MolProvider.MolProviderAccess.getEpgDb().channelEpgDao().insert(
                    ChannelEpgUpdateTimeEntity(
                        number = 0,
                        serverId = serverId,
                        streamId = streamId,
                        groupId = groupId,
                        utcTimeMs = utcTimeMs
                    )
                )
            }
        }

        // Awaits the queued jobs one after another; restarts the receiver if the loop fails
        private suspend fun receiveChannelJobs() {
            try {
                while (true) {
                    // Suspends until addJob sends; jobs are taken in the order their sends
                    // complete.
                    val job = jobChannel.receive()
                    MClog.info("EpgDbMgr", "channel receive start")
                    MClog.info("EpgDbMgr", "channel receive job isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}")
                    MClog.info("EpgDbMgr", "channel receive job:${job}")

                    try {
                        // await starts a lazily started Deferred, and only waits for one that is
                        // already running; a job's failure is caught here so the loop goes on.
                        val result = job.await()
                        MClog.info("EpgDbMgr", "channel receive end result:${result}")
                    } catch (e: CancellationException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MClog.info("EpgDbMgr", "channel receive exception:$e")
                    }
                    // Suspension point between jobs; if the scope is cancelled, it throws, and the
                    // outer catch then restarts the receiver.
                    delay(10)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // GlobalScope does not depend on the current scope, which may be the one that was
                // cancelled or failed.
                GlobalScope.launch {
                    restartCoroutine()
                }
                MClog.info("EpgDbMgr", "channel receive finish")
            }
        }

        /**
         * The old job is not cancelled here; the new receiver reads the same jobChannel.
         */
        fun restartCoroutine() {
            MClog.info("EpgDbMgr", "restartCoroutine")

            job = SupervisorJob()
            scope = CoroutineScope(Dispatchers.Default + job)

            scope.launch {
                receiveChannelJobs()
            }
        }
    }
}
