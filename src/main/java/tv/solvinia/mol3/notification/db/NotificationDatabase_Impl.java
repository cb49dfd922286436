package tv.solvinia.mol3.notification.db;

import android.content.Context;

import app.notification.NotificationDao;
import app.notification.NotificationDaoApi;

import auth.callbacks.AppDatabase;
import auth.callbacks.CallbackOpenHelper;
import auth.callbacks.OpenHelperConfig;
import auth.callbacks.TaskSlot;

import androidx.room.util.DBUtil;
import header.TableInfo;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;
import sqlite.SqlOpenHelperFactory;

import storage.OpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class NotificationDatabase_Impl extends NotificationDatabase {
    public volatile NotificationDao dao;

    @Override
    public final TaskSlot createTaskSlot() {
        return new TaskSlot(this, new HashMap(0), new HashMap(0), "notification");
    }

    @Override
    public final OpenHelper createOpenHelper(OpenHelperConfig config) {
        CallbackOpenHelper openHelper = new CallbackOpenHelper(config, new CallbackOpenHelper.OpenHelperListener(1) {
            @Override
            public final void createAllTables(SqlDatabase db) {
                db.execSql("CREATE TABLE IF NOT EXISTS `notification` (`auto_num` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, `type` INTEGER NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `info` TEXT NOT NULL, `additional_info1` TEXT NOT NULL, `additional_info2` TEXT NOT NULL, `additional_info3` TEXT NOT NULL, `additional_info4` TEXT NOT NULL, `additional_info5` TEXT NOT NULL, `action` TEXT NOT NULL, `date_time_ms` INTEGER NOT NULL, `state` INTEGER NOT NULL)");
                db.execSql("CREATE UNIQUE INDEX IF NOT EXISTS `index_notification_id` ON `notification` (`id`)");
                db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '92f53d90d5b81b8e7e6823c80996048f')");
            }

            @Override
            public final void dropAllTables(SqlDatabase db) {
                db.execSql("DROP TABLE IF EXISTS `notification`");
                List<AppDatabase.ConnectConfig> list = NotificationDatabase_Impl.this.callbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        NotificationDatabase_Impl.this.callbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onCreated() {
                List<AppDatabase.ConnectConfig> list = NotificationDatabase_Impl.this.callbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        NotificationDatabase_Impl.this.callbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onOpened(SqlDatabase db) {
                NotificationDatabase_Impl.this.database = db;
                NotificationDatabase_Impl.this.onDatabaseOpened(db);
                List<AppDatabase.ConnectConfig> list = NotificationDatabase_Impl.this.callbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        NotificationDatabase_Impl.this.callbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void beforeMigration() {
            }

            @Override
            public final void afterMigration(SqlDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public final CallbackOpenHelper.ValidationResult validate(SqlDatabase db) {
                HashMap hashMap = new HashMap(15);
                hashMap.put("auto_num", new TableInfo.Column(1, "auto_num", "INTEGER", null, true, 1));
                hashMap.put("package_name", new TableInfo.Column(0, "package_name", "TEXT", null, true, 1));
                hashMap.put("type", new TableInfo.Column(0, "type", "INTEGER", null, true, 1));
                hashMap.put("id", new TableInfo.Column(0, "id", "TEXT", null, true, 1));
                hashMap.put("title", new TableInfo.Column(0, "title", "TEXT", null, true, 1));
                hashMap.put("message", new TableInfo.Column(0, "message", "TEXT", null, true, 1));
                hashMap.put("info", new TableInfo.Column(0, "info", "TEXT", null, true, 1));
                hashMap.put("additional_info1", new TableInfo.Column(0, "additional_info1", "TEXT", null, true, 1));
                hashMap.put("additional_info2", new TableInfo.Column(0, "additional_info2", "TEXT", null, true, 1));
                hashMap.put("additional_info3", new TableInfo.Column(0, "additional_info3", "TEXT", null, true, 1));
                hashMap.put("additional_info4", new TableInfo.Column(0, "additional_info4", "TEXT", null, true, 1));
                hashMap.put("additional_info5", new TableInfo.Column(0, "additional_info5", "TEXT", null, true, 1));
                hashMap.put("action", new TableInfo.Column(0, "action", "TEXT", null, true, 1));
                hashMap.put("date_time_ms", new TableInfo.Column(0, "date_time_ms", "INTEGER", null, true, 1));
                HashSet hashSet = new HashSet(0);
                TableInfo.Column column = new TableInfo.Column(0, "state", "INTEGER", null, true, 1);
                hashMap.put("state", column);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new TableInfo.Index("index_notification_id", Arrays.asList("id"), true));
                TableInfo tableInfo = new TableInfo("notification", hashMap, hashSet, hashSet2);
                TableInfo readTableInfo = TableInfo.read(db, "notification");
                if (tableInfo.equals(readTableInfo)) {
                    return new CallbackOpenHelper.ValidationResult(true, null);
                }
                return new CallbackOpenHelper.ValidationResult(false, "notification(tv.solvinia.mol3.notification.db.NotificationEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + readTableInfo);
            }
        }, "92f53d90d5b81b8e7e6823c80996048f", "a1e3ed134047eaac4349de91aaa90a59");
        Context context = config.context;
        if (context != null) {
            // the configured factory has to be present
            ((SqlOpenHelperFactory) config.factory).getClass();
            return new SqlOpenHelper(context, config.name, openHelper, false);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredClasses() {
        HashMap hashMap = new HashMap();
        hashMap.put(NotificationDaoApi.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final NotificationDaoApi notificationDao() {
        NotificationDaoApi instance;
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
