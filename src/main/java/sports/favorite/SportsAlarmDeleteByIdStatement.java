/*
 * Provides the shared SQL deleting the sports_alarm row whose alarm_id matches parameter 1, which
 * SportsAlarmDao.insertId binds.
 */
package sports.favorite;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SportsAlarmDeleteByIdStatement extends SharedSQLiteStatement {

    public SportsAlarmDeleteByIdStatement(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM sports_alarm WHERE alarm_id=?";
    }
}
