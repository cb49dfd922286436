/*
 * Declares the EPG database: abstract accessors for four DAOs, alias methods over them, a
 * transaction helper, a schema migration from version 1 to 2, and a Factory that builds the
 * database file and can delete it. The companion's databasePath is shared state. Factory.build
 * records the folder it was given, and removeDbFile later deletes epg.db from that same folder. So
 * build should run first, or removeDbFile targets MolProvider.DB_ROOT.
 */
package tv.solvinia.molprovider.module.db.epg

import android.content.Context
import androidx.room.Room
import auth.callbacks.p_2 as RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import epg3.ChannelEpgDao
import epg3.EpgDao
import epgschedule.EpgScheduleCacheDao
import app.data.playlist.PlaylistRepository
import java.io.File
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

abstract class EpgDatabase : RoomDatabase() {
    abstract val epgDao: ChannelEpgDao
    abstract val channelDao: EpgDao
    abstract val scheduleDao: EpgScheduleCacheDao
    abstract val searchDao: PlaylistRepository

    fun channelEpgDao(): ChannelEpgDao = epgDao
    /**
     * epgDao and programDao both return the same channelDao instance.
     */
    fun epgDao(): EpgDao = channelDao
    fun programDao(): EpgDao = channelDao
    fun epgUpdateDao(): EpgScheduleCacheDao = scheduleDao

    /**
     * Runs a clean-up of old programmes (such as app.server2.GroupOptionDao) in one transaction.
     */
    fun deleteOldEpg(body: Runnable) = runInTransaction(body)

    companion object {
        var databasePath = MolProvider.DB_ROOT

        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val TAG_CLASS = "EpgDatabase"
                val pathFile = databasePath
                MClog.r(TAG_CLASS, "migrate_1_2 start")
                // Existing rows get null in the new column, and the index lets queries on
                // date_time_ms avoid a full table scan.
                database.execSQL("ALTER TABLE epg ADD COLUMN date_time_ms INTEGER DEFAULT null")
                database.execSQL("CREATE INDEX index_epg_date_time_ms ON epg(date_time_ms)")
                MClog.r(TAG_CLASS, "migrate_1_2 end")
            }
        }
    }

    object Factory {
        fun build(context: Context, path: String): EpgDatabase {
            databasePath = path
            // This is the same file name that removeDbFile rebuilds from databasePath.
            val pathFile = "$path/epg.db"
            return Room.databaseBuilder(context,EpgDatabase::class.java, pathFile)
                .addMigrations(MIGRATION_1_2)
                .build()
        }

        fun removeDbFile(): Boolean {
            val TAG_CLASS = "EpgDatabase"
            return try {
                val path = "$databasePath/epg.db"
                val file = File(path)
                if (file.exists()) {
                    MClog.r(TAG_CLASS, "removeDbFile exist file")
                    file.delete()
                }
                // Returns true whenever no exception occurs, even if no file existed, and false
                // only after a caught exception.
                return true
            } catch (ex: Exception) {
                ex.printStackTrace()
                MClog.e(TAG_CLASS, "removeDbFile exception: ${ex.localizedMessage}")
                false
            }
        }
    }
}
