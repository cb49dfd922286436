package epg3;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class TrimHiddenStatement extends u {
    public TrimHiddenStatement(final p_2 __db) {
        super(__db);
    }

    /**
     * With no ORDER BY, which hidden rows fall within the limit is unspecified. Repeat the call to
     * remove more.
     */
    @Override
    public final String b() {
        // Removes at most 1000 of the rows marked with provider_type=1000
        final String _query = "DELETE FROM epg WHERE ROWID IN (SELECT ROWID FROM epg WHERE provider_type=1000 LIMIT 1000);";
        return _query;
    }
}
