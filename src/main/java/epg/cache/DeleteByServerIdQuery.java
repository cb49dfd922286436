/*
 * Supplies the SQL that removes one server's row from epg_update_mgr; EpgUpdateDaoImpl binds the
 * server id to its single placeholder.
 */
package epg.cache;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteByServerIdQuery extends u {
    public DeleteByServerIdQuery(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public String b() {
        return "DELETE FROM epg_update_mgr WHERE server_id=?";
    }
}
