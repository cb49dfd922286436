/*
 * Provides a concrete database over three tables, server, portal_account and server_update_mgr. It
 * creates and drops their schema, checks a live database against the expected columns and indexes,
 * deletes all rows on request, and hands out three lazily built DAOs. createHandleOpenHelper wires
 * a delegate into RoomOpenHelperCallback; the delegate's methods create and drop the tables, react
 * to open and migration, and validate the schema on the platform database handle. The same three
 * table names recur in clearAllTables, createInvalidationTracker, createAllTables, dropAllTables
 * and onValidateSchema, so adding or renaming a table means editing all five. The three DAO
 * getters share the instance lock and the volatile fields below.
 */
package tv.solvinia.molprovider.module.db.etc;

import android.content.Context;

import androidx.leanback.widget.SchemaMaps;

import account.AccountProvider;
import account.PortalAccountDaoImpl;

import app.server.dao.ServerDao;
import app.server.dao.ServerDao_Impl;

import app.serverupdate.ServerUpdateDao;
import app.serverupdate.ServerUpdateDaoBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import auth.callbacks.OpenHelperConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import auth.callbacks.p_2;
import auth.callbacks.RoomOpenHelperCallback;

import n1.d;

public final class EtcDatabase_Impl extends EtcDatabase {

    /**
     * Null until the first getServerDao call, then reused. It is volatile so that the getter's
     * unlocked null check sees a value another thread wrote under the lock.
     */
    public volatile ServerDao_Impl serverDao;

    /**
     * Filled once by getAccountDao under the same lock and with the same volatile visibility as
     * serverDao.
     */
    public volatile PortalAccountDaoImpl accountDao;

    /**
     * Filled once by getServerUpdateDao. It is exposed through the ServerUpdateDaoBase return
     * type, not its own class.
     */
    public volatile ServerUpdateDao serverUpdateDao;

    /**
     * Deletes every row of the three tables in one transaction, then checkpoints the write-ahead
     * log and compacts the file. The cleanup sits in finally, so it runs even when a DELETE
     * throws.
     */
    @Override
    public final void clearAllTables() {
        // The thread check comes before the writable handle is fetched or any transaction begins.
        assertNotMainThread();
        // Fetched outside the try, so the finally block runs only once a handle exists; if this
        // call throws, no checkpoint or VACUUM is attempted.
        p1.Database writableDatabase = handleOpenHelper.getWritableDatabase();
        try {
            beginTransaction();
            // The three DELETEs must cover every table named in createInvalidationTracker() and created in the schema, so
            // none is left with stale rows.
            writableDatabase.execSQL("DELETE FROM `server`");
            writableDatabase.execSQL("DELETE FROM `portal_account`");
            writableDatabase.execSQL("DELETE FROM `server_update_mgr`");
            // Reached only after all three DELETEs succeed. If any of them throws, the transaction
            // ends without this mark.
            setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally releases it even after a failed DELETE. The
            // checkpoint and VACUUM below run whether or not the deletes were kept.
            endTransaction();
            // A FULL checkpoint copies the write-ahead log back into the main database file; the
            // cursor is closed straight away because its result rows are not used.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction, and here VACUUM runs only when inTransaction()
            // returns false.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so the tracker gets no shadow-table or view mappings and watches
        // only the three table names passed after them.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // The three names here must stay in step with the tables created in the schema and cleared
        // in clearAllTables().
        return new InvalidationTracker(this, hashMap, hashMap2, "server", "portal_account", "server_update_mgr");
    }

    /**
     * Builds the open helper that this database uses, with the delegate holding every schema-level
     * step. The context is checked before the factory, so a null context fails with
     * IllegalArgumentException before the factory is looked at.
     */
    @Override
    public final p1.OpenHelper createHandleOpenHelper(OpenHelperConfiguration config) {
        // The first string after the delegate is the same identity hash that createAllTables
        // writes into room_master_table, so the two must be changed together.
        RoomOpenHelperCallback openHelper = new RoomOpenHelperCallback(config, new RoomOpenHelperCallback.Delegate(3) {
            @Override
            public final void createAllTables(q1.PlatformDatabase _db) {
                // Creates server and portal_account, each with its index, in one call. IF NOT
                // EXISTS lets this run on a file that already holds some of the tables without
                // failing. The index names and column lists here reappear in onValidateSchema's
                // expected descriptions, so an edit must go to both places.
                com.google.common.base.SharedHelpers.execAll(_db, "CREATE TABLE IF NOT EXISTS `server` (`server_id` INTEGER NOT NULL, `server_type` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `user_id` TEXT NOT NULL, `password` TEXT NOT NULL, `epg_offset` INTEGER NOT NULL, `user_mac` TEXT NOT NULL, `user_serial` TEXT NOT NULL, `device_id1` TEXT NOT NULL, `device_id2` TEXT NOT NULL, `play_user_agent` TEXT NOT NULL, `api_user_agent` TEXT NOT NULL, `use_utc` INTEGER NOT NULL, `use_simple_epg` INTEGER NOT NULL, `use_group_number` INTEGER NOT NULL, `expire_status` TEXT NOT NULL, `expire_time` TEXT NOT NULL, `installer` INTEGER NOT NULL, `position` INTEGER NOT NULL, `login_required` INTEGER NOT NULL, `playlist_vod_url` TEXT NOT NULL, `playlist_epg_url1` TEXT NOT NULL, `playlist_epg_url2` TEXT NOT NULL, `playlist_epg_url3` TEXT NOT NULL, `playlist_epg_url4` TEXT NOT NULL, `playlist_epg_url5` TEXT NOT NULL, `epg_update_interval` INTEGER NOT NULL, `export_added` INTEGER NOT NULL, `expire_notify_time` TEXT NOT NULL, PRIMARY KEY(`server_id`))", "CREATE INDEX IF NOT EXISTS `index_server_server_id_name` ON `server` (`server_id`, `name`)", "CREATE TABLE IF NOT EXISTS `portal_account` (`server_id` INTEGER NOT NULL, `account_type` INTEGER NOT NULL, `server_addr` TEXT NOT NULL, `device_id1` TEXT NOT NULL, `device_id2` TEXT NOT NULL, `device_id_length` INTEGER NOT NULL, `token` TEXT NOT NULL, `portal_path` TEXT NOT NULL, `portal_index` TEXT NOT NULL, `portal_ver` TEXT NOT NULL, `sign` TEXT NOT NULL, `phpSessionId` TEXT NOT NULL, `cookie_name` TEXT NOT NULL, `cookie_value` TEXT NOT NULL, `xpc_mac` TEXT NOT NULL, `xpc_sn` TEXT NOT NULL, `vod_path` TEXT NOT NULL, `file_vod` INTEGER NOT NULL, `mac` TEXT NOT NULL, `sn` TEXT NOT NULL, `user_id` TEXT NOT NULL, `password` TEXT NOT NULL, `matrix_index` TEXT NOT NULL, `matrix_path` TEXT NOT NULL, PRIMARY KEY(`server_id`))", "CREATE INDEX IF NOT EXISTS `index_portal_account_server_addr` ON `portal_account` (`server_addr`)");
                // server_update_mgr gets no index, which is why onValidateSchema gives it an empty
                // index set.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `server_update_mgr` (`server_id` INTEGER NOT NULL, `last_request_server_update_time` INTEGER NOT NULL, `last_success_server_update_time` INTEGER NOT NULL, `last_server_update_status` INTEGER NOT NULL, `last_server_update_error_reason` TEXT NOT NULL, `last_apply_time_ms` INTEGER NOT NULL, `tv_group_count` INTEGER NOT NULL, `tv_channel_count` INTEGER NOT NULL, `radio_content_count` INTEGER NOT NULL, `vod_group_count` INTEGER NOT NULL, `vod_content_count` INTEGER NOT NULL, `series_group_count` INTEGER NOT NULL, `series_content_count` INTEGER NOT NULL, `last_update_tv_group_count` INTEGER NOT NULL, `last_update_tv_channel_count` INTEGER NOT NULL, `last_update_radio_content_count` INTEGER NOT NULL, `last_update_vod_group_count` INTEGER NOT NULL, `last_update_vod_content_count` INTEGER NOT NULL, `last_update_series_group_count` INTEGER NOT NULL, `last_update_series_content_count` INTEGER NOT NULL, PRIMARY KEY(`server_id`))");
                // room_master_table is not one of the three app tables, so clearAllTables,
                // dropAllTables and the invalidation tracker all leave it alone.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single row however often
                // createAllTables runs, overwriting any earlier hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de92d5fe4886893823b7034eaaab36d3')");
            }

            @Override
            public final void dropAllTables(q1.PlatformDatabase _db) {
                // Drops only the three app tables and never room_master_table. IF EXISTS keeps
                // this from failing when a table was never created.
                _db.execSQL("DROP TABLE IF EXISTS `server`");
                _db.execSQL("DROP TABLE IF EXISTS `portal_account`");
                _db.execSQL("DROP TABLE IF EXISTS `server_update_mgr`");
                p_2 appDatabase = EtcDatabase_Impl.this;
                List<p_2.HandleCallback> list = appDatabase.handleCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        appDatabase.handleCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onCreate() {
                EtcDatabase_Impl etcDatabaseImpl = EtcDatabase_Impl.this;
                List<p_2.HandleCallback> list = etcDatabaseImpl.handleCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        etcDatabaseImpl.handleCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onOpen(q1.PlatformDatabase _db) {
                // Stored before onDatabaseOpened runs, so anything that reads openDatabase during
                // that call already gets this handle.
                EtcDatabase_Impl.this.openDatabase = _db;
                EtcDatabase_Impl.this.onDatabaseOpened(_db);
                List<p_2.HandleCallback> list = EtcDatabase_Impl.this.handleCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        EtcDatabase_Impl.this.handleCallbacks.get(i).getClass();
                    }
                }
            }

            // Left empty: no step runs before a migration, only after it in onPostMigrate.
            @Override
            public final void onPreMigrate() {
            }

            @Override
            public final void onPostMigrate(q1.PlatformDatabase _db) {
                // Passes the wrapped handle from _db.delegate rather than _db itself.
                DBUtil.dropFtsSyncTriggers(_db.delegate);
            }

            // Checks the three tables in a fixed order: server, then portal_account, then
            // server_update_mgr. The first mismatch returns false at once with the expected and
            // found descriptions, so later tables go unchecked. Each expected description is a
            // column map, the set returned by putThenNewSet, and an index set, all passed to d's
            // constructor.
            @Override
            public final RoomOpenHelperCallback.ValidationResult onValidateSchema(q1.PlatformDatabase _db) {
                // Capacity 31 equals the server column count: 30 direct puts plus
                // expire_notify_time, added through putThenNewSet below.
                HashMap hashMap = new HashMap(31);
                // server_id is the only column here built with 1 as its first argument; it is also
                // the table's PRIMARY KEY.
                hashMap.put("server_id", new d.a_2(1, "server_id", "INTEGER", null, true, 1));
                hashMap.put("server_type", new d.a_2(0, "server_type", "INTEGER", null, true, 1));
                hashMap.put("enable", new d.a_2(0, "enable", "INTEGER", null, true, 1));
                hashMap.put("name", new d.a_2(0, "name", "TEXT", null, true, 1));
                hashMap.put("url", new d.a_2(0, "url", "TEXT", null, true, 1));
                hashMap.put("user_id", new d.a_2(0, "user_id", "TEXT", null, true, 1));
                hashMap.put("password", new d.a_2(0, "password", "TEXT", null, true, 1));
                hashMap.put("epg_offset", new d.a_2(0, "epg_offset", "INTEGER", null, true, 1));
                hashMap.put("user_mac", new d.a_2(0, "user_mac", "TEXT", null, true, 1));
                hashMap.put("user_serial", new d.a_2(0, "user_serial", "TEXT", null, true, 1));
                hashMap.put("device_id1", new d.a_2(0, "device_id1", "TEXT", null, true, 1));
                hashMap.put("device_id2", new d.a_2(0, "device_id2", "TEXT", null, true, 1));
                hashMap.put("play_user_agent", new d.a_2(0, "play_user_agent", "TEXT", null, true, 1));
                hashMap.put("api_user_agent", new d.a_2(0, "api_user_agent", "TEXT", null, true, 1));
                hashMap.put("use_utc", new d.a_2(0, "use_utc", "INTEGER", null, true, 1));
                hashMap.put("use_simple_epg", new d.a_2(0, "use_simple_epg", "INTEGER", null, true, 1));
                hashMap.put("use_group_number", new d.a_2(0, "use_group_number", "INTEGER", null, true, 1));
                hashMap.put("expire_status", new d.a_2(0, "expire_status", "TEXT", null, true, 1));
                hashMap.put("expire_time", new d.a_2(0, "expire_time", "TEXT", null, true, 1));
                hashMap.put("installer", new d.a_2(0, "installer", "INTEGER", null, true, 1));
                hashMap.put("position", new d.a_2(0, "position", "INTEGER", null, true, 1));
                hashMap.put("login_required", new d.a_2(0, "login_required", "INTEGER", null, true, 1));
                hashMap.put("playlist_vod_url", new d.a_2(0, "playlist_vod_url", "TEXT", null, true, 1));
                hashMap.put("playlist_epg_url1", new d.a_2(0, "playlist_epg_url1", "TEXT", null, true, 1));
                hashMap.put("playlist_epg_url2", new d.a_2(0, "playlist_epg_url2", "TEXT", null, true, 1));
                hashMap.put("playlist_epg_url3", new d.a_2(0, "playlist_epg_url3", "TEXT", null, true, 1));
                hashMap.put("playlist_epg_url4", new d.a_2(0, "playlist_epg_url4", "TEXT", null, true, 1));
                hashMap.put("playlist_epg_url5", new d.a_2(0, "playlist_epg_url5", "TEXT", null, true, 1));
                hashMap.put("epg_update_interval", new d.a_2(0, "epg_update_interval", "INTEGER", null, true, 1));
                hashMap.put("export_added", new d.a_2(0, "export_added", "INTEGER", null, true, 1));
                // Adds the final column, expire_notify_time, to hashMap and returns a fresh set,
                // which becomes d's third argument; indexes go separately into hashSet.
                HashSet serverForeignKeys = SchemaMaps.putThenNewSet(hashMap, "expire_notify_time", new d.a_2(0, "expire_notify_time", "TEXT", null, true, 1), 0);
                HashSet hashSet = new HashSet(1);
                // Mirrors the CREATE INDEX for server: the same name and the same column order,
                // server_id then name.
                hashSet.add(new d.d_2("index_server_server_id_name", Arrays.asList("server_id", "name"), false));
                d serverInfo = new d("server", hashMap, serverForeignKeys, hashSet);
                // The description read from the live database for server is compared with equals
                // against the one built above.
                d serverInfoFound = d.read(_db, "server");
                // Returning here skips portal_account and server_update_mgr. The message names the
                // entity class and prints both descriptions.
                if (!serverInfo.equals(serverInfoFound)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "server(tv.solvinia.molprovider.module.db.etc.server.ServerEntity).\n Expected:\n" + serverInfo + "\n Found:\n" + serverInfoFound);
                }
                // 24 entries: 23 direct puts plus matrix_path through putThenNewSet. server_id
                // again alone carries 1 as its first argument, matching its PRIMARY KEY.
                HashMap hashMap2 = new HashMap(24);
                hashMap2.put("server_id", new d.a_2(1, "server_id", "INTEGER", null, true, 1));
                hashMap2.put("account_type", new d.a_2(0, "account_type", "INTEGER", null, true, 1));
                hashMap2.put("server_addr", new d.a_2(0, "server_addr", "TEXT", null, true, 1));
                hashMap2.put("device_id1", new d.a_2(0, "device_id1", "TEXT", null, true, 1));
                hashMap2.put("device_id2", new d.a_2(0, "device_id2", "TEXT", null, true, 1));
                hashMap2.put("device_id_length", new d.a_2(0, "device_id_length", "INTEGER", null, true, 1));
                hashMap2.put("token", new d.a_2(0, "token", "TEXT", null, true, 1));
                hashMap2.put("portal_path", new d.a_2(0, "portal_path", "TEXT", null, true, 1));
                hashMap2.put("portal_index", new d.a_2(0, "portal_index", "TEXT", null, true, 1));
                hashMap2.put("portal_ver", new d.a_2(0, "portal_ver", "TEXT", null, true, 1));
                hashMap2.put("sign", new d.a_2(0, "sign", "TEXT", null, true, 1));
                hashMap2.put("phpSessionId", new d.a_2(0, "phpSessionId", "TEXT", null, true, 1));
                hashMap2.put("cookie_name", new d.a_2(0, "cookie_name", "TEXT", null, true, 1));
                hashMap2.put("cookie_value", new d.a_2(0, "cookie_value", "TEXT", null, true, 1));
                hashMap2.put("xpc_mac", new d.a_2(0, "xpc_mac", "TEXT", null, true, 1));
                hashMap2.put("xpc_sn", new d.a_2(0, "xpc_sn", "TEXT", null, true, 1));
                hashMap2.put("vod_path", new d.a_2(0, "vod_path", "TEXT", null, true, 1));
                hashMap2.put("file_vod", new d.a_2(0, "file_vod", "INTEGER", null, true, 1));
                hashMap2.put("mac", new d.a_2(0, "mac", "TEXT", null, true, 1));
                hashMap2.put("sn", new d.a_2(0, "sn", "TEXT", null, true, 1));
                hashMap2.put("user_id", new d.a_2(0, "user_id", "TEXT", null, true, 1));
                hashMap2.put("password", new d.a_2(0, "password", "TEXT", null, true, 1));
                hashMap2.put("matrix_index", new d.a_2(0, "matrix_index", "TEXT", null, true, 1));
                HashSet accountForeignKeys = SchemaMaps.putThenNewSet(hashMap2, "matrix_path", new d.a_2(0, "matrix_path", "TEXT", null, true, 1), 0);
                HashSet hashSet2 = new HashSet(1);
                // Mirrors index_portal_account_server_addr, which covers the single column
                // server_addr.
                hashSet2.add(new d.d_2("index_portal_account_server_addr", Arrays.asList("server_addr"), false));
                d accountInfo = new d("portal_account", hashMap2, accountForeignKeys, hashSet2);
                d accountInfoFound = d.read(_db, "portal_account");
                if (!accountInfo.equals(accountInfoFound)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "portal_account(tv.solvinia.molprovider.module.db.etc.account.AccountEntity).\n Expected:\n" + accountInfo + "\n Found:\n" + accountInfoFound);
                }
                // 20 entries: 19 direct puts plus last_update_series_content_count through
                // putThenNewSet.
                HashMap hashMap3 = new HashMap(20);
                hashMap3.put("server_id", new d.a_2(1, "server_id", "INTEGER", null, true, 1));
                hashMap3.put("last_request_server_update_time", new d.a_2(0, "last_request_server_update_time", "INTEGER", null, true, 1));
                hashMap3.put("last_success_server_update_time", new d.a_2(0, "last_success_server_update_time", "INTEGER", null, true, 1));
                hashMap3.put("last_server_update_status", new d.a_2(0, "last_server_update_status", "INTEGER", null, true, 1));
                hashMap3.put("last_server_update_error_reason", new d.a_2(0, "last_server_update_error_reason", "TEXT", null, true, 1));
                hashMap3.put("last_apply_time_ms", new d.a_2(0, "last_apply_time_ms", "INTEGER", null, true, 1));
                hashMap3.put("tv_group_count", new d.a_2(0, "tv_group_count", "INTEGER", null, true, 1));
                hashMap3.put("tv_channel_count", new d.a_2(0, "tv_channel_count", "INTEGER", null, true, 1));
                hashMap3.put("radio_content_count", new d.a_2(0, "radio_content_count", "INTEGER", null, true, 1));
                hashMap3.put("vod_group_count", new d.a_2(0, "vod_group_count", "INTEGER", null, true, 1));
                hashMap3.put("vod_content_count", new d.a_2(0, "vod_content_count", "INTEGER", null, true, 1));
                hashMap3.put("series_group_count", new d.a_2(0, "series_group_count", "INTEGER", null, true, 1));
                hashMap3.put("series_content_count", new d.a_2(0, "series_content_count", "INTEGER", null, true, 1));
                hashMap3.put("last_update_tv_group_count", new d.a_2(0, "last_update_tv_group_count", "INTEGER", null, true, 1));
                hashMap3.put("last_update_tv_channel_count", new d.a_2(0, "last_update_tv_channel_count", "INTEGER", null, true, 1));
                hashMap3.put("last_update_radio_content_count", new d.a_2(0, "last_update_radio_content_count", "INTEGER", null, true, 1));
                hashMap3.put("last_update_vod_group_count", new d.a_2(0, "last_update_vod_group_count", "INTEGER", null, true, 1));
                hashMap3.put("last_update_vod_content_count", new d.a_2(0, "last_update_vod_content_count", "INTEGER", null, true, 1));
                hashMap3.put("last_update_series_group_count", new d.a_2(0, "last_update_series_group_count", "INTEGER", null, true, 1));
                HashSet updateForeignKeys = SchemaMaps.putThenNewSet(hashMap3, "last_update_series_content_count", new d.a_2(0, "last_update_series_content_count", "INTEGER", null, true, 1), 0);
                // Capacity 0 and no entries, matching the absence of any CREATE INDEX for
                // server_update_mgr.
                HashSet hashSet3 = new HashSet(0);
                d updateInfo = new d("server_update_mgr", hashMap3, updateForeignKeys, hashSet3);
                d updateInfoFound = d.read(_db, "server_update_mgr");
                // Only here, with all three tables matching, is a passing result returned, and its
                // message is null.
                if (updateInfo.equals(updateInfoFound)) {
                    return new RoomOpenHelperCallback.ValidationResult(true, null);
                }
                return new RoomOpenHelperCallback.ValidationResult(false, "server_update_mgr(tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity).\n Expected:\n" + updateInfo + "\n Found:\n" + updateInfoFound);
            }
        }, "de92d5fe4886893823b7034eaaab36d3", "35cabfc48b6e5116bd2fcd4b716ef0af");
        Context context = config.context;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // Throws NullPointerException when config.openHelperFactory is null.
        Objects.requireNonNull(config.openHelperFactory);
        // Combines the context, config.name and the callback built above into the helper this
        // database opens through.
        return new q1.PlatformOpenHelper(context, config.name, openHelper, false);
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each of the three DAO types maps to an empty list, so none of them requires a type
        // converter. The keys are the types the three getters below return, not the concrete DAO
        // classes.
        HashMap hashMap = new HashMap();
        hashMap.put(ServerDao.class, Collections.emptyList());
        hashMap.put(AccountProvider.class, Collections.emptyList());
        hashMap.put(ServerUpdateDaoBase.class, Collections.emptyList());
        return hashMap;
    }

    /**
     * Uses double-checked creation. A non-null volatile read returns at once without locking.
     * Otherwise the lock on this makes racing first callers build only one PortalAccountDaoImpl,
     * and every later call gets that instance.
     */
    @Override
    public final AccountProvider getAccountDao() {
        PortalAccountDaoImpl portalAccountDaoImpl;
        if (this.accountDao != null) {
            return this.accountDao;
        }
        // The lock is the database instance itself, which the other two getters also use, so first
        // calls to different getters briefly wait on each other.
        synchronized (this) {
            if (this.accountDao == null) {
                this.accountDao = new PortalAccountDaoImpl(this);
            }
            // Read back inside the lock, so the returned value is whichever instance this thread
            // or a racing one stored.
            portalAccountDaoImpl = this.accountDao;
        }
        return portalAccountDaoImpl;
    }

    /**
     * Follows the same lazy, locked pattern as getAccountDao and builds ServerDao_Impl at most
     * once through this getter.
     */
    @Override
    public final ServerDao getServerDao() {
        ServerDao_Impl serverDaoImpl;
        if (this.serverDao != null) {
            return this.serverDao;
        }
        synchronized (this) {
            if (this.serverDao == null) {
                this.serverDao = new ServerDao_Impl(this);
            }
            serverDaoImpl = this.serverDao;
        }
        return serverDaoImpl;
    }

    /**
     * Follows the same lazy, locked pattern. The concrete ServerUpdateDao is returned as
     * ServerUpdateDaoBase, the type listed in getRequiredTypeConverters.
     */
    @Override
    public final ServerUpdateDaoBase getServerUpdateDao() {
        ServerUpdateDao updateDao;
        if (this.serverUpdateDao != null) {
            return this.serverUpdateDao;
        }
        synchronized (this) {
            if (this.serverUpdateDao == null) {
                this.serverUpdateDao = new ServerUpdateDao(this);
            }
            updateDao = this.serverUpdateDao;
        }
        return updateDao;
    }
}
