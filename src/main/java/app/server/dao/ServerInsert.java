package app.server.dao;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.f_2;

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity;

/**
 * Binds one ServerEntity to the 31-column INSERT OR REPLACE used by ServerDao_Impl.insert.
 */
public final class ServerInsert extends EntityInsertAdapter {
    public ServerInsert(p_2 appDatabase) {
        super(appDatabase);
    }

    /**
     * OR REPLACE means a row that clashes on a unique key is deleted and this one is stored in
     * full, so insert also serves as an overwrite. The column order here fixes the placeholder
     * numbers used in bind().
     */
    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `server` (`server_id`,`server_type`,`enable`,`name`,`url`,`user_id`,`password`,`epg_offset`,`user_mac`,`user_serial`,`device_id1`,`device_id2`,`play_user_agent`,`api_user_agent`,`use_utc`,`use_simple_epg`,`use_group_number`,`expire_status`,`expire_time`,`installer`,`position`,`login_required`,`playlist_vod_url`,`playlist_epg_url1`,`playlist_epg_url2`,`playlist_epg_url3`,`playlist_epg_url4`,`playlist_epg_url5`,`epg_update_interval`,`export_added`,`expire_notify_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Fills all 31 placeholders in the column order of b(), so placeholder N is the Nth column
     * listed. A new column has to be added here, in b(), in ServerUpdate and in the readers in
     * ServerDao_Impl together.
     */
    @Override
    public final void bind(f_2 sqlStatement, Object o) {
        ServerEntity serverEntity = (ServerEntity) o;
        // server_id is taken from the entity's id; this statement does not leave the choice to the
        // database.
        sqlStatement.P(1, serverEntity.getId());
        sqlStatement.P(2, serverEntity.getServerType());
        sqlStatement.P(3, serverEntity.getEnable());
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
        // epg_offset is bound directly, like every other integer field, with no null branch.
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
        // epg_update_interval is read back with getLong in ServerDao_Impl, unlike the int columns
        // around it.
        sqlStatement.P(29, serverEntity.getEpgUpdateInterval());
        sqlStatement.P(30, serverEntity.getExportAdded());
        if (serverEntity.getExpireNotifyTime() == null) {
            sqlStatement.X(31);
        } else {
            sqlStatement.I(31, serverEntity.getExpireNotifyTime());
        }
    }
}
