/*
 * Maps a LiveFavoriteGroupEntity onto the five placeholders of an INSERT OR REPLACE into
 * favorite_group, with b() giving the SQL and bind() the values in column order.
 */
package app.favorites.data;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.Statement;

import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity;

public final class GroupInsertAdapter extends EntityInsertAdapter {
    public GroupInsertAdapter(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        // nullif stores a number of 0 as NULL, and a row colliding on a unique key is replaced.
        return "INSERT OR REPLACE INTO `favorite_group` (`number`,`favorite_group_id`,`channel_type`,`group_name`,`position`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    @Override
    public final void bind(Statement statement, Object o) {
        LiveFavoriteGroupEntity entity = (LiveFavoriteGroupEntity) o;
        statement.bindLong(1, entity.getNumber());
        // getGroupId fills favorite_group_id; a null group name below is bound as SQL NULL.
        statement.bindLong(2, entity.getGroupId());
        statement.bindLong(3, entity.getChannelType());
        if (entity.getGroupName() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getGroupName());
        }
        statement.bindLong(5, entity.getPosition());
    }
}
