/*
 * Shared UPDATE that sets status and error reason for one server_id; ServerUpdateDao binds them in
 * that order, with the key third.
 */
package app.serverupdate;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateErrorQuery extends SharedSQLiteStatement {
  public UpdateErrorQuery(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "UPDATE server_update_mgr SET last_server_update_status=?, last_server_update_error_reason=? WHERE server_id=?";
    return _query;
  }
}
