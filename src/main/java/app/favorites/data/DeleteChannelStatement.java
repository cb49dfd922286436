/*
 * Eight-placeholder DELETE on the full favorite_channel key, bound in this order by the
 * eight-argument ChannelDaoImpl.deleteChannel.
 */
package app.favorites.data;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteChannelStatement extends u {
    public DeleteChannelStatement(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        return "DELETE FROM favorite_channel WHERE favorite_group_id=? AND server_id=? AND channel_type=? AND stream_id=? AND group_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
    }
}
