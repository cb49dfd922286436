/*
 * Supplies through b() a delete of channels_update rows for the server_id bound at position 1,
 * which ChannelUpdateDaoImpl.setSelected uses.
 */
package app.channel.db;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteChannelUpdatesByServer extends u {
    public DeleteChannelUpdatesByServer(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        final String _query = "DELETE FROM channels_update WHERE server_id=?";
        return _query;
    }
}
