/*
 * Supplies through b() the DELETE that removes every channel_opt_lock row of one server; the
 * caller binds that server id.
 */
package app.channeldb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class ChannelOptLockDeleteByServerStatement extends u {
    public ChannelOptLockDeleteByServerStatement(final p_2 database) {
        super(database);
    }

    @Override
    public String b() {
        final String query = "DELETE FROM channel_opt_lock WHERE server_id=?";
        return query;
    }
}
