/*
 * Supplies the insert SQL for group_opt_pingroup and binds a LiveOptPinGroupEntity's five int
 * fields to its placeholders in column order.
 */
package app.channeldb;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity;

public final class PinGroupInsertAdapter extends EntityInsertAdapter {
   public PinGroupInsertAdapter(final p_2 database) {
      super(database);
   }

   @Override
   public final String b() {
      // nullif stores NULL in place of a number of 0, and OR REPLACE overwrites a row that clashes
      // on a unique constraint instead of failing.
      return "INSERT OR REPLACE INTO `group_opt_pingroup` (`number`,`server_id`,`channel_type`,`group_id`,`position`) VALUES (nullif(?, 0),?,?,?,?)";
   }

   @Override
   public final void bind(Statement statement, Object o) {
      // The cast throws ClassCastException for any object that is not a LiveOptPinGroupEntity.
      LiveOptPinGroupEntity entity = (LiveOptPinGroupEntity) o;
      statement.bindLong(1, entity.getNumber());
      statement.bindLong(2, entity.getServerId());
      statement.bindLong(3, entity.getChannelType());
      statement.bindLong(4, entity.getGroupId());
      statement.bindLong(5, entity.getPosition());
   }
}
