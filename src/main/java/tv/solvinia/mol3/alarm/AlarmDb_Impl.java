package tv.solvinia.mol3.alarm;

import android.content.Context;

import alarm.support.AlarmDao;
import alarm.support.AlarmDaoImpl;
import auth.callbacks.AppDatabase;
import database.DatabaseConfig;
import database.OpenCallback;
import auth.callbacks.TaskSlot;
import androidx.room.util.DBUtil;
import header.TableInfo;
import sqlite.SqlOpenHelper;
import sqliteframework.FrameworkOpenHelper;
import sqliteframework.FrameworkOpenHelperFactory;
import sqliteframework.SqlDatabase;
import watchlist.WatchlistDao;
import watchlist.WatchlistDaoImpl;

import androidx.leanback.widget.u;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database with two tables, AlarmDaoItem and WatchlistDaoItem. Table names, columns, nullability
 * and the identity hash appear in createAllTables, validateSchema and the OpenCallback arguments,
 * and must change together.
 */
public final class AlarmDb_Impl extends AlarmDb {
  /**
   * Volatile so the unlocked read in alarmDao sees a fully constructed object.
   */
  public volatile AlarmDaoImpl alarmDao;

  public volatile WatchlistDaoImpl watchlistDao;

  @Override
  public final SqlOpenHelper createOpenHelper(final DatabaseConfig config) {
    final OpenCallback _openCallback = new OpenCallback(config, new OpenCallback.Delegate(1) {
      @Override
      public void createAllTables(final SqlDatabase db) {
        // IF NOT EXISTS lets these statements run on a database that already holds the tables. In
        // AlarmDaoItem every epg_ column may be null, while in WatchlistDaoItem all are NOT NULL;
        // validateSchema expects exactly this. The hash in the last statement is the same string
        // passed as the first hash to OpenCallback.
        com.google.common.base.a_2.d(db,
                "CREATE TABLE IF NOT EXISTS `AlarmDaoItem` (`alarmId` INTEGER NOT NULL, `alarm_org_start_time_ms` INTEGER NOT NULL, `alarm_org_end_time_ms` INTEGER NOT NULL, `extra_rec_time_ms` INTEGER NOT NULL, `alarm_type` INTEGER NOT NULL, `alarm_repeat_type` INTEGER NOT NULL, `alarm_repeating_days` INTEGER NOT NULL, `alarm_skipped_dates` TEXT NOT NULL, `alarm_start_time_ms` INTEGER NOT NULL, `alarm_end_time_ms` INTEGER NOT NULL, `alarm_event_name` TEXT NOT NULL, `alarm_last_started_time_ms` INTEGER NOT NULL, `alarm_state` INTEGER NOT NULL, `group_server_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_stream_type` INTEGER NOT NULL, `channel_server_id` INTEGER NOT NULL, `channel_group_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `channel_stream_type` INTEGER NOT NULL, `channel_net_id` INTEGER NOT NULL, `channel_tp_id` INTEGER NOT NULL, `channel_ts_id` INTEGER NOT NULL, `channel_name` TEXT NOT NULL, `epg_catchup_id` TEXT, `epg_name` TEXT, `epg_start_time_ms` INTEGER, `epg_end_time_ms` INTEGER, `epg_offset_ms` INTEGER, `epg_description` TEXT, `epg_is_catchup` INTEGER, PRIMARY KEY(`alarmId`))",
                "CREATE TABLE IF NOT EXISTS `WatchlistDaoItem` (`id` INTEGER NOT NULL, `server_name` TEXT NOT NULL, `group_name` TEXT NOT NULL, `channel_server_id` INTEGER NOT NULL, `channel_group_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `channel_stream_type` INTEGER NOT NULL, `channel_net_id` INTEGER NOT NULL, `channel_tp_id` INTEGER NOT NULL, `channel_ts_id` INTEGER NOT NULL, `channel_name` TEXT NOT NULL, `channel_logo_url` TEXT, `channel_is_catch_up` INTEGER NOT NULL, `channel_is_fav` INTEGER NOT NULL, `channel_is_lock` INTEGER NOT NULL, `epg_catchup_id` TEXT NOT NULL, `epg_name` TEXT NOT NULL, `epg_start_time_ms` INTEGER NOT NULL, `epg_end_time_ms` INTEGER NOT NULL, `epg_end_offset_ms` INTEGER NOT NULL, `epg_description` TEXT NOT NULL, `epg_is_catchup` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
                "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c12f53a0deb1ca9c332842408848682')");
      }

      @Override
      public void dropAllTables(final SqlDatabase db) {
        // IF EXISTS keeps this from failing when a table was never created. Neither table
        // references the other, so drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS `AlarmDaoItem`");
        db.execSQL("DROP TABLE IF EXISTS `WatchlistDaoItem`");
        // callbacks may be null, in which case the loop is skipped.
        final List<? extends AppDatabase.ConnectConfig> _callbacks = AlarmDb_Impl.this.callbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onCreate() {
        final List<? extends AppDatabase.ConnectConfig> _callbacks = AlarmDb_Impl.this.callbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onOpen(final SqlDatabase db) {
        // The handle is stored before onDatabaseOpened runs, so code reached from that call
        // already sees it.
        AlarmDb_Impl.this.database = db;
        AlarmDb_Impl.this.onDatabaseOpened(db);
        final List<? extends AppDatabase.ConnectConfig> _callbacks = AlarmDb_Impl.this.callbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onPostMigrate() {
      }

      @Override
      public void onPreMigrate(final SqlDatabase db) {
        // Runs before any migration step; onPostMigrate has no work.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public OpenCallback.ValidationResult validateSchema(final SqlDatabase db) {
        // Capacity 31 matches the 31 columns of AlarmDaoItem; the map is keyed by column name.
        final HashMap<String, TableInfo.Column> _columnsAlarmDaoItem = new HashMap<String, TableInfo.Column>(31);
        // Only the primary key column gets 1 as the first argument. The boolean is true exactly
        // where createAllTables declares NOT NULL; keep both in step with the CREATE statement.
        _columnsAlarmDaoItem.put("alarmId", new TableInfo.Column(1, "alarmId", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("alarm_org_start_time_ms", new TableInfo.Column(0, "alarm_org_start_time_ms", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("alarm_org_end_time_ms", new TableInfo.Column(0, "alarm_org_end_time_ms", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("extra_rec_time_ms", new TableInfo.Column(0, "extra_rec_time_ms", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("alarm_type", new TableInfo.Column(0, "alarm_type", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("alarm_repeat_type", new TableInfo.Column(0, "alarm_repeat_type", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("alarm_repeating_days", new TableInfo.Column(0, "alarm_repeating_days", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("alarm_skipped_dates", new TableInfo.Column(0, "alarm_skipped_dates", "TEXT", null, true, 1));
        _columnsAlarmDaoItem.put("alarm_start_time_ms", new TableInfo.Column(0, "alarm_start_time_ms", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("alarm_end_time_ms", new TableInfo.Column(0, "alarm_end_time_ms", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("alarm_event_name", new TableInfo.Column(0, "alarm_event_name", "TEXT", null, true, 1));
        _columnsAlarmDaoItem.put("alarm_last_started_time_ms", new TableInfo.Column(0, "alarm_last_started_time_ms", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("alarm_state", new TableInfo.Column(0, "alarm_state", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("group_server_id", new TableInfo.Column(0, "group_server_id", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("group_id", new TableInfo.Column(0, "group_id", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("group_stream_type", new TableInfo.Column(0, "group_stream_type", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("channel_server_id", new TableInfo.Column(0, "channel_server_id", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("channel_group_id", new TableInfo.Column(0, "channel_group_id", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("channel_id", new TableInfo.Column(0, "channel_id", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("channel_stream_type", new TableInfo.Column(0, "channel_stream_type", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("channel_net_id", new TableInfo.Column(0, "channel_net_id", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("channel_tp_id", new TableInfo.Column(0, "channel_tp_id", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("channel_ts_id", new TableInfo.Column(0, "channel_ts_id", "INTEGER", null, true, 1));
        _columnsAlarmDaoItem.put("channel_name", new TableInfo.Column(0, "channel_name", "TEXT", null, true, 1));
        _columnsAlarmDaoItem.put("epg_catchup_id", new TableInfo.Column(0, "epg_catchup_id", "TEXT", null, false, 1));
        _columnsAlarmDaoItem.put("epg_name", new TableInfo.Column(0, "epg_name", "TEXT", null, false, 1));
        _columnsAlarmDaoItem.put("epg_start_time_ms", new TableInfo.Column(0, "epg_start_time_ms", "INTEGER", null, false, 1));
        _columnsAlarmDaoItem.put("epg_end_time_ms", new TableInfo.Column(0, "epg_end_time_ms", "INTEGER", null, false, 1));
        _columnsAlarmDaoItem.put("epg_offset_ms", new TableInfo.Column(0, "epg_offset_ms", "INTEGER", null, false, 1));
        _columnsAlarmDaoItem.put("epg_description", new TableInfo.Column(0, "epg_description", "TEXT", null, false, 1));
        final HashSet _foreignKeysAlarmDaoItem = u.h(_columnsAlarmDaoItem, "epg_is_catchup", new TableInfo.Column(0, "epg_is_catchup", "INTEGER", null, false, 1), 0);
        final HashSet _indicesAlarmDaoItem = new HashSet<>(0);
        final TableInfo _infoAlarmDaoItem = new TableInfo("AlarmDaoItem", _columnsAlarmDaoItem, _foreignKeysAlarmDaoItem, _indicesAlarmDaoItem);
        // Compares the expected table with what the opened database actually holds.
        final TableInfo _existingAlarmDaoItem = TableInfo.read(db, "AlarmDaoItem");
        // Fails on the first table that differs; WatchlistDaoItem is then not checked.
        if (!_infoAlarmDaoItem.equals(_existingAlarmDaoItem)) {
          return new OpenCallback.ValidationResult(false,
                  androidx.emoji2.text.g_2.e("AlarmDaoItem(tv.solvinia.mol3.alarm.AlarmDaoItem).\n Expected:\n",
                  _infoAlarmDaoItem, "\n Found:\n", _existingAlarmDaoItem));
        }
        // Capacity 22 matches the 22 columns of the WatchlistDaoItem CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsWatchlistDaoItem = new HashMap<String, TableInfo.Column>(22);
        _columnsWatchlistDaoItem.put("id", new TableInfo.Column(1, "id", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("server_name", new TableInfo.Column(0, "server_name", "TEXT", null, true, 1));
        _columnsWatchlistDaoItem.put("group_name", new TableInfo.Column(0, "group_name", "TEXT", null, true, 1));
        _columnsWatchlistDaoItem.put("channel_server_id", new TableInfo.Column(0, "channel_server_id", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("channel_group_id", new TableInfo.Column(0, "channel_group_id", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("channel_id", new TableInfo.Column(0, "channel_id", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("channel_stream_type", new TableInfo.Column(0, "channel_stream_type", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("channel_net_id", new TableInfo.Column(0, "channel_net_id", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("channel_tp_id", new TableInfo.Column(0, "channel_tp_id", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("channel_ts_id", new TableInfo.Column(0, "channel_ts_id", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("channel_name", new TableInfo.Column(0, "channel_name", "TEXT", null, true, 1));
        // channel_logo_url is the only nullable column of this table.
        _columnsWatchlistDaoItem.put("channel_logo_url", new TableInfo.Column(0, "channel_logo_url", "TEXT", null, false, 1));
        _columnsWatchlistDaoItem.put("channel_is_catch_up", new TableInfo.Column(0, "channel_is_catch_up", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("channel_is_fav", new TableInfo.Column(0, "channel_is_fav", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("channel_is_lock", new TableInfo.Column(0, "channel_is_lock", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("epg_catchup_id", new TableInfo.Column(0, "epg_catchup_id", "TEXT", null, true, 1));
        _columnsWatchlistDaoItem.put("epg_name", new TableInfo.Column(0, "epg_name", "TEXT", null, true, 1));
        _columnsWatchlistDaoItem.put("epg_start_time_ms", new TableInfo.Column(0, "epg_start_time_ms", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("epg_end_time_ms", new TableInfo.Column(0, "epg_end_time_ms", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("epg_end_offset_ms", new TableInfo.Column(0, "epg_end_offset_ms", "INTEGER", null, true, 1));
        _columnsWatchlistDaoItem.put("epg_description", new TableInfo.Column(0, "epg_description", "TEXT", null, true, 1));
        final HashSet _foreignKeysWatchlistDaoItem = u.h(_columnsWatchlistDaoItem, "epg_is_catchup", new TableInfo.Column(0, "epg_is_catchup", "INTEGER", null, true, 1), 0);
        final HashSet _indicesWatchlistDaoItem = new HashSet<>(0);
        final TableInfo _infoWatchlistDaoItem = new TableInfo("WatchlistDaoItem", _columnsWatchlistDaoItem, _foreignKeysWatchlistDaoItem, _indicesWatchlistDaoItem);
        final TableInfo _existingWatchlistDaoItem = TableInfo.read(db, "WatchlistDaoItem");
        if (!_infoWatchlistDaoItem.equals(_existingWatchlistDaoItem)) {
          return new OpenCallback.ValidationResult(false,
                  androidx.emoji2.text.g_2.e("WatchlistDaoItem(tv.solvinia.mol3.alarm.watchlist.WatchlistDaoItem).\n Expected:\n",
                  _infoWatchlistDaoItem, "\n Found:\n", _existingWatchlistDaoItem));
        }
        // Reached only when both tables matched.
        return new OpenCallback.ValidationResult(true, null);
      }
    }, "5c12f53a0deb1ca9c332842408848682", "652f69aa0213553291e99b97f33d0077");
    final Context _context = config.context;
    final String _sqliteConfigName = config.name;
    // A null context is rejected before any helper is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    ((FrameworkOpenHelperFactory) config.factory).getClass();
    return new FrameworkOpenHelper(_context, _sqliteConfigName, _openCallback, false);
  }

  @Override
  public final TaskSlot createInvalidationTracker() {
    // Both maps are empty: there are no shadow tables and no views, and only the two named tables
    // are tracked.
    final HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new TaskSlot(this, _shadowTablesMap, _viewTables, "AlarmDaoItem","WatchlistDaoItem");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO needs type converters.
    _typeConvertersMap.put(AlarmDao.class, Collections.emptyList());
    _typeConvertersMap.put(WatchlistDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final AlarmDao alarmDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the check
    // inside the lock ensures at most one AlarmDaoImpl per database.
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
    // Same pattern for watchlistDao, sharing the lock on this with alarmDao.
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
