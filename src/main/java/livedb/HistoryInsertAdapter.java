package livedb;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.f_2;

import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity;

public final class HistoryInsertAdapter extends EntityInsertAdapter {
    public HistoryInsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // A number of 0 is bound as NULL through nullif, so it never conflicts with a stored row.
        // OR REPLACE overwrites any row that does conflict on a unique column.
        return "INSERT OR REPLACE INTO `history` (`number`,`server_id`,`channel_type`,`stream_id`,`group_id`,`group_uid`,`channel_url`,`tuner_net_id`,`tuner_tp_id`,`tuner_ts_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(f_2 statement, Object obj) {
        LiveHistoryEntity liveHistoryEntity = (LiveHistoryEntity) obj;
        statement.P(1, liveHistoryEntity.getNumber());
        statement.P(2, liveHistoryEntity.getServerId());
        statement.P(3, liveHistoryEntity.getChannelType());
        statement.P(4, liveHistoryEntity.getStreamId());
        statement.P(5, liveHistoryEntity.getGroupId());
        // group_uid and channel_url are bound as NULL when absent. Every other column is always
        // bound as a number.
        if (liveHistoryEntity.getGroupUid() == null) {
            statement.X(6);
        } else {
            statement.I(6, liveHistoryEntity.getGroupUid());
        }

        if (liveHistoryEntity.getChannelUrl() == null) {
            statement.X(7);
        } else {
            statement.I(7, liveHistoryEntity.getChannelUrl());
        }

        statement.P(8, liveHistoryEntity.getTunerNetId());
        statement.P(9, liveHistoryEntity.getTunerTpId());
        statement.P(10, liveHistoryEntity.getTunerTsId());
    }
}
