/*
 * Implements SearchableDatabase with a single table, search_content, at schema version 1.
 * createOpenHelper builds a RoomOpenHelper delegate and hands it to the configured SQLite
 * open-helper factory. The delegate creates the table, records the schema's identity hash, checks
 * an existing table column by column and wires the invalidation tracker when the database opens.
 * clearAllTables empties the table inside a transaction. createInvalidationTracker and
 * getRequiredTypeConverters supply the table name and converter registration the Room base class
 * asks for.
 */
package tv.solvinia.mol3.search;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import searchdata.SearchConverter;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SearchableDatabase_Impl extends SearchableDatabase {
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version that RoomOpenHelper compares with the stored database's version.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is the only NOT NULL column and the primary key; this column set must stay in step
        // with onValidateSchema, or opening an existing database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_content` (`type` TEXT, `_id` TEXT NOT NULL, `suggest_intent_extra_data` TEXT, `suggest_text_1` TEXT, `suggest_text_2` TEXT, `suggest_result_card_image` TEXT, `suggest_production_year` TEXT, `suggest_duration` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads this fixed row (id 42) on open and compares its hash with the identity hash
        // passed to RoomOpenHelper below, so both must carry the same value.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '708f0079bc3ea1ce18651cb0a5360206')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `search_content`");
        // Registered callbacks have nothing to do here; each one is only required to be non-null.
        if (SearchableDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchableDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SearchableDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (SearchableDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchableDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SearchableDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored on this instance before internalInitInvalidationTracker is handed the same
        // database, followed by the callback loop.
        SearchableDatabase_Impl.this.mDatabase = _db;
        SearchableDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (SearchableDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchableDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SearchableDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema: each Column gives name, type, not-null flag and primary-key position,
        // so only _id is not null and it is key column 1.
        final HashMap<String, TableInfo.Column> _columnsSearchableContent = new HashMap<String, TableInfo.Column>(8);
        _columnsSearchableContent.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsSearchableContent.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
        _columnsSearchableContent.put("suggest_intent_extra_data", new TableInfo.Column("suggest_intent_extra_data", "TEXT", false, 0, null, 1));
        _columnsSearchableContent.put("suggest_text_1", new TableInfo.Column("suggest_text_1", "TEXT", false, 0, null, 1));
        _columnsSearchableContent.put("suggest_text_2", new TableInfo.Column("suggest_text_2", "TEXT", false, 0, null, 1));
        _columnsSearchableContent.put("suggest_result_card_image", new TableInfo.Column("suggest_result_card_image", "TEXT", false, 0, null, 1));
        _columnsSearchableContent.put("suggest_production_year", new TableInfo.Column("suggest_production_year", "TEXT", false, 0, null, 1));
        _columnsSearchableContent.put("suggest_duration", new TableInfo.Column("suggest_duration", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSearchableContent = new HashSet(0);
        final HashSet _indicesSearchableContent = new HashSet(0);
        final TableInfo _infoSearchableContent = new TableInfo("search_content", _columnsSearchableContent, _foreignKeysSearchableContent, _indicesSearchableContent);
        final TableInfo _existingSearchableContent = TableInfo.read(_db, "search_content");
        // Any difference from the live table, including an extra or missing column, returns a
        // failed result whose message lists the expected and found schema.
        if (! _infoSearchableContent.equals(_existingSearchableContent)) {
          return new RoomOpenHelper.ValidationResult(false, "search_content(tv.solvinia.mol3.search.SearchableEntity).\n"
                  + " Expected:\n" + _infoSearchableContent + "\n"
                  + " Found:\n" + _existingSearchableContent);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "708f0079bc3ea1ce18651cb0a5360206", "9ea52f3608e4af7d3819db95539901aa");
    final Context _context = config.context;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // RoomOpenHelper is registered as the callback, so the delegate's hooks run when the factory's
    // helper creates, upgrades or opens the file under config.name.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context)
            .name(config.name)
            .callback(_openHelper)
            .build());
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread unless main-thread queries are allowed in
    // the configuration.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_content`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so it happens even when the delete fails. The checkpoint flushes the
      // write-ahead log, and VACUUM only runs outside a transaction because SQLite rejects VACUUM
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only search_content is observed; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_content");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The map's single entry is SearchConverter with an empty list.
    _typeConvertersMap.put(SearchConverter.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

}
