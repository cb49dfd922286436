/*
 * Supplies SQL that rewrites only the audio column of channel_opt_audio rows matching all six key
 * columns, with audio bound first.
 */
package app.channeldb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class AudioUpdateQuery extends u {
    public AudioUpdateQuery(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "UPDATE channel_opt_audio SET audio=? WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
    }
}
