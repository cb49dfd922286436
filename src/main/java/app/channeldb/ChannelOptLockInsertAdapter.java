/*
 * Supplies the INSERT OR REPLACE SQL for channel_opt_lock and binds an entity's eight fields to
 * placeholders 1 to 8 in the column order listed.
 */
package app.channeldb;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity;

public final class ChannelOptLockInsertAdapter extends EntityInsertAdapter {
    public ChannelOptLockInsertAdapter(final p_2 database) {
        super(database);
    }

    @Override
    public String b() {
        // nullif(?, 0) turns a number of 0 into NULL, while any other number, such as 12, is
        // stored unchanged.
        return "INSERT OR REPLACE INTO `channel_opt_lock` (`number`,`server_id`,`channel_type`,`stream_id`,`group_id`,`tuner_net_id`,`tuner_tp_id`,`tuner_ts_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(final Statement st,
                  final Object entity) {
        final LiveOptChannelLockEntity value = (LiveOptChannelLockEntity) entity;
        st.bindLong(1, value.getNumber());
        st.bindLong(2, value.getServerId());
        st.bindLong(3, value.getChannelType());
        // The stream id is bound as the long it is; the other fields are ints widened by bindLong.
        st.bindLong(4, value.getStreamId());
        st.bindLong(5, value.getGroupId());
        st.bindLong(6, value.getTunerNetId());
        st.bindLong(7, value.getTunerTpId());
        st.bindLong(8, value.getTunerTsId());
    }
}
