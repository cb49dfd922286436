/*
 * Supplies the INSERT OR REPLACE statement for epg_update_mgr and binds one EpgUpdateEntity into
 * it for EpgUpdateDaoImpl.insert.
 */
package epg.cache;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.Statement;

public final class EpgUpdateInsertAdapter extends EntityInsertAdapter {
    public EpgUpdateInsertAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public String b() {
        return "INSERT OR REPLACE INTO `epg_update_mgr` (`server_id`,`support_all_epg`,`last_epg_update_status`,`last_request_epg_update_time`,`last_success_epg_update_time`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(Statement statement, Object o) {
        EpgUpdateEntity epgUpdateEntity = (EpgUpdateEntity) o;
        // Indexes 1 to 5 must follow the column list in b(): server id, support flag, status,
        // request time, success time.
        statement.bindLong(1, epgUpdateEntity.serverId);
        statement.bindLong(2, epgUpdateEntity.supportAllEpg);
        statement.bindLong(3, epgUpdateEntity.lastEpgUpdateStatus);
        statement.bindLong(4, epgUpdateEntity.lastRequestEpgUpdateTimeMs);
        statement.bindLong(5, epgUpdateEntity.lastSuccessEpgUpdateTimeMs);
    }
}
