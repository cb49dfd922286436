/*
 * Turns a LiveOptChannelHiddenEntity into an insert-or-replace on channel_opt_hidden, with b
 * giving the SQL and bind filling its eight placeholders in column order.
 */
package app.channeldb;

import auth.callbacks.p_2;

import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenEntity;

public final class HiddenInsertAdapter extends auth.callbacks.EntityInsertAdapter {
    public HiddenInsertAdapter(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // nullif maps a number of 0 to NULL, e.g. 0 inserts NULL and 7 inserts 7; OR REPLACE
        // overwrites a row that hits a uniqueness conflict.
        return "INSERT OR REPLACE INTO `channel_opt_hidden` (`number`,`server_id`,`channel_type`,`stream_id`,`group_id`,`tuner_net_id`,`tuner_tp_id`,`tuner_ts_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(p1.Statement statement, Object value) {
        // A value of any other type throws ClassCastException.
        final LiveOptChannelHiddenEntity entity = (LiveOptChannelHiddenEntity) value;
        statement.bindLong(1, (long) entity.getNumber());
        statement.bindLong(2, (long) entity.getServerId());
        statement.bindLong(3, (long) entity.getChannelType());
        statement.bindLong(4, entity.getStreamId());
        statement.bindLong(5, (long) entity.getGroupId());
        statement.bindLong(6, (long) entity.getTunerNetId());
        statement.bindLong(7, (long) entity.getTunerTpId());
        statement.bindLong(8, (long) entity.getTunerTsId());
    }
}
