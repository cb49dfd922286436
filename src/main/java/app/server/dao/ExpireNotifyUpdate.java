/*
 * Gives the SQL that sets expire_notify_time of one server row, with the value as placeholder 1
 * and server_id as placeholder 2.
 */
package app.server.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class ExpireNotifyUpdate extends u {
    public ExpireNotifyUpdate(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "UPDATE server SET expire_notify_time=? WHERE server_id=?";
    }
}
