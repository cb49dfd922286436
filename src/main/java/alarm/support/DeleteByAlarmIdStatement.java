package alarm.support;

import auth.callbacks.AppDatabase;
import auth.callbacks.SharedSQLiteStatement;

public final class DeleteByAlarmIdStatement extends SharedSQLiteStatement {
    public DeleteByAlarmIdStatement(AppDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // One argument at position 1, the alarmId, bound by deleteById.
        return "DELETE FROM alarmdaoitem WHERE alarmId=?";
    }
}
