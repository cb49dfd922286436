/*
 * Binds an AccountConfig into an UPDATE OR REPLACE on portal_account. Placeholders 1 to 24 set
 * every column in the same order and with the same getters as PortalAccountInsertAdapter, and
 * placeholder 25 picks the row through WHERE server_id. b() supplies the SQL and bind fills it.
 */
package account;

import auth.callbacks.EntityDeleteOrUpdateAdapter;
import auth.callbacks.p_2;

import p1.Statement;

public final class PortalAccountUpdateAdapter extends EntityDeleteOrUpdateAdapter {
    public PortalAccountUpdateAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // OR REPLACE means that if the new values clash with another row's unique or primary key,
        // SQLite deletes that other row and the update goes ahead instead of failing; an update
        // whose WHERE matches no row changes nothing.
        return "UPDATE OR REPLACE `portal_account` SET `server_id` = ?,`account_type` = ?,`server_addr` = ?,`device_id1` = ?,`device_id2` = ?,`device_id_length` = ?,`token` = ?,`portal_path` = ?,`portal_index` = ?,`portal_ver` = ?,`sign` = ?,`phpSessionId` = ?,`cookie_name` = ?,`cookie_value` = ?,`xpc_mac` = ?,`xpc_sn` = ?,`vod_path` = ?,`file_vod` = ?,`mac` = ?,`sn` = ?,`user_id` = ?,`password` = ?,`matrix_index` = ?,`matrix_path` = ? WHERE `server_id` = ?";
    }

    @Override
    public final void bind(Statement stmt, Object value) {
        // Throws ClassCastException for any value other than an AccountConfig, before binding
        // starts.
        AccountConfig entity = (AccountConfig) value;
        // Positions 1 and 2 (server_id, account_type) take getAccountType() and getStatus(),
        // matching the insert adapter.
        stmt.bindLong(1, entity.getAccountType());
        stmt.bindLong(2, entity.getStatus());
        // As in the insert adapter, null fields take the bindNull branch and non-null ones go to bindString.
        if (entity.getServerAddr() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, entity.getServerAddr());
        }
        if (entity.getDeviceId1() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, entity.getDeviceId1());
        }
        if (entity.getDeviceId2() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, entity.getDeviceId2());
        }
        // Int fields are bound as longs with no null check.
        stmt.bindLong(6, entity.getDeviceIdLength());
        if (entity.getToken() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, entity.getToken());
        }
        if (entity.getPortalPath() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, entity.getPortalPath());
        }
        if (entity.getPortalIndex() == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, entity.getPortalIndex());
        }
        if (entity.getPortalVer() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, entity.getPortalVer());
        }
        if (entity.getSign() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, entity.getSign());
        }
        if (entity.getPhpSessionId() == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, entity.getPhpSessionId());
        }
        if (entity.getCookieName() == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, entity.getCookieName());
        }
        if (entity.getCookieValue() == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, entity.getCookieValue());
        }
        if (entity.getXpcMac() == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15, entity.getXpcMac());
        }
        if (entity.getXpcSn() == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16, entity.getXpcSn());
        }
        if (entity.getVodPath() == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, entity.getVodPath());
        }
        // file_vod is the other int column, at position 18.
        stmt.bindLong(18, entity.getFileVod());
        if (entity.getMac() == null) {
            stmt.bindNull(19);
        } else {
            stmt.bindString(19, entity.getMac());
        }
        if (entity.getSn() == null) {
            stmt.bindNull(20);
        } else {
            stmt.bindString(20, entity.getSn());
        }
        if (entity.getUserId() == null) {
            stmt.bindNull(21);
        } else {
            stmt.bindString(21, entity.getUserId());
        }
        if (entity.getPassword() == null) {
            stmt.bindNull(22);
        } else {
            stmt.bindString(22, entity.getPassword());
        }
        if (entity.getMatrixIndex() == null) {
            stmt.bindNull(23);
        } else {
            stmt.bindString(23, entity.getMatrixIndex());
        }
        if (entity.getMatrixPath() == null) {
            stmt.bindNull(24);
        } else {
            stmt.bindString(24, entity.getMatrixPath());
        }
        // The WHERE key takes getAccountType(), the same value bound to SET server_id at position
        // 1, so the row whose server_id equals it is rewritten in place and keeps that id:
        // getAccountType() of 3 gives SET server_id = 3 ... WHERE server_id = 3, and with no row 3
        // nothing changes.
        stmt.bindLong(25, entity.getAccountType());
    }
}
