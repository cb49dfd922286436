/*
 * Reads and deletes rows of the groups table through the shared handle __db. delete removes one
 * server's rows inside a transaction, using the DeleteByServerStatement built once in the
 * constructor. getAll and getByGroup run one-off queries limited to channel_type 0 and turn each
 * cursor row into a LiveGroupEntity. Every method calls assertNotSuspendingTransaction first and
 * frees its statement or cursor in a finally block, so they are released even when a step throws.
 */
package app.channel.groups;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import androidx.room.util.CursorUtil;
import p1.Statement;

public final class GroupDao extends LiveGroupDao {
    /**
     * The same handle is passed to DeleteByServerStatement, so deletes and queries work on one
     * database.
     */
    public final p_2 __db;
    public final DeleteByServerStatement deleteByServerStatement;

    public GroupDao(p_2 __db2) {
        this.__db = __db2;
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteByServerStatement = new DeleteByServerStatement(__db2);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    /**
     * Binds serverId to the only placeholder, then runs the delete in a transaction.
     * setTransactionSuccessful is reached only if executeUpdateDelete returns normally, while
     * endTransaction and the c call on _stmt run in finally either way.
     */
    @Override
    public final void delete(int serverId) {
        this.__db.assertNotSuspendingTransaction();
        Statement _stmt = this.deleteByServerStatement.a();
        _stmt.bindLong(1, serverId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteByServerStatement.c(_stmt);
        }
    }

    /**
     * The query has no ORDER BY, so rows come back in whatever order SQLite returns them. An empty
     * table gives an empty list, never null.
     */
    @Override
    public final ArrayList<LiveGroupEntity> getAll() {
        s_2 _statement = s_2.j(0, "SELECT * FROM groups WHERE channel_type=0");
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Columns are found by name once, before the loop, so the mapping does not depend on
            // where SELECT * puts them. A missing column makes getColumnIndexOrThrow throw, and
            // the finally block still closes the cursor.
            int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_key");
            int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
            // Sized to the row count up front so the list does not grow during the loop.
            ArrayList<LiveGroupEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The constructor takes number, key, serverId, channelType, groupId, name and
                // adult. Only group_key and group_name are checked for NULL.
                LiveGroupEntity _item = new LiveGroupEntity(_cursor.getInt(_cursorIndexOfNumber), _cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey), _cursor.getInt(_cursorIndexOfServerId), _cursor.getInt(_cursorIndexOfChannelType), _cursor.getInt(_cursorIndexOfGroupId), _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName), _cursor.getInt(_cursorIndexOfAdult));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same mapping as getAll, but limited to one server and sorted by number ascending. For
     * example, rows numbered 5, 1 and 2 for serverId 3 come back as 1, 2, 5, and rows of other
     * servers or channel types are left out.
     */
    @Override
    public final ArrayList<LiveGroupEntity> getByGroup(int serverId) {
        s_2 _statement = s_2.j(1, "SELECT * FROM groups WHERE server_id=? AND channel_type=0 ORDER BY number ASC");
        // serverId fills the query's only placeholder and must be bound before query runs.
        _statement.bindLong(1, serverId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_key");
            int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
            ArrayList<LiveGroupEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                LiveGroupEntity _item = new LiveGroupEntity(_cursor.getInt(_cursorIndexOfNumber), _cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey), _cursor.getInt(_cursorIndexOfServerId), _cursor.getInt(_cursorIndexOfChannelType), _cursor.getInt(_cursorIndexOfGroupId), _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName), _cursor.getInt(_cursorIndexOfAdult));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
