/*
 * Binds one VodFavoriteSeasonEntity into the INSERT OR REPLACE statement for favorite_season, for
 * the EntityInsertAdapter base class; the DAO's insert hands it the whole list inside one
 * transaction.
 */
package app.favorite.dao;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity;

public final class VodFavoriteSeasonInsertAdapter extends EntityInsertAdapter {
    public VodFavoriteSeasonInsertAdapter(p_2 database) {
        super(database);
    }

    /**
     * OR REPLACE makes a row that clashes with a stored one on a uniqueness constraint replace
     * that row instead of failing, so inserting a season again overwrites its counts and flags.
     */
    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `favorite_season` (`protocol`,`server_id`,`category_id`,`stream_type`,`stream_id`,`season_number`,`episode_count`,`new_added`,`user_confirm`,`update_time_ms`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Slot numbers follow the column list in b(), from protocol at 1 to update_time_ms at 10. The
     * three string fields are bound with bindNull when null, and the numeric fields with bindLong.
     * obj is cast without a check, so passing any other type throws ClassCastException.
     */
    @Override
    public final void bind(Statement statement, Object obj) {
        VodFavoriteSeasonEntity vodFavoriteSeasonEntity = (VodFavoriteSeasonEntity) obj;
        if (vodFavoriteSeasonEntity.getProtocol() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, vodFavoriteSeasonEntity.getProtocol());
        }
        statement.bindLong(2, vodFavoriteSeasonEntity.getServerId());
        if (vodFavoriteSeasonEntity.getCategoryId() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, vodFavoriteSeasonEntity.getCategoryId());
        }
        statement.bindLong(4, vodFavoriteSeasonEntity.getStreamType());
        if (vodFavoriteSeasonEntity.getStreamId() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, vodFavoriteSeasonEntity.getStreamId());
        }
        statement.bindLong(6, vodFavoriteSeasonEntity.getSeasonNumber());
        statement.bindLong(7, vodFavoriteSeasonEntity.getEpisodeCount());
        statement.bindLong(8, vodFavoriteSeasonEntity.getNewAdded());
        statement.bindLong(9, vodFavoriteSeasonEntity.getUserConfirm());
        statement.bindLong(10, vodFavoriteSeasonEntity.getUpdateTimeMs());
    }
}
