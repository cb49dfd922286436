package app.favorite.dao;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.f_2;

import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity;

/**
 * Writes whole VodFavoriteSeasonEntity rows into favorite_season.
 */
public final class VodFavoriteSeasonInsertAdapter extends EntityInsertAdapter {
    public VodFavoriteSeasonInsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // With OR REPLACE, a row that collides with an existing one on a unique or primary key
        // replaces it instead of failing.
        return "INSERT OR REPLACE INTO `favorite_season` (`protocol`,`server_id`,`category_id`,`stream_type`,`stream_id`,`season_number`,`episode_count`,`new_added`,`user_confirm`,`update_time_ms`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(f_2 statement, Object obj) {
        // Bind positions 1 to 10 follow the column list in b(). Reordering either side alone
        // shifts values into the wrong columns. Nullable text fields are bound as NULL explicitly.
        VodFavoriteSeasonEntity vodFavoriteSeasonEntity = (VodFavoriteSeasonEntity) obj;
        if (vodFavoriteSeasonEntity.getProtocol() == null) {
            statement.X(1);
        } else {
            statement.I(1, vodFavoriteSeasonEntity.getProtocol());
        }
        statement.P(2, vodFavoriteSeasonEntity.getServerId());
        if (vodFavoriteSeasonEntity.getCategoryId() == null) {
            statement.X(3);
        } else {
            statement.I(3, vodFavoriteSeasonEntity.getCategoryId());
        }
        statement.P(4, vodFavoriteSeasonEntity.getStreamType());
        if (vodFavoriteSeasonEntity.getStreamId() == null) {
            statement.X(5);
        } else {
            statement.I(5, vodFavoriteSeasonEntity.getStreamId());
        }
        statement.P(6, vodFavoriteSeasonEntity.getSeasonNumber());
        statement.P(7, vodFavoriteSeasonEntity.getEpisodeCount());
        statement.P(8, vodFavoriteSeasonEntity.getNewAdded());
        statement.P(9, vodFavoriteSeasonEntity.getUserConfirm());
        statement.P(10, vodFavoriteSeasonEntity.getUpdateTimeMs());
    }
}
