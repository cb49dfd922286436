package app.server.dao;

import auth.callbacks.EntityDeleteOrUpdateAdapter;
import auth.callbacks.p_2;

import p1.f_2;

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity;

/**
 * Binds one ServerEntity to the full-row UPDATE OR REPLACE used by ServerDao_Impl.update.
 */
public final class ServerUpdate extends EntityDeleteOrUpdateAdapter {
    public ServerUpdate(p_2 appDatabase) {
        super(appDatabase);
    }

    /**
     * Every column is set, including server_id, and the WHERE clause also uses server_id. OR
     * REPLACE makes a unique-key clash delete the other row instead of failing the update.
     */
    @Override
    public final String b() {
        return "UPDATE OR REPLACE `server` SET `server_id` = ?,`server_type` = ?,`enable` = ?,`name` = ?,`url` = ?,`user_id` = ?,`password` = ?,`epg_offset` = ?,`user_mac` = ?,`user_serial` = ?,`device_id1` = ?,`device_id2` = ?,`play_user_agent` = ?,`api_user_agent` = ?,`use_utc` = ?,`use_simple_epg` = ?,`use_group_number` = ?,`expire_status` = ?,`expire_time` = ?,`installer` = ?,`position` = ?,`login_required` = ?,`playlist_vod_url` = ?,`playlist_epg_url1` = ?,`playlist_epg_url2` = ?,`playlist_epg_url3` = ?,`playlist_epg_url4` = ?,`playlist_epg_url5` = ?,`epg_update_interval` = ?,`export_added` = ?,`expire_notify_time` = ? WHERE `server_id` = ?";
    }

    /**
     * Placeholders 1 to 31 follow the SET list of b(), and 32 is the WHERE server_id. For 1 to 31
     * the order is identical to ServerInsert's, so the two binders change together.
     */
    @Override
    public final void bind(f_2 sqlStatement, Object o) {
        ServerEntity serverEntity = (ServerEntity) o;
        // The same id is bound again at 32. The SET and WHERE values of server_id are always
        // equal, so this statement never changes a row's key.
        sqlStatement.P(1, serverEntity.getId());
        sqlStatement.P(2, serverEntity.getServerType());
        sqlStatement.P(3, serverEntity.getEnable());
        // A null text field goes to X and a non-null one to I, as in ServerInsert.
        if (serverEntity.getName() == null) {
            sqlStatement.X(4);
        } else {
            sqlStatement.I(4, serverEntity.getName());
        }
        if (serverEntity.getUrl() == null) {
            sqlStatement.X(5);
        } else {
            sqlStatement.I(5, serverEntity.getUrl());
        }
        if (serverEntity.getUserId() == null) {
            sqlStatement.X(6);
        } else {
            sqlStatement.I(6, serverEntity.getUserId());
        }
        if (serverEntity.getPassword() == null) {
            sqlStatement.X(7);
        } else {
            sqlStatement.I(7, serverEntity.getPassword());
        }
        sqlStatement.P(8, serverEntity.getEpgOffset());
        if (serverEntity.getUserMac() == null) {
            sqlStatement.X(9);
        } else {
            sqlStatement.I(9, serverEntity.getUserMac());
        }
        if (serverEntity.getUserSn() == null) {
            sqlStatement.X(10);
        } else {
            sqlStatement.I(10, serverEntity.getUserSn());
        }
        if (serverEntity.getDeviceId1() == null) {
            sqlStatement.X(11);
        } else {
            sqlStatement.I(11, serverEntity.getDeviceId1());
        }
        if (serverEntity.getDeviceId2() == null) {
            sqlStatement.X(12);
        } else {
            sqlStatement.I(12, serverEntity.getDeviceId2());
        }
        if (serverEntity.getPlayUserAgent() == null) {
            sqlStatement.X(13);
        } else {
            sqlStatement.I(13, serverEntity.getPlayUserAgent());
        }
        if (serverEntity.getApiUserAgent() == null) {
            sqlStatement.X(14);
        } else {
            sqlStatement.I(14, serverEntity.getApiUserAgent());
        }
        sqlStatement.P(15, serverEntity.getUseUtc());
        sqlStatement.P(16, serverEntity.getUseSimpleEpg());
        sqlStatement.P(17, serverEntity.getUseGroupNumber());
        if (serverEntity.getExpireStatus() == null) {
            sqlStatement.X(18);
        } else {
            sqlStatement.I(18, serverEntity.getExpireStatus());
        }
        if (serverEntity.getExpireTime() == null) {
            sqlStatement.X(19);
        } else {
            sqlStatement.I(19, serverEntity.getExpireTime());
        }
        sqlStatement.P(20, serverEntity.getInstaller());
        sqlStatement.P(21, serverEntity.getPosition());
        sqlStatement.P(22, serverEntity.getLoginRequired());
        if (serverEntity.getPlaylistVodUrl() == null) {
            sqlStatement.X(23);
        } else {
            sqlStatement.I(23, serverEntity.getPlaylistVodUrl());
        }
        if (serverEntity.getPlaylistEpgUrl1() == null) {
            sqlStatement.X(24);
        } else {
            sqlStatement.I(24, serverEntity.getPlaylistEpgUrl1());
        }
        if (serverEntity.getPlaylistEpgUrl2() == null) {
            sqlStatement.X(25);
        } else {
            sqlStatement.I(25, serverEntity.getPlaylistEpgUrl2());
        }
        if (serverEntity.getPlaylistEpgUrl3() == null) {
            sqlStatement.X(26);
        } else {
            sqlStatement.I(26, serverEntity.getPlaylistEpgUrl3());
        }
        if (serverEntity.getPlaylistEpgUrl4() == null) {
            sqlStatement.X(27);
        } else {
            sqlStatement.I(27, serverEntity.getPlaylistEpgUrl4());
        }
        if (serverEntity.getPlaylistEpgUrl5() == null) {
            sqlStatement.X(28);
        } else {
            sqlStatement.I(28, serverEntity.getPlaylistEpgUrl5());
        }
        sqlStatement.P(29, serverEntity.getEpgUpdateInterval());
        sqlStatement.P(30, serverEntity.getExportAdded());
        if (serverEntity.getExpireNotifyTime() == null) {
            sqlStatement.X(31);
        } else {
            sqlStatement.I(31, serverEntity.getExpireNotifyTime());
        }
        // This is the WHERE placeholder. An id that matches no row makes the update change
        // nothing.
        sqlStatement.P(32, serverEntity.getId());
    }
}
