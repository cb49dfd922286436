/*
 * Gives the SQL that sets expire_status for the server row whose server_id fills the second
 * placeholder.
 */
package app.server.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class ExpireStatusUpdate extends u {
    public ExpireStatusUpdate(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "UPDATE server SET expire_status=? WHERE server_id=?";
    }
}
