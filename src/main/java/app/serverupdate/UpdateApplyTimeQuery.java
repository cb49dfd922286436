/*
 * Shared UPDATE that sets only last_apply_time_ms for one server_id; placeholders are the time,
 * then the key.
 */
package app.serverupdate;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateApplyTimeQuery extends SharedSQLiteStatement {
  public UpdateApplyTimeQuery(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "UPDATE server_update_mgr SET last_apply_time_ms=? WHERE server_id=?";
  }
}
