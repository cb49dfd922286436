/*
 * Holds the SQL, returned by b(), that sets time_ms for one server, stream and group; time_ms is
 * bound first.
 */
package epg3;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class UpdateTimeStatement extends u {
    @Override
    public final String b() {
        return "UPDATE channel_epg_update_time SET time_ms=? WHERE server_id=? AND stream_id=? AND group_id=?";
    }

    public UpdateTimeStatement(p_2 database) {
        super(database);
    }
}
