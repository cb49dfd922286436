/*
 * Defines a Room SQLite database with four tables: programme entries, playlist channels,
 * per-channel update times and per-server update status. createHandleOpenHelper builds a callback
 * delegate that creates, drops and validates that schema against expected TableInfo descriptions,
 * then passes it to the configured open helper factory. Each of the four DAO getters lazily
 * creates one DAO instance with double-checked locking on a volatile field, so every caller shares
 * that instance. createInvalidationTracker names the same four tables for change tracking, and
 * clearAllTables empties them in one transaction before checkpointing and vacuuming.
 */
package tv.solvinia.molprovider.module.db.epg;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import epg.cache.EpgUpdateDaoImpl;

import epg3.ChannelEpgDao;
import epg3.ChannelEpgUpdateTimeDao;
import epg3.EpgDao;
import epg3.EpgDao_Impl;

import app.data.playlist.PlaylistChannelDaoImpl;
import app.data.playlist.PlaylistRepository;

import auth.callbacks.OpenHelperConfiguration;
import auth.callbacks.RoomOpenHelperCallback;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;


/**
 * Concrete EpgDatabase whose overrides are all bound to the four tables created in
 * createAllTables.
 */
public final class EpgDatabase_Impl extends EpgDatabase {
    /**
     * Used as the start index of the callback loops and as their count when mCallbacks is null, so
     * in that case those loops run zero times.
     */
    public static final int defaultValue = 0;
    /**
     * Set once by getChannelDao. It is volatile so the unlocked first read in the getter sees a
     * fully built instance published by another thread.
     */
    public volatile EpgDao_Impl epgDao;
    /**
     * Set once by getEpgDao, which hands it out under the ChannelEpgDao type.
     */
    public volatile ChannelEpgUpdateTimeDao channelEpgUpdateTimeDao;
    /**
     * Set once by getScheduleDao, which hands it out under the epg.cache.EpgDao type rather than
     * epg3.EpgDao.
     */
    public volatile EpgUpdateDaoImpl epgUpdateDao;
    /**
     * Set once by getSearchDao, which hands it out under the PlaylistRepository type.
     */
    public volatile PlaylistChannelDaoImpl playlistChannelDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The shadow and view maps are empty because the schema has no FTS tables and no views.
        Map<String, String> shadowMap = new HashMap<>(0);
        Map<String, Set<String>> viewMap = new HashMap<>(0);
        // These four names match the tables created, dropped and cleared in this class, so
        // observers can be registered on any of them.
        return new InvalidationTracker(this, shadowMap, viewMap, "epg", "playlist_channels", "channel_epg_update_time", "epg_update_mgr");
    }

    @Override
    public p1.OpenHelper createHandleOpenHelper(OpenHelperConfiguration configuration) {
        // The anonymous delegate supplies the schema hooks. The first of the two trailing strings
        // must stay equal to the identity hash that createAllTables writes into room_master_table.
        RoomOpenHelperCallback _openCallback = new RoomOpenHelperCallback(configuration, new RoomOpenHelperCallback.Delegate(2) {
            @Override
            public void onPreMigrate() {
                // The schema here has no FTS tables, so there are no FTS sync triggers to drop
                // before migrating.
            }

            @Override
            public void onOpen(q1.PlatformDatabase db) {
                // The open database is kept before the invalidation tracker is initialised, so the
                // initialisation works on this connection.
                EpgDatabase_Impl.this.openDatabase = db;
                EpgDatabase_Impl.this.onDatabaseOpened(db);
                int start = EpgDatabase_Impl.defaultValue;
                // count falls back to 0 when mCallbacks is null; otherwise the loop visits indices
                // 0 to size minus 1 and only calls getClass on each entry.
                int count = EpgDatabase_Impl.this.mCallbacks != null ? EpgDatabase_Impl.this.mCallbacks.size() : start;
                for (int i = start; i < count; i++) {
                    EpgDatabase_Impl.this.mCallbacks.get(i).getClass();
                }
            }

            @Override
            public void onCreate() {
                // Uses the same null-guarded walk over mCallbacks as onOpen.
                int start = EpgDatabase_Impl.defaultValue;
                int count = EpgDatabase_Impl.this.mCallbacks != null ? EpgDatabase_Impl.this.mCallbacks.size() : start;
                for (int i = start; i < count; i++) {
                    EpgDatabase_Impl.this.mCallbacks.get(i).getClass();
                }
            }

            @Override
            public void onPostMigrate(q1.PlatformDatabase db) {
            }

            @Override
            public void createAllTables(q1.PlatformDatabase db) {
                // The raw SupportSQLiteDatabase is taken from the wrapper's delegate field, and
                // every statement below runs on it directly.
                SupportSQLiteDatabase _db = db.delegate;
                // The epg table is keyed by the text epg_key. date_time_ms is its only nullable
                // column, which matches the false notNull flag given for it in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `epg` (`epg_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `epg_server_id` TEXT NOT NULL, `epg_channel_id` TEXT NOT NULL, `epg_name` TEXT NOT NULL, `epg_desc` TEXT NOT NULL, `start_time_ms` INTEGER NOT NULL, `end_time_ms` INTEGER NOT NULL, `is_catchup` INTEGER NOT NULL, `start_date_time` TEXT NOT NULL, `provider_type` INTEGER NOT NULL, `date_time_ms` INTEGER, PRIMARY KEY(`epg_key`))");
                // The next indices are all named in onValidateSchema, so renaming or dropping one
                // here makes validation fail for the epg table.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_server_id_stream_id` ON `epg` (`server_id`, `stream_id`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_epg_channel_id` ON `epg` (`epg_channel_id`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_server_id_stream_id_start_time_ms_end_time_ms` ON `epg` (`server_id`, `stream_id`, `start_time_ms`, `end_time_ms`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_date_time_ms` ON `epg` (`date_time_ms`)");
                // display_name is the primary key, so two channels with the same display name
                // cannot both be stored, even with different server_id values.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_channels` (`server_id` INTEGER NOT NULL, `display_name` TEXT NOT NULL, `epg_channel_id` TEXT NOT NULL, `icon_src` TEXT NOT NULL, PRIMARY KEY(`display_name`))");
                // number is AUTOINCREMENT, so SQLite assigns each row a fresh increasing id. The
                // index on server_id, stream_id and group_id is not unique, so several rows may
                // share that triple.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_epg_update_time` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `time_ms` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_epg_update_time_server_id_stream_id_group_id` ON `channel_epg_update_time` (`server_id`, `stream_id`, `group_id`)");
                // server_id is the primary key, so this table holds at most one status row per
                // server.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `epg_update_mgr` (`server_id` INTEGER NOT NULL, `support_all_epg` INTEGER NOT NULL, `last_epg_update_status` INTEGER NOT NULL, `last_request_epg_update_time` INTEGER NOT NULL, `last_success_epg_update_time` INTEGER NOT NULL, PRIMARY KEY(`server_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites any existing row with id 42, so running this again
                // still leaves a single identity row.
                String _string = "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6187d80f2b87e6a6ab2fcb05f218be1b')";
                _db.execSQL(_string);
            }

            @Override
            public void dropAllTables(q1.PlatformDatabase db) {
                SupportSQLiteDatabase _db = db.delegate;
                // Only the four data tables are dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `epg`");
                _db.execSQL("DROP TABLE IF EXISTS `playlist_channels`");
                _db.execSQL("DROP TABLE IF EXISTS `channel_epg_update_time`");
                _db.execSQL("DROP TABLE IF EXISTS `epg_update_mgr`");
                int start = EpgDatabase_Impl.defaultValue;
                int count = EpgDatabase_Impl.this.mCallbacks != null ? EpgDatabase_Impl.this.mCallbacks.size() : start;
                for (int i = start; i < count; i++) {
                    EpgDatabase_Impl.this.mCallbacks.get(i).getClass();
                }
            }

            @Override
            public RoomOpenHelperCallback.ValidationResult onValidateSchema(q1.PlatformDatabase db) {
                SupportSQLiteDatabase _db = db.delegate;
                // Room's TableInfo.Column takes name, type, notNull, primary-key position, default
                // value and creation source. Here epg_key alone has position 1, and every other
                // column has 0.
                Map<String, TableInfo.Column> columnMap1 = new HashMap<>(13);
                columnMap1.put("epg_key", new TableInfo.Column("epg_key", "TEXT", true, 1, null, 1));
                columnMap1.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                columnMap1.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
                columnMap1.put("epg_server_id", new TableInfo.Column("epg_server_id", "TEXT", true, 0, null, 1));
                columnMap1.put("epg_channel_id", new TableInfo.Column("epg_channel_id", "TEXT", true, 0, null, 1));
                columnMap1.put("epg_name", new TableInfo.Column("epg_name", "TEXT", true, 0, null, 1));
                columnMap1.put("epg_desc", new TableInfo.Column("epg_desc", "TEXT", true, 0, null, 1));
                columnMap1.put("start_time_ms", new TableInfo.Column("start_time_ms", "INTEGER", true, 0, null, 1));
                columnMap1.put("end_time_ms", new TableInfo.Column("end_time_ms", "INTEGER", true, 0, null, 1));
                columnMap1.put("is_catchup", new TableInfo.Column("is_catchup", "INTEGER", true, 0, null, 1));
                columnMap1.put("start_date_time", new TableInfo.Column("start_date_time", "TEXT", true, 0, null, 1));
                columnMap1.put("provider_type", new TableInfo.Column("provider_type", "INTEGER", true, 0, null, 1));
                columnMap1.put("date_time_ms", new TableInfo.Column("date_time_ms", "INTEGER", false, 0, null, 1));
                Set<TableInfo.ForeignKey> columnSet1 = new HashSet<>(0);
                Set<TableInfo.Index> indexSet1 = new HashSet<>(4);
                indexSet1.add(new TableInfo.Index("index_epg_server_id_stream_id", false, Arrays.asList(new String[]{"server_id", "stream_id"})));
                indexSet1.add(new TableInfo.Index("index_epg_epg_channel_id", false, Arrays.asList(new String[]{"epg_channel_id"})));
                indexSet1.add(new TableInfo.Index("index_epg_server_id_stream_id_start_time_ms_end_time_ms", false, Arrays.asList(new String[]{"server_id", "stream_id", "start_time_ms", "end_time_ms"})));
                indexSet1.add(new TableInfo.Index("index_epg_date_time_ms", false, Arrays.asList(new String[]{"date_time_ms"})));
                TableInfo _infoEpg = new TableInfo("epg", columnMap1, columnSet1, indexSet1);
                // TableInfo.read inspects the live table, and equals compares columns, foreign
                // keys and indices. Any drift, such as a missing index or a column that has become
                // nullable, therefore produces a failed result carrying both descriptions.
                TableInfo _existingEpg = TableInfo.read(_db, "epg");
                // The method returns at the first table that does not match, so any tables after
                // it are not checked on that open.
                if (!_infoEpg.equals(_existingEpg)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "epg(tv.solvinia.molprovider.module.db.epg.EpgEntity).\n Expected:\n" + _infoEpg + "\n Found:\n" + _existingEpg);
                }
                Map<String, TableInfo.Column> columnMap2 = new HashMap<>(4);
                columnMap2.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                // display_name carries primary-key position 1 to match PRIMARY KEY(`display_name`)
                // in createAllTables.
                columnMap2.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 1, null, 1));
                columnMap2.put("epg_channel_id", new TableInfo.Column("epg_channel_id", "TEXT", true, 0, null, 1));
                columnMap2.put("icon_src", new TableInfo.Column("icon_src", "TEXT", true, 0, null, 1));
                Set<TableInfo.ForeignKey> columnSet2 = new HashSet<>(0);
                Set<TableInfo.Index> indexSet2 = new HashSet<>(0);
                TableInfo _infoPlaylist = new TableInfo("playlist_channels", columnMap2, columnSet2, indexSet2);
                TableInfo _existingPlaylist = TableInfo.read(_db, "playlist_channels");
                if (!_infoPlaylist.equals(_existingPlaylist)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "playlist_channels(tv.solvinia.molprovider.module.db.epg.playlist.PlaylistEpgChannelEntity).\n Expected:\n" + _infoPlaylist + "\n Found:\n" + _existingPlaylist);
                }
                Map<String, TableInfo.Column> columnMap3 = new HashMap<>(5);
                // number is the sole primary-key column, with position 1, matching its
                // AUTOINCREMENT declaration.
                columnMap3.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, 1));
                columnMap3.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                columnMap3.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
                columnMap3.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                columnMap3.put("time_ms", new TableInfo.Column("time_ms", "INTEGER", true, 0, null, 1));
                Set<TableInfo.ForeignKey> columnSet3 = new HashSet<>(0);
                Set<TableInfo.Index> indexSet3 = new HashSet<>(1);
                indexSet3.add(new TableInfo.Index("index_channel_epg_update_time_server_id_stream_id_group_id", false, Arrays.asList(new String[]{"server_id", "stream_id", "group_id"})));
                TableInfo _infoChannel = new TableInfo("channel_epg_update_time", columnMap3, columnSet3, indexSet3);
                TableInfo _existingChannel = TableInfo.read(_db, "channel_epg_update_time");
                if (!_infoChannel.equals(_existingChannel)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "channel_epg_update_time(tv.solvinia.molprovider.module.db.epg.ChannelEpgUpdateTimeEntity).\n Expected:\n" + _infoChannel + "\n Found:\n" + _existingChannel);
                }
                Map<String, TableInfo.Column> columnMap4 = new HashMap<>(5);
                // server_id carries position 1 to match PRIMARY KEY(`server_id`) for
                // epg_update_mgr.
                columnMap4.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 1, null, 1));
                columnMap4.put("support_all_epg", new TableInfo.Column("support_all_epg", "INTEGER", true, 0, null, 1));
                columnMap4.put("last_epg_update_status", new TableInfo.Column("last_epg_update_status", "INTEGER", true, 0, null, 1));
                columnMap4.put("last_request_epg_update_time", new TableInfo.Column("last_request_epg_update_time", "INTEGER", true, 0, null, 1));
                columnMap4.put("last_success_epg_update_time", new TableInfo.Column("last_success_epg_update_time", "INTEGER", true, 0, null, 1));
                Set<TableInfo.ForeignKey> columnSet4 = new HashSet<>(0);
                Set<TableInfo.Index> indexSet4 = new HashSet<>(0);
                TableInfo _infoEpgUpdate = new TableInfo("epg_update_mgr", columnMap4, columnSet4, indexSet4);
                TableInfo _existingEpgUpdate = TableInfo.read(_db, "epg_update_mgr");
                if (!_infoEpgUpdate.equals(_existingEpgUpdate)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "epg_update_mgr(tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity).\n Expected:\n" + _infoEpgUpdate + "\n Found:\n" + _existingEpgUpdate);
                }
                // A successful result with a null message is returned only after all four tables
                // have matched.
                return new RoomOpenHelperCallback.ValidationResult(true, null);
            }
        }, "6187d80f2b87e6a6ab2fcb05f218be1b", "ab8fc184b3ff01bbf2967ee63715489d");
        Context _context = configuration.context;
        // The context is checked before the factory is called, so a null context throws
        // IllegalArgumentException and no helper is created.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return configuration.openHelperFactory.create(_context, configuration.name, _openCallback, false);
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> hashMap = new HashMap<>();
        int _initial_value = EpgDao_Impl.DEFAULT_VALUE;
        // Each DAO type maps to an empty list, which declares that none of them needs a type
        // converter.
        hashMap.put(EpgDao.class, Collections.emptyList());
        hashMap.put(PlaylistRepository.class, Collections.emptyList());
        hashMap.put(ChannelEpgDao.class, Collections.emptyList());
        hashMap.put(epg.cache.EpgDao.class, Collections.emptyList());
        return hashMap;
    }

    /**
     * Returns the shared ChannelEpgUpdateTimeDao under the ChannelEpgDao type.
     */
    @Override
    public ChannelEpgDao getEpgDao() {
        ChannelEpgUpdateTimeDao dao;
        // Fast path: once the field is set, it is returned without taking the lock.
        if (this.channelEpgUpdateTimeDao != null) {
            return this.channelEpgUpdateTimeDao;
        }
        synchronized (this) {
            // The field is checked again under the lock, so when two threads race on the first
            // call, only one of them constructs the DAO.
            if (this.channelEpgUpdateTimeDao == null) {
                this.channelEpgUpdateTimeDao = new ChannelEpgUpdateTimeDao(this);
            }
            // The value is read into a local inside the lock, so the method returns the instance
            // it saw there.
            dao = this.channelEpgUpdateTimeDao;
        }
        return dao;
    }

    @Override
    public EpgDao getChannelDao() {
        EpgDao_Impl dao;
        // Returns the EpgDao_Impl instance, created on first call and then reused.
        if (this.epgDao != null) {
            return this.epgDao;
        }
        synchronized (this) {
            if (this.epgDao == null) {
                this.epgDao = new EpgDao_Impl(this);
            }
            dao = this.epgDao;
        }
        return dao;
    }

    @Override
    public epg.cache.EpgDao getScheduleDao() {
        EpgUpdateDaoImpl epgUpdateDaoImpl;
        if (this.epgUpdateDao != null) {
            return this.epgUpdateDao;
        }
        synchronized (this) {
            if (this.epgUpdateDao == null) {
                this.epgUpdateDao = new EpgUpdateDaoImpl(this);
            }
            epgUpdateDaoImpl = this.epgUpdateDao;
        }
        return epgUpdateDaoImpl;
    }

    @Override
    public PlaylistRepository getSearchDao() {
        PlaylistChannelDaoImpl dao;
        if (this.playlistChannelDao != null) {
            return this.playlistChannelDao;
        }
        synchronized (this) {
            if (this.playlistChannelDao == null) {
                this.playlistChannelDao = new PlaylistChannelDaoImpl(this);
            }
            dao = this.playlistChannelDao;
        }
        return dao;
    }

    @Override
    public void clearAllTables() {
        this.assertNotMainThread();
        // The writable connection is fetched before the transaction starts, because the finally
        // block needs it for the checkpoint and vacuum.
        SupportSQLiteDatabase db = this.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes run in one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls all four back.
            this.beginTransaction();
            db.execSQL("DELETE FROM `epg`");
            db.execSQL("DELETE FROM `playlist_channels`");
            db.execSQL("DELETE FROM `channel_epg_update_time`");
            db.execSQL("DELETE FROM `epg_update_mgr`");
            this.setTransactionSuccessful();
        } finally {
            this.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while one is still open,
            // for example when clearAllTables is called from within an outer transaction.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }
}
