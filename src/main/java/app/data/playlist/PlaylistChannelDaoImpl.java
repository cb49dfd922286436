package app.data.playlist;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Reads the playlist_channels table of the EPG database: the channels listed in a server's XMLTV
 * files, keyed by display name. Rows are removed through the server clean-up helpers.
 */
public final class PlaylistChannelDaoImpl extends PlaylistRepository {
    public final RoomDatabase __db;

    public PlaylistChannelDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Returns the server_id of the row at position index (0-based, in insertion order), or 0 when
     * the table has fewer rows.
     */
    @Override
    public int getChannelIdAt(int index) {
        final String _sql = "SELECT server_id FROM playlist_channels ORDER BY rowid LIMIT 1 OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, index);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getChannelCount() {
        final String _sql = "SELECT COUNT(*) FROM playlist_channels";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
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
     * Looks up the playlist channel whose display name is the given text (display_name is the
     * primary key, so at most one row matches). Returns null when there is none.
     */
    @Override
    public PlaylistEpgChannel findChannel(String epgId) {
        final String _sql = "SELECT * FROM playlist_channels WHERE display_name=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (epgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfIconSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_src");
            final PlaylistEpgChannel _result;
            if (_cursor.moveToFirst()) {
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final String _tmpDisplayName;
                _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                final String _tmpEpgChannelId;
                _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                final String _tmpIconSrc;
                _tmpIconSrc = _cursor.getString(_cursorIndexOfIconSrc);
                _result = new PlaylistEpgChannel(_tmpServerId, _tmpDisplayName, _tmpEpgChannelId, _tmpIconSrc);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
