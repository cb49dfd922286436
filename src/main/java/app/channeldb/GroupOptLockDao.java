/*
 * Reads and deletes rows of the group_opt_lock table through the database handle passed to the
 * constructor. deleteByServerId binds one id into the statement taken from
 * GroupOptLockDeleteByServer and runs it inside a transaction, while getAll maps every row to a
 * LiveOptGroupLockEntity.
 */
package app.channeldb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import androidx.room.util.CursorUtil;
import p1.Statement;

import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockEntity;

public final class GroupOptLockDao extends GroupOptLockDaoBase {
   public final p_2 __db;
   public final GroupOptLockInsertAdapter __groupOptLockInsertAdapter;
   /**
    * Built once per DAO and reused by every deleteByServerId call; each statement taken from it is
    * passed back to it in the finally block of that call.
    */
   public final GroupOptLockDeleteByServer __deleteByServerAdapter;

   /**
    * Every helper is built on the same database handle, so its statements run against the database
    * this DAO opens transactions on.
    */
   public GroupOptLockDao(p_2 __db) {
      this.__db = __db;
      this.__groupOptLockInsertAdapter = new GroupOptLockInsertAdapter(__db);
      new AtomicBoolean(false);
      new AtomicBoolean(false);
      this.__deleteByServerAdapter = new GroupOptLockDeleteByServer(__db);
      new AtomicBoolean(false);
   }

   @Override
   public final void deleteByServerId(int serverId) {
      this.__db.assertNotSuspendingTransaction();
      Statement _stmt = this.__deleteByServerAdapter.a();
      // serverId fills the only placeholder of DELETE FROM group_opt_lock WHERE server_id=?, so
      // deleting server 4 removes every lock row whose server_id is 4, and nothing when there are
      // none.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, serverId);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         // Reached only when the delete did not throw; the finally block ends the transaction and
         // returns the statement to the adapter on both the normal and the exception path.
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__deleteByServerAdapter.c(_stmt);
      }
   }

   @Override
   public final ArrayList getAll() {
      final String _sql = "SELECT * FROM group_opt_lock";
      final s_2 _statement = s_2.j(0, _sql);
      this.__db.assertNotSuspendingTransaction();
      final Cursor _cursor = this.__db.query(_statement);

      Object _list;
      try {
         // Indexes are looked up by column name once, before the loop; a missing column throws
         // here, and the finally block still closes the cursor and releases the statement.
         final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
         final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
         final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
         // Presized to the row count; an empty table yields an empty list, never null.
         final ArrayList _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            final int number = _cursor.getInt(_cursorIndexOfNumber);
            final int serverId = _cursor.getInt(_cursorIndexOfServerId);
            final int channelType = _cursor.getInt(_cursorIndexOfChannelType);
            final int groupId = _cursor.getInt(_cursorIndexOfGroupId);
            final LiveOptGroupLockEntity _item = new LiveOptGroupLockEntity(number, serverId, channelType, groupId);
            _result.add(_item);
         }

         _list = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return (ArrayList)_list;
   }
}
