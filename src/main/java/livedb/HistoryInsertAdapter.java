/*
 * Supplies the insert-or-replace SQL for the history table and binds one LiveHistoryEntity into
 * its ten parameters in column order.
 */
package livedb;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.Statement;

import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity;

public final class HistoryInsertAdapter extends EntityInsertAdapter {
    public HistoryInsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // nullif turns a number of 0 into NULL and leaves other numbers as given. INSERT OR
        // REPLACE deletes a row that conflicts on a unique key before inserting the new one.
        return "INSERT OR REPLACE INTO `history` (`number`,`server_id`,`channel_type`,`stream_id`,`group_id`,`group_uid`,`channel_url`,`tuner_net_id`,`tuner_tp_id`,`tuner_ts_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(Statement statement, Object obj) {
        LiveHistoryEntity liveHistoryEntity = (LiveHistoryEntity) obj;
        // Positions 1 to 10 follow the column list in b(); a shift would store each value in the
        // wrong column.
        statement.bindLong(1, liveHistoryEntity.getNumber());
        statement.bindLong(2, liveHistoryEntity.getServerId());
        statement.bindLong(3, liveHistoryEntity.getChannelType());
        statement.bindLong(4, liveHistoryEntity.getStreamId());
        statement.bindLong(5, liveHistoryEntity.getGroupId());
        // group_uid and channel_url are the only columns bound as possibly NULL; all the others
        // are bound as longs.
        if (liveHistoryEntity.getGroupUid() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, liveHistoryEntity.getGroupUid());
        }

        if (liveHistoryEntity.getChannelUrl() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, liveHistoryEntity.getChannelUrl());
        }

        statement.bindLong(8, liveHistoryEntity.getTunerNetId());
        statement.bindLong(9, liveHistoryEntity.getTunerTpId());
        statement.bindLong(10, liveHistoryEntity.getTunerTsId());
    }
}
