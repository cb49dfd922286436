package app.db.pingroup;

import auth.callbacks.p_2;
import auth.callbacks.u;

/**
 * SQL used by VodOptContentDao_Impl.deleteById; it removes all rows for one server_id.
 */
public final class DeleteContentByServerStatement extends u {
    public DeleteContentByServerStatement(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM opt_content WHERE server_id=?";
    }
}
