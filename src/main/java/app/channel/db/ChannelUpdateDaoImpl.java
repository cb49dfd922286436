/*
 * Manages the channels_update staging table, whose columns match the channels layout.
 * insertChannelUpdates writes entities through InsertChannelUpdateAdapter with INSERT OR IGNORE,
 * and getStatus counts a server's staged channel_type 0 rows. setStatus copies a server's staged
 * rows into channels; setSelected deletes one server's staged rows and clear deletes all of them.
 * Those three methods each take a statement from a held query object, run it in a transaction and
 * pass it back through c().
 */
package app.channel.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

public final class ChannelUpdateDaoImpl extends ChannelStatusDao {
    public final p_2 database;

    public final InsertChannelUpdateAdapter insertAdapter;

    public final InsertChannelsFromUpdates insertFromUpdates;

    public final ClearChannelUpdates clearStatement;

    public final DeleteChannelUpdatesByServer deleteByServer;

    public ChannelUpdateDaoImpl(final p_2 __db) {
        this.database = __db;
        this.insertAdapter = new InsertChannelUpdateAdapter(__db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.insertFromUpdates = new InsertChannelsFromUpdates(__db);
        this.clearStatement = new ClearChannelUpdates(__db);
        this.deleteByServer = new DeleteChannelUpdatesByServer(__db);
    }

    /**
     * Deletes only this server's staged rows; rows of other servers in channels_update stay.
     */
    @Override
    public final void setSelected(final int serverId) {
        database.assertNotSuspendingTransaction();
        final p1.Statement _stmt = deleteByServer.a();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, serverId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByServer.c(_stmt);
        }
    }

    /**
     * Deletes every staged row for all servers. There are no arguments to bind, so the statement
     * runs as taken.
     */
    @Override
    public final void clear() {
        database.assertNotSuspendingTransaction();
        final p1.Statement _stmt = clearStatement.a();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.c(_stmt);
        }
    }

    /**
     * Counts the staged rows of serverId with channel_type 0; a server with no staged rows gets 0
     * from COUNT(*).
     */
    @Override
    public final int getStatus(final int serverId) {
        final String _sql = "SELECT count(*) FROM channels_update WHERE server_id=? AND channel_type=0";
        final int _argCount = 1;
        final s_2 _statement = s_2.j(_argCount, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // Column 0 is the single count column of the result.
                _tmp = _cursor.getInt(0);
                _result = _tmp;
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Copies all of serverId's staged rows, of every channel type, into channels in one statement.
     * The staged rows are not removed by this call.
     */
    @Override
    public final void setStatus(final int serverId) {
        database.assertNotSuspendingTransaction();
        final p1.Statement _stmt = insertFromUpdates.a();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, serverId);
        database.beginTransaction();
        try {
            // executeInsert() runs the INSERT ... SELECT, and its return value is discarded.
            _stmt.executeInsert();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            insertFromUpdates.c(_stmt);
        }
    }

    /**
     * The whole list is written between one beginTransaction() and setTransactionSuccessful() pair. If insertAndReturnIdsList throws, setTransactionSuccessful() is skipped and the
     * exception propagates after endTransaction().
     */
    public final ArrayList insertChannelUpdates(final List list) {
        ArrayList _result;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            _result = insertAdapter.insertAndReturnIdsList(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _result;
    }
}
