/*
 * Binds one LiveChannelUpdateEntity per row into an INSERT OR IGNORE on channels_update that
 * covers all fifteen columns. b() supplies the SQL, and bind() fills its fifteen placeholders in
 * column-list order. ChannelUpdateDaoImpl.insertChannelUpdates passes a whole list to
 * insertAndReturnIdsList inside one transaction.
 */
package app.channel.db;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

public final class InsertChannelUpdateAdapter extends EntityInsertAdapter {
    public InsertChannelUpdateAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // OR IGNORE makes SQLite skip a row that would violate a constraint such as uniqueness,
        // instead of aborting the statement with an error.
        final String _query = "INSERT OR IGNORE INTO `channels_update` (`number`,`channel_key`,`server_id`,`channel_type`,`stream_id`,`channel_num`,`name`,`stream_logo`,`play_url`,`xmltv_id`,`group_id`,`tv_archive`,`pvr`,`is_protected`,`is_adult`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        return _query;
    }

    @Override
    public final void bind(p1.Statement statement, Object value) {
        // A value of any other type throws ClassCastException here, before anything is bound.
        final LiveChannelUpdateEntity _entity = (LiveChannelUpdateEntity) value;
        // Placeholder n matches the nth column named in b(); for example, is_protected is column
        // 14 and is_adult is column 15.
        statement.bindLong(1, _entity.number);
        // Nullable strings are bound with bindNull. Numeric fields are always bound as values.
        if (_entity.key == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, _entity.key);
        }
        statement.bindLong(3, _entity.serverId);
        statement.bindLong(4, _entity.channelType);
        statement.bindLong(5, _entity.streamId);
        statement.bindLong(6, _entity.channelNum);
        if (_entity.name == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, _entity.name);
        }
        if (_entity.logo == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, _entity.logo);
        }
        if (_entity.playUrl == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, _entity.playUrl);
        }
        if (_entity.xmltvId == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, _entity.xmltvId);
        }
        statement.bindLong(11, _entity.groupId);
        statement.bindLong(12, _entity.archive);
        statement.bindLong(13, _entity.pvr);
        if (_entity.urlProtected == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, _entity.urlProtected);
        }
        statement.bindLong(15, _entity.adult);
    }
}
