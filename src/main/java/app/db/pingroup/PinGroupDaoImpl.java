/*
 * Provides pin-group data access for the opt_pin_group table on a Room database, whose rows hold
 * key, server_id, vod_type, group_id and position. Reads bind a RoomSQLiteQuery, run it, and map
 * each cursor row to a VodOptPinGroupEntity by column name. Writes use a statement or adapter
 * built once in the constructor and run it inside a transaction, so a failing statement leaves the
 * table unchanged. Every path releases its cursor, query or shared statement in a finally block.
 */
package app.db.pingroup;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity;

public final class PinGroupDaoImpl extends VodOptPinGroupDao {
    public final PinGroupDeleteAdapter deleteAdapter;
    public final PinGroupServerDeleter deleteServerAdapter;
    public final PinGroupInsertAdapter insertAdapter;
    public final RoomDatabase database;
    public final PinGroupPositionUpdater updateAdapter;

    /**
     * Every adapter is built against this same database, so its statements run inside the
     * transactions this class opens on it.
     */
    public PinGroupDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new PinGroupInsertAdapter(database);
        this.deleteAdapter = new PinGroupDeleteAdapter(database);
        new AtomicBoolean(false);
        this.updateAdapter = new PinGroupPositionUpdater(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteServerAdapter = new PinGroupServerDeleter(database);
    }

    /**
     * Deletes every row whose server_id equals i, not one row by key; for example, deleteById(3)
     * removes all pin groups of server 3 and does nothing when none exist.
     */
    @Override
    public final void deleteById(int i) {
        this.database.assertNotSuspendingTransaction();
        // The shared statement must be released in the finally block so the next caller can reuse
        // it; index 1 is the single placeholder in the server_id delete.
        SupportSQLiteStatement acquire = this.deleteServerAdapter.acquire();
        acquire.bindLong(1, i);
        this.database.beginTransaction();
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the delete back.
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteServerAdapter.release(acquire);
        }
    }

    /**
     * Matches on server_id=i, vod_type=i2 and group_id=str and returns null when no row matches;
     * if several match, only the first row the cursor yields is returned.
     */
    @Override
    public final VodOptPinGroupEntity getPinGroup(int i, int i2, String str) {
        RoomSQLiteQuery a2 = RoomSQLiteQuery.acquire("SELECT * FROM opt_pin_group WHERE server_id=? AND vod_type=? AND group_id=?", 3);
        a2.bindLong(1, i);
        a2.bindLong(2, i2);
        a2.bindString(3, str);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(a2);
        try {
            VodOptPinGroupEntity query2;
            // Columns are resolved by name, so the mapping does not depend on table column order,
            // and a missing column throws instead of reading the wrong field.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "key");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "vod_type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "position");
            if (query.moveToFirst()) {
                String string;
                String string2;
                // key and group_id may be NULL and pass through as null, while server_id, vod_type
                // and position are read as ints.
                if (query.isNull(columnIndexOrThrow)) {
                    string = null;
                } else {
                    string = query.getString(columnIndexOrThrow);
                }
                int i3 = query.getInt(columnIndexOrThrow2);
                // The parameter i now holds the row's vod_type; its bound query value is no longer
                // needed.
                i = query.getInt(columnIndexOrThrow3);
                if (query.isNull(columnIndexOrThrow4)) {
                    string2 = null;
                } else {
                    string2 = query.getString(columnIndexOrThrow4);
                }
                query2 = new VodOptPinGroupEntity(string, i3, i, string2, query.getInt(columnIndexOrThrow5));
            } else {
                query2 = null;
            }
            return query2;
        } finally {
            query.close();
            a2.release();
        }
    }

    /**
     * Returns every row in cursor order in a list sized to the row count; an empty table yields an
     * empty list, not null.
     */
    @Override
    public final ArrayList getAll() {
        ArrayList arrayList;
        RoomSQLiteQuery a2 = RoomSQLiteQuery.acquire("SELECT * FROM opt_pin_group", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(a2);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "key");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "vod_type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "position");
            arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                String string;
                String string2;
                if (query.isNull(columnIndexOrThrow)) {
                    string = null;
                } else {
                    string = query.getString(columnIndexOrThrow);
                }
                int i = query.getInt(columnIndexOrThrow2);
                int i2 = query.getInt(columnIndexOrThrow3);
                if (query.isNull(columnIndexOrThrow4)) {
                    string2 = null;
                } else {
                    string2 = query.getString(columnIndexOrThrow4);
                }
                arrayList.add(new VodOptPinGroupEntity(string, i, i2, string2, query.getInt(columnIndexOrThrow5)));
            }
            return arrayList;
        } finally {
            query.close();
            a2.release();
        }
    }

    /**
     * Uses the same mapping as getAll, limited to rows whose vod_type equals i; i is overwritten
     * in the loop only after it is bound, so the filter is unaffected.
     */
    @Override
    public final ArrayList getByCategory(int i) {
        ArrayList arrayList;
        RoomSQLiteQuery a2 = RoomSQLiteQuery.acquire("SELECT * FROM opt_pin_group WHERE vod_type=?", 1);
        a2.bindLong(1, i);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(a2);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "key");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "vod_type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "position");
            arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                String string;
                String string2;
                if (query.isNull(columnIndexOrThrow)) {
                    string = null;
                } else {
                    string = query.getString(columnIndexOrThrow);
                }
                int i2 = query.getInt(columnIndexOrThrow2);
                i = query.getInt(columnIndexOrThrow3);
                if (query.isNull(columnIndexOrThrow4)) {
                    string2 = null;
                } else {
                    string2 = query.getString(columnIndexOrThrow4);
                }
                arrayList.add(new VodOptPinGroupEntity(string, i2, i, string2, query.getInt(columnIndexOrThrow5)));
            }
            return arrayList;
        } finally {
            query.close();
            a2.release();
        }
    }

    /**
     * Sets position to i3 on rows matching server_id=i, vod_type=i2 and group_id=str, binding in
     * placeholder order; setPin(1, 2, 5, "g") binds 5, 1, 2, "g". If no row matches, nothing
     * changes and no error is raised.
     */
    @Override
    public final void setPin(int i, int i2, int i3, String str) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateAdapter.acquire();
        acquire.bindLong(1, i3);
        acquire.bindLong(2, i);
        acquire.bindLong(3, i2);
        acquire.bindString(4, str);
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAdapter.release(acquire);
        }
    }

    /**
     * Removes the row whose key equals the entity's key; the delete adapter ignores the entity's
     * other fields.
     */
    @Override
    public final void delete(VodOptPinGroupEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Writes all five columns; an existing row that conflicts on a unique constraint is replaced
     * instead of failing the insert.
     */
    @Override
    public final void insertOrUpdate(VodOptPinGroupEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
