/*
 * Reads and writes rows of the channels table, mapping each result row to a LiveChannelEntity. The
 * five read methods each build a parameterised SELECT and bind its arguments by position. They
 * query through the shared database field, then close the cursor and call release() in a finally
 * block. The two write methods take a statement from a held query object (DeleteChannelsByServer
 * or UpdateChannelPlayUrl), run it inside a transaction and pass it back through c(). Every method
 * calls assertNotSuspendingTransaction() before running its SQL, and every read maps the same
 * fifteen columns in the same order.
 */
package app.channel.db;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

public final class ChannelDaoImpl extends ChannelDao {
    /**
     * Shared by every query and transaction below; both statement-holder fields are built from
     * this same object in the constructor.
     */
    public final p_2 database;

    /**
     * Holds the DELETE FROM channels WHERE server_id=? text; deleteChannel uses it through a() and
     * c().
     */
    public final DeleteChannelsByServer deleteChannelsByServer;

    /**
     * Holds the UPDATE of play_url used by updateChannelUrl through a() and c().
     */
    public final UpdateChannelPlayUrl updateChannelPlayUrl;

    /**
     * Both holders are created once here, so every call to deleteChannel or updateChannelUrl
     * reuses the same holder object.
     */
    public ChannelDaoImpl(final p_2 __db) {
        this.database = __db;
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteChannelsByServer = new DeleteChannelsByServer(__db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.updateChannelPlayUrl = new UpdateChannelPlayUrl(__db);
    }

    /**
     * Deletes every channels row whose server_id equals serverId. A serverId with no rows deletes
     * nothing and returns normally, and the row count from executeUpdateDelete() is discarded.
     */
    @Override
    public final void deleteChannel(final int serverId) {
        database.assertNotSuspendingTransaction();
        // The statement comes from the held DeleteChannelsByServer object and is passed back to
        // that same object's c() in the finally block on every path.
        final p1.Statement _stmt = deleteChannelsByServer.a();
        int _argIndex = 1;
        // The only placeholder is at position 1; bind positions count from 1, not 0.
        _stmt.bindLong(_argIndex, serverId);
        database.beginTransaction();
        // setTransactionSuccessful() is reached only when executeUpdateDelete() returns normally. endTransaction() runs in every case, before the
        // statement is handed back.
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteChannelsByServer.c(_stmt);
        }
    }

    /**
     * Runs a SELECT on all four keys and returns the first matching row as a LiveChannelEntity, or
     * null when no row matches. With no ORDER BY, SQLite decides which row comes first when
     * several match.
     */
    @Override
    public final LiveChannelEntity insertChannel(final int serverId, final int channelType,
            final long streamId, final int groupId) {
        // Each ? is filled by position below, so changing the order of the WHERE terms means
        // changing the bind positions too.
        final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? AND group_id=? AND stream_id=?";
        final int _argCount = 4;
        final s_2 _statement = s_2.j(_argCount, _sql);
        // Bind positions follow the ? order in the SQL, not the parameter order. For serverId=5,
        // channelType=1, streamId=900, groupId=12, position 1 gets 5, position 2 gets 1, position
        // 3 gets 12 and position 4 gets 900, so group_id is bound before stream_id.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, channelType);
        _argIndex = 3;
        _statement.bindLong(_argIndex, groupId);
        _argIndex = 4;
        _statement.bindLong(_argIndex, streamId);
        // The check comes before query() and outside the try, so a failure here propagates before
        // any cursor is opened.
        database.assertNotSuspendingTransaction();
        // The cursor returned here is owned by this method and closed in the finally block.
        final Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are looked up by name once per query, not per row.
            // getColumnIndexOrThrow throws if the result lacks a column, and the finally block
            // still closes the cursor in that case.
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
            final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
            final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
            final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
            final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
            final LiveChannelEntity _result;
            // moveToFirst() returns false on an empty result, which is the only path to a null
            // return here.
            if (_cursor.moveToFirst()) {
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final String _tmpKey;
                // The text columns channel_key, name, stream_logo, play_url, xmltv_id and
                // is_protected are checked with isNull so that SQL NULL becomes Java null. The
                // numeric columns are read directly with no such check.
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpChannelType;
                _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
                final long _tmpStreamId;
                // stream_id is the only column read as a long, matching the long streamId
                // parameter; every other numeric column is read as an int.
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final int _tmpChannelNum;
                _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpLogo;
                if (_cursor.isNull(_cursorIndexOfLogo)) {
                    _tmpLogo = null;
                } else {
                    _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
                }
                final String _tmpPlayUrl;
                if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
                    _tmpPlayUrl = null;
                } else {
                    _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
                }
                final String _tmpXmltvId;
                if (_cursor.isNull(_cursorIndexOfXmltvId)) {
                    _tmpXmltvId = null;
                } else {
                    _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
                }
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpArchive;
                _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
                final int _tmpPvr;
                _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
                final String _tmpUrlProtected;
                if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
                    _tmpUrlProtected = null;
                } else {
                    _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
                }
                final int _tmpAdult;
                _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
                // The arguments must stay in the constructor's column order. Swapping two ints or
                // two Strings here would still compile and would silently mix up fields.
                _result = new LiveChannelEntity(_tmpNumber, _tmpKey, _tmpServerId, _tmpChannelType, _tmpStreamId, _tmpChannelNum, _tmpName, _tmpLogo, _tmpPlayUrl, _tmpXmltvId, _tmpGroupId, _tmpArchive, _tmpPvr, _tmpUrlProtected, _tmpAdult);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on every exit, including the null and exception paths; the cursor is closed
            // before release() is called on the statement.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row matching serverId, channelType and streamId, with no ORDER BY. An empty
     * result gives an empty list, never null.
     */
    @Override
    public final ArrayList getChannelsByGroup(final int serverId, final long streamId,
            final int channelType) {
        final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? AND stream_id=?";
        final int _argCount = 3;
        final s_2 _statement = s_2.j(_argCount, _sql);
        int _argIndex = 1;
        // The parameters arrive as (serverId, streamId, channelType) but are bound in SQL order:
        // serverId at 1, channelType at 2, streamId at 3. For the call (2, 4501, 0) the query runs
        // with server_id=2, channel_type=0, stream_id=4501.
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, channelType);
        _argIndex = 3;
        _statement.bindLong(_argIndex, streamId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = database.query(_statement);
        try {
            // These are the same fifteen columns insertChannel reads. A schema change has to be
            // mirrored in all five readers and in the argument order of the LiveChannelEntity
            // constructor.
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
            final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
            final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
            final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
            final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
            // The list is presized with getCount(), which equals the number of rows the loop will
            // add.
            final ArrayList _result = new ArrayList(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext() lands on row one;
            // a zero-row result skips the loop entirely.
            while (_cursor.moveToNext()) {
                final LiveChannelEntity _item;
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpChannelType;
                _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final int _tmpChannelNum;
                _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpLogo;
                if (_cursor.isNull(_cursorIndexOfLogo)) {
                    _tmpLogo = null;
                } else {
                    _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
                }
                final String _tmpPlayUrl;
                if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
                    _tmpPlayUrl = null;
                } else {
                    _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
                }
                final String _tmpXmltvId;
                if (_cursor.isNull(_cursorIndexOfXmltvId)) {
                    _tmpXmltvId = null;
                } else {
                    _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
                }
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpArchive;
                _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
                final int _tmpPvr;
                _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
                final String _tmpUrlProtected;
                if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
                    _tmpUrlProtected = null;
                } else {
                    _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
                }
                final int _tmpAdult;
                _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
                // A new entity is built per row from values already read out of the cursor, so
                // each entity keeps its own row's data after moveToNext() advances.
                _item = new LiveChannelEntity(_tmpNumber, _tmpKey, _tmpServerId, _tmpChannelType, _tmpStreamId, _tmpChannelNum, _tmpName, _tmpLogo, _tmpPlayUrl, _tmpXmltvId, _tmpGroupId, _tmpArchive, _tmpPvr, _tmpUrlProtected, _tmpAdult);
                // Rows are appended in the order the cursor yields them.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing here also covers an exception thrown partway through the loop; the partly
            // filled list is then never returned.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the rows for serverId whose channel_type is 0 and whose xmltv_id equals xmltvId. The
     * channel type is fixed in the method body and is not a parameter.
     */
    @Override
    public final ArrayList getChannelsByName(final int serverId, final String xmltvId) {
        // channel_type is written as a ? and bound to a constant, so the filter value lives in the
        // binding, not in the SQL text.
        final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? AND xmltv_id=?";
        final int _argCount = 3;
        final s_2 _statement = s_2.j(_argCount, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        // The constant 0 is bound at position 2, so only rows with channel_type 0 can match.
        _statement.bindLong(_argIndex, 0);
        _argIndex = 3;
        // A null xmltvId binds SQL NULL. Because xmltv_id=NULL is never true in SQL, a null
        // argument returns an empty list rather than the rows whose xmltv_id is NULL.
        if (xmltvId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, xmltvId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
            final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
            final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
            final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
            final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
            final ArrayList _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveChannelEntity _item;
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpChannelType;
                _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final int _tmpChannelNum;
                _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpLogo;
                if (_cursor.isNull(_cursorIndexOfLogo)) {
                    _tmpLogo = null;
                } else {
                    _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
                }
                final String _tmpPlayUrl;
                if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
                    _tmpPlayUrl = null;
                } else {
                    _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
                }
                final String _tmpXmltvId;
                if (_cursor.isNull(_cursorIndexOfXmltvId)) {
                    _tmpXmltvId = null;
                } else {
                    _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
                }
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpArchive;
                _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
                final int _tmpPvr;
                _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
                final String _tmpUrlProtected;
                if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
                    _tmpUrlProtected = null;
                } else {
                    _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
                }
                final int _tmpAdult;
                _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
                _item = new LiveChannelEntity(_tmpNumber, _tmpKey, _tmpServerId, _tmpChannelType, _tmpStreamId, _tmpChannelNum, _tmpName, _tmpLogo, _tmpPlayUrl, _tmpXmltvId, _tmpGroupId, _tmpArchive, _tmpPvr, _tmpUrlProtected, _tmpAdult);
                _result.add(_item);
            }
            // An unmatched xmltvId and a null xmltvId both give an empty list, never null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs the same four-key SELECT as insertChannel, ordered by number ascending, so when several
     * rows match, the one with the lowest number is returned. For matches numbered 7, 3 and 12 the
     * result has number 3. No match returns null.
     */
    @Override
    public final LiveChannelEntity updateChannel(final int serverId, final int channelType,
            final long streamId, final int groupId) {
        // ORDER BY number ASC is the only difference from the SQL in insertChannel, and it decides
        // which match is returned.
        final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? AND group_id=? AND stream_id=? ORDER BY number ASC";
        final int _argCount = 4;
        final s_2 _statement = s_2.j(_argCount, _sql);
        int _argIndex = 1;
        // Binding mirrors insertChannel: group_id at position 3 and stream_id at position 4, the
        // opposite of the parameter order.
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, channelType);
        _argIndex = 3;
        _statement.bindLong(_argIndex, groupId);
        _argIndex = 4;
        _statement.bindLong(_argIndex, streamId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
            final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
            final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
            final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
            final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
            final LiveChannelEntity _result;
            // Only the first row after sorting is mapped; any further rows are ignored.
            if (_cursor.moveToFirst()) {
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpChannelType;
                _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final int _tmpChannelNum;
                _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpLogo;
                if (_cursor.isNull(_cursorIndexOfLogo)) {
                    _tmpLogo = null;
                } else {
                    _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
                }
                final String _tmpPlayUrl;
                if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
                    _tmpPlayUrl = null;
                } else {
                    _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
                }
                final String _tmpXmltvId;
                if (_cursor.isNull(_cursorIndexOfXmltvId)) {
                    _tmpXmltvId = null;
                } else {
                    _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
                }
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpArchive;
                _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
                final int _tmpPvr;
                _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
                final String _tmpUrlProtected;
                if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
                    _tmpUrlProtected = null;
                } else {
                    _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
                }
                final int _tmpAdult;
                _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
                _result = new LiveChannelEntity(_tmpNumber, _tmpKey, _tmpServerId, _tmpChannelType, _tmpStreamId, _tmpChannelNum, _tmpName, _tmpLogo, _tmpPlayUrl, _tmpXmltvId, _tmpGroupId, _tmpArchive, _tmpPvr, _tmpUrlProtected, _tmpAdult);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every channel of serverId sorted by number ascending, with all channel types and
     * groups included. A server with no rows yields an empty list.
     */
    @Override
    public final ArrayList getChannels(final int serverId) {
        // Only server_id is filtered, so the result is the full channel list for one server.
        final String _sql = "SELECT * FROM channels WHERE server_id=? ORDER BY number ASC";
        final int _argCount = 1;
        final s_2 _statement = s_2.j(_argCount, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
            final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
            final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
            final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
            final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
            // Rows arrive in ascending number order and are appended in that order, so index 0
            // holds the lowest number.
            final ArrayList _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveChannelEntity _item;
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpChannelType;
                _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final int _tmpChannelNum;
                _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpLogo;
                if (_cursor.isNull(_cursorIndexOfLogo)) {
                    _tmpLogo = null;
                } else {
                    _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
                }
                final String _tmpPlayUrl;
                if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
                    _tmpPlayUrl = null;
                } else {
                    _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
                }
                final String _tmpXmltvId;
                if (_cursor.isNull(_cursorIndexOfXmltvId)) {
                    _tmpXmltvId = null;
                } else {
                    _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
                }
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpArchive;
                _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
                final int _tmpPvr;
                _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
                final String _tmpUrlProtected;
                if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
                    _tmpUrlProtected = null;
                } else {
                    _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
                }
                final int _tmpAdult;
                _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
                _item = new LiveChannelEntity(_tmpNumber, _tmpKey, _tmpServerId, _tmpChannelType, _tmpStreamId, _tmpChannelNum, _tmpName, _tmpLogo, _tmpPlayUrl, _tmpXmltvId, _tmpGroupId, _tmpArchive, _tmpPvr, _tmpUrlProtected, _tmpAdult);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets play_url on every row matching serverId, channelType and streamId, giving all of them
     * the same URL. Zero matches change nothing and raise no error.
     */
    @Override
    public final void updateChannelUrl(final int serverId, final long streamId, final String playUrl,
            final int channelType) {
        // The check comes first, so it fails before any statement is taken from
        // updateChannelPlayUrl.
        database.assertNotSuspendingTransaction();
        // The statement comes from the held UpdateChannelPlayUrl object, and this same statement
        // is passed to c() in the finally block.
        final p1.Statement _stmt = updateChannelPlayUrl.a();
        int _argIndex = 1;
        // Positions follow the UPDATE text, not the parameters: playUrl at 1, serverId at 2,
        // channelType at 3, streamId at 4. For serverId=3, streamId=77, channelType=1, the new URL
        // is written where server_id=3, channel_type=1 and stream_id=77.
        _stmt.bindString(_argIndex, playUrl);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, serverId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, channelType);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, streamId);
        // Binding is done before beginTransaction(), so a failure while binding never reaches the finally block
        // below.
        database.beginTransaction();
        try {
            // setTransactionSuccessful() runs only if executeUpdateDelete() returns normally. endTransaction() and the statement hand-back run in every
            // case.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateChannelPlayUrl.c(_stmt);
        }
    }
}
