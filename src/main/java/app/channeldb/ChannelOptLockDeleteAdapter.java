/*
 * Supplies the SQL and binding for deleting one channel_opt_lock row: b() returns a DELETE keyed
 * on number, and bind() writes the entity's number into the single placeholder, ignoring all other
 * fields.
 */
package app.channeldb;

import auth.callbacks.EntityDeleteOrUpdateAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity;

public final class ChannelOptLockDeleteAdapter extends EntityDeleteOrUpdateAdapter {
    public ChannelOptLockDeleteAdapter(final p_2 database) {
        super(database);
    }

    @Override
    public String b() {
        return "DELETE FROM `channel_opt_lock` WHERE `number` = ?";
    }

    @Override
    public void bind(final Statement st,
                  final Object entity) {
        final LiveOptChannelLockEntity value = (LiveOptChannelLockEntity) entity;
        st.bindLong(1, value.getNumber());
    }
}
