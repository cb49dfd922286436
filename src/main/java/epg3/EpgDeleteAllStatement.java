/*
 * Supplies a parameterless SQL statement that deletes every row of the epg table, with no filter.
 */
package epg3;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class EpgDeleteAllStatement extends u {
    public EpgDeleteAllStatement(final p_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        final String _query = "DELETE FROM epg";
        return _query;
    }
}
