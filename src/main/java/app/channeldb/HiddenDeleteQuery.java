/*
 * Supplies the SQL that deletes all channel_opt_hidden rows whose server_id equals the one bound
 * parameter.
 */
package app.channeldb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class HiddenDeleteQuery extends u {
    public HiddenDeleteQuery(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM channel_opt_hidden WHERE server_id=?";
    }
}
