/*
 * Supplies through b() the DELETE that removes every group_opt_hidden row of one server; the
 * caller binds that server id.
 */
package app.channeldb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class ChannelOptGroupHiddenDeleteByServerStatement extends u {
    public ChannelOptGroupHiddenDeleteByServerStatement(final p_2 database) {
        super(database);
    }

    @Override
    public String b() {
        final String query = "DELETE FROM group_opt_hidden WHERE server_id=?";
        return query;
    }
}
