/*
 * Holds the reusable SQL that removes the server_update_mgr row for one server_id, bound by
 * ServerUpdateDao.deleteByServerId.
 */
package app.serverupdate;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteServerUpdateQuery extends SharedSQLiteStatement {
  public DeleteServerUpdateQuery(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM server_update_mgr WHERE server_id=?";
    return _query;
  }
}
