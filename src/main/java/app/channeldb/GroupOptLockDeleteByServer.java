/*
 * Supplies the parameterised SQL that removes all group_opt_lock rows for one server_id, bound by
 * GroupOptLockDao.deleteByServerId.
 */
package app.channeldb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class GroupOptLockDeleteByServer extends u {
   public GroupOptLockDeleteByServer(final p_2 database) {
      super(database);
   }

   @Override
   public final String b() {
      return "DELETE FROM group_opt_lock WHERE server_id=?";
   }
}
