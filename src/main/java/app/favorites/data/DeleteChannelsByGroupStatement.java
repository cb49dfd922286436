/*
 * DELETE on favorite_channel matching channel_type first and favorite_group_id second, bound in
 * that order by ChannelDaoImpl.moveChannel.
 */
package app.favorites.data;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteChannelsByGroupStatement extends u {
    public DeleteChannelsByGroupStatement(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        return "DELETE FROM favorite_channel WHERE channel_type=? AND favorite_group_id=?";
    }
}
