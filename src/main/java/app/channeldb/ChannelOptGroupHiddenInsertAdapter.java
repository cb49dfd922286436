/*
 * Supplies the INSERT OR REPLACE SQL for group_opt_hidden and binds an entity's four fields to
 * placeholders 1 to 4 in column order.
 */
package app.channeldb;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity;

public final class ChannelOptGroupHiddenInsertAdapter extends EntityInsertAdapter {
    public ChannelOptGroupHiddenInsertAdapter(final p_2 database) {
        super(database);
    }

    @Override
    public String b() {
        // nullif(?, 0) stores a number of 0 as NULL, while any other number, such as 7, is stored
        // as given.
        return "INSERT OR REPLACE INTO `group_opt_hidden` (`number`,`server_id`,`channel_type`,`group_id`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    public void bind(final Statement st, final Object entity) {
        final LiveOptGroupHiddenEntity value = (LiveOptGroupHiddenEntity) entity;
        st.bindLong(1, value.getNumber());
        st.bindLong(2, value.getServerId());
        st.bindLong(3, value.getChannelType());
        st.bindLong(4, value.getGroupId());
    }
}
