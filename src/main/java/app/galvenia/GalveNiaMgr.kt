/*
 * Serializes queued Deferred jobs and wraps direct DAO writes on the galveNia, live and VOD
 * databases. addJob sends each Deferred over a channel to one consumer loop, which starts when the
 * companion initializes. The loop awaits each job in turn, logs its result and waits 10 ms before
 * taking the next. The scope and job are mutable so that loop can be rebuilt if it throws. The
 * remaining functions call DAOs synchronously or build a backup JSON from server rows and stored
 * preferences.
 */
package app.galvenia

import account.AccountConfig
import app.server.provider.deleteByServerId
import app.serverupdate.EpgEntity
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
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
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.util.MClog

class GalveNiaMgr {

    companion object {
        /**
         * Both job and scope are var because the restart path in restartChannel replaces them, so
         * later addJob calls launch into the new scope.
         */
        var job: CompletableJob = SupervisorJob()
        var scope = CoroutineScope(Dispatchers.Default + job)
        /**
         * Created with no capacity, so it is a rendezvous channel: each send suspends until the
         * loop calls receive, and it is kept as the same object across restarts.
         */
        val jobChannel = Channel<Deferred<Any>>()

        init {
            scope.launch {
                restartChannel()
            }
        }

        fun insertServer(server: AccountConfig) {
            MolProvider.galveNia.accountDao().insertAccount(server)
        }

        fun addJob(job: Deferred<Any>) {
            MClog.d("GalveNiaMgr", "addJob scope active:${scope.isActive}")
            // UNDISPATCHED starts the send on the calling thread at once, so addJob itself never
            // waits; if the loop is still awaiting an earlier job, the send suspends and resumes
            // later on Default.
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                MClog.d("GalveNiaMgr", "jobChannel send")
                jobChannel.send(job)
            }
        }

        fun insertEpg(server: EpgEntity) {
            serverconfig.ServerConfigHolder.insertServerUpdate(server)
        }

        /**
         * Output has the shape {"version":3,"server":[...],"settings":{...}}: Gson serializes the
         * server list, and the settings object is concatenated by hand from three stored ints plus
         * a fixed interval of 1.
         */
        fun buildBackupJson(): String {
            val gson: Gson = Gson()
            var json = "{\"version\":3,\"server\":"

            val serverListJson: String = gson.toJson(MolProvider.galveNia.serverDao().getAllServers())
            json += serverListJson

            json += ",\"settings\":"
            var tempJson = "{\"pref_server_update_schedule_refresh\":" + PrefMgr.PrefAccess.readInt(1, "pref_server_update_schedule_refresh")
            tempJson +=",\"pref_server_update_time_of_day\":" + PrefMgr.PrefAccess.readInt(5, "pref_server_update_time_of_day")
            tempJson +=",\"pref_epg_update_interval\":1"
            tempJson +=",\"pref_epg_update_data_storage\":" + PrefMgr.PrefAccess.readInt(6, "pref_epg_update_data_storage")
            tempJson += "}"

            MClog.d("PrefMgr","backup setting json:\n$tempJson")

            json +=tempJson
            json +="}" //파일 전체 감싸는 하나
            return json
        }

        /**
         * Clears only live and VOD data for the account; its galveNia account record and EPG rows
         * stay.
         */
        fun deleteServerData(accountID: Int){
            MolProvider.liveDb.channelDao().deleteByServerId(accountID)
            MolProvider.liveDb.groupDao().deleteByServerId(accountID)
            MolProvider.vodDb.contentDao().deleteByServerId(accountID)
            MolProvider.vodDb.vodCategoryDao().deleteByServerId(accountID)
        }

        /**
         * Returns the DAO's nullable result unchanged, so callers must handle null.
         */
        fun findServer(accountID: Int): AccountConfig? {
            return MolProvider.galveNia.accountDao().getByServerId(accountID)
        }

        fun updateEpgSettings(
            accountID: Int,
            totalCnt: Long,
            remainCnt: Long,
            first_index: Int,
            epg_count: Int,
            epg_period_days1: Int,
            epg_period_days2: Int,
            epg_period_days3: Int,
            epg_period_days4: Int,
            epg_period_days5: Int
        ) {
            MolProvider.galveNia.serverUpdateDao().updateSyncResult(accountID,totalCnt,remainCnt,first_index,epg_count,
                epg_period_days1,epg_period_days2,epg_period_days3,epg_period_days4,epg_period_days5);
        }

        /**
         * Receives one Deferred at a time and awaits it before receiving again, so results are
         * observed strictly in arrival order.
         */
        private suspend fun restartChannel() {
            try {
            while (true) {

                val receivedJob = jobChannel.receive() // 데이터가 수신될 때까지 suspend
                MClog.r("GalveNiaMgr", "channel receive start")
                MClog.r(
                    "GalveNiaMgr", "channel receive job isActive:${receivedJob.isActive}" +
                        ", isCancel:${receivedJob.isCancelled}" +
                        ", isCompleted:${receivedJob.isCompleted}"
                )
                MClog.r("GalveNiaMgr", "channel receive job:${receivedJob}")
                // A job that fails or is cancelled is only logged here, keeping the loop alive for
                // later jobs.
                try {
                    val result = receivedJob.await() // 기존 코루틴 완료 대기
                    MClog.r("GalveNiaMgr", "channel receive end result:$result")
                } catch (e: CancellationException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                    MClog.r("GalveNiaMgr", "channel receive exception:$e")
                }
                delay(10)

            }
            }catch (e: Exception) {
                // Reached when receive or delay throws, including cancellation of this loop's own
                // scope; a fresh SupervisorJob, scope and loop are then built from GlobalScope.
                e.printStackTrace()
                // restart the receiving loop in a fresh scope
                GlobalScope.launch {
                    MClog.r("GalveNiaMgr", "restartCoroutine")
                    job = SupervisorJob()
                    scope = CoroutineScope(Dispatchers.Default + job)
                    scope.launch {
                        restartChannel()
                    }
                }
            }
            // Reached only after the outer catch, since the while loop has no normal exit.
            MClog.r("GalveNiaMgr", "channel receive finish")
        }
    }
}
