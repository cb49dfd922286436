/*
 * Gives the SQL that sets position of one server row, binding the new value first and server_id
 * second.
 */
package app.server.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class PositionUpdate extends u {
    public PositionUpdate(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "UPDATE server SET position=? WHERE server_id=?";
    }
}
