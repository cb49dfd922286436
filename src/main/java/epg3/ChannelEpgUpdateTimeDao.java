/*
 * Stores and reads a time_ms value in the channel_epg_update_time table, keyed by server, stream
 * and group ids. Every write runs inside a transaction on the shared database object. insert goes
 * through InsertAdapter. The two deletes and the time update each reuse one statement object,
 * which is bound on each call and handed back afterwards. The single read builds a bound query and
 * maps at most one cursor row to an entity.
 */
package epg3;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import p1.Statement;

public final class ChannelEpgUpdateTimeDao extends ChannelEpgDao {
    public final p_2 __db;
    public final DeleteAllStatement __deleteAllStatement;
    public final DeleteByServerStatement __deleteByServerStatement;
    public final InsertAdapter __insertAdapter;
    public final UpdateTimeStatement __updateTimeStatement;

    /**
     * All statement holders are built once against the same database, so every method here shares
     * that database's transaction state.
     */
    public ChannelEpgUpdateTimeDao(p_2 database) {
        this.__db = database;
        this.__insertAdapter = new InsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__deleteAllStatement = new DeleteAllStatement(database);
        this.__deleteByServerStatement = new DeleteByServerStatement(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__updateTimeStatement = new UpdateTimeStatement(database);
    }

    /** Inserts the row through InsertAdapter (OR REPLACE) and returns its row id. */
    @Override
    public final long insert(ChannelEpgUpdateTimeEntity entity) {
        // The assert runs before beginTransaction, so a call from inside a suspending transaction
        // fails before anything is opened. If insertAndReturnId throws, the transaction ends
        // without setTransactionSuccessful and the insert is rolled back.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long rowId = this.__insertAdapter.insertAndReturnId(entity);
            this.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void deleteByServerId(int serverId) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is handed back in finally, even if execution throws. setTransactionSuccessful() is reached only
        // when executeUpdateDelete() returns normally.
        Statement acquire = this.__deleteByServerStatement.a();
        // Binds the only placeholder, server_id. A server with no stored rows makes the delete
        // change nothing.
        acquire.bindLong(1, (long) serverId);
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteByServerStatement.c(acquire);
        }
    }

    @Override
    public final void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // No binding is needed because this statement has no WHERE clause; it removes the rows of
        // every server at once.
        Statement acquire = this.__deleteAllStatement.a();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteAllStatement.c(acquire);
        }
    }

    @Override
    public final ChannelEpgUpdateTimeEntity findUpdateTime(int serverId, long streamId, int groupId) {
        s_2 acquire = s_2.j(3, "SELECT * FROM channel_epg_update_time WHERE server_id=? AND stream_id=? AND group_id=?");
        // Placeholders are bound in WHERE-clause order: server_id, stream_id, group_id. The int
        // ids are widened to long for bindLong.
        acquire.bindLong(1, (long) serverId);
        acquire.bindLong(2, streamId);
        acquire.bindLong(3, (long) groupId);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = this.__db.query(acquire);
        try {
            // Columns are looked up by name, so a result without one of these columns throws here.
            // The entity constructor takes them in the order number, server_id, stream_id,
            // group_id, time_ms.
            int numberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            int serverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int streamIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
            int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
            int timeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_ms");
            ChannelEpgUpdateTimeEntity channelEpgUpdateTimeEntity = null;
            // Only the first row is read. With no matching row the method returns null, so callers
            // must handle a null result.
            if (cursor.moveToFirst()) {
                channelEpgUpdateTimeEntity = new ChannelEpgUpdateTimeEntity(cursor.getInt(numberIndex), cursor.getInt(serverIdIndex), cursor.getLong(streamIdIndex), cursor.getInt(groupIdIndex), cursor.getLong(timeMsIndex));
            }
            return channelEpgUpdateTimeEntity;
        } finally {
            // The cursor is closed and the query released even when mapping a row throws.
            cursor.close();
            acquire.release();
        }
    }

    /**
     * The parameter order (server, group, stream, time) differs from the SQL order. For example,
     * updateTime(1, 5, 42L, 1000L) binds time_ms=1000, server_id=1, stream_id=42 and group_id=5.
     * If no row has that key, nothing is changed and nothing is inserted.
     */
    @Override
    public final void updateTime(int serverId, int groupId, long streamId, long timeMs) {
        this.__db.assertNotSuspendingTransaction();
        Statement acquire = this.__updateTimeStatement.a();
        acquire.bindLong(1, timeMs);
        acquire.bindLong(2, (long) serverId);
        acquire.bindLong(3, streamId);
        acquire.bindLong(4, (long) groupId);
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__updateTimeStatement.c(acquire);
        }
    }
}
