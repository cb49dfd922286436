/*
 * Supplies SQL that deletes group_opt_pingroup rows matching one server_id, channel_type and
 * group_id; PinGroupDao.deleteByKey binds them in that order.
 */
package app.channeldb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class PinGroupDeleteByKey extends u {
   public PinGroupDeleteByKey(final p_2 database) {
      super(database);
   }

   @Override
   public final String b() {
      return "DELETE FROM group_opt_pingroup WHERE server_id=? AND channel_type=? AND group_id=?";
   }
}
