/*
 * Holds the reusable UPDATE that sets position for rows matching a server, vod type and group id;
 * callers bind in placeholder order.
 */
package app.db.pingroup;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class PinGroupPositionUpdater extends SharedSQLiteStatement {

    public PinGroupPositionUpdater(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE opt_pin_group SET position=? WHERE server_id=? AND vod_type=? AND group_id=?";
    }
}
