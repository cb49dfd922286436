/*
 * Supplies the delete statement that removes every history row for the bound server_id.
 */
package livedb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class HistoryDeleteByServerIdAdapter extends u {
    public HistoryDeleteByServerIdAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM history WHERE server_id=?";
    }
}
