/*
 * Stores, updates and reads rows of group_opt_pingroup, each addressed in lookups, updates and
 * deletes by the triple server_id, channel_type and group_id and carrying a position used for
 * ordering. Writes go through four helpers built in the constructor on the shared database handle:
 * an insert adapter plus three SQL holders for position update, delete by server and delete by
 * key. Each write binds its arguments first, then runs inside a transaction that is ended in
 * finally. Each read builds a query, copies cursor rows into LiveOptPinGroupEntity objects and
 * closes the cursor and releases the statement in finally.
 */
package app.channeldb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import androidx.room.util.CursorUtil;
import p1.Statement;

import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity;

public final class PinGroupDao extends PinGroupDaoBase {
   public final p_2 __db;
   /**
    * Writes whole entities with INSERT OR REPLACE; insert is the only method that uses it.
    */
   public final PinGroupInsertAdapter __pinGroupInsertAdapter;
   /**
    * Each of these three holders supplies one SQL string and serves one method: the position
    * update serves updatePosition, the server delete serves deleteByServerId and the key delete
    * serves deleteByKey.
    */
   public final PinGroupPositionUpdate __pinGroupPositionUpdate;
   public final PinGroupDeleteByServer __deleteByServerAdapter;
   public final PinGroupDeleteByKey __deleteByKeyAdapter;

   /**
    * Every helper shares this handle, so their statements run against the same database the DAO
    * opens transactions on.
    */
   public PinGroupDao(p_2 __db) {
      this.__db = __db;
      this.__pinGroupInsertAdapter = new PinGroupInsertAdapter(__db);
      new AtomicBoolean(false);
      new AtomicBoolean(false);
      this.__pinGroupPositionUpdate = new PinGroupPositionUpdate(__db);
      this.__deleteByServerAdapter = new PinGroupDeleteByServer(__db);
      this.__deleteByKeyAdapter = new PinGroupDeleteByKey(__db);
      new AtomicBoolean(false);
   }

   @Override
   public final void insert(LiveOptPinGroupEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         // The row id returned by insertAndReturnId is discarded; because the SQL is INSERT OR
         // REPLACE, inserting an entity that clashes on a unique constraint replaces the earlier
         // row rather than failing.
         this.__pinGroupInsertAdapter.insertAndReturnId(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public final void deleteByServerId(int serverId) {
      this.__db.assertNotSuspendingTransaction();
      Statement _stmt = this.__deleteByServerAdapter.a();
      int _argIndex = 1;
      // serverId fills the single placeholder of the server delete, so every row for that server
      // is removed in one statement.
      _stmt.bindLong(_argIndex, serverId);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         // Reached only when the delete did not throw; the finally block ends the transaction and
         // returns the statement to its holder on both paths.
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__deleteByServerAdapter.c(_stmt);
      }
   }

   @Override
   public final void deleteByKey(int serverId, int channelType, int groupId) {
      this.__db.assertNotSuspendingTransaction();
      Statement _stmt = this.__deleteByKeyAdapter.a();
      int _argIndex = 1;
      // Binding order follows the WHERE clause in PinGroupDeleteByKey: serverId at 1, channelType
      // at 2, groupId at 3, the increment moving the index from 2 to 3. deleteByKey(5, 1, 12)
      // removes rows with server_id 5, channel_type 1 and group_id 12; with no match nothing is
      // deleted.
      _stmt.bindLong(_argIndex, serverId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, channelType);
      ++_argIndex;
      _stmt.bindLong(_argIndex, groupId);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         // Success is flagged only after the delete ran without throwing.
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__deleteByKeyAdapter.c(_stmt);
      }
   }

   @Override
   public final LiveOptPinGroupEntity findByKey(int serverId, int channelType, int groupId) {
      // Reads only the first matching row, even if several rows share the triple; with no match
      // the method returns null, so callers must check.
      final String _sql = "SELECT * FROM group_opt_pingroup WHERE server_id=? AND channel_type=? AND group_id=?";
      final s_2 _statement = s_2.j(3, _sql);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, serverId);
      _argIndex = 2;
      _statement.bindLong(_argIndex, channelType);
      ++_argIndex;
      _statement.bindLong(_argIndex, groupId);
      this.__db.assertNotSuspendingTransaction();
      final Cursor _cursor = this.__db.query(_statement);

      LiveOptPinGroupEntity _entity;
      try {
         // Column indexes are resolved by name before reading; a missing column throws, and the
         // finally block still closes the cursor.
         final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
         final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
         final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
         final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
         final LiveOptPinGroupEntity _result;
         // moveToFirst returns false on an empty result, which leads to the null branch.
         if (_cursor.moveToFirst()) {
            final int number = _cursor.getInt(_cursorIndexOfNumber);
            final int rowServerId = _cursor.getInt(_cursorIndexOfServerId);
            final int rowChannelType = _cursor.getInt(_cursorIndexOfChannelType);
            final int rowGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            final int position = _cursor.getInt(_cursorIndexOfPosition);
            _result = new LiveOptPinGroupEntity(number, rowServerId, rowChannelType, rowGroupId, position);
         } else {
            _result = null;
         }

         _entity = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _entity;
   }

   @Override
   public final ArrayList getAllOrdered() {
      // Rows are sorted by position, lowest first; rows with equal positions come back in no
      // defined order.
      final String _sql = "SELECT * FROM group_opt_pingroup ORDER BY position ASC";
      final s_2 _statement = s_2.j(0, _sql);
      this.__db.assertNotSuspendingTransaction();
      final Cursor _cursor = this.__db.query(_statement);

      Object _list;
      try {
         final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
         final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
         final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
         final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
         // Presized to the row count; no rows gives an empty list, never null.
         final ArrayList _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            final int number = _cursor.getInt(_cursorIndexOfNumber);
            final int serverId = _cursor.getInt(_cursorIndexOfServerId);
            final int channelType = _cursor.getInt(_cursorIndexOfChannelType);
            final int groupId = _cursor.getInt(_cursorIndexOfGroupId);
            final int position = _cursor.getInt(_cursorIndexOfPosition);
            final LiveOptPinGroupEntity _item = new LiveOptPinGroupEntity(number, serverId, channelType, groupId, position);
            _result.add(_item);
         }

         _list = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return (ArrayList)_list;
   }

   @Override
   public final ArrayList<LiveOptPinGroupEntity> getAll() {
      // Has no ORDER BY, so row order is whatever SQLite returns; getAllOrdered is the one to use
      // when position order matters.
      final String _sql = "SELECT * FROM group_opt_pingroup";
      final s_2 _statement = s_2.j(0, _sql);
      this.__db.assertNotSuspendingTransaction();
      final Cursor _cursor = this.__db.query(_statement);

      Object _list;
      try {
         final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
         final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
         final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
         final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
         // Presized to the row count; an empty table gives an empty list.
         final ArrayList _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            final int number = _cursor.getInt(_cursorIndexOfNumber);
            final int serverId = _cursor.getInt(_cursorIndexOfServerId);
            final int channelType = _cursor.getInt(_cursorIndexOfChannelType);
            final int groupId = _cursor.getInt(_cursorIndexOfGroupId);
            final int position = _cursor.getInt(_cursorIndexOfPosition);
            final LiveOptPinGroupEntity _item = new LiveOptPinGroupEntity(number, serverId, channelType, groupId, position);
            _result.add(_item);
         }

         _list = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return (ArrayList)_list;
   }

   @Override
   public final void updatePosition(int serverId, int channelType, int groupId, int position) {
      this.__db.assertNotSuspendingTransaction();
      Statement _stmt = this.__pinGroupPositionUpdate.a();
      int _argIndex = 1;
      // Placeholders follow PinGroupPositionUpdate's SQL, where SET position=? comes before the
      // WHERE columns, so position binds first. updatePosition(5, 1, 12, 3) binds 3, 5, 1, 12 and
      // sets position 3 on the row with server_id 5, channel_type 1 and group_id 12; if no row
      // matches, nothing changes.
      _stmt.bindLong(_argIndex, position);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, serverId);
      ++_argIndex;
      _stmt.bindLong(_argIndex, channelType);
      ++_argIndex;
      _stmt.bindLong(_argIndex, groupId);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         // Flagged only when the update ran without throwing; the finally block then ends the
         // transaction and returns the statement to its holder.
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__pinGroupPositionUpdate.c(_stmt);
      }
   }
}
