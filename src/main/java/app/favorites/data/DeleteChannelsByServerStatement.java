/*
 * DELETE of every favorite_channel row for one server_id, used by the one-argument
 * ChannelDaoImpl.deleteChannel.
 */
package app.favorites.data;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteChannelsByServerStatement extends u {
    public DeleteChannelsByServerStatement(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        return "DELETE FROM favorite_channel WHERE server_id=?";
    }
}
