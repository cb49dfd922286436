/*
 * Supplies the DELETE for one favorite row and fills its five placeholders from a
 * VodFavoriteEntity in the order protocol, server_id, category_id, stream_type, stream_id. Null
 * text keys are bound as NULL and then match no row.
 */
package app.favorite.dao;

import auth.callbacks.EntityDeleteOrUpdateAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity;

public final class FavoriteDeleteAdapter extends EntityDeleteOrUpdateAdapter {
    public FavoriteDeleteAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM `favorite` WHERE `protocol` = ? AND `server_id` = ? AND `category_id` = ? AND `stream_type` = ? AND `stream_id` = ?";
    }

    @Override
    public final void bind(Statement stmt, Object value) {
        VodFavoriteEntity entity = (VodFavoriteEntity) value;
        if (entity.getProtocol() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, entity.getProtocol());
        }
        // server_id and stream_type, at positions 2 and 4, are numeric and always bound with
        // bindLong, never as NULL.
        stmt.bindLong(2, entity.getServerId());
        if (entity.getCategoryId() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, entity.getCategoryId());
        }
        stmt.bindLong(4, entity.getStreamType());
        if (entity.getStreamId() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, entity.getStreamId());
        }
    }
}
