/*
 * Shared UPDATE that stamps the request time and status for one server_id; the DAO binds time,
 * status, then key.
 */
package app.serverupdate;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateRequestStatusQuery extends SharedSQLiteStatement {
  public UpdateRequestStatusQuery(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "UPDATE server_update_mgr SET last_request_server_update_time=?, last_server_update_status=? WHERE server_id=?";
    return _query;
  }
}
