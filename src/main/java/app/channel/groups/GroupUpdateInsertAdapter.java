/*
 * Binds a LiveGroupUpdateEntity into a seven-column INSERT OR IGNORE on groups_update, so a row
 * that breaks a table constraint is skipped instead of failing.
 */
package app.channel.groups;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.Statement;

public final class GroupUpdateInsertAdapter extends EntityInsertAdapter {
    public GroupUpdateInsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "INSERT OR IGNORE INTO `groups_update` (`number`,`group_key`,`server_id`,`channel_type`,`group_id`,`group_name`,`is_adult`) VALUES (?,?,?,?,?,?,?)";
    }

    /**
     * Placeholders follow the column list, from number at 1 to is_adult at 7. key and name may be
     * null and bind as SQL NULL. For example, an entity with a null key and the name "News" binds
     * NULL at 2 and "News" at 6.
     */
    @Override
    public final void bind(Statement stmt, Object o) {
        LiveGroupUpdateEntity value = (LiveGroupUpdateEntity) o;
        stmt.bindLong(1, value.number);
        if (value.key == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.key);
        }
        stmt.bindLong(3, value.serverId);
        stmt.bindLong(4, value.channelType);
        stmt.bindLong(5, value.groupId);
        if (value.name == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.name);
        }
        stmt.bindLong(7, value.adult);
    }
}
