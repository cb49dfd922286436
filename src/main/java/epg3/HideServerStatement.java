/*
 * Sets provider_type to 1000 on every epg row belonging to the server_id given as the one bound
 * parameter.
 */
package epg3;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class HideServerStatement extends u {
    public HideServerStatement(final p_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        final String _query = "UPDATE epg SET provider_type=1000 WHERE server_id=?";
        return _query;
    }
}
