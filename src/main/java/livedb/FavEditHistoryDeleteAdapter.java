/*
 * Supplies the delete statement that removes every fav_edit_history row whose text equals the one
 * bound parameter.
 */
package livedb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class FavEditHistoryDeleteAdapter extends u {
    public FavEditHistoryDeleteAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM fav_edit_history WHERE column_name_history_text=?";
    }
}
