/*
 * Supplies through b() a copy of one server's channels_update rows into channels. SELECT * maps
 * columns by position, so both tables need the same column order.
 */
package app.channel.db;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class InsertChannelsFromUpdates extends u {
    public InsertChannelsFromUpdates(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        final String _query = "INSERT INTO channels SELECT * FROM channels_update WHERE server_id=?";
        return _query;
    }
}
