/*
 * Holds the SQL, returned by b(), that deletes the rows of one server_id; callers bind that id as
 * parameter 1.
 */
package epg3;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteByServerStatement extends u {
    @Override
    public final String b() {
        return "DELETE FROM channel_epg_update_time WHERE server_id=?";
    }

    public DeleteByServerStatement(p_2 database) {
        super(database);
    }
}
