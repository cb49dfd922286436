/*
 * Manages the groups_update staging table and its hand-over into groups. insertAll and insert add
 * rows through GroupUpdateInsertAdapter, countByServer counts a server's staged rows, and update
 * copies one server's staged rows into groups. remove and clear delete staged rows. Every write
 * runs in its own transaction on the shared __db. Because update copies without deleting, staged
 * rows stay until remove or clear runs.
 */
package app.channel.groups;

import android.database.Cursor;

import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import p1.Statement;

public final class GroupUpdateDao extends LiveGroupStore {
    public final p_2 __db;
    public final DeleteUpdatesByServerStatement deleteUpdatesByServerStatement;
    public final DeleteUpdatesStatement deleteUpdatesStatement;
    public final InsertFromUpdateStatement insertFromUpdateStatement;
    public final GroupUpdateInsertAdapter insertAdapter;

    public GroupUpdateDao(p_2 __db2) {
        this.__db = __db2;
        this.insertAdapter = new GroupUpdateInsertAdapter(__db2);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.insertFromUpdateStatement = new InsertFromUpdateStatement(__db2);
        this.deleteUpdatesStatement = new DeleteUpdatesStatement(__db2);
        this.deleteUpdatesByServerStatement = new DeleteUpdatesByServerStatement(__db2);
    }

    /**
     * Writes the whole list in one transaction.
     */
    @Override
    public final void insertAll(final java.util.List<LiveGroupUpdateEntity> groups) {
        // A row skipped by INSERT OR IGNORE does not fail the batch, and the value returned by
        // insertAndReturnIdsList is discarded.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            insertAdapter.insertAndReturnIdsList(groups);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes only one server's staged rows; rows that update already copied into groups stay.
     */
    @Override
    public final void remove(int serverId) {
        this.__db.assertNotSuspendingTransaction();
        Statement _stmt = this.deleteUpdatesByServerStatement.a();
        _stmt.bindLong(1, serverId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteUpdatesByServerStatement.c(_stmt);
        }
    }

    /**
     * Removes the staged rows of every server; nothing is bound because the statement has no
     * placeholder.
     */
    @Override
    public final void clear() {
        this.__db.assertNotSuspendingTransaction();
        Statement _stmt = this.deleteUpdatesStatement.a();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteUpdatesStatement.c(_stmt);
        }
    }

    /**
     * count(*) yields one row, so the 0 default applies only if no row comes back. Only
     * channel_type 0 rows are counted, whereas update copies every channel type for the server.
     */
    @Override
    public final int countByServer(int serverId) {
        s_2 _statement = s_2.j(1, "SELECT count(*) FROM groups_update WHERE server_id=? AND channel_type=0");
        _statement.bindLong(1, serverId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = this.__db.query(_statement);
        try {
            int i = 0;
            if (_cursor.moveToFirst()) {
                i = _cursor.getInt(0);
            }
            return i;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * INSERT ... SELECT * needs groups and groups_update to have the same column count and order.
     * This is a plain INSERT, and the staged rows are not cleared, so a second call copies the
     * rows again unless a constraint on groups rejects them.
     */
    @Override
    public final void update(int serverId) {
        this.__db.assertNotSuspendingTransaction();
        Statement _stmt = this.insertFromUpdateStatement.a();
        _stmt.bindLong(1, serverId);
        this.__db.beginTransaction();
        try {
            _stmt.executeInsert();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.insertFromUpdateStatement.c(_stmt);
        }
    }

    /**
     * The cast happens before the transaction opens, so a wrong type throws ClassCastException
     * without touching the database. The adapter's result is captured inside the transaction and
     * returned after endTransaction runs in finally.
     */
    public final long insert(Object o) {
        LiveGroupUpdateEntity group = (LiveGroupUpdateEntity) o;
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long _result = this.insertAdapter.insertAndReturnId(group);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }
}
