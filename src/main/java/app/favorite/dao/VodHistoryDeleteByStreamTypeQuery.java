/*
 * b() returns a DELETE removing every history row whose stream_type equals its single placeholder,
 * across all servers.
 */
package app.favorite.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class VodHistoryDeleteByStreamTypeQuery extends u {
   public VodHistoryDeleteByStreamTypeQuery(p_2 database) {
      super(database);
   }

   @Override
   public final String b() {
      return "DELETE FROM history WHERE stream_type=?";
   }
}
