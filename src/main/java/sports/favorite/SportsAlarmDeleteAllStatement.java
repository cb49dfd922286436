package sports.favorite;

import auth.callbacks.AppDatabase;
import auth.callbacks.SharedStatement;

public final class SportsAlarmDeleteAllStatement extends SharedStatement {

    public SportsAlarmDeleteAllStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public final String getSql() {
        // Removes every row of sports_alarm and takes no parameters.
        return "DELETE FROM sports_alarm";
    }
}
