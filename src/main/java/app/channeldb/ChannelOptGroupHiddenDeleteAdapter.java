/*
 * Supplies the SQL and binding used to delete one group_opt_hidden row: b() returns a DELETE keyed
 * on number, and bind() writes the entity's number into its single placeholder, ignoring every
 * other field.
 */
package app.channeldb;

import auth.callbacks.EntityDeleteOrUpdateAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity;

public final class ChannelOptGroupHiddenDeleteAdapter extends EntityDeleteOrUpdateAdapter {
    public ChannelOptGroupHiddenDeleteAdapter(final p_2 database) {
        super(database);
    }

    @Override
    public String b() {
        return "DELETE FROM `group_opt_hidden` WHERE `number` = ?";
    }

    @Override
    public void bind(final Statement st, final Object entity) {
        final LiveOptGroupHiddenEntity value = (LiveOptGroupHiddenEntity) entity;
        st.bindLong(1, value.getNumber());
    }
}
