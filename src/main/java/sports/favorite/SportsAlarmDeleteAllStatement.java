/*
 * Provides the shared SQL that empties sports_alarm; SportsAlarmDao.clear acquires and runs it
 * inside a transaction.
 */
package sports.favorite;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SportsAlarmDeleteAllStatement extends SharedSQLiteStatement {

    public SportsAlarmDeleteAllStatement(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM sports_alarm";
    }
}
