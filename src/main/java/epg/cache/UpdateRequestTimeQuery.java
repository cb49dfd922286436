/*
 * SQL that sets one server's request time and status together; the placeholders bind time, status,
 * then server id.
 */
package epg.cache;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class UpdateRequestTimeQuery extends u {
    public UpdateRequestTimeQuery(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public String b() {
        return "UPDATE epg_update_mgr SET last_request_epg_update_time=?, last_epg_update_status=? WHERE server_id=?";
    }
}
