/*
 * Supplies the delete that keeps only the N highest numbers for one server and channel type,
 * binding that pair twice and N last.
 */
package livedb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class HistoryTrimPerServerAdapter extends u {
    public HistoryTrimPerServerAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM history WHERE server_id=? AND channel_type=? AND number NOT IN (SELECT number FROM history WHERE server_id=?  AND channel_type=? ORDER BY number DESC LIMIT ?)";
    }
}
