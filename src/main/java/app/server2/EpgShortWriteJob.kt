/*
 * Applies a short-EPG result: an error goes to onFail and stops there. Otherwise any programs are
 * logged and stored in the EPG database, and then onSuccess is called. Every path returns 8193.
 */
package app.server2

import app.channel.db.LiveChannelEntity
import app.net.error.ProgramListResult
import epg3.EpgDao
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.util.MClog

internal class EpgShortWriteJob(
    private val result: ProgramListResult,
    private val epgShortListener: ShortEpgListener,
    private val server: XtcServer,
    private val channel: LiveChannelEntity?
){
    suspend fun run(): Int {
        result.error?.let {
            epgShortListener.onFail(
                server,
                channel,
                it
            )
            return 8193
        }
        result.programs?.let {
            it.forEachIndexed { index, programEntity ->
                MClog.info("XtcServer", "epgShort ($index) - $programEntity")
            }
            MClog.info("XtcServer", "epgShort data write to db isDeleting:${EpgDao.isRunning}")
            // Polls once a second while EpgDao.isRunning is true, so the insert waits until it
            // clears; there is no time limit on the wait.
            while (EpgDao.isRunning) {
                delay(1000)
            }

            MolProvider.getEpgDb().programDao().insertAll(it)
        }
        // Reached only when there is no error; EpgShortJob passes a null channel only together
        // with an error.
        epgShortListener.onSuccess(
            server,
            channel!!
        )
        return 8193
    }
}
