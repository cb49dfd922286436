/*
 * Supplies the one-placeholder SQL that deleteByServerId binds to remove all favorites of one
 * server_id.
 */
package app.favorite.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class FavoriteDeleteByServerStatement extends u {
    public FavoriteDeleteByServerStatement(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM favorite WHERE server_id=?";
    }
}
