/*
 * Gives the SQL that sets use_simple_epg of one server row, binding the value first and server_id
 * second.
 */
package app.server.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class SimpleEpgUpdate extends u {
    public SimpleEpgUpdate(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "UPDATE server SET use_simple_epg=? WHERE server_id=?";
    }
}
