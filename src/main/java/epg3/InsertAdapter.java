/*
 * Binds a ChannelEpgUpdateTimeEntity, field by field in column order, to the insert SQL returned
 * by b().
 */
package epg3;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.Statement;

public final class InsertAdapter extends EntityInsertAdapter {
    @Override
    public final String b() {
        // With OR REPLACE, a row that collides on a unique key is replaced instead of failing.
        // nullif(?, 0) stores a number of 0 as NULL.
        return "INSERT OR REPLACE INTO `channel_epg_update_time` (`number`,`server_id`,`stream_id`,`group_id`,`time_ms`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    public InsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final void bind(Statement statement, Object obj) {
        // The cast expects only ChannelEpgUpdateTimeEntity values; any other type throws
        // ClassCastException.
        ChannelEpgUpdateTimeEntity entity = (ChannelEpgUpdateTimeEntity) obj;
        statement.bindLong(1, entity.number);
        statement.bindLong(2, entity.serverId);
        statement.bindLong(3, entity.streamId);
        statement.bindLong(4, entity.groupId);
        // utcTimeMs fills the time_ms column.
        statement.bindLong(5, entity.utcTimeMs);
    }
}
