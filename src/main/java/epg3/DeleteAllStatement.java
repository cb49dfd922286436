/*
 * Holds the SQL, returned by b(), that deletes every row of channel_epg_update_time.
 */
package epg3;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteAllStatement extends u {
    @Override
    public final String b() {
        return "DELETE FROM channel_epg_update_time";
    }

    public DeleteAllStatement(p_2 database) {
        super(database);
    }
}
