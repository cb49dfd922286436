/*
 * Maps a LiveFavoriteChannelEntity onto the fourteen placeholders of an INSERT OR REPLACE into
 * favorite_channel, with b() giving the SQL and bind() filling values in the same column order.
 */
package app.favorites.data;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.Statement;

import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity;

public final class ChannelInsertAdapter extends EntityInsertAdapter {
    public ChannelInsertAdapter(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        // nullif(?, 0) stores a number of 0 as NULL; with OR REPLACE, a row that collides on a
        // unique or primary key is deleted and replaced instead of failing the insert.
        return "INSERT OR REPLACE INTO `favorite_channel` (`number`,`favorite_group_id`,`server_id`,`channel_type`,`stream_id`,`group_id`,`tuner_net_id`,`tuner_tp_id`,`tuner_ts_id`,`position`,`display_number`,`name`,`stream_logo`,`is_adult`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(Statement statement, Object o) {
        // The cast throws ClassCastException for any other object type.
        LiveFavoriteChannelEntity entity = (LiveFavoriteChannelEntity) o;
        statement.bindLong(1, entity.getNumber());
        statement.bindLong(2, entity.getFavGroupId());
        statement.bindLong(3, entity.getServerId());
        statement.bindLong(4, entity.getChannelType());
        statement.bindLong(5, entity.getStreamId());
        statement.bindLong(6, entity.getGroupId());
        statement.bindLong(7, entity.getTunerNetId());
        statement.bindLong(8, entity.getTunerTpId());
        statement.bindLong(9, entity.getTunerTsId());
        statement.bindLong(10, entity.getPosition());
        statement.bindLong(11, entity.getDisplayNumber());
        // A null name or logo is written as SQL NULL rather than as text.
        if (entity.getName() == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, entity.getName());
        }
        if (entity.getLogo() == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, entity.getLogo());
        }
        statement.bindLong(14, entity.getAdult());
    }
}
