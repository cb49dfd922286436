/*
 * SQL that empties favorite_group with no placeholders, used by GroupDaoImpl.clearList.
 */
package app.favorites.data;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteAllGroupsStatement extends u {
    public DeleteAllGroupsStatement(p_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        return "DELETE FROM favorite_group";
    }
}
