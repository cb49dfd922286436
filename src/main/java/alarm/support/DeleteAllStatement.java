package alarm.support;

import auth.callbacks.AppDatabase;
import auth.callbacks.SharedSQLiteStatement;

public final class DeleteAllStatement extends SharedSQLiteStatement {
    public DeleteAllStatement(AppDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        return "DELETE FROM alarmdaoitem";
    }
}
