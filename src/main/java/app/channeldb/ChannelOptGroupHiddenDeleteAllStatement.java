/*
 * Supplies through b() the unfiltered DELETE that empties group_opt_hidden, with no placeholder to
 * bind.
 */
package app.channeldb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class ChannelOptGroupHiddenDeleteAllStatement extends u {
    public ChannelOptGroupHiddenDeleteAllStatement(final p_2 database) {
        super(database);
    }

    @Override
    public String b() {
        final String query = "DELETE FROM group_opt_hidden";
        return query;
    }
}
