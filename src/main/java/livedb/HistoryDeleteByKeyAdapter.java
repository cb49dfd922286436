/*
 * Supplies the delete statement for history rows matching all six bound key values: server,
 * channel type, stream and the three tuner ids.
 */
package livedb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class HistoryDeleteByKeyAdapter extends u {
    public HistoryDeleteByKeyAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM history WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
    }
}
