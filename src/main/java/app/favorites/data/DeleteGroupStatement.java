/*
 * DELETE on favorite_group by channel_type then favorite_group_id, bound in that order by
 * GroupDaoImpl.setChannelPosition.
 */
package app.favorites.data;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteGroupStatement extends u {
    public DeleteGroupStatement(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        return "DELETE FROM favorite_group WHERE channel_type=? AND favorite_group_id=?";
    }
}
