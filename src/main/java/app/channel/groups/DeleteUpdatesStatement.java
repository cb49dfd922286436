/*
 * Supplies the SQL that empties groups_update for all servers, with no parameter to bind.
 */
package app.channel.groups;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteUpdatesStatement extends u {
    public DeleteUpdatesStatement(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM groups_update";
    }
}
