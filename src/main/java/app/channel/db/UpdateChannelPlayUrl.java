/*
 * Supplies through b() an update of play_url whose four placeholders
 * ChannelDaoImpl.updateChannelUrl binds in the order play_url, server_id, channel_type, stream_id.
 */
package app.channel.db;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class UpdateChannelPlayUrl extends u {
    public UpdateChannelPlayUrl(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        final String _query = "UPDATE channels SET play_url=? WHERE server_id=? AND channel_type=? AND stream_id=?";
        return _query;
    }
}
