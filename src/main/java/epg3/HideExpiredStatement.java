/*
 * Sets provider_type to 1000 on every epg row whose end_time_ms is below the single bound cutoff.
 */
package epg3;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class HideExpiredStatement extends u {
    public HideExpiredStatement(final p_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        final String _query = "UPDATE epg SET provider_type=1000 WHERE end_time_ms<?";
        return _query;
    }
}
