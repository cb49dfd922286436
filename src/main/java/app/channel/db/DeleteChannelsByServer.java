/*
 * Supplies through b() a delete of all channels rows for the server_id bound at position 1, which
 * ChannelDaoImpl.deleteChannel runs.
 */
package app.channel.db;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteChannelsByServer extends u {
    public DeleteChannelsByServer(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        final String _query = "DELETE FROM channels WHERE server_id=?";
        return _query;
    }
}
