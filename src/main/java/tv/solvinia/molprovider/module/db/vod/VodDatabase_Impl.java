/*
 * Implements the Room-backed SQLite database behind VodDatabase. It creates, drops, clears and
 * schema-checks eleven tables, and hands out one DAO object per DAO interface.
 * createHandleOpenHelper wraps the schema work in an anonymous delegate with create, drop, open,
 * migration and validation hooks, and returns it inside a q1.PlatformOpenHelper. clearAllTables
 * and createInvalidationTracker work on the same table names outside that delegate. Each of the
 * eleven getters fills its volatile field on its first call under synchronized(this), passing this
 * database to the DAO constructor.
 */
package tv.solvinia.molprovider.module.db.vod;

import android.content.Context;

import app.db.pingroup.PinGroupDaoImpl;
import app.db.pingroup.VodOptContentDao;
import app.db.pingroup.VodOptContentDao_Impl;
import app.db.pingroup.VodOptGroupDao;
import app.db.pingroup.VodOptGroupDao_Impl;
import app.db.pingroup.VodOptPinGroupDao;

import app.favorite.dao.ContentDao;
import app.favorite.dao.ContentSyncDao;
import app.favorite.dao.ContentUpdateDao;
import app.favorite.dao.FavoriteDaoImpl;
import app.search.storage.FilterDao;
import app.search.storage.FilterProvider;
import app.favorite.dao.VodContentDao;
import app.favorite.dao.VodFavoriteDao;
import app.favorite.dao.VodFavoriteSeasonDao;
import app.favorite.dao.VodFavoriteSeasonDao_Impl;

import app.favorite.dao.VodHistoryDao;
import app.favorite.dao.VodHistoryDao_Impl;

import app.vod2.GroupDaoImpl;
import app.vod2.StkFilterDaoImpl;
import app.vod2.VodGroupCache;
import app.vod2.VodGroupDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import auth.callbacks.OpenHelperConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import auth.callbacks.RoomOpenHelperCallback;

/**
 * Database over eleven tables. The table lists in clearAllTables(), createInvalidationTracker(), the create and drop steps and the
 * schema check in onValidateSchema(), and the DAO type map in getRequiredTypeConverters() all name the same eleven tables. Adding or
 * renaming a table means changing every one of them.
 */
public final class VodDatabase_Impl extends VodDatabase {

    /**
     * Holds the VodGroupDao. It is null until getHistoryDao() first runs and then holds a
     * GroupDaoImpl. It is volatile so the unlocked read in the getter sees a reference published
     * inside the lock.
     */
    public volatile VodGroupDao historyDao;

    /**
     * Filled by getWatchDao() with a StkFilterDaoImpl on first use. Like every DAO field here, it
     * is public and volatile, and it is read without the lock on the fast path.
     */
    public volatile VodGroupCache watchDao;

    /**
     * Filled by getSeasonDao() with a ContentDao on first use. It stays null if that constructor
     * throws.
     */
    public volatile VodContentDao seasonDao;

    /**
     * Filled by getContentDao() with a ContentUpdateDao the first time that getter finds it null.
     */
    public volatile ContentSyncDao contentDao;

    /**
     * Filled by getOptionDao() with a FavoriteDaoImpl on first use.
     */
    public volatile VodFavoriteDao optionDao;

    /**
     * Filled by getGroupDao() with a VodFavoriteSeasonDao_Impl on first use.
     */
    public volatile VodFavoriteSeasonDao groupDao;

    /**
     * Filled by getSettingDao() with a VodHistoryDao_Impl on first use.
     */
    public volatile VodHistoryDao settingDao;

    /**
     * Filled by getSeriesDao() with a VodOptContentDao_Impl on first use.
     */
    public volatile VodOptContentDao seriesDao;

    /**
     * Filled by getEpisodeDao() with a VodOptGroupDao_Impl on first use.
     */
    public volatile VodOptGroupDao episodeDao;

    /**
     * Filled by getLinkDao() with a PinGroupDaoImpl on first use. It is the last of the eleven
     * lazily built DAO fields.
     */
    public volatile VodOptPinGroupDao linkDao;

    /**
     * Filled by getCategoryDao() with a FilterDao on first use. Its interface, FilterProvider, is
     * also a key in getRequiredTypeConverters().
     */
    public volatile FilterProvider categoryDao;

    /**
     * Empties the eleven tables in one transaction, then runs a full WAL checkpoint, then runs
     * VACUUM when no transaction is still open. Rows are deleted but the tables, their indexes and
     * room_master_table remain. The caller must be off the main thread, because the assertion runs
     * before anything else.
     */
    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        // The database is fetched before the try. If getting it fails, the exception leaves the
        // method without endTransaction, the checkpoint or VACUUM running.
        final p1.Database db = super.handleOpenHelper.getWritableDatabase();
        try {
            // The transaction is begun through the database class rather than through db.
            // endTransaction in the finally block pairs with it on every path out of the try.
            super.beginTransaction();
            // No table declares a foreign key: every foreign-key set in onValidateSchema is empty
            // and no CREATE TABLE uses REFERENCES. So these deletes could run in any order; this
            // order follows the create step.
            db.execSQL("DELETE FROM `groups`");
            db.execSQL("DELETE FROM `groups_update`");
            db.execSQL("DELETE FROM `contents`");
            db.execSQL("DELETE FROM `contents_update`");
            db.execSQL("DELETE FROM `favorite`");
            db.execSQL("DELETE FROM `history`");
            db.execSQL("DELETE FROM `stk_filters`");
            db.execSQL("DELETE FROM `opt_group`");
            db.execSQL("DELETE FROM `opt_pin_group`");
            db.execSQL("DELETE FROM `opt_content`");
            db.execSQL("DELETE FROM `favorite_season`");
            // setTransactionSuccessful() is reached only when all eleven deletes succeed. If any DELETE throws, setTransactionSuccessful() is
            // skipped but the finally block still runs.
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction on both paths. When a DELETE threw and the success mark was
            // skipped, the deletes are not committed, so a failure at, say, the fifth DELETE does
            // not leave the first four tables emptied.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM rewrites the whole file and SQLite refuses it inside an open transaction, so
            // it comes last, after the checkpoint. It is skipped whenever db.inTransaction() returns true.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so the only data handed to InvalidationTracker besides this database is the list of
        // eleven table names below.
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Same eleven names and order as the DELETE list in clearAllTables(). A table created in the create
        // step but missing here would be left out of this list.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "groups",
                "groups_update", "contents", "contents_update", "favorite", "history",
                "stk_filters", "opt_group", "opt_pin_group", "opt_content", "favorite_season");
    }

    /**
     * Builds the open callback first, then checks config.context and config.openHelperFactory, and
     * returns a q1.PlatformOpenHelper for config.name carrying that callback. The two string
     * literals after the delegate are passed into RoomOpenHelperCallback unchanged. The first of
     * them is the same literal that createAllTables writes into room_master_table.
     */
    @Override
    public final p1.OpenHelper createHandleOpenHelper(OpenHelperConfiguration config) {
        // The delegate is an anonymous inner class, so its hooks reach this instance's
        // handleCallbacks, openDatabase and onDatabaseOpened through VodDatabase_Impl.this.
        final RoomOpenHelperCallback _openCallback = new RoomOpenHelperCallback(config, new RoomOpenHelperCallback.Delegate(3) {
            // Creates every table and index with IF NOT EXISTS, so running it on a file that
            // already has some of them skips those instead of failing. A table that already exists
            // keeps its old columns, because nothing here alters it.
            @Override
            public final void createAllTables(q1.PlatformDatabase db) {
                // key is the single primary-key column. The two indexes that follow must keep the
                // names and column lists that onValidateSchema expects for groups.
                db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`number` INTEGER NOT NULL, `key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `group_name` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_groups_server_id_vod_type_group_id` ON `groups` (`server_id`, `vod_type`, `group_id`)");
                // This index covers the primary-key column alone. onValidateSchema lists it in
                // _indicesGroups, so removing it here without removing it there makes validation
                // fail.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_groups_key` ON `groups` (`key`)");
                // Same seven columns and primary key as groups, but no CREATE INDEX. Its
                // validation block accordingly expects an empty index set.
                db.execSQL("CREATE TABLE IF NOT EXISTS `groups_update` (`number` INTEGER NOT NULL, `key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `group_name` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                // 32 columns, which is the capacity given to _columnsContents. group_id is
                // nullable here, and stream_type is nullable TEXT, unlike the INTEGER NOT NULL
                // stream_type in favorite and history.
                db.execSQL("CREATE TABLE IF NOT EXISTS `contents` (`number` INTEGER NOT NULL, `content_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `vod_id` TEXT NOT NULL, `vod_name` TEXT NOT NULL, `group_id` TEXT, `poster` TEXT, `genres` TEXT, `director` TEXT, `actors` TEXT, `description` TEXT, `duration` INTEGER NOT NULL, `adult` INTEGER NOT NULL, `year` TEXT, `rating` TEXT, `update_date` TEXT, `o_name` TEXT, `fname` TEXT, `is_series` INTEGER NOT NULL, `series` TEXT, `status` INTEGER NOT NULL, `kinopoisk_id` TEXT, `age` TEXT, `autocomplete_provider` TEXT, `fav` INTEGER NOT NULL, `cmd` TEXT, `has_files` INTEGER NOT NULL, `stream_type` TEXT, `container_extension` TEXT, `backdrop_path` TEXT, `youtube_trailer` TEXT, PRIMARY KEY(`content_key`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_contents_server_id_vod_type_group_id_vod_id` ON `contents` (`server_id`, `vod_type`, `group_id`, `vod_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_contents_content_key` ON `contents` (`content_key`)");
                // Column-for-column copy of contents with the same primary key, but without either
                // of the contents indexes.
                db.execSQL("CREATE TABLE IF NOT EXISTS `contents_update` (`number` INTEGER NOT NULL, `content_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `vod_id` TEXT NOT NULL, `vod_name` TEXT NOT NULL, `group_id` TEXT, `poster` TEXT, `genres` TEXT, `director` TEXT, `actors` TEXT, `description` TEXT, `duration` INTEGER NOT NULL, `adult` INTEGER NOT NULL, `year` TEXT, `rating` TEXT, `update_date` TEXT, `o_name` TEXT, `fname` TEXT, `is_series` INTEGER NOT NULL, `series` TEXT, `status` INTEGER NOT NULL, `kinopoisk_id` TEXT, `age` TEXT, `autocomplete_provider` TEXT, `fav` INTEGER NOT NULL, `cmd` TEXT, `has_files` INTEGER NOT NULL, `stream_type` TEXT, `container_extension` TEXT, `backdrop_path` TEXT, `youtube_trailer` TEXT, PRIMARY KEY(`content_key`))");
                // Keyed on five columns, from protocol through stream_id. Two favorites for the
                // same stream_id are distinct rows when any of protocol, server_id, category_id or
                // stream_type differs.
                db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`protocol` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `category_id` TEXT NOT NULL, `stream_type` INTEGER NOT NULL, `stream_id` TEXT NOT NULL, `vod_name` TEXT NOT NULL, `number` INTEGER NOT NULL, `poster` TEXT, `genres` TEXT, `director` TEXT, `actors` TEXT, `description` TEXT, `duration` INTEGER NOT NULL, `adult` INTEGER NOT NULL, `year` TEXT, `rating` TEXT, `update_date` TEXT, `o_name` TEXT, `fname` TEXT, `is_series` INTEGER NOT NULL, `series` TEXT, `status` INTEGER NOT NULL, `kinopoisk_id` TEXT, `age` TEXT, `autocomplete_provider` TEXT, `fav` INTEGER NOT NULL, `cmd` TEXT, `has_files` INTEGER NOT NULL, `container_extension` TEXT, `backdrop_path` TEXT, `youtube_trailer` TEXT, `record_time` INTEGER NOT NULL, `season_count` INTEGER NOT NULL, `episode_count` INTEGER NOT NULL, `series_last_update_time` INTEGER NOT NULL, PRIMARY KEY(`protocol`, `server_id`, `category_id`, `stream_type`, `stream_id`))");
                // The key is the five favorite key columns plus season_id and episode_id, so one
                // stream can hold many rows, one per season and episode pair. Both ids are NOT
                // NULL, so every insert must supply them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`protocol` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `category_id` TEXT NOT NULL, `stream_type` INTEGER NOT NULL, `stream_id` TEXT NOT NULL, `season_id` TEXT NOT NULL, `episode_id` TEXT NOT NULL, `vod_name` TEXT NOT NULL, `number` INTEGER NOT NULL, `poster` TEXT, `genres` TEXT, `director` TEXT, `actors` TEXT, `description` TEXT, `duration` INTEGER NOT NULL, `adult` INTEGER NOT NULL, `year` TEXT, `rating` TEXT, `update_date` TEXT, `o_name` TEXT, `fname` TEXT, `is_series` INTEGER NOT NULL, `series` TEXT, `status` INTEGER NOT NULL, `kinopoisk_id` TEXT, `age` TEXT, `autocomplete_provider` TEXT, `fav` INTEGER NOT NULL, `cmd` TEXT, `has_files` INTEGER NOT NULL, `container_extension` TEXT, `backdrop_path` TEXT, `youtube_trailer` TEXT, `season_num` INTEGER NOT NULL, `episode_num` INTEGER NOT NULL, `episode_plot` TEXT, `episode_duration` INTEGER NOT NULL, `episode_rating` TEXT, `episode_extension` TEXT, `playback_position` INTEGER NOT NULL, `playback_duration` INTEGER NOT NULL, `record_time` INTEGER NOT NULL, PRIMARY KEY(`protocol`, `server_id`, `category_id`, `stream_type`, `stream_id`, `season_id`, `episode_id`))");
                // Single-column key filter_key and no index. The validation block for stk_filters
                // expects an empty index set to match.
                db.execSQL("CREATE TABLE IF NOT EXISTS `stk_filters` (`filter_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `filter_id` TEXT NOT NULL, `filter_title` TEXT NOT NULL, `filter_type` INTEGER NOT NULL, PRIMARY KEY(`filter_key`))");
                // hidden and lock are INTEGER NOT NULL with no DEFAULT clause, so every insert
                // must give both a value.
                db.execSQL("CREATE TABLE IF NOT EXISTS `opt_group` (`key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `hidden` INTEGER NOT NULL, `lock` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_opt_group_server_id_vod_type_group_id` ON `opt_group` (`server_id`, `vod_type`, `group_id`)");
                // position is INTEGER NOT NULL with no default. The index covers the same three
                // columns as the groups lookup index.
                db.execSQL("CREATE TABLE IF NOT EXISTS `opt_pin_group` (`key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_opt_pin_group_server_id_vod_type_group_id` ON `opt_pin_group` (`server_id`, `vod_type`, `group_id`)");
                // All 13 columns are NOT NULL and none has a DEFAULT. audio, subtitle and both
                // delay columns are TEXT, so an insert must supply a string, possibly empty, for
                // each of them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `opt_content` (`content_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `vod_id` TEXT NOT NULL, `vod_season_id` TEXT NOT NULL, `vod_episode_id` TEXT NOT NULL, `hidden` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `audio` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `audio_delay` TEXT NOT NULL, `subtitle_delay` TEXT NOT NULL, PRIMARY KEY(`content_key`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_opt_content_server_id_vod_type_group_id_vod_id_vod_season_id_vod_episode_id` ON `opt_content` (`server_id`, `vod_type`, `group_id`, `vod_id`, `vod_season_id`, `vod_episode_id`)");
                // The key is declared in a different order from the columns, and protocol is not
                // part of it. Two rows that differ only in protocol therefore collide on the
                // primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_season` (`protocol` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `category_id` TEXT NOT NULL, `stream_type` INTEGER NOT NULL, `stream_id` TEXT NOT NULL, `season_number` INTEGER NOT NULL, `episode_count` INTEGER NOT NULL, `new_added` INTEGER NOT NULL, `user_confirm` INTEGER NOT NULL, `update_time_ms` INTEGER NOT NULL, PRIMARY KEY(`server_id`, `stream_type`, `category_id`, `stream_id`, `season_number`))");
                // This index lists exactly the primary-key columns in the same order as the
                // PRIMARY KEY clause.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_season_server_id_stream_type_category_id_stream_id_season_number` ON `favorite_season` (`server_id`, `stream_type`, `category_id`, `stream_id`, `season_number`)");
                // room_master_table is outside the eleven-table lists, so it is neither cleared in
                // clearAllTables() nor dropped in the drop step.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE makes a rerun overwrite the row with id 42 instead of failing
                // on the duplicate key. Exactly one identity row stays under that id.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3761bd201e658b3193b9b6c96c3723b2')");
            }

            // Drops the eleven tables with IF EXISTS, so a partly created schema drops without
            // error. SQLite removes each table's indexes with it, which is why no DROP INDEX
            // appears.
            @Override
            public final void dropAllTables(q1.PlatformDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `groups`");
                db.execSQL("DROP TABLE IF EXISTS `groups_update`");
                db.execSQL("DROP TABLE IF EXISTS `contents`");
                db.execSQL("DROP TABLE IF EXISTS `contents_update`");
                db.execSQL("DROP TABLE IF EXISTS `favorite`");
                db.execSQL("DROP TABLE IF EXISTS `history`");
                db.execSQL("DROP TABLE IF EXISTS `stk_filters`");
                db.execSQL("DROP TABLE IF EXISTS `opt_group`");
                db.execSQL("DROP TABLE IF EXISTS `opt_pin_group`");
                db.execSQL("DROP TABLE IF EXISTS `opt_content`");
                db.execSQL("DROP TABLE IF EXISTS `favorite_season`");
                List<auth.callbacks.p_2.HandleCallback> callbacks = VodDatabase_Impl.this.handleCallbacks;
                if (callbacks != null) {
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        callbacks.get(_i).getClass();
                    }
                }
            }

            // Runs no SQL of its own; tables are created in createAllTables, not here.
            @Override
            public final void onCreate() {
                List<auth.callbacks.p_2.HandleCallback> callbacks = VodDatabase_Impl.this.handleCallbacks;
                if (callbacks != null) {
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        callbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void onOpen(q1.PlatformDatabase db) {
                // openDatabase is assigned before onDatabaseOpened is called. During that call,
                // the field already holds db rather than any earlier value.
                VodDatabase_Impl.this.openDatabase = db;
                VodDatabase_Impl.this.onDatabaseOpened(db);
                List<auth.callbacks.p_2.HandleCallback> callbacks = VodDatabase_Impl.this.handleCallbacks;
                if (callbacks != null) {
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        callbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void onPreMigrate() {
            }

            // Runs after migration. It passes db.delegate to Room's DBUtil.dropFtsSyncTriggers,
            // which removes FTS sync triggers; none of the CREATE statements in this class defines
            // an FTS table.
            @Override
            public final void onPostMigrate(q1.PlatformDatabase db) {
                DBUtil.dropFtsSyncTriggers(db.delegate);
            }

            // Checks each table in turn against what n1.d.read reads from db for that table name. It
            // returns at the first mismatch, so only the first differing table is reported even if
            // later ones differ too.
            @Override
            public final RoomOpenHelperCallback.ValidationResult onValidateSchema(q1.PlatformDatabase db) {
                // Expected columns for groups. In every block, the first number is 0 for columns
                // outside the primary key and otherwise gives the column's place in the PRIMARY
                // KEY clause; here key is 1, the only key column. The boolean is true exactly for
                // the NOT NULL columns of the matching CREATE TABLE, and the type string repeats
                // the declared SQL type.
                final HashMap<String, n1.d.a_2> _columnsGroups = new HashMap<String, n1.d.a_2>(7);
                _columnsGroups.put("number", new n1.d.a_2(0, "number", "INTEGER", null, true, 1));
                _columnsGroups.put("key", new n1.d.a_2(1, "key", "TEXT", null, true, 1));
                _columnsGroups.put("server_id", new n1.d.a_2(0, "server_id", "INTEGER", null, true, 1));
                _columnsGroups.put("vod_type", new n1.d.a_2(0, "vod_type", "INTEGER", null, true, 1));
                _columnsGroups.put("group_id", new n1.d.a_2(0, "group_id", "TEXT", null, true, 1));
                _columnsGroups.put("group_name", new n1.d.a_2(0, "group_name", "TEXT", null, true, 1));
                _columnsGroups.put("is_adult", new n1.d.a_2(0, "is_adult", "INTEGER", null, true, 1));
                // Empty, matching the absence of any REFERENCES clause in the groups CREATE TABLE.
                // The same empty set appears in every block below.
                final HashSet _foreignKeysGroups = new HashSet(0);
                // Two expected indexes with the same names and column lists as the CREATE INDEX
                // statements for groups. The false argument goes with their being plain, not
                // UNIQUE, indexes.
                final HashSet<n1.d.d_2> _indicesGroups = new HashSet<n1.d.d_2>(2);
                _indicesGroups.add(new n1.d.d_2("index_groups_server_id_vod_type_group_id", Arrays.asList("server_id", "vod_type", "group_id"), false));
                _indicesGroups.add(new n1.d.d_2("index_groups_key", Arrays.asList("key"), false));
                final n1.d _infoGroups = new n1.d("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
                final n1.d _existingGroups = n1.d.read(db, "groups");
                if (!_infoGroups.equals(_existingGroups)) {
                    // The message names the table and its entity class, then prints the expected
                    // and found descriptions one after the other. A changed column shows up as a
                    // difference between the two dumps.
                    return new RoomOpenHelperCallback.ValidationResult(false, "groups(tv.solvinia.molprovider.module.db.vod.group.VodGroupEntity).\n"
                            + " Expected:\n" + _infoGroups + "\n"
                            + " Found:\n" + _existingGroups);
                }
                // Same seven entries as _columnsGroups, with key again the only key column,
                // numbered 1. Only the index set differs from the groups block.
                final HashMap<String, n1.d.a_2> _columnsGroupsUpdate = new HashMap<String, n1.d.a_2>(7);
                _columnsGroupsUpdate.put("number", new n1.d.a_2(0, "number", "INTEGER", null, true, 1));
                _columnsGroupsUpdate.put("key", new n1.d.a_2(1, "key", "TEXT", null, true, 1));
                _columnsGroupsUpdate.put("server_id", new n1.d.a_2(0, "server_id", "INTEGER", null, true, 1));
                _columnsGroupsUpdate.put("vod_type", new n1.d.a_2(0, "vod_type", "INTEGER", null, true, 1));
                _columnsGroupsUpdate.put("group_id", new n1.d.a_2(0, "group_id", "TEXT", null, true, 1));
                _columnsGroupsUpdate.put("group_name", new n1.d.a_2(0, "group_name", "TEXT", null, true, 1));
                _columnsGroupsUpdate.put("is_adult", new n1.d.a_2(0, "is_adult", "INTEGER", null, true, 1));
                final HashSet _foreignKeysGroupsUpdate = new HashSet(0);
                // Capacity 0 and nothing added, because groups_update has no CREATE INDEX. An
                // index added to that table in createAllTables would have to be listed here too.
                final HashSet<n1.d.d_2> _indicesGroupsUpdate = new HashSet<n1.d.d_2>(0);
                final n1.d _infoGroupsUpdate = new n1.d("groups_update", _columnsGroupsUpdate, _foreignKeysGroupsUpdate, _indicesGroupsUpdate);
                final n1.d _existingGroupsUpdate = n1.d.read(db, "groups_update");
                if (!_infoGroupsUpdate.equals(_existingGroupsUpdate)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "groups_update(tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateEntity).\n"
                            + " Expected:\n" + _infoGroupsUpdate + "\n"
                            + " Found:\n" + _existingGroupsUpdate);
                }
                // 32 entries, one per column of the contents CREATE TABLE. content_key is the only
                // key column, and the entries passed false are the nullable columns, such as
                // group_id and poster.
                final HashMap<String, n1.d.a_2> _columnsContents = new HashMap<String, n1.d.a_2>(32);
                _columnsContents.put("number", new n1.d.a_2(0, "number", "INTEGER", null, true, 1));
                _columnsContents.put("content_key", new n1.d.a_2(1, "content_key", "TEXT", null, true, 1));
                _columnsContents.put("server_id", new n1.d.a_2(0, "server_id", "INTEGER", null, true, 1));
                _columnsContents.put("vod_type", new n1.d.a_2(0, "vod_type", "INTEGER", null, true, 1));
                _columnsContents.put("vod_id", new n1.d.a_2(0, "vod_id", "TEXT", null, true, 1));
                _columnsContents.put("vod_name", new n1.d.a_2(0, "vod_name", "TEXT", null, true, 1));
                _columnsContents.put("group_id", new n1.d.a_2(0, "group_id", "TEXT", null, false, 1));
                _columnsContents.put("poster", new n1.d.a_2(0, "poster", "TEXT", null, false, 1));
                _columnsContents.put("genres", new n1.d.a_2(0, "genres", "TEXT", null, false, 1));
                _columnsContents.put("director", new n1.d.a_2(0, "director", "TEXT", null, false, 1));
                _columnsContents.put("actors", new n1.d.a_2(0, "actors", "TEXT", null, false, 1));
                _columnsContents.put("description", new n1.d.a_2(0, "description", "TEXT", null, false, 1));
                _columnsContents.put("duration", new n1.d.a_2(0, "duration", "INTEGER", null, true, 1));
                _columnsContents.put("adult", new n1.d.a_2(0, "adult", "INTEGER", null, true, 1));
                _columnsContents.put("year", new n1.d.a_2(0, "year", "TEXT", null, false, 1));
                _columnsContents.put("rating", new n1.d.a_2(0, "rating", "TEXT", null, false, 1));
                _columnsContents.put("update_date", new n1.d.a_2(0, "update_date", "TEXT", null, false, 1));
                _columnsContents.put("o_name", new n1.d.a_2(0, "o_name", "TEXT", null, false, 1));
                _columnsContents.put("fname", new n1.d.a_2(0, "fname", "TEXT", null, false, 1));
                _columnsContents.put("is_series", new n1.d.a_2(0, "is_series", "INTEGER", null, true, 1));
                _columnsContents.put("series", new n1.d.a_2(0, "series", "TEXT", null, false, 1));
                _columnsContents.put("status", new n1.d.a_2(0, "status", "INTEGER", null, true, 1));
                _columnsContents.put("kinopoisk_id", new n1.d.a_2(0, "kinopoisk_id", "TEXT", null, false, 1));
                _columnsContents.put("age", new n1.d.a_2(0, "age", "TEXT", null, false, 1));
                _columnsContents.put("autocomplete_provider", new n1.d.a_2(0, "autocomplete_provider", "TEXT", null, false, 1));
                _columnsContents.put("fav", new n1.d.a_2(0, "fav", "INTEGER", null, true, 1));
                _columnsContents.put("cmd", new n1.d.a_2(0, "cmd", "TEXT", null, false, 1));
                _columnsContents.put("has_files", new n1.d.a_2(0, "has_files", "INTEGER", null, true, 1));
                // stream_type is expected as nullable TEXT here, matching the contents DDL. The
                // favorite and history blocks expect INTEGER NOT NULL for a column of the same
                // name.
                _columnsContents.put("stream_type", new n1.d.a_2(0, "stream_type", "TEXT", null, false, 1));
                _columnsContents.put("container_extension", new n1.d.a_2(0, "container_extension", "TEXT", null, false, 1));
                _columnsContents.put("backdrop_path", new n1.d.a_2(0, "backdrop_path", "TEXT", null, false, 1));
                _columnsContents.put("youtube_trailer", new n1.d.a_2(0, "youtube_trailer", "TEXT", null, false, 1));
                final HashSet _foreignKeysContents = new HashSet(0);
                final HashSet<n1.d.d_2> _indicesContents = new HashSet<n1.d.d_2>(2);
                // Column order inside each list matters to the index definition. These orders are
                // copied from the two CREATE INDEX statements for contents.
                _indicesContents.add(new n1.d.d_2("index_contents_server_id_vod_type_group_id_vod_id", Arrays.asList("server_id", "vod_type", "group_id", "vod_id"), false));
                _indicesContents.add(new n1.d.d_2("index_contents_content_key", Arrays.asList("content_key"), false));
                final n1.d _infoContents = new n1.d("contents", _columnsContents, _foreignKeysContents, _indicesContents);
                final n1.d _existingContents = n1.d.read(db, "contents");
                if (!_infoContents.equals(_existingContents)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "contents(tv.solvinia.molprovider.module.db.vod.content.VodContentEntity).\n"
                            + " Expected:\n" + _infoContents + "\n"
                            + " Found:\n" + _existingContents);
                }
                // Same 32 entries as the contents block. contents_update gets its own map because
                // its index set and table name differ.
                final HashMap<String, n1.d.a_2> _columnsContentsUpdate = new HashMap<String, n1.d.a_2>(32);
                _columnsContentsUpdate.put("number", new n1.d.a_2(0, "number", "INTEGER", null, true, 1));
                _columnsContentsUpdate.put("content_key", new n1.d.a_2(1, "content_key", "TEXT", null, true, 1));
                _columnsContentsUpdate.put("server_id", new n1.d.a_2(0, "server_id", "INTEGER", null, true, 1));
                _columnsContentsUpdate.put("vod_type", new n1.d.a_2(0, "vod_type", "INTEGER", null, true, 1));
                _columnsContentsUpdate.put("vod_id", new n1.d.a_2(0, "vod_id", "TEXT", null, true, 1));
                _columnsContentsUpdate.put("vod_name", new n1.d.a_2(0, "vod_name", "TEXT", null, true, 1));
                _columnsContentsUpdate.put("group_id", new n1.d.a_2(0, "group_id", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("poster", new n1.d.a_2(0, "poster", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("genres", new n1.d.a_2(0, "genres", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("director", new n1.d.a_2(0, "director", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("actors", new n1.d.a_2(0, "actors", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("description", new n1.d.a_2(0, "description", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("duration", new n1.d.a_2(0, "duration", "INTEGER", null, true, 1));
                _columnsContentsUpdate.put("adult", new n1.d.a_2(0, "adult", "INTEGER", null, true, 1));
                _columnsContentsUpdate.put("year", new n1.d.a_2(0, "year", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("rating", new n1.d.a_2(0, "rating", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("update_date", new n1.d.a_2(0, "update_date", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("o_name", new n1.d.a_2(0, "o_name", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("fname", new n1.d.a_2(0, "fname", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("is_series", new n1.d.a_2(0, "is_series", "INTEGER", null, true, 1));
                _columnsContentsUpdate.put("series", new n1.d.a_2(0, "series", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("status", new n1.d.a_2(0, "status", "INTEGER", null, true, 1));
                _columnsContentsUpdate.put("kinopoisk_id", new n1.d.a_2(0, "kinopoisk_id", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("age", new n1.d.a_2(0, "age", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("autocomplete_provider", new n1.d.a_2(0, "autocomplete_provider", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("fav", new n1.d.a_2(0, "fav", "INTEGER", null, true, 1));
                _columnsContentsUpdate.put("cmd", new n1.d.a_2(0, "cmd", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("has_files", new n1.d.a_2(0, "has_files", "INTEGER", null, true, 1));
                _columnsContentsUpdate.put("stream_type", new n1.d.a_2(0, "stream_type", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("container_extension", new n1.d.a_2(0, "container_extension", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("backdrop_path", new n1.d.a_2(0, "backdrop_path", "TEXT", null, false, 1));
                _columnsContentsUpdate.put("youtube_trailer", new n1.d.a_2(0, "youtube_trailer", "TEXT", null, false, 1));
                final HashSet _foreignKeysContentsUpdate = new HashSet(0);
                // Empty because contents_update has no CREATE INDEX, although contents has two.
                final HashSet<n1.d.d_2> _indicesContentsUpdate = new HashSet<n1.d.d_2>(0);
                final n1.d _infoContentsUpdate = new n1.d("contents_update", _columnsContentsUpdate, _foreignKeysContentsUpdate, _indicesContentsUpdate);
                final n1.d _existingContentsUpdate = n1.d.read(db, "contents_update");
                if (!_infoContentsUpdate.equals(_existingContentsUpdate)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "contents_update(tv.solvinia.molprovider.module.db.vod.content.VodContentUpdateEntity).\n"
                            + " Expected:\n" + _infoContentsUpdate + "\n"
                            + " Found:\n" + _existingContentsUpdate);
                }
                // Worked key numbering for a composite key: protocol 1, server_id 2, category_id
                // 3, stream_type 4, stream_id 5, following the PRIMARY KEY clause. Every other of
                // the 35 columns gets 0.
                final HashMap<String, n1.d.a_2> _columnsFavorite = new HashMap<String, n1.d.a_2>(35);
                _columnsFavorite.put("protocol", new n1.d.a_2(1, "protocol", "TEXT", null, true, 1));
                _columnsFavorite.put("server_id", new n1.d.a_2(2, "server_id", "INTEGER", null, true, 1));
                _columnsFavorite.put("category_id", new n1.d.a_2(3, "category_id", "TEXT", null, true, 1));
                _columnsFavorite.put("stream_type", new n1.d.a_2(4, "stream_type", "INTEGER", null, true, 1));
                _columnsFavorite.put("stream_id", new n1.d.a_2(5, "stream_id", "TEXT", null, true, 1));
                _columnsFavorite.put("vod_name", new n1.d.a_2(0, "vod_name", "TEXT", null, true, 1));
                _columnsFavorite.put("number", new n1.d.a_2(0, "number", "INTEGER", null, true, 1));
                _columnsFavorite.put("poster", new n1.d.a_2(0, "poster", "TEXT", null, false, 1));
                _columnsFavorite.put("genres", new n1.d.a_2(0, "genres", "TEXT", null, false, 1));
                _columnsFavorite.put("director", new n1.d.a_2(0, "director", "TEXT", null, false, 1));
                _columnsFavorite.put("actors", new n1.d.a_2(0, "actors", "TEXT", null, false, 1));
                _columnsFavorite.put("description", new n1.d.a_2(0, "description", "TEXT", null, false, 1));
                _columnsFavorite.put("duration", new n1.d.a_2(0, "duration", "INTEGER", null, true, 1));
                _columnsFavorite.put("adult", new n1.d.a_2(0, "adult", "INTEGER", null, true, 1));
                _columnsFavorite.put("year", new n1.d.a_2(0, "year", "TEXT", null, false, 1));
                _columnsFavorite.put("rating", new n1.d.a_2(0, "rating", "TEXT", null, false, 1));
                _columnsFavorite.put("update_date", new n1.d.a_2(0, "update_date", "TEXT", null, false, 1));
                _columnsFavorite.put("o_name", new n1.d.a_2(0, "o_name", "TEXT", null, false, 1));
                _columnsFavorite.put("fname", new n1.d.a_2(0, "fname", "TEXT", null, false, 1));
                _columnsFavorite.put("is_series", new n1.d.a_2(0, "is_series", "INTEGER", null, true, 1));
                _columnsFavorite.put("series", new n1.d.a_2(0, "series", "TEXT", null, false, 1));
                _columnsFavorite.put("status", new n1.d.a_2(0, "status", "INTEGER", null, true, 1));
                _columnsFavorite.put("kinopoisk_id", new n1.d.a_2(0, "kinopoisk_id", "TEXT", null, false, 1));
                _columnsFavorite.put("age", new n1.d.a_2(0, "age", "TEXT", null, false, 1));
                _columnsFavorite.put("autocomplete_provider", new n1.d.a_2(0, "autocomplete_provider", "TEXT", null, false, 1));
                _columnsFavorite.put("fav", new n1.d.a_2(0, "fav", "INTEGER", null, true, 1));
                _columnsFavorite.put("cmd", new n1.d.a_2(0, "cmd", "TEXT", null, false, 1));
                _columnsFavorite.put("has_files", new n1.d.a_2(0, "has_files", "INTEGER", null, true, 1));
                _columnsFavorite.put("container_extension", new n1.d.a_2(0, "container_extension", "TEXT", null, false, 1));
                _columnsFavorite.put("backdrop_path", new n1.d.a_2(0, "backdrop_path", "TEXT", null, false, 1));
                _columnsFavorite.put("youtube_trailer", new n1.d.a_2(0, "youtube_trailer", "TEXT", null, false, 1));
                // The four columns that favorite has beyond the shared media columns, all INTEGER
                // NOT NULL, bring the count to 35.
                _columnsFavorite.put("record_time", new n1.d.a_2(0, "record_time", "INTEGER", null, true, 1));
                _columnsFavorite.put("season_count", new n1.d.a_2(0, "season_count", "INTEGER", null, true, 1));
                _columnsFavorite.put("episode_count", new n1.d.a_2(0, "episode_count", "INTEGER", null, true, 1));
                _columnsFavorite.put("series_last_update_time", new n1.d.a_2(0, "series_last_update_time", "INTEGER", null, true, 1));
                final HashSet _foreignKeysFavorite = new HashSet(0);
                final HashSet<n1.d.d_2> _indicesFavorite = new HashSet<n1.d.d_2>(0);
                final n1.d _infoFavorite = new n1.d("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
                final n1.d _existingFavorite = n1.d.read(db, "favorite");
                if (!_infoFavorite.equals(_existingFavorite)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "favorite(tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity).\n"
                            + " Expected:\n" + _infoFavorite + "\n"
                            + " Found:\n" + _existingFavorite);
                }
                // 42 entries. The seven key columns are numbered 1 to 7: the five favorite key
                // columns, then season_id 6 and episode_id 7.
                final HashMap<String, n1.d.a_2> _columnsHistory = new HashMap<String, n1.d.a_2>(42);
                _columnsHistory.put("protocol", new n1.d.a_2(1, "protocol", "TEXT", null, true, 1));
                _columnsHistory.put("server_id", new n1.d.a_2(2, "server_id", "INTEGER", null, true, 1));
                _columnsHistory.put("category_id", new n1.d.a_2(3, "category_id", "TEXT", null, true, 1));
                _columnsHistory.put("stream_type", new n1.d.a_2(4, "stream_type", "INTEGER", null, true, 1));
                _columnsHistory.put("stream_id", new n1.d.a_2(5, "stream_id", "TEXT", null, true, 1));
                _columnsHistory.put("season_id", new n1.d.a_2(6, "season_id", "TEXT", null, true, 1));
                _columnsHistory.put("episode_id", new n1.d.a_2(7, "episode_id", "TEXT", null, true, 1));
                _columnsHistory.put("vod_name", new n1.d.a_2(0, "vod_name", "TEXT", null, true, 1));
                _columnsHistory.put("number", new n1.d.a_2(0, "number", "INTEGER", null, true, 1));
                _columnsHistory.put("poster", new n1.d.a_2(0, "poster", "TEXT", null, false, 1));
                _columnsHistory.put("genres", new n1.d.a_2(0, "genres", "TEXT", null, false, 1));
                _columnsHistory.put("director", new n1.d.a_2(0, "director", "TEXT", null, false, 1));
                _columnsHistory.put("actors", new n1.d.a_2(0, "actors", "TEXT", null, false, 1));
                _columnsHistory.put("description", new n1.d.a_2(0, "description", "TEXT", null, false, 1));
                _columnsHistory.put("duration", new n1.d.a_2(0, "duration", "INTEGER", null, true, 1));
                _columnsHistory.put("adult", new n1.d.a_2(0, "adult", "INTEGER", null, true, 1));
                _columnsHistory.put("year", new n1.d.a_2(0, "year", "TEXT", null, false, 1));
                _columnsHistory.put("rating", new n1.d.a_2(0, "rating", "TEXT", null, false, 1));
                _columnsHistory.put("update_date", new n1.d.a_2(0, "update_date", "TEXT", null, false, 1));
                _columnsHistory.put("o_name", new n1.d.a_2(0, "o_name", "TEXT", null, false, 1));
                _columnsHistory.put("fname", new n1.d.a_2(0, "fname", "TEXT", null, false, 1));
                _columnsHistory.put("is_series", new n1.d.a_2(0, "is_series", "INTEGER", null, true, 1));
                _columnsHistory.put("series", new n1.d.a_2(0, "series", "TEXT", null, false, 1));
                _columnsHistory.put("status", new n1.d.a_2(0, "status", "INTEGER", null, true, 1));
                _columnsHistory.put("kinopoisk_id", new n1.d.a_2(0, "kinopoisk_id", "TEXT", null, false, 1));
                _columnsHistory.put("age", new n1.d.a_2(0, "age", "TEXT", null, false, 1));
                _columnsHistory.put("autocomplete_provider", new n1.d.a_2(0, "autocomplete_provider", "TEXT", null, false, 1));
                _columnsHistory.put("fav", new n1.d.a_2(0, "fav", "INTEGER", null, true, 1));
                _columnsHistory.put("cmd", new n1.d.a_2(0, "cmd", "TEXT", null, false, 1));
                _columnsHistory.put("has_files", new n1.d.a_2(0, "has_files", "INTEGER", null, true, 1));
                _columnsHistory.put("container_extension", new n1.d.a_2(0, "container_extension", "TEXT", null, false, 1));
                _columnsHistory.put("backdrop_path", new n1.d.a_2(0, "backdrop_path", "TEXT", null, false, 1));
                _columnsHistory.put("youtube_trailer", new n1.d.a_2(0, "youtube_trailer", "TEXT", null, false, 1));
                // Episode-level columns. season_num, episode_num and episode_duration are NOT
                // NULL, while the episode plot, rating and extension may be null.
                _columnsHistory.put("season_num", new n1.d.a_2(0, "season_num", "INTEGER", null, true, 1));
                _columnsHistory.put("episode_num", new n1.d.a_2(0, "episode_num", "INTEGER", null, true, 1));
                _columnsHistory.put("episode_plot", new n1.d.a_2(0, "episode_plot", "TEXT", null, false, 1));
                _columnsHistory.put("episode_duration", new n1.d.a_2(0, "episode_duration", "INTEGER", null, true, 1));
                _columnsHistory.put("episode_rating", new n1.d.a_2(0, "episode_rating", "TEXT", null, false, 1));
                _columnsHistory.put("episode_extension", new n1.d.a_2(0, "episode_extension", "TEXT", null, false, 1));
                // Both playback columns are INTEGER NOT NULL, so a history row always carries a
                // position and a duration value.
                _columnsHistory.put("playback_position", new n1.d.a_2(0, "playback_position", "INTEGER", null, true, 1));
                _columnsHistory.put("playback_duration", new n1.d.a_2(0, "playback_duration", "INTEGER", null, true, 1));
                _columnsHistory.put("record_time", new n1.d.a_2(0, "record_time", "INTEGER", null, true, 1));
                final HashSet _foreignKeysHistory = new HashSet(0);
                // history has no CREATE INDEX; only its primary key spans the seven key columns.
                final HashSet<n1.d.d_2> _indicesHistory = new HashSet<n1.d.d_2>(0);
                final n1.d _infoHistory = new n1.d("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
                final n1.d _existingHistory = n1.d.read(db, "history");
                if (!_infoHistory.equals(_existingHistory)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "history(tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity).\n"
                            + " Expected:\n" + _infoHistory + "\n"
                            + " Found:\n" + _existingHistory);
                }
                // Six entries with filter_key numbered 1 as the sole key column; the other five
                // columns are all NOT NULL.
                final HashMap<String, n1.d.a_2> _columnsStkFilters = new HashMap<String, n1.d.a_2>(6);
                _columnsStkFilters.put("filter_key", new n1.d.a_2(1, "filter_key", "TEXT", null, true, 1));
                _columnsStkFilters.put("server_id", new n1.d.a_2(0, "server_id", "INTEGER", null, true, 1));
                _columnsStkFilters.put("vod_type", new n1.d.a_2(0, "vod_type", "INTEGER", null, true, 1));
                _columnsStkFilters.put("filter_id", new n1.d.a_2(0, "filter_id", "TEXT", null, true, 1));
                _columnsStkFilters.put("filter_title", new n1.d.a_2(0, "filter_title", "TEXT", null, true, 1));
                _columnsStkFilters.put("filter_type", new n1.d.a_2(0, "filter_type", "INTEGER", null, true, 1));
                final HashSet _foreignKeysStkFilters = new HashSet(0);
                final HashSet<n1.d.d_2> _indicesStkFilters = new HashSet<n1.d.d_2>(0);
                final n1.d _infoStkFilters = new n1.d("stk_filters", _columnsStkFilters, _foreignKeysStkFilters, _indicesStkFilters);
                final n1.d _existingStkFilters = n1.d.read(db, "stk_filters");
                if (!_infoStkFilters.equals(_existingStkFilters)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "stk_filters(tv.solvinia.molprovider.module.db.vod.stkfilter.StkVodFilterEntity).\n"
                            + " Expected:\n" + _infoStkFilters + "\n"
                            + " Found:\n" + _existingStkFilters);
                }
                // Six entries with key as the only key column. hidden and lock are expected as
                // INTEGER NOT NULL, as in the DDL.
                final HashMap<String, n1.d.a_2> _columnsOptGroup = new HashMap<String, n1.d.a_2>(6);
                _columnsOptGroup.put("key", new n1.d.a_2(1, "key", "TEXT", null, true, 1));
                _columnsOptGroup.put("server_id", new n1.d.a_2(0, "server_id", "INTEGER", null, true, 1));
                _columnsOptGroup.put("vod_type", new n1.d.a_2(0, "vod_type", "INTEGER", null, true, 1));
                _columnsOptGroup.put("group_id", new n1.d.a_2(0, "group_id", "TEXT", null, true, 1));
                _columnsOptGroup.put("hidden", new n1.d.a_2(0, "hidden", "INTEGER", null, true, 1));
                _columnsOptGroup.put("lock", new n1.d.a_2(0, "lock", "INTEGER", null, true, 1));
                final HashSet _foreignKeysOptGroup = new HashSet(0);
                // One index on server_id, vod_type and group_id, named exactly as in the CREATE
                // INDEX for opt_group.
                final HashSet<n1.d.d_2> _indicesOptGroup = new HashSet<n1.d.d_2>(1);
                _indicesOptGroup.add(new n1.d.d_2("index_opt_group_server_id_vod_type_group_id", Arrays.asList("server_id", "vod_type", "group_id"), false));
                final n1.d _infoOptGroup = new n1.d("opt_group", _columnsOptGroup, _foreignKeysOptGroup, _indicesOptGroup);
                final n1.d _existingOptGroup = n1.d.read(db, "opt_group");
                if (!_infoOptGroup.equals(_existingOptGroup)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "opt_group(tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity).\n"
                            + " Expected:\n" + _infoOptGroup + "\n"
                            + " Found:\n" + _existingOptGroup);
                }
                // Five entries with key numbered 1 as the sole key column. position is INTEGER NOT
                // NULL.
                final HashMap<String, n1.d.a_2> _columnsOptPinGroup = new HashMap<String, n1.d.a_2>(5);
                _columnsOptPinGroup.put("key", new n1.d.a_2(1, "key", "TEXT", null, true, 1));
                _columnsOptPinGroup.put("server_id", new n1.d.a_2(0, "server_id", "INTEGER", null, true, 1));
                _columnsOptPinGroup.put("vod_type", new n1.d.a_2(0, "vod_type", "INTEGER", null, true, 1));
                _columnsOptPinGroup.put("group_id", new n1.d.a_2(0, "group_id", "TEXT", null, true, 1));
                _columnsOptPinGroup.put("position", new n1.d.a_2(0, "position", "INTEGER", null, true, 1));
                final HashSet _foreignKeysOptPinGroup = new HashSet(0);
                final HashSet<n1.d.d_2> _indicesOptPinGroup = new HashSet<n1.d.d_2>(1);
                _indicesOptPinGroup.add(new n1.d.d_2("index_opt_pin_group_server_id_vod_type_group_id", Arrays.asList("server_id", "vod_type", "group_id"), false));
                final n1.d _infoOptPinGroup = new n1.d("opt_pin_group", _columnsOptPinGroup, _foreignKeysOptPinGroup, _indicesOptPinGroup);
                final n1.d _existingOptPinGroup = n1.d.read(db, "opt_pin_group");
                if (!_infoOptPinGroup.equals(_existingOptPinGroup)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "opt_pin_group(tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity).\n"
                            + " Expected:\n" + _infoOptPinGroup + "\n"
                            + " Found:\n" + _existingOptPinGroup);
                }
                // 13 entries, every one passed true, since every opt_content column is NOT NULL.
                // content_key is numbered 1 as the sole key column.
                final HashMap<String, n1.d.a_2> _columnsOptContent = new HashMap<String, n1.d.a_2>(13);
                _columnsOptContent.put("content_key", new n1.d.a_2(1, "content_key", "TEXT", null, true, 1));
                _columnsOptContent.put("server_id", new n1.d.a_2(0, "server_id", "INTEGER", null, true, 1));
                _columnsOptContent.put("vod_type", new n1.d.a_2(0, "vod_type", "INTEGER", null, true, 1));
                _columnsOptContent.put("group_id", new n1.d.a_2(0, "group_id", "TEXT", null, true, 1));
                _columnsOptContent.put("vod_id", new n1.d.a_2(0, "vod_id", "TEXT", null, true, 1));
                _columnsOptContent.put("vod_season_id", new n1.d.a_2(0, "vod_season_id", "TEXT", null, true, 1));
                _columnsOptContent.put("vod_episode_id", new n1.d.a_2(0, "vod_episode_id", "TEXT", null, true, 1));
                _columnsOptContent.put("hidden", new n1.d.a_2(0, "hidden", "INTEGER", null, true, 1));
                _columnsOptContent.put("lock", new n1.d.a_2(0, "lock", "INTEGER", null, true, 1));
                _columnsOptContent.put("audio", new n1.d.a_2(0, "audio", "TEXT", null, true, 1));
                _columnsOptContent.put("subtitle", new n1.d.a_2(0, "subtitle", "TEXT", null, true, 1));
                _columnsOptContent.put("audio_delay", new n1.d.a_2(0, "audio_delay", "TEXT", null, true, 1));
                _columnsOptContent.put("subtitle_delay", new n1.d.a_2(0, "subtitle_delay", "TEXT", null, true, 1));
                final HashSet _foreignKeysOptContent = new HashSet(0);
                final HashSet<n1.d.d_2> _indicesOptContent = new HashSet<n1.d.d_2>(1);
                // A single six-column index. The column list must stay in the same order as the
                // CREATE INDEX for opt_content.
                _indicesOptContent.add(new n1.d.d_2("index_opt_content_server_id_vod_type_group_id_vod_id_vod_season_id_vod_episode_id", Arrays.asList("server_id", "vod_type", "group_id", "vod_id", "vod_season_id", "vod_episode_id"), false));
                final n1.d _infoOptContent = new n1.d("opt_content", _columnsOptContent, _foreignKeysOptContent, _indicesOptContent);
                final n1.d _existingOptContent = n1.d.read(db, "opt_content");
                if (!_infoOptContent.equals(_existingOptContent)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "opt_content(tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity).\n"
                            + " Expected:\n" + _infoOptContent + "\n"
                            + " Found:\n" + _existingOptContent);
                }
                // Key numbering follows the PRIMARY KEY clause, not the column order: server_id 1,
                // stream_type 2, category_id 3, stream_id 4, season_number 5. protocol is declared
                // first but gets 0 because it is not in the key.
                final HashMap<String, n1.d.a_2> _columnsFavoriteSeason = new HashMap<String, n1.d.a_2>(10);
                _columnsFavoriteSeason.put("protocol", new n1.d.a_2(0, "protocol", "TEXT", null, true, 1));
                _columnsFavoriteSeason.put("server_id", new n1.d.a_2(1, "server_id", "INTEGER", null, true, 1));
                _columnsFavoriteSeason.put("category_id", new n1.d.a_2(3, "category_id", "TEXT", null, true, 1));
                _columnsFavoriteSeason.put("stream_type", new n1.d.a_2(2, "stream_type", "INTEGER", null, true, 1));
                _columnsFavoriteSeason.put("stream_id", new n1.d.a_2(4, "stream_id", "TEXT", null, true, 1));
                _columnsFavoriteSeason.put("season_number", new n1.d.a_2(5, "season_number", "INTEGER", null, true, 1));
                _columnsFavoriteSeason.put("episode_count", new n1.d.a_2(0, "episode_count", "INTEGER", null, true, 1));
                _columnsFavoriteSeason.put("new_added", new n1.d.a_2(0, "new_added", "INTEGER", null, true, 1));
                _columnsFavoriteSeason.put("user_confirm", new n1.d.a_2(0, "user_confirm", "INTEGER", null, true, 1));
                _columnsFavoriteSeason.put("update_time_ms", new n1.d.a_2(0, "update_time_ms", "INTEGER", null, true, 1));
                final HashSet _foreignKeysFavoriteSeason = new HashSet(0);
                final HashSet<n1.d.d_2> _indicesFavoriteSeason = new HashSet<n1.d.d_2>(1);
                // Lists the primary-key columns in key order, the same as the CREATE INDEX for
                // favorite_season.
                _indicesFavoriteSeason.add(new n1.d.d_2("index_favorite_season_server_id_stream_type_category_id_stream_id_season_number", Arrays.asList("server_id", "stream_type", "category_id", "stream_id", "season_number"), false));
                final n1.d _infoFavoriteSeason = new n1.d("favorite_season", _columnsFavoriteSeason, _foreignKeysFavoriteSeason, _indicesFavoriteSeason);
                final n1.d _existingFavoriteSeason = n1.d.read(db, "favorite_season");
                if (!_infoFavoriteSeason.equals(_existingFavoriteSeason)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "favorite_season(tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity).\n"
                            + " Expected:\n" + _infoFavoriteSeason + "\n"
                            + " Found:\n" + _existingFavoriteSeason);
                }
                // Reached only when all eleven comparisons above have matched. The null message
                // goes with the true result.
                return new RoomOpenHelperCallback.ValidationResult(true, null);
            }
        }, "3761bd201e658b3193b9b6c96c3723b2", "d1b8c3dcff2e6f8e4ef268065728cc64");
        // Both checks below run after the open callback is built but before any helper exists. A
        // null context throws IllegalArgumentException, and a null config.openHelperFactory throws
        // NullPointerException from getClass().
        final Context context = config.context;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The configured helper factory must be the framework one
        config.openHelperFactory.getClass();
        // The helper is returned without being stored in this class. The callback built above
        // travels with it as the third argument.
        return new q1.PlatformOpenHelper(context, config.name, _openCallback, false);
    }

    /**
     * Builds a new map on each call. Its keys are the eleven DAO interface types returned by the
     * getters below, each mapped to an empty list, so no DAO here is listed with a required
     * converter class.
     */
    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _daoDependencies = new HashMap<Class<?>, List<Class<?>>>();
        _daoDependencies.put(VodGroupDao.class, Collections.emptyList());
        _daoDependencies.put(VodGroupCache.class, Collections.emptyList());
        _daoDependencies.put(VodContentDao.class, Collections.emptyList());
        _daoDependencies.put(ContentSyncDao.class, Collections.emptyList());
        _daoDependencies.put(VodFavoriteDao.class, Collections.emptyList());
        _daoDependencies.put(VodFavoriteSeasonDao.class, Collections.emptyList());
        _daoDependencies.put(VodHistoryDao.class, Collections.emptyList());
        _daoDependencies.put(FilterProvider.class, Collections.emptyList());
        _daoDependencies.put(VodOptGroupDao.class, Collections.emptyList());
        _daoDependencies.put(VodOptPinGroupDao.class, Collections.emptyList());
        _daoDependencies.put(VodOptContentDao.class, Collections.emptyList());
        return _daoDependencies;
    }

    /**
     * Returns the VodGroupDao, built as a GroupDaoImpl on the first call. It uses double-checked
     * locking: an unlocked read of the volatile field, then a second check and construction inside
     * synchronized(this). The other ten getters repeat this pattern for their own field.
     */
    @Override
    public final VodGroupDao getHistoryDao() {
        // Fast path: once the field is set, calls return here without taking the lock. volatile
        // makes the reference written inside the lock visible to this read on other threads.
        if (historyDao != null) {
            return historyDao;
        } else {
            synchronized(this) {
                // Checked again under the lock because another thread may have built the DAO
                // between the first check and taking the lock. Without this check, two
                // GroupDaoImpl objects could be made, and the later assignment would replace one
                // already handed out.
                if(historyDao == null) {
                    historyDao = new GroupDaoImpl(this);
                }
                return historyDao;
            }
        }
    }

    /**
     * Returns the VodGroupCache, created on the first call as a StkFilterDaoImpl. It uses the same
     * check, lock and re-check sequence as getHistoryDao().
     */
    @Override
    public final VodGroupCache getWatchDao() {
        if (watchDao != null) {
            return watchDao;
        } else {
            synchronized(this) {
                if(watchDao == null) {
                    watchDao = new StkFilterDaoImpl(this);
                }
                return watchDao;
            }
        }
    }

    /**
     * Returns the VodContentDao, created on the first call as a ContentDao bound to this database.
     * Later calls return the same object.
     */
    @Override
    public final VodContentDao getSeasonDao() {
        if (seasonDao != null) {
            return seasonDao;
        } else {
            synchronized(this) {
                if(seasonDao == null) {
                    seasonDao = new ContentDao(this);
                }
                return seasonDao;
            }
        }
    }

    /**
     * Returns the ContentSyncDao, created on the first call as a ContentUpdateDao with the same
     * double-checked construction.
     */
    @Override
    public final ContentSyncDao getContentDao() {
        if (contentDao != null) {
            return contentDao;
        } else {
            synchronized(this) {
                if(contentDao == null) {
                    contentDao = new ContentUpdateDao(this);
                }
                return contentDao;
            }
        }
    }

    /**
     * Returns the VodFavoriteDao, created on the first call as a FavoriteDaoImpl with the same
     * double-checked construction.
     */
    @Override
    public final VodFavoriteDao getOptionDao() {
        if (optionDao != null) {
            return optionDao;
        } else {
            synchronized(this) {
                if(optionDao == null) {
                    optionDao = new FavoriteDaoImpl(this);
                }
                return optionDao;
            }
        }
    }

    /**
     * Same lazy, single-instance pattern, creating a VodFavoriteSeasonDao_Impl.
     */
    @Override
    public final VodFavoriteSeasonDao getGroupDao() {
        if (groupDao != null) {
            return groupDao;
        } else {
            // The lock is this database instance, shared by every getter. The first construction
            // of two different DAOs from two threads therefore runs one after the other.
            synchronized(this) {
                if(groupDao == null) {
                    groupDao = new VodFavoriteSeasonDao_Impl(this);
                }
                return groupDao;
            }
        }
    }

    /**
     * Same lazy, single-instance pattern, creating a VodHistoryDao_Impl.
     */
    @Override
    public final VodHistoryDao getSettingDao() {
        if (settingDao != null) {
            return settingDao;
        } else {
            // If the VodHistoryDao_Impl constructor throws, settingDao stays null, the exception
            // leaves the synchronized block, and the next call tries construction again.
            synchronized(this) {
                if(settingDao == null) {
                    settingDao = new VodHistoryDao_Impl(this);
                }
                return settingDao;
            }
        }
    }

    /**
     * Returns the FilterProvider, created on the first call as a FilterDao bound to this database.
     * Later calls return the same object.
     */
    @Override
    public final FilterProvider getCategoryDao() {
        if (categoryDao != null) {
            return categoryDao;
        } else {
            synchronized(this) {
                if(categoryDao == null) {
                    categoryDao = new FilterDao(this);
                }
                return categoryDao;
            }
        }
    }

    /**
     * Same lazy, single-instance pattern, creating a VodOptContentDao_Impl.
     */
    @Override
    public final VodOptContentDao getSeriesDao() {
        if (seriesDao != null) {
            return seriesDao;
        } else {
            // Inside the lock, the field is read and written only by this getter. The returned
            // value is the one just assigned or the one another thread assigned earlier.
            synchronized(this) {
                if(seriesDao == null) {
                    seriesDao = new VodOptContentDao_Impl(this);
                }
                return seriesDao;
            }
        }
    }

    /**
     * Same lazy, single-instance pattern, creating a VodOptGroupDao_Impl.
     */
    @Override
    public final VodOptGroupDao getEpisodeDao() {
        if (episodeDao != null) {
            return episodeDao;
        } else {
            // Same second check as the other getters. Two threads that both saw null outside the
            // lock still end up returning the same VodOptGroupDao_Impl.
            synchronized(this) {
                if(episodeDao == null) {
                    episodeDao = new VodOptGroupDao_Impl(this);
                }
                return episodeDao;
            }
        }
    }

    /**
     * Returns the VodOptPinGroupDao, created on the first call as a PinGroupDaoImpl. It uses the
     * same double-checked construction as the other ten getters.
     */
    @Override
    public final VodOptPinGroupDao getLinkDao() {
        if (linkDao != null) {
            return linkDao;
        } else {
            synchronized(this) {
                if(linkDao == null) {
                    linkDao = new PinGroupDaoImpl(this);
                }
                return linkDao;
            }
        }
    }
}
