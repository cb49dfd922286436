/*
 * Reads and writes the opt_group table for VodOptGroupEntity values. Writes store one entity or a
 * list through InsertGroupAdapter inside a transaction, and deleteById removes all rows of one
 * server_id. Reads run one query each, map columns by name into entities, and close the cursor and
 * release the query in finally. getAll, getGroup and getByCategory differ only in their WHERE
 * clause and in whether they return one row or a list.
 */
package app.db.pingroup;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import auth.callbacks.u;
import androidx.room.util.CursorUtil;
import p1.Statement;

import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity;

public final class VodOptGroupDao_Impl extends VodOptGroupDao {
    /**
     * This one database object is given to both helpers built in the constructor and used by every
     * method.
     */
    public final p_2 database;
    public final InsertGroupAdapter insertionAdapter;
    public final
    DeleteGroupByServerStatement deleteStatement;

    /**
     * The insert adapter and the delete statement are each built once here and reused by every
     * later call on this object.
     */
    public VodOptGroupDao_Impl(final p_2 database) {
        this.database = database;
        this.insertionAdapter = new InsertGroupAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteStatement = new DeleteGroupByServerStatement(database);
    }

    /** Stores the group's hidden and lock flags, replacing the row with the same key. */
    @Override
    public final void updateVisibility(final VodOptGroupEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Goes through INSERT OR REPLACE, so the whole row is written from the entity. If no
            // row conflicts, a new one is inserted, not just flags updated. The returned id is
            // dropped.
            this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /** Stores the flags of every group given, in one transaction. */
    @Override
    public final void updateVisibility(final java.util.List<VodOptGroupEntity> entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All entities share one transaction. If any insert throws, setTransactionSuccessful
            // is skipped for the whole batch, not just for the entity that failed.
            this.insertionAdapter.insertAndReturnIdsList(entities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes every opt_group row whose server_id equals id. The count that executeUpdateDelete
     * returns is dropped, so matching no rows ends normally.
     */
    @Override
    public final void deleteById(final int id) {
        this.database.assertNotSuspendingTransaction();
        final u stmt = this.deleteStatement;
        final Statement _stmt = stmt.a();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        // beginTransaction() comes before the try so that endTransaction() in the finally pairs with it. setTransactionSuccessful() is reached only
        // if executeUpdateDelete() returns normally, while endTransaction() and stmt.c(_stmt) run on every path.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            stmt.c(_stmt);
        }
    }

    /**
     * Reads every opt_group row in cursor order. An empty table gives an empty list, never null.
     */
    @Override
    public final ArrayList getAll() {
        final ArrayList _result;
        final String _sql = "SELECT * FROM opt_group";
        final s_2 _statement = s_2.j(0, _sql);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Indexes are looked up by name before any row is read. getColumnIndexOrThrow throws
            // if the result lacks a column, and the finally still closes the cursor.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
            final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            // The list is sized from the row count, so it is not regrown while rows are added.
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VodOptGroupEntity _item;
                final String _tmpKey;
                // Only key and group_id are checked with isNull. server_id, vod_type, hidden and
                // lock are read with getInt and have no null check.
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
                final String _tmpVodGroupId;
                if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
                    _tmpVodGroupId = null;
                } else {
                    _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
                }
                final int _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                _item = new VodOptGroupEntity(_tmpKey, _tmpServerId, _tmpVodType, _tmpVodGroupId, _tmpHidden, _tmpLock);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Returns the first row whose server_id, vod_type and group_id all match, or null when none
     * does. Only the first matching row is read.
     */
    @Override
    public final VodOptGroupEntity getGroup(final int server_id, final int vod_type, final String group_id) {
        final String _sql = "SELECT * FROM opt_group WHERE server_id=? AND vod_type=? AND group_id=?";
        // The 3 equals the number of ? in _sql, and it must change whenever the WHERE clause
        // changes.
        final s_2 _statement = s_2.j(3, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, server_id);
        _argIndex = 2;
        _statement.bindLong(_argIndex, vod_type);
        _argIndex = 3;
        // group_id goes to bindString with no null branch. Since SQL's = never matches NULL, a row
        // stored with a NULL group_id is never returned here.
        _statement.bindString(_argIndex, group_id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
            final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            VodOptGroupEntity _result = null;
            // moveToFirst returns false on an empty result, which leaves _result null for the
            // caller.
            if (_cursor.moveToFirst()) {
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
                final String _tmpVodGroupId;
                if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
                    _tmpVodGroupId = null;
                } else {
                    _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
                }
                final int _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                _result = new VodOptGroupEntity(_tmpKey, _tmpServerId, _tmpVodType, _tmpVodGroupId, _tmpHidden, _tmpLock);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The argument named server_id fills the only placeholder, vod_type=?. Rows are therefore
     * selected by vod_type across every server. For example, getByCategory(2) returns every group
     * row with vod_type 2, whatever its server_id.
     */
    @Override
    public final ArrayList getByCategory(final int server_id) {
        final ArrayList _result;
        final String _sql = "SELECT * FROM opt_group WHERE vod_type=?";
        final s_2 _statement = s_2.j(1, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, server_id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
            final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            // The list is sized from getCount. When no row matches, the method returns an empty
            // list, not null.
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VodOptGroupEntity _item;
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
                final String _tmpVodGroupId;
                if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
                    _tmpVodGroupId = null;
                } else {
                    _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
                }
                final int _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                _item = new VodOptGroupEntity(_tmpKey, _tmpServerId, _tmpVodType, _tmpVodGroupId, _tmpHidden, _tmpLock);
                _result.add(_item);
            }
        } finally {
            // The cursor is closed and the query released even when reading columns throws. After
            // that, _result is never assigned and the exception propagates.
            _cursor.close();
            _statement.release();
        }
        return _result;
    }
}
