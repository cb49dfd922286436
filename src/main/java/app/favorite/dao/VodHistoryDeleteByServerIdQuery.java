/*
 * b() returns a DELETE removing every history row with the given server_id, whatever its other
 * columns hold.
 */
package app.favorite.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class VodHistoryDeleteByServerIdQuery extends u {
   public VodHistoryDeleteByServerIdQuery(p_2 database) {
      super(database);
   }

   @Override
   public final String b() {
      return "DELETE FROM history WHERE server_id=?";
   }
}
