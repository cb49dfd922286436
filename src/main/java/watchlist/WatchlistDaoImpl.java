/*
 * Reads and writes watchlistdaoitem rows through the p_2 database. Inserts go through
 * WatchlistInsertAdapter, and the id, server, server-and-group and clear deletes use statement
 * objects built once in the constructor. deleteByIds builds its own IN query on each call, and
 * getAll maps every row back into a WatchlistDaoItem. Each write calls
 * assertNotSuspendingTransaction and then runs between beginTransaction and endTransaction,
 * reaching setTransactionSuccessful only when nothing threw.
 */
package watchlist;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import androidx.room.util.StringUtil;

import androidx.room.util.CursorUtil;

import p1.Statement;

import tv.solvinia.mol3.alarm.watchlist.WatchlistDaoItem;

public final class WatchlistDaoImpl extends WatchlistDao {

    /**
     * The same database is passed to every statement object and to the insert adapter in the
     * constructor.
     */
    public final p_2 __db;
    public final DeleteAllStatement __preparedStmtOfClear;
    public final DeleteByChannelServerStatement __preparedStmtOfDeleteOne;
    public final DeleteByChannelServerAndGroupStatement __preparedStmtOfDeleteByServerAndGroup;
    public final WatchlistInsertAdapter __insertionAdapterOfWatchlistDaoItem;
    public final DeleteByIdStatement __preparedStmtOfDeleteById;

    public WatchlistDaoImpl(p_2 database) {
        this.__db = database;
        this.__insertionAdapterOfWatchlistDaoItem = new WatchlistInsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteById = new DeleteByIdStatement(database);
        this.__preparedStmtOfDeleteOne = new DeleteByChannelServerStatement(database);
        this.__preparedStmtOfDeleteByServerAndGroup = new DeleteByChannelServerAndGroupStatement(database);
        this.__preparedStmtOfClear = new DeleteAllStatement(database);
    }

    @Override
    public final void insert(WatchlistDaoItem item) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped but endTransaction
        // still runs in the finally; the returned id is discarded.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfWatchlistDaoItem.insertAndReturnId(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void insertAll(List<WatchlistDaoItem> items) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All items go through one transaction, so a failure part-way skips
            // setTransactionSuccessful for the whole batch. A null list throws
            // NullPointerException inside the try, after beginTransaction, so endTransaction still
            // runs.
            for (WatchlistDaoItem item : items) {
                this.__insertionAdapterOfWatchlistDaoItem.insertAndReturnId(item);
            }
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void deleteById(int id) {
        this.__db.assertNotSuspendingTransaction();
        // The id is bound before the transaction opens, and c(stmt) is called in the finally after
        // endTransaction whether or not executeUpdateDelete threw.
        Statement stmt = this.__preparedStmtOfDeleteById.a();
        stmt.bindLong(1, (long) id);
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.c(stmt);
        }
    }

    @Override
    public final void updateWatchState(int channelServerId, int channelGroupId) {
        this.__db.assertNotSuspendingTransaction();
        // Deletes every row whose channel_server_id and channel_group_id both match; binds 1 and 2
        // follow the order of that statement's WHERE clause.
        Statement stmt = this.__preparedStmtOfDeleteByServerAndGroup.a();
        stmt.bindLong(1, (long) channelServerId);
        stmt.bindLong(2, (long) channelGroupId);
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByServerAndGroup.c(stmt);
        }
    }

    @Override
    public final void deleteByIds(ArrayList<Integer> ids) {
        this.__db.assertNotSuspendingTransaction();
        // For ids [4, 7] the SQL becomes DELETE FROM watchlistdaoitem WHERE id IN (?,?), with 4
        // bound at index 1 and 7 at index 2. A null list throws at ids.size() before any
        // transaction starts.
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM watchlistdaoitem WHERE id IN (");
        // One argument is bound per element of ids, at indexes 1 to ids.size(), the same count
        // passed to appendPlaceholders.
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        // This statement is compiled on every call because its placeholder count varies with ids.
        Statement _stmt = this.__db.compileHandleStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (Integer _item : ids) {
            if (_item == null) {
                // Binding a null element through bindNull avoids unboxing it, which would throw
                // NullPointerException.
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, (long) _item.intValue());
            }
            _argIndex++;
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void clear() {
        this.__db.assertNotSuspendingTransaction();
        // Nothing is bound, so every row is deleted; c(stmt) runs after endTransaction, as in the
        // other deletes.
        Statement stmt = this.__preparedStmtOfClear.a();
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClear.c(stmt);
        }
    }

    @Override
    public final void deleteOne(int channelServerId) {
        this.__db.assertNotSuspendingTransaction();
        // Deletes every row with this channel_server_id, not only one, because the WHERE clause
        // tests that column alone.
        Statement stmt = this.__preparedStmtOfDeleteOne.a();
        stmt.bindLong(1, (long) channelServerId);
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOne.c(stmt);
        }
    }

    @Override
    public final ArrayList<WatchlistDaoItem> getAll() {
        s_2 _statement = s_2.j(0, "SELECT * FROM watchlistdaoitem");
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if a column is absent, so a missing column fails here before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_name");
            int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            int _cursorIndexOfChannelServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_server_id");
            int _cursorIndexOfChannelGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group_id");
            int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            int _cursorIndexOfChannelStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_stream_type");
            int _cursorIndexOfNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_net_id");
            int _cursorIndexOfTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_tp_id");
            int _cursorIndexOfTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ts_id");
            int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_logo_url");
            int _cursorIndexOfIsCatchUp = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_is_catch_up");
            int _cursorIndexOfIsFav = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_is_fav");
            int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_is_lock");
            int _cursorIndexOfEpgCatchupId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_catchup_id");
            int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            int _cursorIndexOfEpgStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_start_time_ms");
            int _cursorIndexOfEpgEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_end_time_ms");
            // The epg_end_offset_ms column feeds the offset argument, which WatchlistInsertAdapter
            // writes from getEpgOffsetMs.
            int _cursorIndexOfEpgOffsetMs = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_end_offset_ms");
            int _cursorIndexOfEpgDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_description");
            int _cursorIndexOfEpgIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_is_catchup");
            // The list is pre-sized to the row count; an empty table yields an empty list, not
            // null.
            ArrayList<WatchlistDaoItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments follow the same column order that WatchlistInsertAdapter binds at
                // indexes 1 to 22. NULL text columns become null, the flag columns become booleans
                // through != 0, channel_id and the epg times are read as long, and the other
                // numbers are read as int.
                WatchlistDaoItem _item = new WatchlistDaoItem(_cursor.getInt(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfServerName) ? null : _cursor.getString(_cursorIndexOfServerName), _cursor.isNull(_cursorIndexOfGroupName) ? null : _cursor.getString(_cursorIndexOfGroupName), _cursor.getInt(_cursorIndexOfChannelServerId), _cursor.getInt(_cursorIndexOfChannelGroupId), _cursor.getLong(_cursorIndexOfChannelId), _cursor.getInt(_cursorIndexOfChannelStreamType), _cursor.getInt(_cursorIndexOfNetId), _cursor.getInt(_cursorIndexOfTpId), _cursor.getInt(_cursorIndexOfTsId), _cursor.isNull(_cursorIndexOfChannelName) ? null : _cursor.getString(_cursorIndexOfChannelName), _cursor.isNull(_cursorIndexOfLogoUrl) ? null : _cursor.getString(_cursorIndexOfLogoUrl), _cursor.getInt(_cursorIndexOfIsCatchUp) != 0, _cursor.getInt(_cursorIndexOfIsFav) != 0, _cursor.getInt(_cursorIndexOfIsLock) != 0, _cursor.isNull(_cursorIndexOfEpgCatchupId) ? null : _cursor.getString(_cursorIndexOfEpgCatchupId), _cursor.isNull(_cursorIndexOfEpgName) ? null : _cursor.getString(_cursorIndexOfEpgName), _cursor.getLong(_cursorIndexOfEpgStartTimeMs), _cursor.getLong(_cursorIndexOfEpgEndTimeMs), _cursor.getLong(_cursorIndexOfEpgOffsetMs), _cursor.isNull(_cursorIndexOfEpgDescription) ? null : _cursor.getString(_cursorIndexOfEpgDescription), _cursor.getInt(_cursorIndexOfEpgIsCatchup) != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The statement is released after the cursor closes, even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
