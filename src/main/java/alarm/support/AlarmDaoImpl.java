/*
 * Implements AlarmDao over the alarmdaoitem table. getAll maps every row into an AlarmDaoItem.
 * insert, insertAll and update delegate binding to the two entity adapters, and the delete methods
 * run shared or per-call statements. Every write first calls assertNotSuspendingTransaction, then
 * opens its own transaction and ends it in finally. That transaction is marked successful only
 * after the statement returns, so an exception rolls the write back. Shared statements are
 * acquired per call and released in finally so Room can reuse them.
 */
package alarm.support;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;

import tv.solvinia.mol3.alarm.AlarmDaoItem;

/**
 * Built against one RoomDatabase, and every adapter and statement below is created for that same
 * database, so their writes share its transactions.
 */
public final class AlarmDaoImpl extends AlarmDao {
    public final RoomDatabase __db;
    public final AlarmDaoItemInsertionAdapter __insertionAdapterOfAlarmDaoItem;

    public final AlarmDaoItemUpdateAdapter __updateAdapterOfAlarmDaoItem;

    /**
     * Each shared statement's compiled form is reused between calls, and every acquire in this
     * class is paired with a release in a finally block.
     */
    public final DeleteByAlarmIdStatement __preparedStmtOfDeleteByAlarmId;

    public final DeleteByChannelServerIdStatement __preparedStmtOfDeleteByChannelServerId;

    public final DeleteAllStatement __preparedStmtOfDeleteAll;

    public AlarmDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAlarmDaoItem = new AlarmDaoItemInsertionAdapter(__db);
        new AtomicBoolean(false);
        this.__updateAdapterOfAlarmDaoItem = new AlarmDaoItemUpdateAdapter(__db);
        this.__preparedStmtOfDeleteByAlarmId = new DeleteByAlarmIdStatement(__db);
        this.__preparedStmtOfDeleteByChannelServerId = new DeleteByChannelServerIdStatement(__db);
        this.__preparedStmtOfDeleteAll = new DeleteAllStatement(__db);
    }

    /**
     * Reads the whole table with no filter or ORDER BY, so row order is whatever SQLite returns.
     * An empty table yields an empty list.
     */
    @Override
    public ArrayList getAll() {
        // Takes no bind arguments. The query object comes from Room's pool and goes back to it
        // through release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM alarmdaoitem", 0);

        // Room's check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();

        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are resolved by name once, before the loop, so the mapping does not depend
            // on the column order of SELECT *. CursorUtil returns -1 for a name the result lacks.
            final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndex(_cursor, "alarmId");
            final int _cursorIndexOfAlarmOrgStartTimeMs = CursorUtil.getColumnIndex(_cursor, "alarm_org_start_time_ms");
            final int _cursorIndexOfAlarmOrgEndTimeMs = CursorUtil.getColumnIndex(_cursor, "alarm_org_end_time_ms");
            final int _cursorIndexOfExtraRecTimeMs = CursorUtil.getColumnIndex(_cursor, "extra_rec_time_ms");
            final int _cursorIndexOfAlarmType = CursorUtil.getColumnIndex(_cursor, "alarm_type");
            final int _cursorIndexOfAlarmRepeatType = CursorUtil.getColumnIndex(_cursor, "alarm_repeat_type");
            final int _cursorIndexOfAlarmRepeatingDays = CursorUtil.getColumnIndex(_cursor, "alarm_repeating_days");
            final int _cursorIndexOfAlarmSkippedDates = CursorUtil.getColumnIndex(_cursor, "alarm_skipped_dates");
            final int _cursorIndexOfAlarmStartTimeMs = CursorUtil.getColumnIndex(_cursor, "alarm_start_time_ms");
            final int _cursorIndexOfAlarmEndTimeMs = CursorUtil.getColumnIndex(_cursor, "alarm_end_time_ms");
            final int _cursorIndexOfAlarmEventName = CursorUtil.getColumnIndex(_cursor, "alarm_event_name");
            final int _cursorIndexOfAlarmLastStartedTimeMs = CursorUtil.getColumnIndex(_cursor, "alarm_last_started_time_ms");
            final int _cursorIndexOfAlarmState = CursorUtil.getColumnIndex(_cursor, "alarm_state");
            final int _cursorIndexOfGroupServerId = CursorUtil.getColumnIndex(_cursor, "group_server_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(_cursor, "group_id");
            final int _cursorIndexOfGroupStreamType = CursorUtil.getColumnIndex(_cursor, "group_stream_type");
            final int _cursorIndexOfChannelServerId = CursorUtil.getColumnIndex(_cursor, "channel_server_id");
            final int _cursorIndexOfChannelGroupId = CursorUtil.getColumnIndex(_cursor, "channel_group_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "channel_id");
            final int _cursorIndexOfChannelStreamType = CursorUtil.getColumnIndex(_cursor, "channel_stream_type");
            final int _cursorIndexOfNetId = CursorUtil.getColumnIndex(_cursor, "channel_net_id");
            final int _cursorIndexOfTpId = CursorUtil.getColumnIndex(_cursor, "channel_tp_id");
            final int _cursorIndexOfTsId = CursorUtil.getColumnIndex(_cursor, "channel_ts_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndex(_cursor, "channel_name");
            final int _cursorIndexOfEpgCatchupId = CursorUtil.getColumnIndex(_cursor, "epg_catchup_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndex(_cursor, "epg_name");
            final int _cursorIndexOfEpgStartTimeMs = CursorUtil.getColumnIndex(_cursor, "epg_start_time_ms");
            final int _cursorIndexOfEpgEndTimeMs = CursorUtil.getColumnIndex(_cursor, "epg_end_time_ms");
            final int _cursorIndexOfEpgOffsetMs = CursorUtil.getColumnIndex(_cursor, "epg_offset_ms");
            final int _cursorIndexOfEpgDescription = CursorUtil.getColumnIndex(_cursor, "epg_description");
            final int _cursorIndexOfEpgIsCatchup = CursorUtil.getColumnIndex(_cursor, "epg_is_catchup");
            // Presized to the row count so the list does not grow while filling.
            ArrayList _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpAlarmId;
                // Non-nullable columns are read straight into primitives.
                _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
                final long _tmpAlarmOrgStartTimeMs;
                _tmpAlarmOrgStartTimeMs = _cursor.getLong(_cursorIndexOfAlarmOrgStartTimeMs);
                final long _tmpAlarmOrgEndTimeMs;
                _tmpAlarmOrgEndTimeMs = _cursor.getLong(_cursorIndexOfAlarmOrgEndTimeMs);
                final long _tmpExtraRecTimeMs;
                _tmpExtraRecTimeMs = _cursor.getLong(_cursorIndexOfExtraRecTimeMs);
                final int _tmpAlarmType;
                _tmpAlarmType = _cursor.getInt(_cursorIndexOfAlarmType);
                final int _tmpAlarmRepeatType;
                _tmpAlarmRepeatType = _cursor.getInt(_cursorIndexOfAlarmRepeatType);
                final int _tmpAlarmRepeatingDays;
                _tmpAlarmRepeatingDays = _cursor.getInt(_cursorIndexOfAlarmRepeatingDays);
                final String _tmpAlarmSkippedDates;
                // Nullable text columns are checked first, so SQL NULL maps to a Java null.
                if (_cursor.isNull(_cursorIndexOfAlarmSkippedDates)) {
                    _tmpAlarmSkippedDates = null;
                } else {
                    _tmpAlarmSkippedDates = _cursor.getString(_cursorIndexOfAlarmSkippedDates);
                }
                final long _tmpAlarmStartTimeMs;
                _tmpAlarmStartTimeMs = _cursor.getLong(_cursorIndexOfAlarmStartTimeMs);
                final long _tmpAlarmEndTimeMs;
                _tmpAlarmEndTimeMs = _cursor.getLong(_cursorIndexOfAlarmEndTimeMs);
                final String _tmpAlarmEventName;
                if (_cursor.isNull(_cursorIndexOfAlarmEventName)) {
                    _tmpAlarmEventName = null;
                } else {
                    _tmpAlarmEventName = _cursor.getString(_cursorIndexOfAlarmEventName);
                }
                final long _tmpAlarmLastStartedTimeMs;
                _tmpAlarmLastStartedTimeMs = _cursor.getLong(_cursorIndexOfAlarmLastStartedTimeMs);
                final int _tmpAlarmState;
                _tmpAlarmState = _cursor.getInt(_cursorIndexOfAlarmState);
                final int _tmpChannelServerId;
                _tmpChannelServerId = _cursor.getInt(_cursorIndexOfChannelServerId);
                final int _tmpChannelGroupId;
                _tmpChannelGroupId = _cursor.getInt(_cursorIndexOfChannelGroupId);
                final long _tmpChannelId;
                _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
                final int _tmpChannelStreamType;
                _tmpChannelStreamType = _cursor.getInt(_cursorIndexOfChannelStreamType);
                final int _tmpNetId;
                _tmpNetId = _cursor.getInt(_cursorIndexOfNetId);
                final int _tmpTpId;
                _tmpTpId = _cursor.getInt(_cursorIndexOfTpId);
                final int _tmpTsId;
                _tmpTsId = _cursor.getInt(_cursorIndexOfTsId);
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpEpgCatchupId;
                if (_cursor.isNull(_cursorIndexOfEpgCatchupId)) {
                    _tmpEpgCatchupId = null;
                } else {
                    _tmpEpgCatchupId = _cursor.getString(_cursorIndexOfEpgCatchupId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                // The EPG times are boxed Longs, so a NULL column stays null instead of reading as
                // 0.
                final Long _tmpEpgStartTimeMs;
                if (_cursor.isNull(_cursorIndexOfEpgStartTimeMs)) {
                    _tmpEpgStartTimeMs = null;
                } else {
                    _tmpEpgStartTimeMs = _cursor.getLong(_cursorIndexOfEpgStartTimeMs);
                }
                final Long _tmpEpgEndTimeMs;
                if (_cursor.isNull(_cursorIndexOfEpgEndTimeMs)) {
                    _tmpEpgEndTimeMs = null;
                } else {
                    _tmpEpgEndTimeMs = _cursor.getLong(_cursorIndexOfEpgEndTimeMs);
                }
                final Long _tmpEpgOffsetMs;
                if (_cursor.isNull(_cursorIndexOfEpgOffsetMs)) {
                    _tmpEpgOffsetMs = null;
                } else {
                    _tmpEpgOffsetMs = _cursor.getLong(_cursorIndexOfEpgOffsetMs);
                }
                final String _tmpEpgDescription;
                if (_cursor.isNull(_cursorIndexOfEpgDescription)) {
                    _tmpEpgDescription = null;
                } else {
                    _tmpEpgDescription = _cursor.getString(_cursorIndexOfEpgDescription);
                }
                final Boolean _tmpEpgIsCatchup;
                // epg_is_catchup is stored as an integer: NULL becomes null, 0 becomes false, and
                // any other value (for example 1) becomes true.
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfEpgIsCatchup)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfEpgIsCatchup);
                }
                if (_tmp == null) {
                    _tmpEpgIsCatchup = null;
                } else {
                    _tmpEpgIsCatchup = _tmp != 0;
                }
                // The constructor takes no group fields. group_server_id, group_id and
                // group_stream_type are copied in afterwards through setters.
                AlarmDaoItem _item = new AlarmDaoItem(_tmpAlarmId, _tmpAlarmOrgStartTimeMs, _tmpAlarmOrgEndTimeMs, _tmpExtraRecTimeMs, _tmpAlarmType, _tmpAlarmRepeatType, _tmpAlarmRepeatingDays, _tmpAlarmSkippedDates, _tmpAlarmStartTimeMs, _tmpAlarmEndTimeMs, _tmpAlarmEventName, _tmpAlarmLastStartedTimeMs, _tmpAlarmState, _tmpChannelServerId, _tmpChannelGroupId, _tmpChannelId, _tmpChannelStreamType, _tmpNetId, _tmpTpId, _tmpTsId, _tmpChannelName, _tmpEpgCatchupId, _tmpEpgName, _tmpEpgStartTimeMs, _tmpEpgEndTimeMs, _tmpEpgOffsetMs, _tmpEpgDescription, _tmpEpgIsCatchup);
                final int _tmpGroupServerId;
                _tmpGroupServerId = _cursor.getInt(_cursorIndexOfGroupServerId);
                _item.setGroupServerId(_tmpGroupServerId);
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
                final int _tmpGroupStreamType;
                _tmpGroupStreamType = _cursor.getInt(_cursorIndexOfGroupStreamType);
                _item.setGroupStreamType(_tmpGroupStreamType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is always closed and the pooled query
            // is returned.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Uses the insertion adapter's INSERT OR REPLACE, so a row that conflicts on a unique key is
     * replaced rather than causing a failure.
     */
    @Override
    public void insert(AlarmDaoItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAlarmDaoItem.insert(item);
            // Reached only if the insert did not throw. endTransaction in finally then commits, or
            // rolls back when this line was skipped.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The whole list is written in one transaction, so an exception on any item rolls back the
     * items written before it. An empty list commits nothing.
     */
    @Override
    public void insertAll(List<AlarmDaoItem> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAlarmDaoItem.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The update adapter matches the row by alarmId. If no row matches, nothing changes and no
     * exception is raised, and the affected-row count is not returned.
     */
    @Override
    public void update(AlarmDaoItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfAlarmDaoItem.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(int alarmId) {
        __db.assertNotSuspendingTransaction();
        // The id is bound to parameter 1 before the transaction opens. The statement is released
        // in finally, so it is returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAlarmId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, alarmId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByAlarmId.release(_stmt);
        }
    }

    /**
     * Builds an IN list with one placeholder per element and binds each element in list order.
     */
    @Override
    public void deleteByIds(ArrayList<Integer> ArrayList) {
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM alarmdaoitem WHERE alarmId IN (");
        final int _inputSize = ArrayList.size();
        // For example, [4, 7] gives "DELETE FROM alarmdaoitem WHERE alarmId IN (?,?)", with 4
        // bound at index 1 and 7 at index 2. An empty list gives "IN ()", which SQLite accepts and
        // which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled on every call, because the placeholder count changes with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : ArrayList) {
            // A null element binds SQL NULL, which IN never matches, so it deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every row of the table inside a single transaction.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Deletes the rows whose channel_server_id equals the argument.
     */
    @Override
    public void deleteByType(int channelServerId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChannelServerId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, channelServerId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByChannelServerId.release(_stmt);
        }
    }
}
