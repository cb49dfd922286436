/*
 * Supplies the DELETE that removes every favorite_season row for one server_id, the single slot
 * bound by deleteByServerId.
 */
package app.favorite.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class VodFavoriteSeasonServerDeleter extends u {
    public VodFavoriteSeasonServerDeleter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM favorite_season WHERE server_id=?";
    }
}
