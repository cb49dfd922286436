/*
 * Shared UPDATE that writes a sync's success time, apply time, status and seven last_update counts
 * for one server_id; its eleven placeholders map to indexes 1 to 11 in
 * ServerUpdateDao.updateSyncResult.
 */
package app.serverupdate;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateResultQuery extends SharedSQLiteStatement {
  public UpdateResultQuery(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "UPDATE server_update_mgr SET last_success_server_update_time=?, last_apply_time_ms=?, last_server_update_status=?, last_update_tv_group_count=?, last_update_tv_channel_count=?, last_update_radio_content_count=?, last_update_vod_group_count=?, last_update_vod_content_count=?, last_update_series_group_count=?, last_update_series_content_count=? WHERE server_id=?";
  }
}
