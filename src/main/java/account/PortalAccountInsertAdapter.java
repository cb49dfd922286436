package account;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.f_2;

/**
 * Binds an AccountConfig's 24 fields to the portal_account insert statement.
 */
public final class PortalAccountInsertAdapter extends EntityInsertAdapter {
    public PortalAccountInsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // Column list and placeholders both number 24; with OR REPLACE, a row that conflicts on a
        // unique key is deleted before the new row is written.
        return "INSERT OR REPLACE INTO `portal_account` (`server_id`,`account_type`,`server_addr`,`device_id1`,`device_id2`,`device_id_length`,`token`,`portal_path`,`portal_index`,`portal_ver`,`sign`,`phpSessionId`,`cookie_name`,`cookie_value`,`xpc_mac`,`xpc_sn`,`vod_path`,`file_vod`,`mac`,`sn`,`user_id`,`password`,`matrix_index`,`matrix_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(f_2 stmt, Object value) {
        // value must be an AccountConfig or the cast throws ClassCastException.
        AccountConfig entity = (AccountConfig) value;
        // Bind indices 1 to 24 follow the column order in b(); adding a column means renumbering
        // every later index here.
        stmt.P(1, entity.getAccountType());
        stmt.P(2, entity.getStatus());
        if (entity.getServerAddr() == null) {
            stmt.X(3);
        } else {
            stmt.I(3, entity.getServerAddr());
        }
        if (entity.getDeviceId1() == null) {
            stmt.X(4);
        } else {
            stmt.I(4, entity.getDeviceId1());
        }
        if (entity.getDeviceId2() == null) {
            stmt.X(5);
        } else {
            stmt.I(5, entity.getDeviceId2());
        }
        stmt.P(6, entity.getDeviceIdLength());
        if (entity.getToken() == null) {
            stmt.X(7);
        } else {
            stmt.I(7, entity.getToken());
        }
        if (entity.getPortalPath() == null) {
            stmt.X(8);
        } else {
            stmt.I(8, entity.getPortalPath());
        }
        if (entity.getPortalIndex() == null) {
            stmt.X(9);
        } else {
            stmt.I(9, entity.getPortalIndex());
        }
        if (entity.getPortalVer() == null) {
            stmt.X(10);
        } else {
            stmt.I(10, entity.getPortalVer());
        }
        if (entity.getSign() == null) {
            stmt.X(11);
        } else {
            stmt.I(11, entity.getSign());
        }
        if (entity.getPhpSessionId() == null) {
            stmt.X(12);
        } else {
            stmt.I(12, entity.getPhpSessionId());
        }
        if (entity.getCookieName() == null) {
            stmt.X(13);
        } else {
            stmt.I(13, entity.getCookieName());
        }
        if (entity.getCookieValue() == null) {
            stmt.X(14);
        } else {
            stmt.I(14, entity.getCookieValue());
        }
        if (entity.getXpcMac() == null) {
            stmt.X(15);
        } else {
            stmt.I(15, entity.getXpcMac());
        }
        if (entity.getXpcSn() == null) {
            stmt.X(16);
        } else {
            stmt.I(16, entity.getXpcSn());
        }
        if (entity.getVodPath() == null) {
            stmt.X(17);
        } else {
            stmt.I(17, entity.getVodPath());
        }
        stmt.P(18, entity.getFileVod());
        if (entity.getMac() == null) {
            stmt.X(19);
        } else {
            stmt.I(19, entity.getMac());
        }
        if (entity.getSn() == null) {
            stmt.X(20);
        } else {
            stmt.I(20, entity.getSn());
        }
        if (entity.getUserId() == null) {
            stmt.X(21);
        } else {
            stmt.I(21, entity.getUserId());
        }
        if (entity.getPassword() == null) {
            stmt.X(22);
        } else {
            stmt.I(22, entity.getPassword());
        }
        if (entity.getMatrixIndex() == null) {
            stmt.X(23);
        } else {
            stmt.I(23, entity.getMatrixIndex());
        }
        if (entity.getMatrixPath() == null) {
            stmt.X(24);
        } else {
            stmt.I(24, entity.getMatrixPath());
        }
    }
}
