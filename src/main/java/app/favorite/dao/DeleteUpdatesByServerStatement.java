/*
 * Supplies a statement that deletes the contents_update rows whose server_id equals the one bound
 * parameter.
 */
package app.favorite.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteUpdatesByServerStatement extends u {
    public DeleteUpdatesByServerStatement(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        return "DELETE FROM contents_update WHERE server_id=?";
    }
}
