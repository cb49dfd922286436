/*
 * SQL that sets one server's support_all_epg; the placeholders bind the new value first, then the
 * server id.
 */
package epg.cache;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class UpdateSupportAllEpgQuery extends u {
    public UpdateSupportAllEpgQuery(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public String b() {
        return "UPDATE epg_update_mgr SET support_all_epg=? WHERE server_id=?";
    }
}
