/*
 * Supplies the SQL that deletes every watchlistdaoitem row whose channel_server_id equals argument
 * 1, which may be many rows.
 */
package watchlist;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteByChannelServerStatement extends u {
    public DeleteByChannelServerStatement(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM watchlistdaoitem WHERE channel_server_id=?";
    }
}
