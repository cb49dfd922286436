/*
 * Supplies the SQL that deletes every groups row whose server_id equals the single bound
 * parameter.
 */
package app.channel.groups;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteByServerStatement extends u {
    public DeleteByServerStatement(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM groups WHERE server_id=?";
    }
}
