/*
 * Backs a single-table `words` store, keyed by query text with a recorded time in milliseconds, on
 * top of the Room runtime. createHandleOpenHelper builds a delegate whose callbacks create or drop
 * the table, record the opened database, and check the live schema against the expected one, then
 * wraps it in a platform open helper. clearAllTables empties the table in a transaction and then
 * compacts the file. usDao hands out one shared WordDaoImpl, built lazily under a lock.
 * handleCallbacks, openDatabase and handleOpenHelper are not declared here, so they come from the
 * superclass.
 */
package tv.solvinia.mol3.universalsearch.persistance;

import android.content.Context;

import androidx.leanback.widget.SchemaMaps;

import app.search.words.WordDao;
import app.search.words.WordDaoImpl;

import auth.callbacks.OpenHelperConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import auth.callbacks.RoomOpenHelperCallback;

import n1.d;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class UsRoomDatabase_Impl extends UsRoomDatabase {
    /**
     * Volatile so that the unlocked first read in usDao sees an instance that is fully built by
     * the locked write.
     */
    public volatile WordDaoImpl wordDao;

    @Override
    public final p1.OpenHelper createHandleOpenHelper(OpenHelperConfiguration configuration) {
        // The delegate's methods are the hooks RoomOpenHelperCallback invokes for creating,
        // dropping, opening, migrating and validating the database.
        final RoomOpenHelperCallback _openHelper = new RoomOpenHelperCallback(configuration, new RoomOpenHelperCallback.Delegate(1) {
            @Override
            public final void createAllTables(q1.PlatformDatabase db) {
                // Both columns are NOT NULL and `query` is the primary key, so each query text can
                // appear in at most one row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `words` (`query` TEXT NOT NULL, `recordedTimeMs` INTEGER NOT NULL, PRIMARY KEY(`query`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single master row whose hash is the same string passed
                // as the first hash to RoomOpenHelperCallback below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '36fdee76e759b47a695031628e803adb')");
            }

            @Override
            public final void dropAllTables(q1.PlatformDatabase db) {
                // Only `words` is dropped, and room_master_table is left in place.
                db.execSQL("DROP TABLE IF EXISTS `words`");
                if (UsRoomDatabase_Impl.this.handleCallbacks != null) {
                    for (int _i = 0, _size = UsRoomDatabase_Impl.this.handleCallbacks.size(); _i < _size; _i++) {
                        // Only null-checks each registered callback
                        UsRoomDatabase_Impl.this.handleCallbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void onCreate() {
                if (UsRoomDatabase_Impl.this.handleCallbacks != null) {
                    // The same null-check-only loop as in dropAllTables.
                    for (int _i = 0, _size = UsRoomDatabase_Impl.this.handleCallbacks.size(); _i < _size; _i++) {
                        UsRoomDatabase_Impl.this.handleCallbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void onOpen(q1.PlatformDatabase db) {
                // The handle is stored on the instance before onDatabaseOpened runs and before the
                // callbacks are visited.
                UsRoomDatabase_Impl.this.openDatabase = db;
                UsRoomDatabase_Impl.this.onDatabaseOpened(db);
                if (UsRoomDatabase_Impl.this.handleCallbacks != null) {
                    for (int _i = 0, _size = UsRoomDatabase_Impl.this.handleCallbacks.size(); _i < _size; _i++) {
                        UsRoomDatabase_Impl.this.handleCallbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void onPreMigrate() {
            }

            @Override
            public final void onPostMigrate(q1.PlatformDatabase db) {
                // After a migration, DBUtil drops the FTS sync triggers through the wrapped
                // delegate handle.
                DBUtil.dropFtsSyncTriggers(db.delegate);
            }

            @Override
            public final RoomOpenHelperCallback.ValidationResult onValidateSchema(q1.PlatformDatabase db) {
                // Capacity 2 covers the two columns of `words`.
                final HashMap<String, d.a_2> _columnsWords = new HashMap<String, d.a_2>(2);
                _columnsWords.put("query", new d.a_2(1, "query", "TEXT", null, true, 1));
                final HashSet _foreignKeysWords = SchemaMaps.putThenNewSet(_columnsWords, "recordedTimeMs", new d.a_2(0, "recordedTimeMs", "INTEGER", null, true, 1), 0);
                final HashSet _indicesWords = new HashSet<>(0);
                final d _infoWords = new d("words", _columnsWords, _foreignKeysWords, _indicesWords);
                // The live description of `words` is read from the open database and compared by
                // equals with the expected one built above.
                final d _existingWords = d.read(db, "words");
                // For example, if the live table lacks `recordedTimeMs`, validation fails with a
                // message that prints the Expected and Found descriptions.
                if (!_infoWords.equals(_existingWords)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "words(tv.solvinia.mol3.universalsearch.model.Word).\n Expected:\n"
                            + _infoWords + "\n Found:\n" + _existingWords);
                }
                return new RoomOpenHelperCallback.ValidationResult(true, null);
            }
        }, "36fdee76e759b47a695031628e803adb", "853469279c1201904878daa476c53df7");
        // This check runs only after the callback is built, and a null context throws before any
        // helper is created.
        final Context context = configuration.context;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // Calling getClass throws NullPointerException here when no factory is configured.
        configuration.openHelperFactory.getClass();
        return new q1.PlatformOpenHelper(context, configuration.name, _openHelper, false);
    }

    @Override
    public final void clearAllTables() {
        assertNotMainThread();
        p1.Database writableDatabase = handleOpenHelper.getWritableDatabase();
        try {
            // The DELETE runs inside a transaction, and endTransaction is in finally so the
            // transaction closes even when the DELETE throws.
            beginTransaction();
            writableDatabase.execSQL("DELETE FROM `words`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // The SQLite WAL checkpoint runs after the transaction ends, and its cursor is closed
            // at once because only its side effect is wanted.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside an open transaction.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // With no shadow tables and no views, only `words` is registered for invalidation.
        final HashMap _shadowTablesMap = new HashMap<>(0);
        final HashMap _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "words");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // WordDao needs no type converters, so it maps to an empty list.
        HashMap map = new HashMap();
        map.put(WordDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public final WordDao usDao() {
        // Fast path: once the instance is set, callers skip the lock.
        if (this.wordDao != null) {
            return this.wordDao;
        }
        WordDaoImpl wordDaoImpl;
        synchronized (this) {
            // Rechecked under the lock so that two threads that both passed the first check still
            // create only one instance.
            if (this.wordDao == null) {
                this.wordDao = new WordDaoImpl(this);
            }
            wordDaoImpl = this.wordDao;
        }
        return wordDaoImpl;
    }
}
