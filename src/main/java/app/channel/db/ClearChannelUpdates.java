/*
 * Supplies through b() a parameterless delete of every channels_update row for all servers, which
 * ChannelUpdateDaoImpl.clear runs.
 */
package app.channel.db;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class ClearChannelUpdates extends u {
    public ClearChannelUpdates(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        final String _query = "DELETE FROM channels_update";
        return _query;
    }
}
