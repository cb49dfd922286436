/*
 * Supplies the update that sets a new group_id and group_uid on history rows matching a server,
 * channel type and stream.
 */
package livedb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class HistoryUpdateGroupAdapter extends u {
    public HistoryUpdateGroupAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "UPDATE history SET group_id=?, group_uid=? WHERE server_id=? AND channel_type=? AND stream_id=?";
    }
}
