/*
 * Room shared statement that deletes the alarmdaoitem rows whose alarmId equals parameter 1.
 * AlarmDaoImpl.deleteById binds that parameter.
 */
package alarm.support;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByAlarmIdStatement extends SharedSQLiteStatement {
    public DeleteByAlarmIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM alarmdaoitem WHERE alarmId=?";
    }
}
