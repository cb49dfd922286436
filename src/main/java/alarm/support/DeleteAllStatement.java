/*
 * Room shared statement that deletes every alarmdaoitem row. AlarmDaoImpl.deleteAll acquires it,
 * runs it and releases it.
 */
package alarm.support;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllStatement extends SharedSQLiteStatement {
    public DeleteAllStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM alarmdaoitem";
    }
}
