/*
 * Nine-placeholder UPDATE: the new position first, then the eight key columns, which
 * ChannelDaoImpl.updateChannel binds with streamId at index 5.
 */
package app.favorites.data;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class UpdateChannelPositionStatement extends u {
    public UpdateChannelPositionStatement(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        return "UPDATE favorite_channel SET position=? WHERE favorite_group_id=? AND server_id=? AND channel_type=? AND stream_id=? AND group_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
    }
}
