package app.db.pingroup;

import auth.callbacks.SharedStatement;
import auth.callbacks.SqlDatabase;

public final class PinGroupServerDeleter extends SharedStatement {

    public PinGroupServerDeleter(SqlDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Removes every row of one server, whatever its vod_type or group.
        return "DELETE FROM opt_pin_group WHERE server_id=?";
    }
}
