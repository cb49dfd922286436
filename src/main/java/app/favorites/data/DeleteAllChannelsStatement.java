/*
 * SQL that empties favorite_channel with no placeholders, used by ChannelDaoImpl.clearAll.
 */
package app.favorites.data;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteAllChannelsStatement extends u {
    public DeleteAllChannelsStatement(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        return "DELETE FROM favorite_channel";
    }
}
