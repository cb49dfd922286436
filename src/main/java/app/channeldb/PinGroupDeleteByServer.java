/*
 * Supplies SQL that deletes every group_opt_pingroup row for one server_id;
 * PinGroupDao.deleteByServerId uses it.
 */
package app.channeldb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class PinGroupDeleteByServer extends u {
   public PinGroupDeleteByServer(final p_2 database) {
      super(database);
   }

   @Override
   public final String b() {
      return "DELETE FROM group_opt_pingroup WHERE server_id=?";
   }
}
