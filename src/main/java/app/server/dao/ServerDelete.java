/*
 * Gives the SQL that removes the server row whose server_id is bound to its only placeholder.
 */
package app.server.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class ServerDelete extends u {
    public ServerDelete(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM server WHERE server_id=?";
    }
}
