/*
 * Room database implementation. createOpenHelper builds a RoomOpenHelper whose delegate creates,
 * drops and checks the tables at schema version 1 and stores the identity hash. It then passes
 * that helper to the configured SQLite open helper factory. createHandleOpenHelper wraps the
 * result for the p1 handle types. Each DAO is created lazily, once per database instance.
 * clearAllTables empties both tables in one transaction.
 */
package tv.solvinia.mol3.alarm;

import android.content.Context;

import alarm.support.AlarmDao;
import alarm.support.AlarmDaoImpl;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import watchlist.WatchlistDao;
import watchlist.WatchlistDaoImpl;


import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database with two tables, AlarmDaoItem and WatchlistDaoItem. Table names, columns, nullability
 * and the identity hash appear in createAllTables, onValidateSchema and the RoomOpenHelper arguments,
 * and must change together.
 */
public final class AlarmDb_Impl extends AlarmDb {
  /**
   * Written only inside the synchronized block in alarmDao. It is volatile so a thread reading it
   * without the lock sees a fully built object.
   */
  public volatile AlarmDaoImpl alarmDao;

  /**
   * Cached by alarmItemDao, which is the method that returns the WatchlistDao.
   */
  public volatile WatchlistDaoImpl watchlistDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 passed to the Delegate is the schema version this delegate describes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets these statements run on a database that already holds the tables. In
        // AlarmDaoItem every epg_ column may be null, while in WatchlistDaoItem all are NOT NULL;
        // onValidateSchema expects exactly this. The hash in the last statement is the same string
        // passed as the first hash to RoomOpenHelper.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AlarmDaoItem` (`alarmId` INTEGER NOT NULL, `alarm_org_start_time_ms` INTEGER NOT NULL, `alarm_org_end_time_ms` INTEGER NOT NULL, `extra_rec_time_ms` INTEGER NOT NULL, `alarm_type` INTEGER NOT NULL, `alarm_repeat_type` INTEGER NOT NULL, `alarm_repeating_days` INTEGER NOT NULL, `alarm_skipped_dates` TEXT NOT NULL, `alarm_start_time_ms` INTEGER NOT NULL, `alarm_end_time_ms` INTEGER NOT NULL, `alarm_event_name` TEXT NOT NULL, `alarm_last_started_time_ms` INTEGER NOT NULL, `alarm_state` INTEGER NOT NULL, `group_server_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_stream_type` INTEGER NOT NULL, `channel_server_id` INTEGER NOT NULL, `channel_group_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `channel_stream_type` INTEGER NOT NULL, `channel_net_id` INTEGER NOT NULL, `channel_tp_id` INTEGER NOT NULL, `channel_ts_id` INTEGER NOT NULL, `channel_name` TEXT NOT NULL, `epg_catchup_id` TEXT, `epg_name` TEXT, `epg_start_time_ms` INTEGER, `epg_end_time_ms` INTEGER, `epg_offset_ms` INTEGER, `epg_description` TEXT, `epg_is_catchup` INTEGER, PRIMARY KEY(`alarmId`))");
        // In this table only channel_logo_url may be null, and onValidateSchema marks only that
        // column as nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WatchlistDaoItem` (`id` INTEGER NOT NULL, `server_name` TEXT NOT NULL, `group_name` TEXT NOT NULL, `channel_server_id` INTEGER NOT NULL, `channel_group_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `channel_stream_type` INTEGER NOT NULL, `channel_net_id` INTEGER NOT NULL, `channel_tp_id` INTEGER NOT NULL, `channel_ts_id` INTEGER NOT NULL, `channel_name` TEXT NOT NULL, `channel_logo_url` TEXT, `channel_is_catch_up` INTEGER NOT NULL, `channel_is_fav` INTEGER NOT NULL, `channel_is_lock` INTEGER NOT NULL, `epg_catchup_id` TEXT NOT NULL, `epg_name` TEXT NOT NULL, `epg_start_time_ms` INTEGER NOT NULL, `epg_end_time_ms` INTEGER NOT NULL, `epg_end_offset_ms` INTEGER NOT NULL, `epg_description` TEXT NOT NULL, `epg_is_catchup` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // A single row with id 42 holds the identity hash. INSERT OR REPLACE keeps it at one row
        // each time this runs.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c12f53a0deb1ca9c332842408848682')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // IF EXISTS lets this run even when a table is already gone.
        db.execSQL("DROP TABLE IF EXISTS `AlarmDaoItem`");
        db.execSQL("DROP TABLE IF EXISTS `WatchlistDaoItem`");
        final List<? extends RoomDatabase.Callback> _callbacks = AlarmDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            // Each registered callback is only touched with getClass, so no callback method runs
            // from here. The same holds in onCreate and onOpen.
            _callbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = AlarmDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The handle is stored before internalInitInvalidationTracker runs, so code reached from that call
        // already sees it.
        AlarmDb_Impl.this.mDatabase = db;
        AlarmDb_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = AlarmDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).getClass();
          }
        }
      }

      // Nothing runs after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Room's FTS sync triggers are removed before any migration step runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The capacity of 31 equals the number of AlarmDaoItem columns. Each Column gives name,
        // type, the not-null flag, the primary key position and a null default value.
        final HashMap<String, TableInfo.Column> _columnsAlarmDaoItem = new HashMap<String, TableInfo.Column>(31);
        // Only the primary key column gets 1 as its primary key position. The boolean is true exactly
        // where createAllTables declares NOT NULL; keep both in step with the CREATE statement.
        _columnsAlarmDaoItem.put("alarmId", new TableInfo.Column("alarmId", "INTEGER", true, 1, null, 1));
        _columnsAlarmDaoItem.put("alarm_org_start_time_ms", new TableInfo.Column("alarm_org_start_time_ms", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("alarm_org_end_time_ms", new TableInfo.Column("alarm_org_end_time_ms", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("extra_rec_time_ms", new TableInfo.Column("extra_rec_time_ms", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("alarm_type", new TableInfo.Column("alarm_type", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("alarm_repeat_type", new TableInfo.Column("alarm_repeat_type", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("alarm_repeating_days", new TableInfo.Column("alarm_repeating_days", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("alarm_skipped_dates", new TableInfo.Column("alarm_skipped_dates", "TEXT", true, 0, null, 1));
        _columnsAlarmDaoItem.put("alarm_start_time_ms", new TableInfo.Column("alarm_start_time_ms", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("alarm_end_time_ms", new TableInfo.Column("alarm_end_time_ms", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("alarm_event_name", new TableInfo.Column("alarm_event_name", "TEXT", true, 0, null, 1));
        _columnsAlarmDaoItem.put("alarm_last_started_time_ms", new TableInfo.Column("alarm_last_started_time_ms", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("alarm_state", new TableInfo.Column("alarm_state", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("group_server_id", new TableInfo.Column("group_server_id", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("group_stream_type", new TableInfo.Column("group_stream_type", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("channel_server_id", new TableInfo.Column("channel_server_id", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("channel_group_id", new TableInfo.Column("channel_group_id", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("channel_stream_type", new TableInfo.Column("channel_stream_type", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("channel_net_id", new TableInfo.Column("channel_net_id", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("channel_tp_id", new TableInfo.Column("channel_tp_id", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("channel_ts_id", new TableInfo.Column("channel_ts_id", "INTEGER", true, 0, null, 1));
        _columnsAlarmDaoItem.put("channel_name", new TableInfo.Column("channel_name", "TEXT", true, 0, null, 1));
        // From here on the not-null flag is false, one entry for each nullable epg_ column in
        // AlarmDaoItem.
        _columnsAlarmDaoItem.put("epg_catchup_id", new TableInfo.Column("epg_catchup_id", "TEXT", false, 0, null, 1));
        _columnsAlarmDaoItem.put("epg_name", new TableInfo.Column("epg_name", "TEXT", false, 0, null, 1));
        _columnsAlarmDaoItem.put("epg_start_time_ms", new TableInfo.Column("epg_start_time_ms", "INTEGER", false, 0, null, 1));
        _columnsAlarmDaoItem.put("epg_end_time_ms", new TableInfo.Column("epg_end_time_ms", "INTEGER", false, 0, null, 1));
        _columnsAlarmDaoItem.put("epg_offset_ms", new TableInfo.Column("epg_offset_ms", "INTEGER", false, 0, null, 1));
        _columnsAlarmDaoItem.put("epg_description", new TableInfo.Column("epg_description", "TEXT", false, 0, null, 1));
        _columnsAlarmDaoItem.put("epg_is_catchup", new TableInfo.Column("epg_is_catchup", "INTEGER", false, 0, null, 1));
        // Both sets are empty, so the expected table has no foreign keys and no indices.
        final HashSet _foreignKeysAlarmDaoItem = new HashSet(0);
        final HashSet _indicesAlarmDaoItem = new HashSet<>(0);
        final TableInfo _infoAlarmDaoItem = new TableInfo("AlarmDaoItem", _columnsAlarmDaoItem, _foreignKeysAlarmDaoItem, _indicesAlarmDaoItem);
        // Reads the live table's layout from the open database, to compare it with the expected
        // one.
        final TableInfo _existingAlarmDaoItem = TableInfo.read(db, "AlarmDaoItem");
        // On a mismatch the method returns at once, so WatchlistDaoItem is not checked. The
        // message names the table and prints the expected and found layouts.
        if (!_infoAlarmDaoItem.equals(_existingAlarmDaoItem)) {
          return new RoomOpenHelper.ValidationResult(false,
                  "AlarmDaoItem(tv.solvinia.mol3.alarm.AlarmDaoItem).\n Expected:\n"
                  + _infoAlarmDaoItem + "\n Found:\n" + _existingAlarmDaoItem);
        }
        // 22 is the number of WatchlistDaoItem columns.
        final HashMap<String, TableInfo.Column> _columnsWatchlistDaoItem = new HashMap<String, TableInfo.Column>(22);
        _columnsWatchlistDaoItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsWatchlistDaoItem.put("server_name", new TableInfo.Column("server_name", "TEXT", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_server_id", new TableInfo.Column("channel_server_id", "INTEGER", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_group_id", new TableInfo.Column("channel_group_id", "INTEGER", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_stream_type", new TableInfo.Column("channel_stream_type", "INTEGER", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_net_id", new TableInfo.Column("channel_net_id", "INTEGER", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_tp_id", new TableInfo.Column("channel_tp_id", "INTEGER", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_ts_id", new TableInfo.Column("channel_ts_id", "INTEGER", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_name", new TableInfo.Column("channel_name", "TEXT", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_logo_url", new TableInfo.Column("channel_logo_url", "TEXT", false, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_is_catch_up", new TableInfo.Column("channel_is_catch_up", "INTEGER", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_is_fav", new TableInfo.Column("channel_is_fav", "INTEGER", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("channel_is_lock", new TableInfo.Column("channel_is_lock", "INTEGER", true, 0, null, 1));
        // Unlike in AlarmDaoItem, the epg_ columns here are not null, so the same column names
        // have different flags in the two tables.
        _columnsWatchlistDaoItem.put("epg_catchup_id", new TableInfo.Column("epg_catchup_id", "TEXT", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("epg_name", new TableInfo.Column("epg_name", "TEXT", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("epg_start_time_ms", new TableInfo.Column("epg_start_time_ms", "INTEGER", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("epg_end_time_ms", new TableInfo.Column("epg_end_time_ms", "INTEGER", true, 0, null, 1));
        // The column is named epg_end_offset_ms here but epg_offset_ms in AlarmDaoItem; each map
        // must use its own table's name.
        _columnsWatchlistDaoItem.put("epg_end_offset_ms", new TableInfo.Column("epg_end_offset_ms", "INTEGER", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("epg_description", new TableInfo.Column("epg_description", "TEXT", true, 0, null, 1));
        _columnsWatchlistDaoItem.put("epg_is_catchup", new TableInfo.Column("epg_is_catchup", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysWatchlistDaoItem = new HashSet(0);
        final HashSet _indicesWatchlistDaoItem = new HashSet<>(0);
        final TableInfo _infoWatchlistDaoItem = new TableInfo("WatchlistDaoItem", _columnsWatchlistDaoItem, _foreignKeysWatchlistDaoItem, _indicesWatchlistDaoItem);
        final TableInfo _existingWatchlistDaoItem = TableInfo.read(db, "WatchlistDaoItem");
        if (!_infoWatchlistDaoItem.equals(_existingWatchlistDaoItem)) {
          return new RoomOpenHelper.ValidationResult(false,
                  "WatchlistDaoItem(tv.solvinia.mol3.alarm.watchlist.WatchlistDaoItem).\n Expected:\n"
                  + _infoWatchlistDaoItem + "\n Found:\n" + _existingWatchlistDaoItem);
        }
        // Reached only when both tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5c12f53a0deb1ca9c332842408848682", "652f69aa0213553291e99b97f33d0077");
    final Context _context = config.context;
    final String _sqliteConfigName = config.name;
    // A missing context is rejected before the factory is asked for a helper.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The factory builds the actual helper, with the RoomOpenHelper as its callback. Create, open,
    // migrate and validation steps therefore go through the delegate above.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context)
            .name(_sqliteConfigName)
            .callback(_openCallback)
            .build());
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only the two named
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AlarmDaoItem","WatchlistDaoItem");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Neither DAO needs a type converter, so each one maps to an empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AlarmDao.class, Collections.emptyList());
    _typeConvertersMap.put(WatchlistDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  /** Deletes every row of both tables; clearAllTables runs it. */
  @Override
  public final void clearAllTables() {
    // Room's main-thread check runs before any disk work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if the second fails the first is rolled back too.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AlarmDaoItem`");
      _db.execSQL("DELETE FROM `WatchlistDaoItem`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if a delete throws. Without setTransactionSuccessful it rolls
      // back.
      super.endTransaction();
      // The FULL checkpoint copies the write-ahead log into the main database file before VACUUM.
      // The cursor is closed at once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite does not allow VACUUM inside a transaction. So it is skipped while an outer
      // transaction is still open, as when this is called inside one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /** The open helper of createOpenHelper, seen through the p1 handles the DAOs use. */
  @Override
  public final p1.OpenHelper createHandleOpenHelper(final auth.callbacks.OpenHelperConfiguration configuration) {
    // Each call builds a new helper through createOpenHelper, and the returned object forwards
    // every call to it.
    final SupportSQLiteOpenHelper helper = createOpenHelper(configuration.configuration);
    return new p1.OpenHelper() {
      @Override
      public p1.Database getWritableDatabase() {
        // A new PlatformDatabase wrapper is made on every call, around whatever database the
        // helper returns.
        return new q1.PlatformDatabase(helper.getWritableDatabase());
      }

      @Override
      public p1.Database getReadableDatabase() {
        return new q1.PlatformDatabase(helper.getReadableDatabase());
      }

      @Override
      public void close() {
        helper.close();
      }
    };
  }

  @Override
  public final AlarmDao alarmDao() {
    // Once the DAO exists it is returned without locking. The recheck inside the lock means two
    // racing threads create only one AlarmDaoImpl.
    if (alarmDao != null) {
      return alarmDao;
    } else {
      synchronized(this) {
        if(alarmDao == null) {
          alarmDao = new AlarmDaoImpl(this);
        }
        return alarmDao;
      }
    }
  }

  @Override
  public final WatchlistDao alarmItemDao() {
    // Uses the same double-checked creation as alarmDao, so only one WatchlistDaoImpl is ever
    // built.
    if (watchlistDao != null) {
      return watchlistDao;
    } else {
      synchronized(this) {
        if(watchlistDao == null) {
          watchlistDao = new WatchlistDaoImpl(this);
        }
        return watchlistDao;
      }
    }
  }
}
