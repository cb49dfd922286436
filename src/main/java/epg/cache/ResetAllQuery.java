/*
 * Holds an UPDATE with no WHERE clause, so every row gets support_all_epg -1 and zeroed status and
 * times; EpgUpdateDaoImpl.deleteAll runs it.
 */
package epg.cache;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class ResetAllQuery extends u {
    public ResetAllQuery(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public String b() {
        return "UPDATE epg_update_mgr SET support_all_epg=-1, last_epg_update_status=0, last_request_epg_update_time=0, last_success_epg_update_time=0";
    }
}
