/*
 * Holds the shared coroutine scope and job queue for VOD database work, and builds a JSON backup
 * of five DAO tables. The first access to the object runs init, which starts RestartChannelJob as
 * the consumer, and callers send Deferred jobs to channel.
 */
package vod.db

import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.MolProvider

object VodDbCompanion {
    /**
     * Both are vars so RestartCoroutineJob can swap in a new job and scope.
     */
    var scopeJob = Job()
    var scope = CoroutineScope(Dispatchers.Default + scopeJob)
    /**
     * A rendezvous channel: send suspends until the consumer calls receive, which it does only
     * after the previous job was awaited.
     */
    val channel = Channel<Deferred<Any>>()

    init {
        scope.launch {
            RestartChannelJob.run()
        }
    }

    object BackupJsonBuilder {
        /**
         * Reads every row of each table, turns each list into a Gson array and joins them by
         * string concatenation under fixed keys, with version first.
         */
        fun buildBackupJson(): String {
            val gson = Gson()
            val version = 3
            val optGroupJson = gson.toJson( MolProvider.ProviderAccessor.getVodDb().optGroupDao().getAll())
            val optContentJson = gson.toJson( MolProvider.ProviderAccessor.getVodDb().optContentDao().getAll())
            val favoriteJson = gson.toJson( MolProvider.ProviderAccessor.getVodDb().favoriteDao().getAll())
            val historyJson = gson.toJson( MolProvider.ProviderAccessor.getVodDb().historyDao().getAll())
            val optPinGroupJson = gson.toJson( MolProvider.ProviderAccessor.getVodDb().optPinGroupDao().getAll())
            return "{" +
                "\"version\":" + version +
                ",\"opt_group\":" + optGroupJson +
                ",\"opt_content\":" + optContentJson +
                ",\"favorite\":" + favoriteJson +
                ",\"history\":" + historyJson +
                ",\"opt_pin_group\":" + optPinGroupJson +
                "}"
        }
    }

}
