/*
 * Maps one ServerEntity onto an UPDATE OR REPLACE that rewrites every column of the server row
 * whose server_id equals the entity's id. The constructor passes the p_2 database to
 * EntityDeleteOrUpdateAdapter, b() gives the statement text, and bind() fills it. Placeholders 1
 * to 31 follow ServerInsert's column order, and 32 carries the id for WHERE. If no row has that
 * id, nothing changes; if the new values clash with another row on a unique constraint, OR REPLACE
 * removes that other row.
 */
package app.server.dao;

import auth.callbacks.EntityDeleteOrUpdateAdapter;
import auth.callbacks.p_2;

import p1.Statement;

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity;

/**
 * Binds one ServerEntity to the full-row UPDATE OR REPLACE used by ServerDao_Impl.update.
 */
public final class ServerUpdate extends EntityDeleteOrUpdateAdapter {
    public ServerUpdate(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        // server_id appears both in SET and in WHERE, and bind() gives both the same id, so the
        // key column keeps its value.
        return "UPDATE OR REPLACE `server` SET `server_id` = ?,`server_type` = ?,`enable` = ?,`name` = ?,`url` = ?,`user_id` = ?,`password` = ?,`epg_offset` = ?,`user_mac` = ?,`user_serial` = ?,`device_id1` = ?,`device_id2` = ?,`play_user_agent` = ?,`api_user_agent` = ?,`use_utc` = ?,`use_simple_epg` = ?,`use_group_number` = ?,`expire_status` = ?,`expire_time` = ?,`installer` = ?,`position` = ?,`login_required` = ?,`playlist_vod_url` = ?,`playlist_epg_url1` = ?,`playlist_epg_url2` = ?,`playlist_epg_url3` = ?,`playlist_epg_url4` = ?,`playlist_epg_url5` = ?,`epg_update_interval` = ?,`export_added` = ?,`expire_notify_time` = ? WHERE `server_id` = ?";
    }

    /**
     * Binds 32 values: the 31 SET columns by their position in b(), then the id for WHERE. Adding
     * a column to the SET list moves the WHERE placeholder, for example from 32 to 33, and that
     * last bind must move with it.
     */
    @Override
    public final void bind(Statement sqlStatement, Object o) {
        // Any type other than ServerEntity throws ClassCastException here, and a null o fails at
        // the first getter.
        ServerEntity serverEntity = (ServerEntity) o;
        // Placeholder 1 writes the id into server_id, and placeholder 32 below uses the same
        // getter for WHERE, so the matched row keeps its key.
        sqlStatement.bindLong(1, serverEntity.getId());
        sqlStatement.bindLong(2, serverEntity.getServerType());
        sqlStatement.bindLong(3, serverEntity.getEnable());
        // A null text field goes to bindNull and a non-null one to bindString, as in ServerInsert.
        if (serverEntity.getName() == null) {
            sqlStatement.bindNull(4);
        } else {
            sqlStatement.bindString(4, serverEntity.getName());
        }
        if (serverEntity.getUrl() == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, serverEntity.getUrl());
        }
        if (serverEntity.getUserId() == null) {
            sqlStatement.bindNull(6);
        } else {
            sqlStatement.bindString(6, serverEntity.getUserId());
        }
        if (serverEntity.getPassword() == null) {
            sqlStatement.bindNull(7);
        } else {
            sqlStatement.bindString(7, serverEntity.getPassword());
        }
        // epg_offset is numeric, so it needs no null branch.
        sqlStatement.bindLong(8, serverEntity.getEpgOffset());
        if (serverEntity.getUserMac() == null) {
            sqlStatement.bindNull(9);
        } else {
            sqlStatement.bindString(9, serverEntity.getUserMac());
        }
        if (serverEntity.getUserSn() == null) {
            sqlStatement.bindNull(10);
        } else {
            sqlStatement.bindString(10, serverEntity.getUserSn());
        }
        if (serverEntity.getDeviceId1() == null) {
            sqlStatement.bindNull(11);
        } else {
            sqlStatement.bindString(11, serverEntity.getDeviceId1());
        }
        if (serverEntity.getDeviceId2() == null) {
            sqlStatement.bindNull(12);
        } else {
            sqlStatement.bindString(12, serverEntity.getDeviceId2());
        }
        if (serverEntity.getPlayUserAgent() == null) {
            sqlStatement.bindNull(13);
        } else {
            sqlStatement.bindString(13, serverEntity.getPlayUserAgent());
        }
        if (serverEntity.getApiUserAgent() == null) {
            sqlStatement.bindNull(14);
        } else {
            sqlStatement.bindString(14, serverEntity.getApiUserAgent());
        }
        // Placeholders 15 to 17, 20 to 22, 29 and 30 are numeric and are bound directly, as in
        // ServerInsert.
        sqlStatement.bindLong(15, serverEntity.getUseUtc());
        sqlStatement.bindLong(16, serverEntity.getUseSimpleEpg());
        sqlStatement.bindLong(17, serverEntity.getUseGroupNumber());
        if (serverEntity.getExpireStatus() == null) {
            sqlStatement.bindNull(18);
        } else {
            sqlStatement.bindString(18, serverEntity.getExpireStatus());
        }
        if (serverEntity.getExpireTime() == null) {
            sqlStatement.bindNull(19);
        } else {
            sqlStatement.bindString(19, serverEntity.getExpireTime());
        }
        sqlStatement.bindLong(20, serverEntity.getInstaller());
        sqlStatement.bindLong(21, serverEntity.getPosition());
        sqlStatement.bindLong(22, serverEntity.getLoginRequired());
        // The VOD URL and the five EPG URLs fill 23 to 28 in order; all are text, so a swap would
        // not be caught at bind time.
        if (serverEntity.getPlaylistVodUrl() == null) {
            sqlStatement.bindNull(23);
        } else {
            sqlStatement.bindString(23, serverEntity.getPlaylistVodUrl());
        }
        if (serverEntity.getPlaylistEpgUrl1() == null) {
            sqlStatement.bindNull(24);
        } else {
            sqlStatement.bindString(24, serverEntity.getPlaylistEpgUrl1());
        }
        if (serverEntity.getPlaylistEpgUrl2() == null) {
            sqlStatement.bindNull(25);
        } else {
            sqlStatement.bindString(25, serverEntity.getPlaylistEpgUrl2());
        }
        if (serverEntity.getPlaylistEpgUrl3() == null) {
            sqlStatement.bindNull(26);
        } else {
            sqlStatement.bindString(26, serverEntity.getPlaylistEpgUrl3());
        }
        if (serverEntity.getPlaylistEpgUrl4() == null) {
            sqlStatement.bindNull(27);
        } else {
            sqlStatement.bindString(27, serverEntity.getPlaylistEpgUrl4());
        }
        if (serverEntity.getPlaylistEpgUrl5() == null) {
            sqlStatement.bindNull(28);
        } else {
            sqlStatement.bindString(28, serverEntity.getPlaylistEpgUrl5());
        }
        sqlStatement.bindLong(29, serverEntity.getEpgUpdateInterval());
        sqlStatement.bindLong(30, serverEntity.getExportAdded());
        // expire_notify_time is the last SET column, at 31, and a null clears it in the stored row
        // rather than keeping the old value.
        if (serverEntity.getExpireNotifyTime() == null) {
            sqlStatement.bindNull(31);
        } else {
            sqlStatement.bindString(31, serverEntity.getExpireNotifyTime());
        }
        // This is the WHERE value, and if no row has this id the statement updates nothing and
        // inserts nothing.
        sqlStatement.bindLong(32, serverEntity.getId());
    }
}
