/*
 * Supplies the SQL text that PortalAccountDaoImpl.setCurrentIndex binds and runs to delete
 * portal_account rows by server_id.
 */
package account;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class PortalAccountDeleteQuery extends u {
    public PortalAccountDeleteQuery(final p_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        final String _query = "DELETE FROM portal_account WHERE server_id=?";
        return _query;
    }
}
