/*
 * Supplies the delete that keeps only the rows with the N highest number values across the whole
 * history table, N being the bound limit.
 */
package livedb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class HistoryTrimToLimitAdapter extends u {
    public HistoryTrimToLimitAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM history WHERE number NOT IN (SELECT number FROM history ORDER BY number DESC LIMIT ?)";
    }
}
