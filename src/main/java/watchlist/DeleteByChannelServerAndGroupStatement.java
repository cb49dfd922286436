/*
 * Supplies the SQL that deletes watchlistdaoitem rows matching both ids: argument 1 is
 * channel_server_id and argument 2 is channel_group_id.
 */
package watchlist;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteByChannelServerAndGroupStatement extends u {
    public DeleteByChannelServerAndGroupStatement(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM watchlistdaoitem WHERE channel_server_id=? and channel_group_id=?";
    }
}
