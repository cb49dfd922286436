/*
 * Declares an abstract database for video-on-demand data on the base class imported as
 * RoomDatabase. It has eleven abstract getters, one per DAO type, and a layer of alias methods
 * that lets callers reach each DAO by several names. The companion holds two schema migrations,
 * 1→2 and 2→3. Each migration names its start and end version, so a store at version 1 reaches
 * version 3 only when both run in turn.
 */
package tv.solvinia.molprovider.module.db.vod

import auth.callbacks.p_2 as RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import tv.solvinia.molprovider.util.MClog
import app.favorite.dao.VodContentDao
import app.favorite.dao.ContentSyncDao
import app.vod2.VodGroupCache
import app.vod2.VodGroupDao
import app.favorite.dao.VodHistoryDao
import app.favorite.dao.VodFavoriteDao
import app.favorite.dao.VodFavoriteSeasonDao
import app.db.pingroup.VodOptContentDao
import app.db.pingroup.VodOptGroupDao
import app.db.pingroup.VodOptPinGroupDao
import app.search.storage.FilterProvider

abstract class VodDatabase : RoomDatabase() {
    abstract fun getHistoryDao(): VodGroupDao
    abstract fun getWatchDao(): VodGroupCache
    abstract fun getSeasonDao(): VodContentDao
    abstract fun getContentDao(): ContentSyncDao
    abstract fun getOptionDao(): VodFavoriteDao
    abstract fun getGroupDao(): VodFavoriteSeasonDao
    abstract fun getSettingDao(): VodHistoryDao
    abstract fun getCategoryDao(): FilterProvider
    abstract fun getSeriesDao(): VodOptContentDao
    abstract fun getEpisodeDao(): VodOptGroupDao
    abstract fun getLinkDao(): VodOptPinGroupDao

    /**
     * Every method from here through optPinGroupDao just calls one abstract getter and returns
     * what it returns, so vodCategoryDao, vodGroupDao and groupDao all reach the same getter. A
     * new DAO needs an abstract getter first; aliases are optional.
     */
    fun vodCategoryDao(): VodGroupDao = getHistoryDao()
    fun vodGroupDao(): VodGroupDao = getHistoryDao()
    fun groupDao(): VodGroupDao = getHistoryDao()
    fun vodGroupCacheDao(): VodGroupCache = getWatchDao()
    fun vodGroupCache(): VodGroupCache = getWatchDao()
    fun watchDao(): VodGroupCache = getWatchDao()
    fun vodContentDao(): VodContentDao = getSeasonDao()
    fun getVodContentDao(): VodContentDao = getSeasonDao()
    fun contentDao(): VodContentDao = getSeasonDao()
    fun contentUpdateDao(): ContentSyncDao = getContentDao()
    fun vodFavoriteDao(): VodFavoriteDao = getOptionDao()
    fun favoriteDao(): VodFavoriteDao = getOptionDao()
    fun vodFavoriteSeasonDao(): VodFavoriteSeasonDao = getGroupDao()
    fun favoriteSeasonDao(): VodFavoriteSeasonDao = getGroupDao()
    fun seasonDao(): VodFavoriteSeasonDao = getGroupDao()
    fun vodHistoryDao(): VodHistoryDao = getSettingDao()
    fun historyDao(): VodHistoryDao = getSettingDao()
    fun filterDao(): FilterProvider = getCategoryDao()
    fun optContentDao(): VodOptContentDao = getSeriesDao()
    fun optGroupDao(): VodOptGroupDao = getEpisodeDao()
    fun optPinGroupDao(): VodOptPinGroupDao = getLinkDao()

    companion object {
        // @JvmField exposes the migration as a plain static field, so Java code reads
        // VodDatabase.migration1To2 without going through the Companion accessor.
        @JvmField
        val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MClog.info("VodDatabase", "migrate_1_2 start")
                // Creates favorite_season with a five-column composite primary key; IF NOT EXISTS
                // keeps a repeated run from failing when the table already exists.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `favorite_season` (`protocol` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `category_id` TEXT NOT NULL, `stream_type` INTEGER NOT NULL, `stream_id` TEXT NOT NULL, `season_number` INTEGER NOT NULL, `episode_count` INTEGER NOT NULL, `new_added` INTEGER NOT NULL, `user_confirm` INTEGER NOT NULL, `update_time_ms` INTEGER NOT NULL, PRIMARY KEY(`server_id`, `stream_type`, `category_id`, `stream_id`, `season_number`))",
                )
                // Indexes the same five columns in the same order as the primary key, and is also
                // guarded by IF NOT EXISTS.
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_favorite_season_server_id_stream_type_category_id_stream_id_season_number` ON `favorite_season` (`server_id`, `stream_type`, `category_id`, `stream_id`, `season_number`)",
                )
                MClog.info("VodDatabase", "migrate_1_2 end")
            }
        }

        @JvmField
        val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MClog.info("VodDatabase", "migrate2To3 start")
                // The two ALTER statements run inside one explicit transaction, so both columns
                // are committed together.
                database.beginTransaction()
                // SQLite accepts a NOT NULL column in ALTER TABLE ADD COLUMN only when a non-null
                // default is given, so existing opt_content rows receive that default.
                database.execSQL(
                    "ALTER TABLE opt_content ADD COLUMN audio_delay TEXT NOT NULL DEFAULT ''",
                )
                database.execSQL(
                    "ALTER TABLE opt_content ADD COLUMN subtitle_delay TEXT NOT NULL DEFAULT ''",
                )
                // Marking success before endTransaction makes it commit; without this call
                // endTransaction rolls both new columns back.
                database.setTransactionSuccessful()
                database.endTransaction()
                MClog.info("VodDatabase", "migrate2To3 end")
            }
        }
    }
}
