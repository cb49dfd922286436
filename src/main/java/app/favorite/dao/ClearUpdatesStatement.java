/*
 * Supplies an unparameterized statement that deletes every row of the contents_update table.
 */
package app.favorite.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class ClearUpdatesStatement extends u {
    public ClearUpdatesStatement(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        return "DELETE FROM contents_update";
    }
}
