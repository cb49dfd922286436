/*
 * Copies one server's contents_update rows into contents; SELECT * fills the columns of contents
 * by position, not by name.
 */
package app.favorite.dao;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class MoveUpdatesStatement extends u {
    public MoveUpdatesStatement(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        return "INSERT INTO contents SELECT * FROM contents_update WHERE server_id=?";
    }
}
