/*
 * Supplies the SQL that deletes one server's groups_update rows, with the server id as the only
 * bound parameter.
 */
package app.channel.groups;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteUpdatesByServerStatement extends u {
    public DeleteUpdatesByServerStatement(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM groups_update WHERE server_id=?";
    }
}
