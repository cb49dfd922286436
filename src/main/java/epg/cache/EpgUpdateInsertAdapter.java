package epg.cache;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.f_2;

public final class EpgUpdateInsertAdapter extends EntityInsertAdapter {
    public EpgUpdateInsertAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public String b() {
        // OR REPLACE makes a row that conflicts on a unique key get replaced instead of failing
        // the insert.
        return "INSERT OR REPLACE INTO `epg_update_mgr` (`server_id`,`support_all_epg`,`last_epg_update_status`,`last_request_epg_update_time`,`last_success_epg_update_time`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(f_2 statement, Object o) {
        EpgUpdateEntity epgUpdateEntity = (EpgUpdateEntity) o;
        statement.P(1, epgUpdateEntity.serverId);
        statement.P(2, epgUpdateEntity.supportAllEpg);
        statement.P(3, epgUpdateEntity.lastEpgUpdateStatus);
        statement.P(4, epgUpdateEntity.lastRequestEpgUpdateTimeMs);
        statement.P(5, epgUpdateEntity.lastSuccessEpgUpdateTimeMs);
    }
}
