/*
 * For the bound server_id, changes only rows whose provider_type is 2 to 1000, leaving rows of
 * other types untouched.
 */
package epg3;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class HideServerTypeStatement extends u {
    public HideServerTypeStatement(final p_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        final String _query = "UPDATE epg SET provider_type=1000 WHERE server_id=? AND provider_type=2";
        return _query;
    }
}
