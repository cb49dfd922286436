/*
 * Supplies the insert SQL for group_opt_lock and binds a LiveOptGroupLockEntity's four int fields
 * to its placeholders in column order.
 */
package app.channeldb;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockEntity;

public final class GroupOptLockInsertAdapter extends EntityInsertAdapter {
   public GroupOptLockInsertAdapter(final p_2 database) {
      super(database);
   }

   @Override
   public final String b() {
      // OR REPLACE overwrites a row that clashes on a unique constraint instead of failing; nullif
      // writes NULL for a number of 0, so number 0 is stored as NULL while number 7 is stored as
      // 7.
      return "INSERT OR REPLACE INTO `group_opt_lock` (`number`,`server_id`,`channel_type`,`group_id`) VALUES (nullif(?, 0),?,?,?)";
   }

   @Override
   public final void bind(Statement statement, Object o) {
      // The cast throws ClassCastException if anything other than a LiveOptGroupLockEntity is
      // passed in.
      LiveOptGroupLockEntity entity = (LiveOptGroupLockEntity) o;
      statement.bindLong(1, entity.getNumber());
      statement.bindLong(2, entity.getServerId());
      statement.bindLong(3, entity.getChannelType());
      statement.bindLong(4, entity.getGroupId());
   }
}
