/*
 * Room-style database implementation for a single `notification` table, handing out a lazily
 * created NotificationDao. createHandleOpenHelper supplies a delegate with hooks to create, drop,
 * open and validate the schema, and wraps it in the open helper it returns. The first hash passed
 * to that helper is the same one createAllTables writes into room_master_table. clearAllTables
 * wipes the table inside a transaction and then compacts the file, and notificationDao builds the
 * DAO once under a lock and returns that same instance afterwards.
 */
package tv.solvinia.mol3.notification.db;

import android.content.Context;

import app.notification.NotificationDao;
import app.notification.NotificationDaoApi;

import auth.callbacks.OpenHelperConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import auth.callbacks.p_2;
import auth.callbacks.RoomOpenHelperCallback;

import n1.d;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class NotificationDatabase_Impl extends NotificationDatabase {
    /**
     * Written once under the lock in notificationDao; volatile so the unlocked read there sees a
     * fully constructed DAO from another thread.
     */
    public volatile NotificationDao dao;

    @Override
    public final void clearAllTables() {
        // Must run off the main thread; the check comes before any SQL runs.
        assertNotMainThread();
        p1.Database writableDatabase = handleOpenHelper.getWritableDatabase();
        try {
            beginTransaction();
            writableDatabase.execSQL("DELETE FROM `notification`");
            setTransactionSuccessful();
        } finally {
            // endTransaction runs even if the delete throws; the checkpoint then folds the
            // write-ahead log into the main file before VACUUM reclaims the freed pages.
            endTransaction();
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside an open transaction.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Two empty maps and the single table name, so only `notification` is registered for
        // invalidation.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "notification");
    }

    @Override
    public final p1.OpenHelper createHandleOpenHelper(OpenHelperConfiguration config) {
        // The argument to the delegate is the schema version; the two hashes passed after the
        // delegate belong to the same schema as the CREATE statements below, so a table change
        // means changing the CREATE statements, the validation map and the hashes together.
        RoomOpenHelperCallback openHelper = new RoomOpenHelperCallback(config, new RoomOpenHelperCallback.Delegate(1) {
            @Override
            public final void createAllTables(q1.PlatformDatabase db) {
                // auto_num is the autoincrement key, while the unique index means no two rows can
                // share the same id value.
                db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`auto_num` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, `type` INTEGER NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `info` TEXT NOT NULL, `additional_info1` TEXT NOT NULL, `additional_info2` TEXT NOT NULL, `additional_info3` TEXT NOT NULL, `additional_info4` TEXT NOT NULL, `additional_info5` TEXT NOT NULL, `action` TEXT NOT NULL, `date_time_ms` INTEGER NOT NULL, `state` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_notification_id` ON `notification` (`id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '92f53d90d5b81b8e7e6823c80996048f')");
            }

            @Override
            public final void dropAllTables(q1.PlatformDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `notification`");
                List<p_2.HandleCallback> list = NotificationDatabase_Impl.this.handleCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        NotificationDatabase_Impl.this.handleCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onCreate() {
                List<p_2.HandleCallback> list = NotificationDatabase_Impl.this.handleCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        NotificationDatabase_Impl.this.handleCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onOpen(q1.PlatformDatabase db) {
                // The opened handle is stored before onDatabaseOpened runs, so code reached from
                // that call can already use it.
                NotificationDatabase_Impl.this.openDatabase = db;
                NotificationDatabase_Impl.this.onDatabaseOpened(db);
                List<p_2.HandleCallback> list = NotificationDatabase_Impl.this.handleCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        NotificationDatabase_Impl.this.handleCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onPreMigrate() {
            }

            @Override
            public final void onPostMigrate(q1.PlatformDatabase db) {
                // Removes FTS sync triggers after migrations; this schema declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(db.delegate);
            }

            @Override
            public final RoomOpenHelperCallback.ValidationResult onValidateSchema(q1.PlatformDatabase db) {
                // Each entry mirrors one column of the CREATE statement by name and type, with
                // true in the same position for all fifteen; auto_num alone has 1 in the first
                // position, the other columns 0.
                HashMap hashMap = new HashMap(15);
                hashMap.put("auto_num", new d.a_2(1, "auto_num", "INTEGER", null, true, 1));
                hashMap.put("package_name", new d.a_2(0, "package_name", "TEXT", null, true, 1));
                hashMap.put("type", new d.a_2(0, "type", "INTEGER", null, true, 1));
                hashMap.put("id", new d.a_2(0, "id", "TEXT", null, true, 1));
                hashMap.put("title", new d.a_2(0, "title", "TEXT", null, true, 1));
                hashMap.put("message", new d.a_2(0, "message", "TEXT", null, true, 1));
                hashMap.put("info", new d.a_2(0, "info", "TEXT", null, true, 1));
                hashMap.put("additional_info1", new d.a_2(0, "additional_info1", "TEXT", null, true, 1));
                hashMap.put("additional_info2", new d.a_2(0, "additional_info2", "TEXT", null, true, 1));
                hashMap.put("additional_info3", new d.a_2(0, "additional_info3", "TEXT", null, true, 1));
                hashMap.put("additional_info4", new d.a_2(0, "additional_info4", "TEXT", null, true, 1));
                hashMap.put("additional_info5", new d.a_2(0, "additional_info5", "TEXT", null, true, 1));
                hashMap.put("action", new d.a_2(0, "action", "TEXT", null, true, 1));
                hashMap.put("date_time_ms", new d.a_2(0, "date_time_ms", "INTEGER", null, true, 1));
                HashSet hashSet = new HashSet(0);
                d.a_2 column = new d.a_2(0, "state", "INTEGER", null, true, 1);
                hashMap.put("state", column);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new d.d_2("index_notification_id", Arrays.asList("id"), true));
                d tableInfo = new d("notification", hashMap, hashSet, hashSet2);
                d readTableInfo = d.read(db, "notification");
                // Validation succeeds only when the description built here equals the one read
                // from the opened database; otherwise the message lists both for diagnosis.
                if (tableInfo.equals(readTableInfo)) {
                    return new RoomOpenHelperCallback.ValidationResult(true, null);
                }
                return new RoomOpenHelperCallback.ValidationResult(false, "notification(tv.solvinia.mol3.notification.db.NotificationEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + readTableInfo);
            }
        }, "92f53d90d5b81b8e7e6823c80996048f", "a1e3ed134047eaac4349de91aaa90a59");
        Context context = config.context;
        // A null context is rejected with IllegalArgumentException before any platform helper is
        // built.
        if (context != null) {
            // the configured factory has to be present
            config.openHelperFactory.getClass();
            return new q1.PlatformOpenHelper(context, config.name, openHelper, false);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // The DAO API needs no type converters, which is recorded as an empty list.
        hashMap.put(NotificationDaoApi.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final NotificationDaoApi notificationDao() {
        NotificationDaoApi instance;
        // Fast path without locking once the DAO exists; the second null check inside the lock
        // stops two threads from each creating one.
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new NotificationDao(this);
            }
            instance = this.dao;
        }
        return instance;
    }
}
