/*
 * Reads and writes the channel_opt_subtitle table, where each row becomes a
 * LiveOptChannelSubtitleEntity of number, server id, channel type, stream id, group id, three
 * tuner ids and a nullable subtitle. Inserts go through an adapter; updating a subtitle and
 * deleting by server use reusable statements taken with a() and handed back with c(). Each write
 * calls assertNotSuspendingTransaction() and runs inside beginTransaction() and endTransaction().
 * The three reads build a fresh query per call and map rows identically, turning a NULL subtitle
 * into a null String. updateSubtitle changes only rows that already exist and creates none.
 */
package app.channeldb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import androidx.room.util.CursorUtil;
import p1.Statement;

import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleEntity;

@SuppressWarnings("unchecked")
public final class ChannelOptSubtitleDaoImpl extends ChannelOptSubtitleDao {
  /**
   * Every adapter and statement built in the constructor gets this instance, and all reads query
   * it, so all operations here use one target.
   */
  public final p_2 database;

  /**
   * Uses INSERT OR REPLACE, so inserting a subtitle entity that conflicts on a unique constraint
   * overwrites the stored row, including its subtitle.
   */
  public final ChannelOptSubtitleInsertAdapter
      __insertionAdapterOfLiveOptChannelSubtitleEntity;

  /**
   * Reused for each updateSubtitle call; all seven placeholders are rebound every time.
   */
  public final ChannelOptSubtitleUpdateStatement __preparedStmtOfUpdateSubtitle;

  /**
   * Reused for each deleteByServerId call, with the server id rebound to its one placeholder.
   */
  public final ChannelOptSubtitleDeleteByServerStatement __preparedStmtOfDeleteByServerId;

  /**
   * The write objects are created once and reused; their SQL lives in their own b() overrides.
   */
  public ChannelOptSubtitleDaoImpl(p_2 __db) {
    this.database = __db;
    this.__insertionAdapterOfLiveOptChannelSubtitleEntity = new ChannelOptSubtitleInsertAdapter(__db);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfUpdateSubtitle = new ChannelOptSubtitleUpdateStatement(__db);
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteByServerId = new ChannelOptSubtitleDeleteByServerStatement(__db);
    new AtomicBoolean(false);
  }

  @Override
  public void insert(LiveOptChannelSubtitleEntity entity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // insert returns void, so the id from insertAndReturnId is dropped.
      this.__insertionAdapterOfLiveOptChannelSubtitleEntity.insertAndReturnId(entity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteByServerId(int serverId) {
    this.database.assertNotSuspendingTransaction();
    // The statement is taken and bound before beginTransaction(), so a bind failure opens no
    // transaction.
    final Statement _stmt =  this.__preparedStmtOfDeleteByServerId.a();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    this.database.beginTransaction();
    // The finally block runs endTransaction() and returns _stmt through c() even when executeUpdateDelete() throws. setTransactionSuccessful() is
    // reached only after executeUpdateDelete() returns normally.
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.__preparedStmtOfDeleteByServerId.c(_stmt);
    }
  }

  @Override
  public LiveOptChannelSubtitleEntity findOne(int serverId, int channelType, long streamId,
      int tunerNetId, int tunerTpId, int tunerTsId) {
    // group_id is read back but not filtered on, so rows that differ only in group_id all match
    // this key.
    final String _sql = "SELECT * FROM channel_opt_subtitle WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
    // The 6 equals the number of placeholders bound below.
    final s_2 _statement = s_2.j(6, _sql);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    // streamId keeps its full long width; the int arguments are widened to long by bindLong.
    _statement.bindLong(_argIndex, streamId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, tunerNetId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, tunerTpId);
    _argIndex = 6;
    _statement.bindLong(_argIndex, tunerTsId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = this.database.query(_statement);
    try {
      // Indexes are looked up by name per call, so a missing column, subtitle included, throws
      // before any row is read.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final LiveOptChannelSubtitleEntity _result;
      // Only the first matching row is mapped; no match returns null.
      if(_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        final String _tmpSubtitle;
        // A NULL subtitle column becomes a null String instead of being read with getString.
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        // Arguments follow the column lookup order; swapping two int columns would compile but
        // fill the wrong fields.
        _result = new LiveOptChannelSubtitleEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpSubtitle);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ArrayList<LiveOptChannelSubtitleEntity> findAll() {
    final String _sql = "SELECT * FROM channel_opt_subtitle";
    // No placeholders, hence 0; rows of every server are returned.
    final s_2 _statement = s_2.j(0, _sql);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      // Presized from getCount(); an empty table yields an empty list, not null.
      final ArrayList<LiveOptChannelSubtitleEntity> _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelSubtitleEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        final String _tmpSubtitle;
        // Same NULL handling as findOne: a NULL column gives a null subtitle in the entity.
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        // Field order matches findOne, so any column change must be made in all three readers.
        _item = new LiveOptChannelSubtitleEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpSubtitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup sits in finally, so nothing stays open after an exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ArrayList<LiveOptChannelSubtitleEntity> findAllByServer(int serverId) {
    // Filters on server_id alone with no ORDER BY, so it returns every subtitle row of that server
    // in whatever order the query gives.
    final String _sql = "SELECT * FROM channel_opt_subtitle WHERE server_id=?";
    // The 1 equals the single placeholder, bound with serverId next.
    final s_2 _statement = s_2.j(1, _sql);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      // A server with no subtitle rows gives an empty list.
      final ArrayList<LiveOptChannelSubtitleEntity> _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelSubtitleEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        final String _tmpSubtitle;
        // A NULL column again maps to a null subtitle.
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _item = new LiveOptChannelSubtitleEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpSubtitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and query are freed on both normal return and exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateSubtitle(int serverId, int channelType, long streamId, int tunerNetId,
      int tunerTpId, int tunerTsId, String subtitle) {
    // Only rows that already exist are changed; if no row matches the six key values, nothing is
    // written and no row is created.
    this.database.assertNotSuspendingTransaction();
    // Bind indexes follow the SQL in ChannelOptSubtitleUpdateStatement, where the SET placeholder
    // comes before the six WHERE placeholders.
    final Statement _stmt =  this.__preparedStmtOfUpdateSubtitle.a();
    int _argIndex = 1;
    // A null subtitle is bound as SQL NULL, clearing the stored value rather than leaving it as it
    // was.
    if (subtitle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subtitle);
    }
    // Indexes 2 to 7 carry server id, channel type, stream id and the three tuner ids, in the same
    // order as the WHERE clause.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, tunerNetId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, tunerTpId);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, tunerTsId);
    this.database.beginTransaction();
    // The finally block runs endTransaction() and returns _stmt through c() even if executeUpdateDelete() throws. setTransactionSuccessful() runs only
    // after executeUpdateDelete() succeeds.
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.__preparedStmtOfUpdateSubtitle.c(_stmt);
    }
  }
}
