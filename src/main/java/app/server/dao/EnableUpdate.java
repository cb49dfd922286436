/*
 * Gives the SQL that sets the enable column of one server row, chosen by server_id.
 */
package app.server.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class EnableUpdate extends u {
    public EnableUpdate(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "UPDATE server SET enable=? WHERE server_id=?";
    }
}
