/*
 * Supplies the UPDATE that sets user_confirm on one favorite_season row matched by five key
 * columns; insertSeason binds its six slots.
 */
package app.favorite.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class VodFavoriteSeasonConfirmUpdater extends u {
    public VodFavoriteSeasonConfirmUpdater(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "UPDATE favorite_season SET user_confirm=? WHERE server_id=? AND stream_type=? AND category_id=? AND stream_id=? AND season_number=?";
    }
}
