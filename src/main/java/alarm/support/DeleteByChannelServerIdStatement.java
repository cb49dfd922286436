/*
 * Room shared statement that deletes the alarmdaoitem rows whose channel_server_id equals
 * parameter 1. AlarmDaoImpl.deleteByType binds that parameter.
 */
package alarm.support;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByChannelServerIdStatement extends SharedSQLiteStatement {
    public DeleteByChannelServerIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM alarmdaoitem WHERE channel_server_id=?";
    }
}
