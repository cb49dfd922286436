/*
 * Supplies the DELETE for all seasons of one series, matched by server_id, stream_type,
 * category_id and stream_id, which deleteBySeries binds in that order.
 */
package app.favorite.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class VodFavoriteSeasonStreamDeleter extends u {
    public VodFavoriteSeasonStreamDeleter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM favorite_season WHERE server_id=? AND stream_type=? AND category_id=? AND stream_id=?";
    }
}
