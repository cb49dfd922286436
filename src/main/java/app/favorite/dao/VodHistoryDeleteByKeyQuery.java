/*
 * b() returns a DELETE that removes history rows equal on protocol, server_id, category_id,
 * stream_type and stream_id, in that placeholder order.
 */
package app.favorite.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class VodHistoryDeleteByKeyQuery extends u {
   public VodHistoryDeleteByKeyQuery(p_2 database) {
      super(database);
   }

   @Override
   public final String b() {
      return "DELETE FROM history WHERE protocol=? AND server_id=? AND category_id=? AND stream_type=? AND stream_id=?";
   }
}
