/*
 * Supplies SQL that sets position on group_opt_pingroup rows matching a server_id, channel_type
 * and group_id; PinGroupDao.updatePosition binds position first.
 */
package app.channeldb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class PinGroupPositionUpdate extends u {
   public PinGroupPositionUpdate(final p_2 database) {
      super(database);
   }

   @Override
   public final String b() {
      return "UPDATE group_opt_pingroup SET position=? WHERE server_id=? AND channel_type=? AND group_id=?";
   }
}
