/*
 * Supplies the SQL that copies one server's groups_update rows into groups, matching columns by
 * position through SELECT *.
 */
package app.channel.groups;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class InsertFromUpdateStatement extends u {
    public InsertFromUpdateStatement(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "INSERT INTO groups SELECT * FROM groups_update WHERE server_id=?";
    }
}
