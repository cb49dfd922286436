/*
 * Sets provider_type to 1000 on one server's epg rows that end before a cutoff. Parameter 1 is
 * server_id and parameter 2 is the end_time_ms bound.
 */
package epg3;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class HideServerExpiredStatement extends u {
    public HideServerExpiredStatement(final p_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        final String _query = "UPDATE epg SET provider_type=1000 WHERE server_id=? AND end_time_ms<?";
        return _query;
    }
}
