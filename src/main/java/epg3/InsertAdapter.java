package epg3;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.f_2;

/**
 * Inserts update-time rows. OR REPLACE overwrites any row that conflicts on a unique key.
 */
public final class InsertAdapter extends EntityInsertAdapter {
    @Override
    public final String b() {
        // nullif stores a number of 0 as NULL.
        return "INSERT OR REPLACE INTO `channel_epg_update_time` (`number`,`server_id`,`stream_id`,`group_id`,`time_ms`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    public InsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final void bind(f_2 statement, Object obj) {
        ChannelEpgUpdateTimeEntity entity = (ChannelEpgUpdateTimeEntity) obj;
        // Binding order must match the column list.
        statement.P(1, entity.number);
        statement.P(2, entity.serverId);
        statement.P(3, entity.streamId);
        statement.P(4, entity.groupId);
        statement.P(5, entity.utcTimeMs);
    }
}
