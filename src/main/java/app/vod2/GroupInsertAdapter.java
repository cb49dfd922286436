/*
 * Supplies the INSERT OR IGNORE statement for groups and binds one VodGroupEntity into its seven
 * parameters in column order. Under OR IGNORE, SQLite skips a row that would break a constraint
 * instead of failing the statement.
 */
package app.vod2;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.Statement;

public final class GroupInsertAdapter extends EntityInsertAdapter {
    public GroupInsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "INSERT OR IGNORE INTO `groups` (`number`,`key`,`server_id`,`vod_type`,`group_id`,`group_name`,`is_adult`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(Statement statement, Object entity) {
        // The entity must be a VodGroupEntity, or the cast throws ClassCastException.
        VodGroupEntity vodGroupEntity = (VodGroupEntity) entity;
        statement.bindLong(1, vodGroupEntity.getNumber());

        // Null text fields bind NULL; the numeric fields, including isAdult at position 7, are
        // always bound as longs.
        String key = vodGroupEntity.getKey();
        if (key == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, key);
        }
        statement.bindLong(3, vodGroupEntity.getServerId());
        statement.bindLong(4, vodGroupEntity.getVodType());

        String groupId = vodGroupEntity.getGroupId();
        if (groupId == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, groupId);
        }

        String groupName = vodGroupEntity.getGroupName();
        if (groupName == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, groupName);
        }
        statement.bindLong(7, vodGroupEntity.isAdult());
    }
}
