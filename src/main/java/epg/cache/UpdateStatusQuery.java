/*
 * SQL that changes only one server's status; its placeholders bind the status first, then the
 * server id.
 */
package epg.cache;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class UpdateStatusQuery extends u {
    public UpdateStatusQuery(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public String b() {
        return "UPDATE epg_update_mgr SET last_epg_update_status=? WHERE server_id=?";
    }
}
