package sports.favorite;

import auth.callbacks.AppDatabase;
import auth.callbacks.SharedStatement;

public final class SportsAlarmDeleteByIdStatement extends SharedStatement {

    public SportsAlarmDeleteByIdStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public final String getSql() {
        // Takes one parameter, alarm_id, which the caller binds at index 1.
        return "DELETE FROM sports_alarm WHERE alarm_id=?";
    }
}
