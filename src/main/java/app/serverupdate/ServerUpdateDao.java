/*
 * Runs reads and writes on the server_update_mgr table, each addressed by a single server_id. The
 * constructor builds one adapter or shared statement per operation against the same RoomDatabase.
 * Each write method acquires its statement, binds arguments in the SQL's placeholder order,
 * executes it inside its own transaction and releases the statement in a finally block. The one
 * read, findByServerId, maps the first matching row column by column into a ServerUpdateEntity.
 * Three writers store fixed status codes: 1 on a sync result, 2 on an error, 3 on a request.
 */
package app.serverupdate;

import android.database.Cursor;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.util.CursorUtil;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ServerUpdateDao extends ServerUpdateDaoBase {
    /**
     * Shared by every statement and adapter below; each write opens and ends its transaction on
     * it.
     */
    public final RoomDatabase __db;
    /**
     * Writes whole ServerUpdateEntity rows with INSERT OR REPLACE, keyed by server_id.
     */
    public final ServerUpdateInsertAdapter __insertAdapterOfServerUpdateEntity;
    /**
     * Rewrites an existing row in full, matched on its server_id.
     */
    public final ServerUpdateReplaceAdapter __replaceAdapterOfServerUpdateEntity;
    /**
     * Each prepared statement holds one SQL string and is reused across calls through acquire and
     * release.
     */
    public final DeleteServerUpdateQuery __preparedStmtOfDeleteByServerId;
    public final UpdateRequestStatusQuery __preparedStmtOfUpdateRequestStatus;
    public final UpdateApplyTimeQuery __preparedStmtOfUpdateApplyTime;
    public final UpdateResultQuery __preparedStmtOfUpdateSyncResult;
    public final UpdateErrorQuery __preparedStmtOfUpdateErrorReason;

    /**
     * All statement objects are created up front; Room compiles each one's SQL when it is first
     * acquired.
     */
    public ServerUpdateDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfServerUpdateEntity = new ServerUpdateInsertAdapter(__db);
        new AtomicBoolean(false);
        this.__replaceAdapterOfServerUpdateEntity = new ServerUpdateReplaceAdapter(__db);
        this.__preparedStmtOfDeleteByServerId = new DeleteServerUpdateQuery(__db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__preparedStmtOfUpdateRequestStatus = new UpdateRequestStatusQuery(__db);
        new AtomicBoolean(false);
        this.__preparedStmtOfUpdateApplyTime = new UpdateApplyTimeQuery(__db);
        this.__preparedStmtOfUpdateSyncResult = new UpdateResultQuery(__db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__preparedStmtOfUpdateErrorReason = new UpdateErrorQuery(__db);
    }

    @Override
    public void deleteByServerId(final int serverId) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByServerId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, serverId);
        // endTransaction in finally commits only if setTransactionSuccessful ran first, so an
        // exception from the delete rolls it back.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Releasing in finally hands the shared statement back even when the delete throws, so
            // later calls can reuse it.
            this.__preparedStmtOfDeleteByServerId.release(_stmt);
        }
    }

    @Override
    public ServerUpdateEntity findByServerId(final int serverId) {
        final String _sql = "SELECT * FROM server_update_mgr WHERE server_id=?";
        // Pooled query object sized for one argument; it is released in finally together with the
        // cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Each lookup throws IllegalArgumentException if the result lacks that column, so a
            // schema mismatch shows up here before any row is read.
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfLastRequestServerUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_request_server_update_time");
            final int _cursorIndexOfLastSuccessServerUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_success_server_update_time");
            final int _cursorIndexOfLastServerUpdateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "last_server_update_status");
            final int _cursorIndexOfLastServerUpdateErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "last_server_update_error_reason");
            final int _cursorIndexOfLastApplyTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_apply_time_ms");
            final int _cursorIndexOfTvGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_group_count");
            final int _cursorIndexOfTvChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_channel_count");
            final int _cursorIndexOfRadioContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "radio_content_count");
            final int _cursorIndexOfVodGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_group_count");
            final int _cursorIndexOfVodContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_content_count");
            final int _cursorIndexOfSeriesGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "series_group_count");
            final int _cursorIndexOfSeriesContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "series_content_count");
            final int _cursorIndexOfLastUpdateTvGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_tv_group_count");
            final int _cursorIndexOfLastUpdateTvChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_tv_channel_count");
            final int _cursorIndexOfLastUpdateRadioContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_radio_content_count");
            final int _cursorIndexOfLastUpdateVodGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_vod_group_count");
            final int _cursorIndexOfLastUpdateVodContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_vod_content_count");
            final int _cursorIndexOfLastUpdateSeriesGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_series_group_count");
            final int _cursorIndexOfLastUpdateSeriesContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_series_content_count");
            ServerUpdateEntity _result = null;
            // Only the first row is mapped; any further rows are ignored.
            if (_cursor.moveToFirst()) {
                // Arguments follow the entity constructor's order; only the error reason is
                // checked for NULL, so it alone can come back null while every time and count is
                // read as a number.
                _result = new ServerUpdateEntity(_cursor.getInt(_cursorIndexOfServerId),_cursor.getLong(_cursorIndexOfLastRequestServerUpdateTime),_cursor.getLong(_cursorIndexOfLastSuccessServerUpdateTime),_cursor.getInt(_cursorIndexOfLastServerUpdateStatus),
                        _cursor.isNull(_cursorIndexOfLastServerUpdateErrorReason) ? null : _cursor.getString(_cursorIndexOfLastServerUpdateErrorReason),_cursor.getLong(_cursorIndexOfLastApplyTimeMs),_cursor.getInt(_cursorIndexOfTvGroupCount),_cursor.getInt(_cursorIndexOfTvChannelCount),
                        _cursor.getInt(_cursorIndexOfRadioContentCount),_cursor.getInt(_cursorIndexOfVodGroupCount),_cursor.getInt(_cursorIndexOfVodContentCount),_cursor.getInt(_cursorIndexOfSeriesGroupCount),_cursor.getInt(_cursorIndexOfSeriesContentCount),_cursor.getInt(_cursorIndexOfLastUpdateTvGroupCount),
                        _cursor.getInt(_cursorIndexOfLastUpdateTvChannelCount),_cursor.getInt(_cursorIndexOfLastUpdateRadioContentCount),_cursor.getInt(_cursorIndexOfLastUpdateVodGroupCount),_cursor.getInt(_cursorIndexOfLastUpdateVodContentCount),_cursor.getInt(_cursorIndexOfLastUpdateSeriesGroupCount),
                        _cursor.getInt(_cursorIndexOfLastUpdateSeriesContentCount));
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateErrorReason(final int serverId, final String reason) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateErrorReason.acquire();
        int _argIndex = 1;
        // The status is the constant 2 rather than a parameter, so every error write records the
        // same code.
        _stmt.bindLong(_argIndex, 2);
        
        _argIndex = 2;
        // A null reason is stored as SQL NULL, which findByServerId reads back as null.
        if (reason == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, reason);
        }
        // Index 3 is the WHERE server_id placeholder.
        _argIndex = 3;
        _stmt.bindLong(_argIndex, serverId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateErrorReason.release(_stmt);
        }
    }

    @Override
    public void updateApplyTime(final int serverId, final long applyTimeMs) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateApplyTime.acquire();
        int _argIndex = 1;
        // Binding order follows the SQL: the new time first, then the key in the WHERE clause.
        _stmt.bindLong(_argIndex, applyTimeMs);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, serverId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateApplyTime.release(_stmt);
        }
    }

    @Override
    public void updateRequestStatus(final int serverId, final long timeMs) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateRequestStatus.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timeMs);
        _argIndex = 2;
        // Status is fixed at 3 for every request.
        _stmt.bindLong(_argIndex, 3);
        
        _argIndex = 3;
        _stmt.bindLong(_argIndex, serverId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateRequestStatus.release(_stmt);
        }
    }

    @Override
    public void updateSyncResult(final int serverId, final long successTimeMs, final long applyTimeMs,
                                 final int currentTvGroup,
                                 final int currentTvChannel,
                                 final int currentRadioContent,
                                 final int currentVodGroup,
                                 final int currentVodContent,
                                 final int currentSeriesGroup,
                                 final int currentSeriesContent) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateSyncResult.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, successTimeMs);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, applyTimeMs);
        _argIndex = 3;
        // Status 1 is hard-coded for every sync result.
        _stmt.bindLong(_argIndex, 1);
        
        // 이하의 실제 값들을 "지난번 count" 필드에 주입함
        _argIndex = 4;
        _stmt.bindLong(_argIndex, currentTvGroup);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, currentTvChannel);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, currentRadioContent);
        _argIndex = 7;
        _stmt.bindLong(_argIndex, currentVodGroup);
        _argIndex = 8;
        _stmt.bindLong(_argIndex, currentVodContent);
        _argIndex = 9;
        _stmt.bindLong(_argIndex, currentSeriesGroup);
        _argIndex = 10;
        _stmt.bindLong(_argIndex, currentSeriesContent);
        // Index 11 is the key; the ten values before it must stay in the same order as the SET
        // list in UpdateResultQuery.
        _argIndex = 11;
        _stmt.bindLong(_argIndex, serverId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateSyncResult.release(_stmt);
        }
    }
}
