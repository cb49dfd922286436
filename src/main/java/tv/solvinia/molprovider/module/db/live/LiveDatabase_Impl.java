/*
 * Backs LiveDatabase with a Room schema of fifteen tables: groups and channels, each with an
 * update twin, per-group and per-channel option tables, history, favorite-edit history, favorite
 * groups and channels, and pinned groups. Opening a file runs through createHandleOpenHelper,
 * whose delegate creates the tables on a new file, drops them on a destructive migration, checks
 * every table against the expected shape on open, and passes each event on to the registered
 * callbacks. clearAllTables, createInvalidationTracker, createAllTables, dropAllTables and
 * onValidateSchema each name the same fifteen tables, so any table added or renamed must be
 * changed in all five. Each DAO accessor fills its own volatile field once, under this object's
 * monitor, and returns that same instance after that.
 */
package tv.solvinia.molprovider.module.db.live;

import auth.callbacks.OpenHelperConfiguration;
import auth.callbacks.RoomOpenHelperCallback;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.channel.db.ChannelDao;
import app.channel.db.ChannelDaoImpl;
import app.channel.db.ChannelStatusDao;
import app.channel.db.ChannelUpdateDaoImpl;
import app.channel.groups.GroupDao;
import app.channel.groups.GroupUpdateDao;
import app.channel.groups.LiveGroupDao;
import app.channel.groups.LiveGroupStore;
import app.favorites.data.ChannelListStore;
import app.favorites.data.FavoriteChannelDao;
import app.favorites.data.GroupDaoImpl;

import app.channeldb.ChannelOptAudioDao;
import app.channeldb.ChannelAudioDao;
import app.channeldb.ChannelOptSubtitleDao;
import app.channeldb.HiddenChannelDao;
import app.channeldb.ChannelOptLockDao;
import app.channeldb.ChannelOptLockDaoImpl;
import app.channeldb.ChannelOptHiddenDao;
import app.channeldb.ChannelOptSubtitleDaoImpl;
import app.channeldb.ChannelOptGroupHiddenDao;
import app.channeldb.ChannelOptGroupHiddenDaoImpl;
import app.channeldb.GroupOptLockDaoBase;
import app.channeldb.GroupOptLockDao;
import app.channeldb.PinGroupDaoBase;
import app.channeldb.PinGroupDao;

import livedb.ChannelUpdateDao;
import livedb.FavEditHistoryDao;
import livedb.FavoriteGroupDao;
import livedb.HistoryDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveDatabase_Impl extends LiveDatabase {
    /**
     * Each field below caches one DAO and is filled only by its accessor. The field names do not
     * follow the types they hold: this one holds the HistoryDao that getHistoryDao returns as a
     * ChannelUpdateDao. volatile is needed by the double-checked locking in the accessors, because
     * it stops another thread from seeing the reference before the constructor has finished.
     */
    public volatile HistoryDao channelUpdateDao;
    /**
     * Holds the FavEditHistoryDao that getFavoriteGroupDao builds and returns as a
     * FavoriteGroupDao.
     */
    public volatile FavEditHistoryDao favoriteGroupDao;
    /**
     * Holds the GroupDao that getGroupDao builds and returns as a LiveGroupDao.
     */
    public volatile GroupDao groupDao;
    /**
     * Holds the GroupUpdateDao that getGroupDao2 builds and returns as a LiveGroupStore.
     */
    public volatile GroupUpdateDao channelDao;
    /**
     * Holds the app.channel.db ChannelDaoImpl from the imports, built by getChannelDao. It is a
     * different class from the app.favorites.data ChannelDaoImpl held in historyDao.
     */
    public volatile ChannelDaoImpl groupOptLockDao;
    /**
     * Holds the ChannelUpdateDaoImpl that getChannelStatusDao builds and returns as a
     * ChannelStatusDao.
     */
    public volatile ChannelUpdateDaoImpl groupOptHiddenDao;
    /**
     * Holds the GroupOptLockDao that getChannelOptLockDao builds and returns as a
     * GroupOptLockDaoBase.
     */
    public volatile GroupOptLockDao channelOptLockDao;
    /**
     * Holds the ChannelOptGroupHiddenDaoImpl that getChannelOptGroupHiddenDao builds.
     */
    public volatile ChannelOptGroupHiddenDaoImpl channelOptHiddenDao;
    /**
     * Holds the PinGroupDao that getGroupOptionDao builds and returns as a PinGroupDaoBase.
     */
    public volatile PinGroupDao groupOptionDao;
    /**
     * Holds the ChannelOptLockDaoImpl that getChannelOptLockDao2 builds and returns as a
     * ChannelOptLockDao.
     */
    public volatile ChannelOptLockDaoImpl favEditHistoryDao;
    /**
     * Holds the HiddenChannelDao that getChannelOptSubtitleDao builds.
     */
    public volatile HiddenChannelDao channelOptSubtitleDao;
    /**
     * Holds the ChannelAudioDao that getChannelOptAudioDao builds and returns as a
     * ChannelOptAudioDao.
     */
    public volatile ChannelAudioDao channelOptAudioDao;
    /**
     * Holds the ChannelOptSubtitleDaoImpl that getChannelOptSubtitleDao2 builds and returns as a
     * ChannelOptSubtitleDao.
     */
    public volatile ChannelOptSubtitleDaoImpl favoriteChannelDao;
    /**
     * Holds the GroupDaoImpl that getFavoriteDao builds and returns as a ChannelListStore.
     */
    public volatile GroupDaoImpl pinGroupDao;
    /**
     * Holds the app.favorites.data ChannelDaoImpl. It is fully qualified here because the simple
     * name ChannelDaoImpl already refers to the app.channel.db class imported above. Filled by
     * getFavoriteChannelDao.
     */
    public volatile app.favorites.data.ChannelDaoImpl historyDao;

    /**
     * Deletes every row from all fifteen tables in one transaction but keeps the tables, their
     * indexes and room_master_table. It then folds the write-ahead log into the main file and
     * compacts the file when no transaction is still open.
     */
    @Override
    public final void clearAllTables() {
        // Room's main-thread check runs first because the deletes, the checkpoint and VACUUM below
        // all block on disk I/O.
        assertNotMainThread();
        SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            // Opening the transaction first means either all fifteen deletes commit or none do. A
            // reader therefore never sees, for example, channels emptied while groups still has
            // rows.
            beginTransaction();
            // Delete order does not matter: none of the CREATE statements declare REFERENCES, and
            // validation expects zero foreign keys on every table, so no delete can be blocked by
            // another table's rows.
            _db.execSQL("DELETE FROM `groups`");
            _db.execSQL("DELETE FROM `groups_update`");
            _db.execSQL("DELETE FROM `channels`");
            _db.execSQL("DELETE FROM `channels_update`");
            _db.execSQL("DELETE FROM `group_opt_lock`");
            _db.execSQL("DELETE FROM `group_opt_hidden`");
            _db.execSQL("DELETE FROM `channel_opt_lock`");
            _db.execSQL("DELETE FROM `channel_opt_hidden`");
            _db.execSQL("DELETE FROM `channel_opt_audio`");
            _db.execSQL("DELETE FROM `channel_opt_subtitle`");
            _db.execSQL("DELETE FROM `history`");
            _db.execSQL("DELETE FROM `fav_edit_history`");
            _db.execSQL("DELETE FROM `favorite_group`");
            _db.execSQL("DELETE FROM `favorite_channel`");
            _db.execSQL("DELETE FROM `group_opt_pingroup`");
            // Reached only when every DELETE succeeded. If any execSQL throws, this is skipped,
            // endTransaction rolls back, and the exception still leaves the method after the
            // finally block runs.
            setTransactionSuccessful();
        } finally {
            // Kept in finally so the transaction is always closed, including after a failed
            // delete. A transaction left open would block every later writer on this connection.
            endTransaction();
            // A FULL checkpoint copies the log pages of the deletes into the main database file.
            // The returned cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. When clearAllTables runs inside a
            // caller's outer transaction, endTransaction above only ends the nested level, so the
            // file is compacted only at the outermost level.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Builds the tracker that tells observers when any of the fifteen tables changes. Both maps
     * stay empty because the schema declares no shadow tables and no views.
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only the tables listed here can be observed. A new table added in createAllTables but
        // not here would never report changes to observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "groups","groups_update","channels","channels_update","group_opt_lock","group_opt_hidden","channel_opt_lock","channel_opt_hidden","channel_opt_audio","channel_opt_subtitle","history","fav_edit_history","favorite_group","favorite_channel","group_opt_pingroup");
    }

    /**
     * Builds the open helper for this database. It wraps the schema delegate below in a
     * RoomOpenHelperCallback, together with the configuration and two hash strings, and asks the
     * configuration's factory for a helper bound to the configured context and name. The first
     * hash string is the same literal that createAllTables writes into room_master_table, so the
     * two must always be changed together.
     */
    @Override
    public final p1.OpenHelper createHandleOpenHelper(OpenHelperConfiguration configuration) {
        // The anonymous delegate keeps one piece of state, the created database, which is shared
        // between createAllTables and onCreate. onCreate is only meaningful after createAllTables
        // has run on the same delegate.
        final RoomOpenHelperCallback _openCallback = new RoomOpenHelperCallback(configuration, new RoomOpenHelperCallback.Delegate(2) {
            // The database just created, for the callbacks told of the creation in onCreate().
            private SupportSQLiteDatabase created;

            // Creates all fifteen tables, their indexes and room_master_table on a new file. Every
            // statement uses IF NOT EXISTS, so running it against a file that already has some of
            // these objects does not fail on them.
            @Override
            public final void createAllTables(q1.PlatformDatabase _handle) {
                // Unwraps the handle to the SupportSQLiteDatabase that every statement below runs
                // on.
                final SupportSQLiteDatabase _db = _handle.delegate;
                // Saved here because onCreate receives no handle. If onCreate ran before this
                // method, the callbacks would be passed null.
                created = _db;
                // groups is keyed by the text group_key. Its number column is a plain NOT NULL
                // integer, not an autoincrement key as in the option tables, so callers must
                // supply it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`number` INTEGER NOT NULL, `group_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`group_key`))");
                // A non-unique composite index for lookups by server_id, channel_type and
                // group_id. The same triple may therefore occur in more than one row.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_groups_server_id_channel_type_group_id` ON `groups` (`server_id`, `channel_type`, `group_id`)");
                // A second, non-unique index on the key column. onValidateSchema expects it by
                // this exact name, so it must stay unless validation changes with it.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_groups_group_key` ON `groups` (`group_key`)");
                // Same columns and key as groups but with no indexes. Validation for groups_update
                // expects an empty index set, so adding an index here without changing validation
                // would make every open fail the check.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `groups_update` (`number` INTEGER NOT NULL, `group_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`group_key`))");
                // channels is keyed by channel_key. stream_logo, play_url and xmltv_id are the
                // only nullable columns. is_protected is stored as TEXT while is_adult, tv_archive
                // and pvr are INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`number` INTEGER NOT NULL, `channel_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `channel_num` INTEGER NOT NULL, `name` TEXT NOT NULL, `stream_logo` TEXT, `play_url` TEXT, `xmltv_id` TEXT, `group_id` INTEGER NOT NULL, `tv_archive` INTEGER NOT NULL, `pvr` INTEGER NOT NULL, `is_protected` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`channel_key`))");
                // Non-unique index on server_id, channel_type and stream_id, the triple the option
                // tables also index on.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_server_id_channel_type_stream_id` ON `channels` (`server_id`, `channel_type`, `stream_id`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_channel_key` ON `channels` (`channel_key`)");
                // Mirrors channels column for column but has no indexes, matching the empty index
                // set checked for channels_update.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `channels_update` (`number` INTEGER NOT NULL, `channel_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `channel_num` INTEGER NOT NULL, `name` TEXT NOT NULL, `stream_logo` TEXT, `play_url` TEXT, `xmltv_id` TEXT, `group_id` INTEGER NOT NULL, `tv_archive` INTEGER NOT NULL, `pvr` INTEGER NOT NULL, `is_protected` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`channel_key`))");
                // Option rows get an AUTOINCREMENT number, so deleted numbers are not reused. The
                // server_id, channel_type and group_id triple is indexed but not unique, so the
                // schema alone does not stop the same group from being locked twice.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `group_opt_lock` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_id` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_opt_lock_server_id_channel_type_group_id` ON `group_opt_lock` (`server_id`, `channel_type`, `group_id`)");
                // Same layout as group_opt_lock, in a separate table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `group_opt_hidden` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_id` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_opt_hidden_server_id_channel_type_group_id` ON `group_opt_hidden` (`server_id`, `channel_type`, `group_id`)");
                // Channel option rows add stream_id, group_id and three tuner ids to the group
                // triple. The index below covers only server_id, channel_type and stream_id, so
                // lookups that filter on tuner ids still scan every row that matches on those
                // three.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_opt_lock` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_opt_lock_server_id_channel_type_stream_id` ON `channel_opt_lock` (`server_id`, `channel_type`, `stream_id`)");
                // Same layout and index shape as channel_opt_lock.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_opt_hidden` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_opt_hidden_server_id_channel_type_stream_id` ON `channel_opt_hidden` (`server_id`, `channel_type`, `stream_id`)");
                // Adds a NOT NULL audio text, so a channel row here always carries a value,
                // possibly an empty string.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_opt_audio` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL, `audio` TEXT NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_opt_audio_server_id_channel_type_stream_id` ON `channel_opt_audio` (`server_id`, `channel_type`, `stream_id`)");
                // Adds a NOT NULL subtitle text, in the same layout as channel_opt_audio.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_opt_subtitle` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL, `subtitle` TEXT NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_opt_subtitle_server_id_channel_type_stream_id` ON `channel_opt_subtitle` (`server_id`, `channel_type`, `stream_id`)");
                // history has no secondary index. group_uid and channel_url are NOT NULL, so each
                // history row must carry both strings.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_uid` TEXT NOT NULL, `channel_url` TEXT NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL)");
                // The primary key is column_name_id, declared after the text column. Validation
                // matches columns by name, so the order of declaration does not affect the check.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `fav_edit_history` (`column_name_history_text` TEXT NOT NULL, `column_name_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Favorite groups carry their own favorite_group_id, separate from the
                // AUTOINCREMENT number, and a position for ordering.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_group` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `favorite_group_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `position` INTEGER NOT NULL)");
                // Unlike channels, stream_logo is NOT NULL here. A channel whose logo is null must
                // be given a non-null value before it is copied into favorite_channel, or the
                // insert fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_channel` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `favorite_group_id` INTEGER NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `display_number` INTEGER NOT NULL, `name` TEXT NOT NULL, `stream_logo` TEXT NOT NULL, `is_adult` INTEGER NOT NULL)");
                // The index leads with favorite_group_id and leaves out server_id, so it serves
                // lookups of a channel inside one favorite group.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_channel_favorite_group_id_channel_type_stream_id_tuner_net_id_tuner_tp_id_tuner_ts_id` ON `favorite_channel` (`favorite_group_id`, `channel_type`, `stream_id`, `tuner_net_id`, `tuner_tp_id`, `tuner_ts_id`)");
                // Pinned groups add a position to the group triple, which the index below covers.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `group_opt_pingroup` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `position` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_opt_pingroup_server_id_channel_type_group_id` ON `group_opt_pingroup` (`server_id`, `channel_type`, `group_id`)");
                // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites
                // that row rather than adding a second, so the stored identity hash is always the
                // latest one written.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a152506046c82fa7d9d0139187e83847')");
            }

            // Drops all fifteen tables, then tells each registered callback about the destructive
            // migration. room_master_table is not dropped here.
            @Override
            public final void dropAllTables(q1.PlatformDatabase _handle) {
                final SupportSQLiteDatabase _db = _handle.delegate;
                // IF EXISTS lets the drop succeed on a file where only some of the tables were
                // ever created.
                _db.execSQL("DROP TABLE IF EXISTS `groups`");
                _db.execSQL("DROP TABLE IF EXISTS `groups_update`");
                _db.execSQL("DROP TABLE IF EXISTS `channels`");
                _db.execSQL("DROP TABLE IF EXISTS `channels_update`");
                _db.execSQL("DROP TABLE IF EXISTS `group_opt_lock`");
                _db.execSQL("DROP TABLE IF EXISTS `group_opt_hidden`");
                _db.execSQL("DROP TABLE IF EXISTS `channel_opt_lock`");
                _db.execSQL("DROP TABLE IF EXISTS `channel_opt_hidden`");
                _db.execSQL("DROP TABLE IF EXISTS `channel_opt_audio`");
                _db.execSQL("DROP TABLE IF EXISTS `channel_opt_subtitle`");
                _db.execSQL("DROP TABLE IF EXISTS `history`");
                _db.execSQL("DROP TABLE IF EXISTS `fav_edit_history`");
                _db.execSQL("DROP TABLE IF EXISTS `favorite_group`");
                _db.execSQL("DROP TABLE IF EXISTS `favorite_channel`");
                _db.execSQL("DROP TABLE IF EXISTS `group_opt_pingroup`");
                // mCallbacks is null when no callbacks were registered, so the loop is skipped
                // entirely. Each callback receives the database whose tables were just dropped.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Passes the database saved by createAllTables to each callback's onCreate. It relies
            // on createAllTables having run first on this delegate.
            @Override
            public final void onCreate() {
                final SupportSQLiteDatabase _db = created;
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Publishes the open database before anything else reacts to it. The callbacks run
            // last, so they see a database on which onDatabaseOpened has already run.
            @Override
            public final void onOpen(q1.PlatformDatabase _handle) {
                final SupportSQLiteDatabase _db = _handle.delegate;
                // Stored before onDatabaseOpened so that code reached from that call, or from the
                // callbacks, can already find the open handle on this object.
                LiveDatabase_Impl.this.openDatabase = _handle;
                LiveDatabase_Impl.this.onDatabaseOpened(_handle);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // No preparation is needed before migrations run.
            @Override
            public final void onPreMigrate() {
            }

            // No clean-up is needed after migrations run.
            @Override
            public final void onPostMigrate(q1.PlatformDatabase _handle) {
            }

            // Compares each of the fifteen tables on disk with the shape this code expects: column
            // name, type, NOT NULL flag and primary-key position, plus foreign keys and indexes.
            // It returns a failed result at the first table that differs, so a report names only
            // one table, and it returns success only after all fifteen pass.
            @Override
            public final RoomOpenHelperCallback.ValidationResult onValidateSchema(q1.PlatformDatabase _handle) {
                final SupportSQLiteDatabase _db = _handle.delegate;
                // Each Column takes name, type, notNull, primary-key position, default value and
                // origin. A position of 0 means the column is outside the key: here number is 0
                // and group_key is 1, which makes group_key the whole key.
                final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(7);
                _columnsGroups.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroups.put("group_key", new TableInfo.Column("group_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroups.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroups.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroups.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroups.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroups.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty because groups declares no foreign keys. A REFERENCES clause added to the
                // CREATE statement would make this comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(2);
                // Index names must match the CREATE INDEX statements exactly. false marks the
                // index as non-unique, as those statements declare.
                _indicesGroups.add(new TableInfo.Index("index_groups_server_id_channel_type_group_id", false, Arrays.asList("server_id", "channel_type", "group_id")));
                _indicesGroups.add(new TableInfo.Index("index_groups_group_key", false, Arrays.asList("group_key")));
                final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
                // Reads the table's real columns, keys and indexes from the open file, so the
                // comparison below reflects what is on disk and not what createAllTables would
                // make.
                final TableInfo _existingGroups = TableInfo.read(_db, "groups");
                // Any difference returns at once, and the tables after this one are not checked.
                if (!_infoGroups.equals(_existingGroups)) {
                    // The message names the table and its entity class, then prints the expected
                    // shape and the found shape so the two can be compared side by side.
                    return new RoomOpenHelperCallback.ValidationResult(false, "groups(tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity).\n Expected:\n" + _infoGroups + "\n Found:\n" + _existingGroups);
                }
                // groups_update expects the same columns as groups but an empty index set,
                // matching its CREATE statement, which has no CREATE INDEX.
                final HashMap<String, TableInfo.Column> _columnsGroupsUpdate = new HashMap<String, TableInfo.Column>(7);
                _columnsGroupsUpdate.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupsUpdate.put("group_key", new TableInfo.Column("group_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupsUpdate.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupsUpdate.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupsUpdate.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupsUpdate.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupsUpdate.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroupsUpdate = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGroupsUpdate = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGroupsUpdate = new TableInfo("groups_update", _columnsGroupsUpdate, _foreignKeysGroupsUpdate, _indicesGroupsUpdate);
                final TableInfo _existingGroupsUpdate = TableInfo.read(_db, "groups_update");
                if (!_infoGroupsUpdate.equals(_existingGroupsUpdate)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "groups_update(tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity).\n Expected:\n" + _infoGroupsUpdate + "\n Found:\n" + _existingGroupsUpdate);
                }
                // Fifteen columns are expected for channels, matching the fifteen declared in its
                // CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsChannels = new HashMap<String, TableInfo.Column>(15);
                _columnsChannels.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("channel_key", new TableInfo.Column("channel_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("channel_num", new TableInfo.Column("channel_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The false here and on play_url and xmltv_id matches the three columns declared
                // without NOT NULL. Every other channels column is NOT NULL.
                _columnsChannels.put("stream_logo", new TableInfo.Column("stream_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("play_url", new TableInfo.Column("play_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("xmltv_id", new TableInfo.Column("xmltv_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("tv_archive", new TableInfo.Column("tv_archive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("pvr", new TableInfo.Column("pvr", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("is_protected", new TableInfo.Column("is_protected", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannels.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChannels = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChannels = new HashSet<TableInfo.Index>(2);
                _indicesChannels.add(new TableInfo.Index("index_channels_server_id_channel_type_stream_id", false, Arrays.asList("server_id", "channel_type", "stream_id")));
                _indicesChannels.add(new TableInfo.Index("index_channels_channel_key", false, Arrays.asList("channel_key")));
                final TableInfo _infoChannels = new TableInfo("channels", _columnsChannels, _foreignKeysChannels, _indicesChannels);
                final TableInfo _existingChannels = TableInfo.read(_db, "channels");
                if (!_infoChannels.equals(_existingChannels)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "channels(tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity).\n Expected:\n" + _infoChannels + "\n Found:\n" + _existingChannels);
                }
                // channels_update is checked with the same columns as channels and no indexes.
                final HashMap<String, TableInfo.Column> _columnsChannelsUpdate = new HashMap<String, TableInfo.Column>(15);
                _columnsChannelsUpdate.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("channel_key", new TableInfo.Column("channel_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("channel_num", new TableInfo.Column("channel_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("stream_logo", new TableInfo.Column("stream_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("play_url", new TableInfo.Column("play_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("xmltv_id", new TableInfo.Column("xmltv_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("tv_archive", new TableInfo.Column("tv_archive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("pvr", new TableInfo.Column("pvr", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("is_protected", new TableInfo.Column("is_protected", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelsUpdate.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChannelsUpdate = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChannelsUpdate = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoChannelsUpdate = new TableInfo("channels_update", _columnsChannelsUpdate, _foreignKeysChannelsUpdate, _indicesChannelsUpdate);
                final TableInfo _existingChannelsUpdate = TableInfo.read(_db, "channels_update");
                if (!_infoChannelsUpdate.equals(_existingChannelsUpdate)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "channels_update(tv.solvinia.molprovider.module.db.live.channel.LiveChannelUpdateEntity).\n Expected:\n" + _infoChannelsUpdate + "\n Found:\n" + _existingChannelsUpdate);
                }
                // For option tables the number column has key position 1, because it is the
                // INTEGER PRIMARY KEY AUTOINCREMENT column.
                final HashMap<String, TableInfo.Column> _columnsGroupOptLock = new HashMap<String, TableInfo.Column>(4);
                _columnsGroupOptLock.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupOptLock.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupOptLock.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupOptLock.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroupOptLock = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGroupOptLock = new HashSet<TableInfo.Index>(1);
                _indicesGroupOptLock.add(new TableInfo.Index("index_group_opt_lock_server_id_channel_type_group_id", false, Arrays.asList("server_id", "channel_type", "group_id")));
                final TableInfo _infoGroupOptLock = new TableInfo("group_opt_lock", _columnsGroupOptLock, _foreignKeysGroupOptLock, _indicesGroupOptLock);
                final TableInfo _existingGroupOptLock = TableInfo.read(_db, "group_opt_lock");
                if (!_infoGroupOptLock.equals(_existingGroupOptLock)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "group_opt_lock(tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockEntity).\n Expected:\n" + _infoGroupOptLock + "\n Found:\n" + _existingGroupOptLock);
                }
                final HashMap<String, TableInfo.Column> _columnsGroupOptHidden = new HashMap<String, TableInfo.Column>(4);
                _columnsGroupOptHidden.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupOptHidden.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupOptHidden.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupOptHidden.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroupOptHidden = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGroupOptHidden = new HashSet<TableInfo.Index>(1);
                _indicesGroupOptHidden.add(new TableInfo.Index("index_group_opt_hidden_server_id_channel_type_group_id", false, Arrays.asList("server_id", "channel_type", "group_id")));
                final TableInfo _infoGroupOptHidden = new TableInfo("group_opt_hidden", _columnsGroupOptHidden, _foreignKeysGroupOptHidden, _indicesGroupOptHidden);
                final TableInfo _existingGroupOptHidden = TableInfo.read(_db, "group_opt_hidden");
                if (!_infoGroupOptHidden.equals(_existingGroupOptHidden)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "group_opt_hidden(tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity).\n Expected:\n" + _infoGroupOptHidden + "\n Found:\n" + _existingGroupOptHidden);
                }
                // Eight columns: number, the server, type and stream triple, group_id and three
                // tuner ids.
                final HashMap<String, TableInfo.Column> _columnsChannelOptLock = new HashMap<String, TableInfo.Column>(8);
                _columnsChannelOptLock.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptLock.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptLock.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptLock.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptLock.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptLock.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptLock.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptLock.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChannelOptLock = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChannelOptLock = new HashSet<TableInfo.Index>(1);
                _indicesChannelOptLock.add(new TableInfo.Index("index_channel_opt_lock_server_id_channel_type_stream_id", false, Arrays.asList("server_id", "channel_type", "stream_id")));
                final TableInfo _infoChannelOptLock = new TableInfo("channel_opt_lock", _columnsChannelOptLock, _foreignKeysChannelOptLock, _indicesChannelOptLock);
                final TableInfo _existingChannelOptLock = TableInfo.read(_db, "channel_opt_lock");
                if (!_infoChannelOptLock.equals(_existingChannelOptLock)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "channel_opt_lock(tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity).\n Expected:\n" + _infoChannelOptLock + "\n Found:\n" + _existingChannelOptLock);
                }
                final HashMap<String, TableInfo.Column> _columnsChannelOptHidden = new HashMap<String, TableInfo.Column>(8);
                _columnsChannelOptHidden.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptHidden.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptHidden.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptHidden.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptHidden.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptHidden.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptHidden.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptHidden.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChannelOptHidden = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChannelOptHidden = new HashSet<TableInfo.Index>(1);
                _indicesChannelOptHidden.add(new TableInfo.Index("index_channel_opt_hidden_server_id_channel_type_stream_id", false, Arrays.asList("server_id", "channel_type", "stream_id")));
                final TableInfo _infoChannelOptHidden = new TableInfo("channel_opt_hidden", _columnsChannelOptHidden, _foreignKeysChannelOptHidden, _indicesChannelOptHidden);
                final TableInfo _existingChannelOptHidden = TableInfo.read(_db, "channel_opt_hidden");
                if (!_infoChannelOptHidden.equals(_existingChannelOptHidden)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "channel_opt_hidden(tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenEntity).\n Expected:\n" + _infoChannelOptHidden + "\n Found:\n" + _existingChannelOptHidden);
                }
                // Nine columns: the eight of channel_opt_lock plus the NOT NULL audio text.
                final HashMap<String, TableInfo.Column> _columnsChannelOptAudio = new HashMap<String, TableInfo.Column>(9);
                _columnsChannelOptAudio.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptAudio.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptAudio.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptAudio.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptAudio.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptAudio.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptAudio.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptAudio.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptAudio.put("audio", new TableInfo.Column("audio", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChannelOptAudio = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChannelOptAudio = new HashSet<TableInfo.Index>(1);
                _indicesChannelOptAudio.add(new TableInfo.Index("index_channel_opt_audio_server_id_channel_type_stream_id", false, Arrays.asList("server_id", "channel_type", "stream_id")));
                final TableInfo _infoChannelOptAudio = new TableInfo("channel_opt_audio", _columnsChannelOptAudio, _foreignKeysChannelOptAudio, _indicesChannelOptAudio);
                final TableInfo _existingChannelOptAudio = TableInfo.read(_db, "channel_opt_audio");
                if (!_infoChannelOptAudio.equals(_existingChannelOptAudio)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "channel_opt_audio(tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioEntity).\n Expected:\n" + _infoChannelOptAudio + "\n Found:\n" + _existingChannelOptAudio);
                }
                // Nine columns: the eight of channel_opt_lock plus the NOT NULL subtitle text.
                final HashMap<String, TableInfo.Column> _columnsChannelOptSubtitle = new HashMap<String, TableInfo.Column>(9);
                _columnsChannelOptSubtitle.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptSubtitle.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptSubtitle.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptSubtitle.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptSubtitle.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptSubtitle.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptSubtitle.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptSubtitle.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannelOptSubtitle.put("subtitle", new TableInfo.Column("subtitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChannelOptSubtitle = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChannelOptSubtitle = new HashSet<TableInfo.Index>(1);
                _indicesChannelOptSubtitle.add(new TableInfo.Index("index_channel_opt_subtitle_server_id_channel_type_stream_id", false, Arrays.asList("server_id", "channel_type", "stream_id")));
                final TableInfo _infoChannelOptSubtitle = new TableInfo("channel_opt_subtitle", _columnsChannelOptSubtitle, _foreignKeysChannelOptSubtitle, _indicesChannelOptSubtitle);
                final TableInfo _existingChannelOptSubtitle = TableInfo.read(_db, "channel_opt_subtitle");
                if (!_infoChannelOptSubtitle.equals(_existingChannelOptSubtitle)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "channel_opt_subtitle(tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleEntity).\n Expected:\n" + _infoChannelOptSubtitle + "\n Found:\n" + _existingChannelOptSubtitle);
                }
                // history expects ten columns and no indexes.
                final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(10);
                _columnsHistory.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("group_uid", new TableInfo.Column("group_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("channel_url", new TableInfo.Column("channel_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
                final TableInfo _existingHistory = TableInfo.read(_db, "history");
                if (!_infoHistory.equals(_existingHistory)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "history(tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity).\n Expected:\n" + _infoHistory + "\n Found:\n" + _existingHistory);
                }
                // Two columns, with column_name_id as the key at position 1.
                final HashMap<String, TableInfo.Column> _columnsFavEditHistory = new HashMap<String, TableInfo.Column>(2);
                _columnsFavEditHistory.put("column_name_history_text", new TableInfo.Column("column_name_history_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavEditHistory.put("column_name_id", new TableInfo.Column("column_name_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavEditHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFavEditHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFavEditHistory = new TableInfo("fav_edit_history", _columnsFavEditHistory, _foreignKeysFavEditHistory, _indicesFavEditHistory);
                final TableInfo _existingFavEditHistory = TableInfo.read(_db, "fav_edit_history");
                if (!_infoFavEditHistory.equals(_existingFavEditHistory)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "fav_edit_history(tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity).\n Expected:\n" + _infoFavEditHistory + "\n Found:\n" + _existingFavEditHistory);
                }
                // favorite_group expects five columns and no indexes.
                final HashMap<String, TableInfo.Column> _columnsFavoriteGroup = new HashMap<String, TableInfo.Column>(5);
                _columnsFavoriteGroup.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteGroup.put("favorite_group_id", new TableInfo.Column("favorite_group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteGroup.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteGroup.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteGroup.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteGroup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFavoriteGroup = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFavoriteGroup = new TableInfo("favorite_group", _columnsFavoriteGroup, _foreignKeysFavoriteGroup, _indicesFavoriteGroup);
                final TableInfo _existingFavoriteGroup = TableInfo.read(_db, "favorite_group");
                if (!_infoFavoriteGroup.equals(_existingFavoriteGroup)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "favorite_group(tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity).\n Expected:\n" + _infoFavoriteGroup + "\n Found:\n" + _existingFavoriteGroup);
                }
                final HashMap<String, TableInfo.Column> _columnsFavoriteChannel = new HashMap<String, TableInfo.Column>(14);
                _columnsFavoriteChannel.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("favorite_group_id", new TableInfo.Column("favorite_group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("display_number", new TableInfo.Column("display_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // stream_logo is checked as NOT NULL here, unlike in channels, matching the
                // favorite_channel CREATE statement.
                _columnsFavoriteChannel.put("stream_logo", new TableInfo.Column("stream_logo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteChannel.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteChannel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFavoriteChannel = new HashSet<TableInfo.Index>(1);
                // The six-column index must keep this exact column order. Index comparison
                // includes the column list, so reordering it in either place fails the check.
                _indicesFavoriteChannel.add(new TableInfo.Index("index_favorite_channel_favorite_group_id_channel_type_stream_id_tuner_net_id_tuner_tp_id_tuner_ts_id", false, Arrays.asList("favorite_group_id", "channel_type", "stream_id", "tuner_net_id", "tuner_tp_id", "tuner_ts_id")));
                final TableInfo _infoFavoriteChannel = new TableInfo("favorite_channel", _columnsFavoriteChannel, _foreignKeysFavoriteChannel, _indicesFavoriteChannel);
                final TableInfo _existingFavoriteChannel = TableInfo.read(_db, "favorite_channel");
                if (!_infoFavoriteChannel.equals(_existingFavoriteChannel)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "favorite_channel(tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity).\n Expected:\n" + _infoFavoriteChannel + "\n Found:\n" + _existingFavoriteChannel);
                }
                // Pinned groups expect five columns: the AUTOINCREMENT key, the group triple and
                // position.
                final HashMap<String, TableInfo.Column> _columnsGroupOptPingroup = new HashMap<String, TableInfo.Column>(5);
                _columnsGroupOptPingroup.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupOptPingroup.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupOptPingroup.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupOptPingroup.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupOptPingroup.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroupOptPingroup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGroupOptPingroup = new HashSet<TableInfo.Index>(1);
                _indicesGroupOptPingroup.add(new TableInfo.Index("index_group_opt_pingroup_server_id_channel_type_group_id", false, Arrays.asList("server_id", "channel_type", "group_id")));
                final TableInfo _infoGroupOptPingroup = new TableInfo("group_opt_pingroup", _columnsGroupOptPingroup, _foreignKeysGroupOptPingroup, _indicesGroupOptPingroup);
                final TableInfo _existingGroupOptPingroup = TableInfo.read(_db, "group_opt_pingroup");
                if (!_infoGroupOptPingroup.equals(_existingGroupOptPingroup)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "group_opt_pingroup(tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity).\n Expected:\n" + _infoGroupOptPingroup + "\n Found:\n" + _existingGroupOptPingroup);
                }
                // Reached only when all fifteen tables matched. A null message goes with a valid
                // result.
                return new RoomOpenHelperCallback.ValidationResult(true, null);
            }
        }, "a152506046c82fa7d9d0139187e83847", "f91ad1770e285305a3cf14da319df5e5");
        // The factory comes from the configuration, so the helper type depends on how the database
        // was configured. The callback built above receives the create, open and validate events.
        return configuration.openHelperFactory.create(configuration.context, configuration.name, _openCallback, false);
    }

    /**
     * Maps each DAO type returned by an accessor to the type converters it needs. All fifteen
     * lists are empty, so no DAO here declares a converter.
     */
    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Keys are the declared return types of the accessors, not the classes actually built.
        // LiveGroupDao, for example, is the type getGroupDao returns while it builds a GroupDao.
        _typeConvertersMap.put(LiveGroupDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(LiveGroupStore.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChannelDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChannelStatusDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(GroupOptLockDaoBase.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChannelOptGroupHiddenDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(PinGroupDaoBase.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChannelOptLockDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChannelOptSubtitleDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChannelOptAudioDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChannelOptHiddenDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChannelListStore.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(FavoriteChannelDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChannelUpdateDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(FavoriteGroupDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    /**
     * Returns one shared ChannelDao, built from the app.channel.db ChannelDaoImpl on first use.
     * Every accessor below follows the same double-checked pattern, each on its own field.
     */
    @Override
    public final ChannelDao getChannelDao() {
        // Fast path: once the field is set, callers get the cached instance without taking the
        // lock.
        if (groupOptLockDao != null) {
            return groupOptLockDao;
        } else {
            // The lock is this database object, shared by all fifteen accessors, so a thread
            // building one DAO briefly blocks threads building any other.
            synchronized(this) {
                // Checked again under the lock because two threads may both have seen null. The
                // second one then finds the first one's instance and no second DAO is built.
                if(groupOptLockDao == null) {
                    // Each DAO is given this database. The instance stays cached for the life of
                    // this object, because no code here resets the field.
                    groupOptLockDao = new ChannelDaoImpl(this);
                }
                return groupOptLockDao;
            }
        }
    }

    /**
     * Lazily builds a ChannelUpdateDaoImpl into groupOptHiddenDao and returns it as a
     * ChannelStatusDao.
     */
    @Override
    public final ChannelStatusDao getChannelStatusDao() {
        if (groupOptHiddenDao != null) {
            return groupOptHiddenDao;
        } else {
            synchronized(this) {
                if(groupOptHiddenDao == null) {
                    groupOptHiddenDao = new ChannelUpdateDaoImpl(this);
                }
                return groupOptHiddenDao;
            }
        }
    }

    /**
     * Lazily builds a GroupOptLockDao into channelOptLockDao and returns it through the
     * GroupOptLockDaoBase type.
     */
    @Override
    public final GroupOptLockDaoBase getChannelOptLockDao() {
        if (channelOptLockDao != null) {
            return channelOptLockDao;
        } else {
            synchronized(this) {
                if(channelOptLockDao == null) {
                    channelOptLockDao = new GroupOptLockDao(this);
                }
                return channelOptLockDao;
            }
        }
    }

    /**
     * Lazily builds a ChannelOptGroupHiddenDaoImpl into channelOptHiddenDao, using the same
     * locking as getChannelDao.
     */
    @Override
    public final ChannelOptGroupHiddenDao getChannelOptGroupHiddenDao() {
        if (channelOptHiddenDao != null) {
            return channelOptHiddenDao;
        } else {
            synchronized(this) {
                if(channelOptHiddenDao == null) {
                    channelOptHiddenDao = new ChannelOptGroupHiddenDaoImpl(this);
                }
                return channelOptHiddenDao;
            }
        }
    }

    /**
     * Lazily builds a PinGroupDao into groupOptionDao and returns it as a PinGroupDaoBase.
     */
    @Override
    public final PinGroupDaoBase getGroupOptionDao() {
        if (groupOptionDao != null) {
            return groupOptionDao;
        } else {
            synchronized(this) {
                if(groupOptionDao == null) {
                    groupOptionDao = new PinGroupDao(this);
                }
                return groupOptionDao;
            }
        }
    }

    /**
     * Lazily builds a ChannelOptLockDaoImpl into favEditHistoryDao and returns it as a
     * ChannelOptLockDao.
     */
    @Override
    public final ChannelOptLockDao getChannelOptLockDao2() {
        if (favEditHistoryDao != null) {
            return favEditHistoryDao;
        } else {
            synchronized(this) {
                if(favEditHistoryDao == null) {
                    favEditHistoryDao = new ChannelOptLockDaoImpl(this);
                }
                return favEditHistoryDao;
            }
        }
    }

    /**
     * Same lazy pattern; a HiddenChannelDao is cached in channelOptSubtitleDao and returned as
     * ChannelOptHiddenDao.
     */
    @Override
    public final ChannelOptHiddenDao getChannelOptSubtitleDao() {
        if (channelOptSubtitleDao != null) {
            return channelOptSubtitleDao;
        } else {
            synchronized(this) {
                if(channelOptSubtitleDao == null) {
                    // Built at most once. Later calls skip the lock at the first check.
                    channelOptSubtitleDao = new HiddenChannelDao(this);
                }
                return channelOptSubtitleDao;
            }
        }
    }

    /**
     * Lazily builds a ChannelAudioDao into channelOptAudioDao and returns it as a
     * ChannelOptAudioDao.
     */
    @Override
    public final ChannelOptAudioDao getChannelOptAudioDao() {
        if (channelOptAudioDao != null) {
            return channelOptAudioDao;
        } else {
            synchronized(this) {
                if(channelOptAudioDao == null) {
                    channelOptAudioDao = new ChannelAudioDao(this);
                }
                return channelOptAudioDao;
            }
        }
    }

    /**
     * Lazily builds a ChannelOptSubtitleDaoImpl into favoriteChannelDao and returns it as a
     * ChannelOptSubtitleDao.
     */
    @Override
    public final ChannelOptSubtitleDao getChannelOptSubtitleDao2() {
        if (favoriteChannelDao != null) {
            return favoriteChannelDao;
        } else {
            synchronized(this) {
                if(favoriteChannelDao == null) {
                    favoriteChannelDao = new ChannelOptSubtitleDaoImpl(this);
                }
                return favoriteChannelDao;
            }
        }
    }

    /**
     * Lazily builds a GroupDaoImpl into pinGroupDao and returns it as a ChannelListStore.
     */
    @Override
    public final ChannelListStore getFavoriteDao() {
        if (pinGroupDao != null) {
            return pinGroupDao;
        } else {
            synchronized(this) {
                if(pinGroupDao == null) {
                    pinGroupDao = new GroupDaoImpl(this);
                }
                return pinGroupDao;
            }
        }
    }

    /**
     * Lazily builds the app.favorites.data ChannelDaoImpl into historyDao and returns it as a
     * FavoriteChannelDao. It is not the same class as the ChannelDaoImpl held by getChannelDao.
     */
    @Override
    public final FavoriteChannelDao getFavoriteChannelDao() {
        if (historyDao != null) {
            return historyDao;
        } else {
            synchronized(this) {
                if(historyDao == null) {
                    historyDao = new app.favorites.data.ChannelDaoImpl(this);
                }
                return historyDao;
            }
        }
    }

    /**
     * Lazily builds a FavEditHistoryDao into favoriteGroupDao and returns it as a
     * FavoriteGroupDao.
     */
    @Override
    public final FavoriteGroupDao getFavoriteGroupDao() {
        if (favoriteGroupDao != null) {
            return favoriteGroupDao;
        } else {
            synchronized(this) {
                if(favoriteGroupDao == null) {
                    favoriteGroupDao = new FavEditHistoryDao(this);
                }
                return favoriteGroupDao;
            }
        }
    }

    /**
     * Lazily builds a GroupDao into groupDao and returns it as a LiveGroupDao.
     */
    @Override
    public final LiveGroupDao getGroupDao() {
        if (groupDao != null) {
            return groupDao;
        } else {
            synchronized(this) {
                if(groupDao == null) {
                    groupDao = new GroupDao(this);
                }
                return groupDao;
            }
        }
    }

    /**
     * Lazily builds a GroupUpdateDao into channelDao and returns it as a LiveGroupStore.
     */
    @Override
    public final LiveGroupStore getGroupDao2() {
        if (channelDao != null) {
            return channelDao;
        } else {
            synchronized(this) {
                if(channelDao == null) {
                    channelDao = new GroupUpdateDao(this);
                }
                return channelDao;
            }
        }
    }

    /**
     * Lazily builds a HistoryDao into channelUpdateDao and returns it as a ChannelUpdateDao. As
     * with the other accessors, repeated calls return the same instance.
     */
    @Override
    public final ChannelUpdateDao getHistoryDao() {
        if (channelUpdateDao != null) {
            return channelUpdateDao;
        } else {
            synchronized(this) {
                if(channelUpdateDao == null) {
                    channelUpdateDao = new HistoryDao(this);
                }
                return channelUpdateDao;
            }
        }
    }
}
