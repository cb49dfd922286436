/*
 * UPDATE of position for one channel_type and favorite_group_id pair, with position bound first by
 * GroupDaoImpl.setChannelFlags.
 */
package app.favorites.data;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class UpdateGroupPositionStatement extends u {
    public UpdateGroupPositionStatement(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        return "UPDATE favorite_group SET position=? WHERE channel_type=? AND favorite_group_id=?";
    }
}
