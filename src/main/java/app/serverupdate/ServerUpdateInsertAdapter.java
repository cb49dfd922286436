/*
 * Binds a ServerUpdateEntity's twenty fields to an INSERT OR REPLACE on server_update_mgr, so
 * Room's insert calls write or overwrite a whole row. On a uniqueness conflict, SQLite deletes the
 * clashing row and inserts the new one, so every column takes the entity's value.
 */
package app.serverupdate;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ServerUpdateInsertAdapter extends EntityInsertionAdapter<ServerUpdateEntity> {
  public ServerUpdateInsertAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // The column list and the twenty placeholders must stay in the same order as the indexes bound
    // below; adding a column means changing both.
    return "INSERT OR REPLACE INTO `server_update_mgr` (`server_id`,`last_request_server_update_time`,`last_success_server_update_time`,`last_server_update_status`,`last_server_update_error_reason`,`last_apply_time_ms`,`tv_group_count`,`tv_channel_count`,`radio_content_count`,`vod_group_count`,`vod_content_count`,`series_group_count`,`series_content_count`,`last_update_tv_group_count`,`last_update_tv_channel_count`,`last_update_radio_content_count`,`last_update_vod_group_count`,`last_update_vod_content_count`,`last_update_series_group_count`,`last_update_series_content_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(final SupportSQLiteStatement statement, final ServerUpdateEntity entity) {
    int _argIndex = 1;
    statement.bindLong(_argIndex, entity.serverId);
    _argIndex = 2;
    statement.bindLong(_argIndex, entity.lastRequestServerUpdateTime);
    _argIndex = 3;
    statement.bindLong(_argIndex, entity.lastSuccessServerUpdateTime);
    _argIndex = 4;
    statement.bindLong(_argIndex, entity.lastServerUpdateStatus);
    _argIndex = 5;
    // The error reason is the only nullable field, so it alone needs an explicit bindNull.
    if (entity.lastServerUpdateErrorReason == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, entity.lastServerUpdateErrorReason);
    }
    _argIndex = 6;
    statement.bindLong(_argIndex, entity.lastApplyTimeMs);
    _argIndex = 7;
    statement.bindLong(_argIndex, entity.tvGroupCount);
    _argIndex = 8;
    statement.bindLong(_argIndex, entity.tvChannelCount);
    _argIndex = 9;
    statement.bindLong(_argIndex, entity.radioContentCount);
    _argIndex = 10;
    statement.bindLong(_argIndex, entity.vodGroupCount);
    _argIndex = 11;
    statement.bindLong(_argIndex, entity.vodContentCount);
    _argIndex = 12;
    statement.bindLong(_argIndex, entity.seriesGroupCount);
    _argIndex = 13;
    statement.bindLong(_argIndex, entity.seriesContentCount);
    _argIndex = 14;
    // Indexes 14 to 20 carry the last_update_ counts, kept separate from the current counts at 7
    // to 13.
    statement.bindLong(_argIndex, entity.lastUpdateTvGroupCount);
    _argIndex = 15;
    statement.bindLong(_argIndex, entity.lastUpdateTvChannelCount);
    _argIndex = 16;
    statement.bindLong(_argIndex, entity.lastUpdateRadioContentCount);
    _argIndex = 17;
    statement.bindLong(_argIndex, entity.lastUpdateVodGroupCount);
    _argIndex = 18;
    statement.bindLong(_argIndex, entity.lastUpdateVodContentCount);
    _argIndex = 19;
    statement.bindLong(_argIndex, entity.lastUpdateSeriesGroupCount);
    _argIndex = 20;
    statement.bindLong(_argIndex, entity.lastUpdateSeriesContentCount);
  }
}
