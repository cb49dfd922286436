/*
 * Reads and writes the opt_content table for VodOptContentEntity values. Reads build a query from
 * a SQL string, look up columns by name, map each row into an entity, and close the cursor and
 * release the query in finally. Writes take four routes. Whole entities go through
 * InsertContentAdapter. The audio or subtitle column is set on rows matched by six key columns.
 * All rows of one server_id can be deleted. Each write runs in its own transaction, and each read
 * is a single query with no transaction of its own.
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

import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity;

public final class VodOptContentDao_Impl extends VodOptContentDao {
    /**
     * This one database object is passed to every adapter and statement holder built in the
     * constructor, and every method queries and transacts on it.
     */
    public final p_2 database;
    public final InsertContentAdapter insertionAdapter;
    public final UpdateAudioStatement updateAudioStatement;
    public final UpdateSubtitleStatement updateSubtitleStatement;
    public final DeleteContentByServerStatement deleteStatement;


    /**
     * Each helper is built once here and reused by every later call. This keeps each SQL string
     * tied to one holder for the life of this object.
     */
    public VodOptContentDao_Impl(final p_2 database) {
        this.database = database;
        this.insertionAdapter = new InsertContentAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.updateAudioStatement = new UpdateAudioStatement(database);
        new AtomicBoolean(false);
        this.updateSubtitleStatement = new UpdateSubtitleStatement(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteStatement = new DeleteContentByServerStatement(database);
    }

    /**
     * Deletes every opt_content row whose server_id equals id. The count that executeUpdateDelete
     * returns is dropped, so matching zero rows ends normally with no signal to the caller.
     */
    @Override
    public final void deleteById(final int id) {
        this.database.assertNotSuspendingTransaction();
        final u stmt = this.deleteStatement;
        final Statement _stmt = stmt.a();
        int _argIndex = 1;
        // The id fills the only ? in DeleteContentByServerStatement. SQLite numbers its parameters
        // from 1, so the index is 1.
        _stmt.bindLong(_argIndex, id);
        // beginTransaction() is called before the try so that endTransaction() in the finally always pairs with it. setTransactionSuccessful() is
        // reached only when executeUpdateDelete() returns normally, while endTransaction() and stmt.c(_stmt) run on every path,
        // including a throw from executeUpdateDelete().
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
     * Returns the first row that matches server_id, vod_type, group_id, vod_id and vod_season_id,
     * or null when none does. vod_episode_id is not part of the filter. If a season holds several
     * episode rows, the result is whichever row the cursor gives first.
     */
    @Override
    public final VodOptContentEntity getContent(final int server_id, final int vod_type, final String group_id, final String vod_id,
                                          final String season_id) {
        final String _sql = "SELECT * FROM opt_content WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=?";
        // The 5 equals the number of ? in _sql, and getAll passes 0 for its query that has none.
        // Change this count whenever a filter is added or removed.
        final s_2 _statement = s_2.j(5, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, server_id);
        _argIndex = 2;
        _statement.bindLong(_argIndex, vod_type);
        _argIndex = 3;
        // The String arguments go straight to bindString with no null branch, unlike the audio and
        // subtitle values in insert and update. Also, SQL's = never matches a NULL column, so rows
        // with NULL in these columns cannot be returned.
        _statement.bindString(_argIndex, group_id);
        _argIndex = 4;
        _statement.bindString(_argIndex, vod_id);
        _argIndex = 5;
        _statement.bindString(_argIndex, season_id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column indexes are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws if a name is missing from the result, for example after
            // a column is renamed, and then the finally still closes the cursor.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
            final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
            final int _cursorIndexOfVodSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_season_id");
            final int _cursorIndexOfVodEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_episode_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfAudioDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_delay");
            final int _cursorIndexOfSubtitleDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle_delay");
            VodOptContentEntity _result = null;
            // moveToFirst returns false on an empty result, which leaves _result null. Only the
            // first row is read even when several match.
            if (_cursor.moveToFirst()) {
                final String _tmpKey;
                // String columns are checked with isNull so SQL NULL becomes Java null. The int
                // columns below are read with getInt and have no such check.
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
                final String _tmpVodId;
                if (_cursor.isNull(_cursorIndexOfVodId)) {
                    _tmpVodId = null;
                } else {
                    _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
                }
                final String _tmpVodSeasonId;
                if (_cursor.isNull(_cursorIndexOfVodSeasonId)) {
                    _tmpVodSeasonId = null;
                } else {
                    _tmpVodSeasonId = _cursor.getString(_cursorIndexOfVodSeasonId);
                }
                final String _tmpVodEpisodeId;
                if (_cursor.isNull(_cursorIndexOfVodEpisodeId)) {
                    _tmpVodEpisodeId = null;
                } else {
                    _tmpVodEpisodeId = _cursor.getString(_cursorIndexOfVodEpisodeId);
                }
                final int _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final String _tmpAudio;
                if (_cursor.isNull(_cursorIndexOfAudio)) {
                    _tmpAudio = null;
                } else {
                    _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                }
                final String _tmpSubtitle;
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _tmpSubtitle = null;
                } else {
                    _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final String _tmpAudioDelay;
                if (_cursor.isNull(_cursorIndexOfAudioDelay)) {
                    _tmpAudioDelay = null;
                } else {
                    _tmpAudioDelay = _cursor.getString(_cursorIndexOfAudioDelay);
                }
                final String _tmpSubtitleDelay;
                if (_cursor.isNull(_cursorIndexOfSubtitleDelay)) {
                    _tmpSubtitleDelay = null;
                } else {
                    _tmpSubtitleDelay = _cursor.getString(_cursorIndexOfSubtitleDelay);
                }
                // The arguments follow the same column order that InsertContentAdapter uses to
                // bind: key, ids, flags, then audio, subtitle and the two delays.
                _result = new VodOptContentEntity(_tmpKey, _tmpServerId, _tmpVodType, _tmpVodGroupId, _tmpVodId, _tmpVodSeasonId,
                        _tmpVodEpisodeId, _tmpHidden, _tmpLock, _tmpAudio, _tmpSubtitle, _tmpAudioDelay, _tmpSubtitleDelay);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released on every path: a normal return, an empty
            // result, or an exception while reading columns.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads every opt_content row in the order the cursor gives them, with the same column mapping
     * as getContent. An empty table gives an empty list, never null.
     */
    @Override
    public final ArrayList getAll() {
        final ArrayList _result;
        final String _sql = "SELECT * FROM opt_content";
        final s_2 _statement = s_2.j(0, _sql);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
            final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
            final int _cursorIndexOfVodSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_season_id");
            final int _cursorIndexOfVodEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_episode_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfAudioDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_delay");
            final int _cursorIndexOfSubtitleDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle_delay");
            // The list is sized from getCount, so for example 40 rows are added with no regrowth.
            // A count of 0 still yields a list.
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VodOptContentEntity _item;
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
                final String _tmpVodId;
                if (_cursor.isNull(_cursorIndexOfVodId)) {
                    _tmpVodId = null;
                } else {
                    _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
                }
                final String _tmpVodSeasonId;
                if (_cursor.isNull(_cursorIndexOfVodSeasonId)) {
                    _tmpVodSeasonId = null;
                } else {
                    _tmpVodSeasonId = _cursor.getString(_cursorIndexOfVodSeasonId);
                }
                final String _tmpVodEpisodeId;
                if (_cursor.isNull(_cursorIndexOfVodEpisodeId)) {
                    _tmpVodEpisodeId = null;
                } else {
                    _tmpVodEpisodeId = _cursor.getString(_cursorIndexOfVodEpisodeId);
                }
                final int _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final String _tmpAudio;
                if (_cursor.isNull(_cursorIndexOfAudio)) {
                    _tmpAudio = null;
                } else {
                    _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                }
                final String _tmpSubtitle;
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _tmpSubtitle = null;
                } else {
                    _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final String _tmpAudioDelay;
                if (_cursor.isNull(_cursorIndexOfAudioDelay)) {
                    _tmpAudioDelay = null;
                } else {
                    _tmpAudioDelay = _cursor.getString(_cursorIndexOfAudioDelay);
                }
                final String _tmpSubtitleDelay;
                if (_cursor.isNull(_cursorIndexOfSubtitleDelay)) {
                    _tmpSubtitleDelay = null;
                } else {
                    _tmpSubtitleDelay = _cursor.getString(_cursorIndexOfSubtitleDelay);
                }
                _item = new VodOptContentEntity(_tmpKey, _tmpServerId, _tmpVodType, _tmpVodGroupId, _tmpVodId, _tmpVodSeasonId,
                        _tmpVodEpisodeId, _tmpHidden, _tmpLock, _tmpAudio, _tmpSubtitle, _tmpAudioDelay, _tmpSubtitleDelay);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /** Inserts one row with INSERT OR REPLACE, inside a transaction. */
    @Override
    public final void insert(final VodOptContentEntity entity) {
        // The row id that insertAndReturnId returns is dropped, so callers cannot learn which row
        // was written or replaced.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs UPDATE, not INSERT. It sets audio on existing rows whose six key columns all match,
     * through UpdateAudioStatement. It creates no row, so when none matches nothing is stored and
     * no error is raised.
     */
    @Override
    public final void insert(final int server_id, final int vod_type, final String group_id, final String vod_id, final String season_id,
                       final String episode_id, final String audio) {
        this.database.assertNotSuspendingTransaction();
        final u stmt = this.updateAudioStatement;
        final Statement _stmt = stmt.a();
        // audio takes ? 1 because SET comes before WHERE in the SQL, and the key columns follow at
        // 2 to 7. For example, insert(3, 1, "g", "v", "s", "e", "eng") binds "eng", 3, 1, "g",
        // "v", "s", "e".
        int _argIndex = 1;
        // A null audio goes to bindNull at index 1 instead of bindString.
        if (audio == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, audio);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, server_id);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vod_type);
        _argIndex = 4;
        // The four String keys have no null branch. A row that stores NULL in any of them never
        // satisfies its =? test, so such a row cannot be updated here.
        _stmt.bindString(_argIndex, group_id);
        _argIndex = 5;
        _stmt.bindString(_argIndex, vod_id);
        _argIndex = 6;
        _stmt.bindString(_argIndex, season_id);
        _argIndex = 7;
        _stmt.bindString(_argIndex, episode_id);
        // Binding finishes before the transaction starts. The transaction then spans only the
        // single executeUpdateDelete call.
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
     * Works like insert above, but sets subtitle through UpdateSubtitleStatement. The subtitle
     * value takes ? 1, or bindNull when it is null, and the six key columns fill ? 2 to 7. Rows
     * that do not exist are not created.
     */
    @Override
    public final void update(final int server_id, final int vod_type, final String group_id, final String vod_id, final String season_id,
                       final String episode_id, final String subtitle) {
        this.database.assertNotSuspendingTransaction();
        final u stmt = this.updateSubtitleStatement;
        final Statement _stmt = stmt.a();
        int _argIndex = 1;
        // A null subtitle goes to bindNull at index 1 instead of bindString.
        if (subtitle == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, subtitle);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, server_id);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vod_type);
        _argIndex = 4;
        _stmt.bindString(_argIndex, group_id);
        _argIndex = 5;
        _stmt.bindString(_argIndex, vod_id);
        _argIndex = 6;
        _stmt.bindString(_argIndex, season_id);
        _argIndex = 7;
        _stmt.bindString(_argIndex, episode_id);
        this.database.beginTransaction();
        try {
            // Matching zero rows is not an error. The count is dropped and the transaction is
            // still marked successful.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            stmt.c(_stmt);
        }
    }
}
