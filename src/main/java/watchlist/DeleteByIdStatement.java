/*
 * Supplies the SQL that deletes the watchlistdaoitem rows whose id equals argument 1.
 */
package watchlist;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteByIdStatement extends u {
    public DeleteByIdStatement(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM watchlistdaoitem WHERE id=?";
    }
}
