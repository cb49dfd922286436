package app.db.pingroup;

import auth.callbacks.p_2;
import auth.callbacks.u;

/**
 * SQL used by VodOptGroupDao_Impl.deleteById; it removes all rows for one server_id.
 */
public final class DeleteGroupByServerStatement extends u {
    public DeleteGroupByServerStatement(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM opt_group WHERE server_id=?";
    }
}
