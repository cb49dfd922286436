/*
 * Supplies the delete statement that removes every history row whose group_uid equals the bound
 * value.
 */
package livedb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class HistoryDeleteByGroupUidAdapter extends u {
    public HistoryDeleteByGroupUidAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM history WHERE group_uid=?";
    }
}
