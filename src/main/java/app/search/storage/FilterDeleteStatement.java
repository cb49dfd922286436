/*
 * Holds the SQL that FilterDao.select binds with a server_id to delete all of that server's filter
 * rows.
 */
package app.search.storage;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class FilterDeleteStatement extends u {
    public FilterDeleteStatement(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM stk_filters WHERE server_id=?";
    }
}
