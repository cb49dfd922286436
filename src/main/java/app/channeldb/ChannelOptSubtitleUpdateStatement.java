/*
 * Supplies through b() the UPDATE that sets subtitle on rows matched by server id, channel type,
 * stream id and three tuner ids; subtitle is placeholder 1 and the keys are 2 to 7.
 */
package app.channeldb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class ChannelOptSubtitleUpdateStatement extends u {
    public ChannelOptSubtitleUpdateStatement(final p_2 database) {
        super(database);
    }

    @Override
    public String b() {
        final String query = "UPDATE channel_opt_subtitle SET subtitle=? WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
        return query;
    }
}
