/*
 * Declares the database for accounts, servers and server update status, with several alias methods
 * that each forward to one of three abstract DAO getters. Two migrations move the schema from
 * version 1 to 3. Version 2 adds epg_update_interval and export_added to the server table and
 * fills epg_update_interval for each server from its portal_account type. Version 3 adds
 * expire_notify_time.
 */
package tv.solvinia.molprovider.module.db.etc

import account.AccountProvider
import auth.callbacks.p_2 as RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.server.dao.ServerDao
import app.serverupdate.ServerUpdateDaoBase
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

abstract class EtcDatabase : RoomDatabase() {
    abstract fun getAccountDao(): AccountProvider
    abstract fun getServerDao(): ServerDao
    abstract fun getServerUpdateDao(): ServerUpdateDaoBase

    /**
     * accountDao, account and serverDataDao all return getAccountDao(), serverDao and server share
     * getServerDao(), and serverUpdateDao and updateStatusDao share getServerUpdateDao().
     */
    fun accountDao(): AccountProvider = getAccountDao()
    fun serverDao(): ServerDao = getServerDao()
    fun server(): ServerDao = getServerDao()
    fun account(): AccountProvider = getAccountDao()
    fun serverDataDao(): AccountProvider = getAccountDao()
    fun serverUpdateDao(): ServerUpdateDaoBase = getServerUpdateDao()
    fun updateStatusDao(): ServerUpdateDaoBase = getServerUpdateDao()

    companion object {
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val TAG_CLASS = "EtcDatabase"
                MClog.r(TAG_CLASS, "migrate_1_2 start")
                database.beginTransaction()
                database.execSQL("ALTER TABLE server ADD COLUMN epg_update_interval INTEGER NOT NULL DEFAULT -1")
                database.execSQL("ALTER TABLE server ADD COLUMN export_added INTEGER NOT NULL DEFAULT 0")

                // read epg_update time
                val cursorServer = database.query("SELECT * FROM server")
                // Columns are read by position from SELECT *, so the server table's column order
                // must keep server_id at index 0 and the name at index 3.
                if (cursorServer != null) {
                    if (cursorServer.count > 0) {
                        MClog.r(TAG_CLASS, "migrate1To2 server size:${cursorServer.count}")
                        while (cursorServer.moveToNext()) {
                            val columnIndexServerId: Int = 0
                            val columnIndexName: Int = 3
                            val serverId = cursorServer.getInt(columnIndexServerId)
                            MClog.r(TAG_CLASS, "migrate1To2 server - ${cursorServer.getString(columnIndexName)} ($serverId)")
                            val cursorAccount =
                                database.query("SELECT * FROM portal_account WHERE server_id=$serverId")
                            // Starts at -1, which stays when the server has no portal_account row
                            // or its type matches none of the branches.
                            var interval = -1L
                            if (cursorAccount != null) {
                                if (cursorAccount.count > 0) {
                                    // Only the first returned account row decides the interval.
                                    cursorAccount.moveToFirst()
                                    MClog.r(TAG_CLASS, "migrate1To2 has account")

                                    val columnIndexAccountType = 1
                                    val accountType = cursorAccount.getInt(columnIndexAccountType)
                                    // The stored type is compared with ServerType ordinals, so
                                    // reordering that enum changes the mapping. For example, an
                                    // STK account gives 10800000, an XTC or PLAYLIST account gives
                                    // 86400000, and any other type gives -1.
                                    interval = if (accountType == ServerType.STK.ordinal) {
                                        10800000L
                                    } else if (accountType == ServerType.XTC.ordinal || accountType == ServerType.PLAYLIST.ordinal) {
                                        86400000L
                                    } else {
                                        -1L
                                    }
                                    cursorAccount.close()
                                }
                            }
                            MClog.r(TAG_CLASS, "migrate1To2 interval:$interval")
                            // Every server row is written, so server_id 5 with an STK account ends
                            // with epg_update_interval 10800000, and a server with no account ends
                            // with -1.
                            database.execSQL("UPDATE server SET epg_update_interval = $interval WHERE server_id = $serverId")
                        }
                        cursorServer.close()
                    }
                }
                // Commits the column additions and all the updates together.
                database.setTransactionSuccessful()
                database.endTransaction()
                MClog.r(TAG_CLASS, "migrate_1_2 end")
            }
        }

        val MIGRATION_2_3 = object : Migration(2,3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val TAG_CLASS = "EtcDatabase"
                MClog.r(TAG_CLASS, "migrate2To3 start")
                database.beginTransaction()
                // Existing rows take the column's default, which SQLite requires when adding a NOT
                // NULL column.
                database.execSQL("ALTER TABLE server ADD COLUMN expire_notify_time TEXT NOT NULL DEFAULT ''")
                database.setTransactionSuccessful()
                database.endTransaction()
                MClog.r(TAG_CLASS, "migrate2To3 end")
            }

        }
    }
}
