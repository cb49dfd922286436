/*
 * Supplies the SQL for a statement that deletes every row of watchlistdaoitem.
 */
package watchlist;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteAllStatement extends u {
    public DeleteAllStatement(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM watchlistdaoitem";
    }
}
