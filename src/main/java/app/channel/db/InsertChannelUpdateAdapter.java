package app.channel.db;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

public final class InsertChannelUpdateAdapter extends EntityInsertAdapter {
    public InsertChannelUpdateAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // OR IGNORE skips rows that break a table constraint instead of failing the whole batch.
        final String _query = "INSERT OR IGNORE INTO `channels_update` (`number`,`channel_key`,`server_id`,`channel_type`,`stream_id`,`channel_num`,`name`,`stream_logo`,`play_url`,`xmltv_id`,`group_id`,`tv_archive`,`pvr`,`is_protected`,`is_adult`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        return _query;
    }

    @Override
    public final void bind(p1.f_2 statement, Object value) {
        // Bind indexes 1 to 15 must match the column list in the SQL above, one for one.
        final LiveChannelUpdateEntity _entity = (LiveChannelUpdateEntity) value;
        statement.P(1, _entity.number);
        // Nullable strings are bound with X. Numeric fields are always bound as values.
        if (_entity.key == null) {
            statement.X(2);
        } else {
            statement.I(2, _entity.key);
        }
        statement.P(3, _entity.serverId);
        statement.P(4, _entity.channelType);
        statement.P(5, _entity.streamId);
        statement.P(6, _entity.channelNum);
        if (_entity.name == null) {
            statement.X(7);
        } else {
            statement.I(7, _entity.name);
        }
        if (_entity.logo == null) {
            statement.X(8);
        } else {
            statement.I(8, _entity.logo);
        }
        if (_entity.playUrl == null) {
            statement.X(9);
        } else {
            statement.I(9, _entity.playUrl);
        }
        if (_entity.xmltvId == null) {
            statement.X(10);
        } else {
            statement.I(10, _entity.xmltvId);
        }
        statement.P(11, _entity.groupId);
        statement.P(12, _entity.archive);
        statement.P(13, _entity.pvr);
        if (_entity.urlProtected == null) {
            statement.X(14);
        } else {
            statement.I(14, _entity.urlProtected);
        }
        statement.P(15, _entity.adult);
    }
}
