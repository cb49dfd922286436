/*
 * Holds the reusable statement that deletes every opt_pin_group row belonging to one server_id.
 */
package app.db.pingroup;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class PinGroupServerDeleter extends SharedSQLiteStatement {

    public PinGroupServerDeleter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM opt_pin_group WHERE server_id=?";
    }
}
