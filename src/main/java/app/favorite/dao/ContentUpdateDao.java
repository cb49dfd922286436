/*
 * Runs writes and a count against the contents_update table through one shared database handle,
 * with one prepared statement object per write. Each single-statement write checks that it is not
 * called from a suspending transaction, opens a transaction, executes, marks success, and then in
 * finally ends the transaction and hands the statement back through c(). The copy into contents,
 * the delete and the count are keyed by server_id; the clear and the batch insert are not.
 */
package app.favorite.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import p1.Statement;

public final class ContentUpdateDao extends ContentSyncDao {

    public final p_2 database;
    public final ContentUpdateInsertAdapter insertAdapter;
    public final MoveUpdatesStatement moveStatement;
    public final ClearUpdatesStatement clearStatement;
    public final DeleteUpdatesByServerStatement deleteStatement;

    public ContentUpdateDao(p_2 database) {
        this.database = database;
        this.insertAdapter = new ContentUpdateInsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.moveStatement = new MoveUpdatesStatement(database);
        this.clearStatement = new ClearUpdatesStatement(database);
        this.deleteStatement = new DeleteUpdatesByServerStatement(database);
    }

    @Override
    public final void markSynced(int serverId) {
        database.assertNotSuspendingTransaction();
        final Statement stmt = deleteStatement.a();
        stmt.bindLong(1, serverId);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            // Reached only when the delete returns normally, so an exception from it skips this
            // mark while endTransaction and c() still run.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStatement.c(stmt);
        }
    }

    @Override
    public final void clearSynced() {
        database.assertNotSuspendingTransaction();
        final Statement stmt = clearStatement.a();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.c(stmt);
        }
    }

    @Override
    public final int countPending(int serverId) {
        s_2 roomQuery = s_2.j(1, "SELECT count(*) FROM contents_update WHERE server_id=?");
        roomQuery.bindLong(1, serverId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = database.query(roomQuery);
        try {
            // count(*) without GROUP BY yields exactly one row, so the 0 fallback covers only a
            // cursor that has no first row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    public final void deletePending(int serverId) {
        database.assertNotSuspendingTransaction();
        final Statement stmt = moveStatement.a();
        stmt.bindLong(1, serverId);
        database.beginTransaction();
        try {
            // executeInsert runs the INSERT ... SELECT, which copies every contents_update row for
            // this server into contents; those rows are still in contents_update afterwards.
            stmt.executeInsert();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            moveStatement.c(stmt);
        }
    }

    public final ArrayList insertUpdates(List contents) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ArrayList ids = insertAdapter.insertAndReturnIdsList(contents);
            database.setTransactionSuccessful();
            return ids;
        } finally {
            database.endTransaction();
        }
    }
}
