/*
 * Maps one ServerEntity onto the parameters of an INSERT OR REPLACE that writes every column of
 * the server table in one statement. The constructor only passes the p_2 database to
 * EntityInsertAdapter. b() gives the statement text, and bind() fills its placeholders by position
 * from the entity's getters. Text columns are checked for null one by one, while numeric columns
 * are bound directly, so this class never stores a number as NULL.
 */
package app.server.dao;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.Statement;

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
    public final void bind(Statement sqlStatement, Object o) {
        // The cast throws ClassCastException for any other type, and a null o gets past the cast
        // but fails at the first getter call.
        ServerEntity serverEntity = (ServerEntity) o;
        // The id is written as supplied rather than left for the database to assign.
        sqlStatement.bindLong(1, serverEntity.getId());
        sqlStatement.bindLong(2, serverEntity.getServerType());
        // Numeric getters are bound with bindLong, which takes any int or long value unchanged,
        // and no range is checked here.
        sqlStatement.bindLong(3, serverEntity.getEnable());
        // Each text column follows this pattern: null becomes SQL NULL through bindNull, and
        // anything else, an empty string included, is stored as text.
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
        // epg_offset is numeric and sits between the credential and device columns, and a zero or
        // negative offset is written unchanged.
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
        // Placeholders 15 to 17 are numeric and are bound without a null check.
        sqlStatement.bindLong(15, serverEntity.getUseUtc());
        sqlStatement.bindLong(16, serverEntity.getUseSimpleEpg());
        sqlStatement.bindLong(17, serverEntity.getUseGroupNumber());
        // expire_status and expire_time are stored as strings, not numbers, so their format is
        // whatever the entity holds.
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
        // installer, position and login_required are numeric and are bound directly.
        sqlStatement.bindLong(20, serverEntity.getInstaller());
        sqlStatement.bindLong(21, serverEntity.getPosition());
        sqlStatement.bindLong(22, serverEntity.getLoginRequired());
        // Placeholders 23 to 28 take the VOD URL and then EPG URLs 1 to 5 in order; all of them
        // are text, so swapping two would store a URL in the wrong column without any error.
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
        // epg_update_interval is read back with getLong in ServerDao_Impl, unlike the int columns
        // around it.
        sqlStatement.bindLong(29, serverEntity.getEpgUpdateInterval());
        // export_added is numeric and is bound like the other integer columns.
        sqlStatement.bindLong(30, serverEntity.getExportAdded());
        // expire_notify_time fills the last placeholder, 31, and the highest index bound must stay
        // equal to the number of question marks in b().
        if (serverEntity.getExpireNotifyTime() == null) {
            sqlStatement.bindNull(31);
        } else {
            sqlStatement.bindString(31, serverEntity.getExpireNotifyTime());
        }
    }
}
