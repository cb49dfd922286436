/*
 * Reads and writes rows of the group_opt_hidden table, each mapped to a LiveOptGroupHiddenEntity
 * built from the number, server_id, channel_type and group_id columns. Writes go through the
 * adapter and statement objects created once in the constructor. Each write method calls
 * assertNotSuspendingTransaction(), then wraps its one statement in beginTransaction() and
 * endTransaction(), and marks success only after the statement returns. Reads build a fresh query
 * per call with s_2.j, bind arguments by position, and close the cursor and release the query in
 * finally. Statements held in fields are taken with a() and handed back with c() after each use.
 */
package app.channeldb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import androidx.room.util.CursorUtil;
import p1.Statement;

import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity;

@SuppressWarnings("unchecked")
public final class ChannelOptGroupHiddenDaoImpl extends ChannelOptGroupHiddenDao {
  /**
   * Every adapter and statement built in the constructor is given this same instance, and the read
   * methods query it directly, so all operations of this object go to one place.
   */
  public final p_2 database;

  /**
   * Writes with INSERT OR REPLACE, so an entity that conflicts with an existing row on a unique
   * constraint replaces that row instead of failing.
   */
  public final ChannelOptGroupHiddenInsertAdapter
      __insertionAdapterOfLiveOptGroupHiddenEntity;

  /**
   * Deletes by the number column alone; server, channel type and group of the passed entity play
   * no part in which row goes.
   */
  public final ChannelOptGroupHiddenDeleteAdapter
      __deletionAdapterOfLiveOptGroupHiddenEntity;

  /**
   * Reused for each deleteByServerId call; its single placeholder is rebound with the new server
   * id every time.
   */
  public final ChannelOptGroupHiddenDeleteByServerStatement __preparedStmtOfDeleteByServerId;

  /**
   * Reused for each deleteAll call; its SQL has no placeholder, so nothing is bound before it
   * runs.
   */
  public final ChannelOptGroupHiddenDeleteAllStatement __preparedStmtOfDeleteAll;

  /**
   * The SQL of each write comes from the b() override of the object created here, not from this
   * class, so changing a write statement means editing that class.
   */
  public ChannelOptGroupHiddenDaoImpl(p_2 __db) {
    this.database = __db;
    this.__insertionAdapterOfLiveOptGroupHiddenEntity = new ChannelOptGroupHiddenInsertAdapter(__db);
    this.__deletionAdapterOfLiveOptGroupHiddenEntity = new ChannelOptGroupHiddenDeleteAdapter(__db);
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteByServerId = new ChannelOptGroupHiddenDeleteByServerStatement(__db);
    this.__preparedStmtOfDeleteAll = new ChannelOptGroupHiddenDeleteAllStatement(__db);
  }

  @Override
  public void insert(LiveOptGroupHiddenEntity entity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // insert returns void, so the id produced by insertAndReturnId is dropped here.
      this.__insertionAdapterOfLiveOptGroupHiddenEntity.insertAndReturnId(entity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertAll(java.util.List<LiveOptGroupHiddenEntity> entities) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The whole list is written inside one transaction, so an exception on any element skips
      // setTransactionSuccessful() for the entire batch; an empty list runs no insert but still
      // opens and ends a transaction.
      this.__insertionAdapterOfLiveOptGroupHiddenEntity.insertAndReturnIdsList(entities);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(LiveOptGroupHiddenEntity entity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle() runs the DELETE keyed on the entity's number; a number that matches no row
      // deletes nothing.
      this.__deletionAdapterOfLiveOptGroupHiddenEntity.handle(entity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteByServerId(int serverId) {
    this.database.assertNotSuspendingTransaction();
    // The statement is taken and its one placeholder bound before the transaction opens, so a bind
    // failure never begins a transaction.
    final Statement _stmt =  this.__preparedStmtOfDeleteByServerId.a();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    this.database.beginTransaction();
    // The finally block runs endTransaction() and returns _stmt through c() even if executeUpdateDelete() throws. setTransactionSuccessful() runs only
    // after executeUpdateDelete() succeeds.
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.__preparedStmtOfDeleteByServerId.c(_stmt);
    }
  }

  /**
   * Removes every row regardless of server. The statement has no placeholder, so nothing is bound
   * before executeUpdateDelete().
   */
  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    final Statement _stmt =  this.__preparedStmtOfDeleteAll.a();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.__preparedStmtOfDeleteAll.c(_stmt);
    }
  }

  @Override
  public LiveOptGroupHiddenEntity findOne(int serverId, int channelType, int groupId) {
    // Arguments are bound in the order server_id, channel_type, group_id at indexes 1 to 3;
    // reordering the WHERE clause means moving these indexes with it.
    final String _sql = "SELECT * FROM group_opt_hidden WHERE server_id=? AND channel_type=? AND group_id=?";
    // The 3 passed with the SQL equals its number of placeholders; findAll passes 0 for its query
    // that has none.
    final s_2 _statement = s_2.j(3, _sql);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, groupId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = this.database.query(_statement);
    try {
      // Indexes are looked up by name once per call, so SELECT * keeps working if column order
      // changes; a missing column makes getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final LiveOptGroupHiddenEntity _result;
      // Only the first matching row is mapped, so if several rows share the three values the rest
      // are ignored; no match returns null.
      if(_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _result = new LiveOptGroupHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query sit in finally, so both happen even when a
      // getInt or the entity constructor throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ArrayList<LiveOptGroupHiddenEntity> findAll() {
    final String _sql = "SELECT * FROM group_opt_hidden";
    final s_2 _statement = s_2.j(0, _sql);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      // getCount() presizes the list to the row count; an empty table yields an empty list, not
      // null.
      final ArrayList<LiveOptGroupHiddenEntity> _result = new ArrayList(_cursor.getCount());
      // moveToNext() starts before the first row, so each row, the first included, is mapped
      // exactly once.
      while(_cursor.moveToNext()) {
        final LiveOptGroupHiddenEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item = new LiveOptGroupHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
