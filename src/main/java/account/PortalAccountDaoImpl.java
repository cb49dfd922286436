/*
 * Reads and writes rows of the portal_account table as AccountConfig objects, and every adapter it
 * uses is built on the single __db handed to the constructor. insertAccount passes an
 * AccountConfig to the insert adapter inside a transaction and returns the row id that adapter
 * reports. setCurrentIndex binds a server id into the delete statement and runs it in its own
 * transaction. getAccount runs a SELECT by server_id and maps the first row, column by column,
 * into a new AccountConfig. The adapters and the delete query are created once in the constructor
 * and kept for the object's lifetime, so every call shares them.
 */
package account;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import p1.Statement;

/**
 * Implements the AccountProvider methods setCurrentIndex and getAccount, and adds insertAccount,
 * which takes a plain Object, so its callers must hand it an AccountConfig.
 */
public final class PortalAccountDaoImpl extends AccountProvider {
    /**
     * Shared by the three statement holders below and used directly for transactions and for the
     * SELECT in getAccount; it is fixed at construction.
     */
    public final p_2 __db;

    /**
     * Built on __db and called only from insertAccount; its INSERT OR REPLACE text means a row
     * whose key already exists is replaced instead of rejected.
     */
    public final PortalAccountInsertAdapter __insertionAdapterOfPortalAccount;

    public final PortalAccountUpdateAdapter __updateAdapterOfPortalAccount;

    /**
     * Holds the DELETE ... WHERE server_id=? text; setCurrentIndex borrows its statement for one
     * execution per call.
     */
    public final PortalAccountDeleteQuery __preparedStmtOfDeleteQuery;

    /**
     * All three holders receive the same __db, so their statements and the transactions opened in
     * this class act on one database.
     */
    public PortalAccountDaoImpl(p_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfPortalAccount = new PortalAccountInsertAdapter(__db);
        // allocated but never stored
        new AtomicBoolean(false);
        this.__updateAdapterOfPortalAccount = new PortalAccountUpdateAdapter(__db);
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteQuery = new PortalAccountDeleteQuery(__db);
    }

    /**
     * The cast runs before any database call, so an argument that is not an AccountConfig throws
     * ClassCastException without opening a transaction; the returned long is whatever
     * insertAndReturnId yields for the inserted or replacing row.
     */
    public final long insertAccount(Object o) {
        final AccountConfig account = (AccountConfig) o;
        // Runs before beginTransaction, so its check is made before this method's own transaction
        // exists.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        // setTransactionSuccessful() is reached only when the insert returns without throwing; endTransaction() runs on every path, so
        // a failed insert never reaches setTransactionSuccessful().
        try {
            final long result = __insertionAdapterOfPortalAccount.insertAndReturnId(account);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void setCurrentIndex(final int serverId) {
        __db.assertNotSuspendingTransaction();
        final Statement _stmt = __preparedStmtOfDeleteQuery.a();
        // The delete SQL has a single placeholder, so index 1 is the only position to bind.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, serverId);
        __db.beginTransaction();
        // As in insertAccount, setTransactionSuccessful() follows only a successful execution, while endTransaction() and c(_stmt) run
        // even when execution throws, so the statement is handed back on every path.
        try {
            // Its return value is not read, so removing zero rows and removing several look the
            // same to the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteQuery.c(_stmt);
        }
    }

    @Override
    public final AccountConfig getAccount(final int serverId) {
        // SELECT * returns every column of the table; the column indexes below are looked up by
        // name, so the columns' position in the table does not matter.
        final String _sql = "SELECT * FROM portal_account WHERE server_id=?";
        final s_2 _statement = s_2.j(1, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        // Binding is finished before the query is issued, and the check runs before the cursor is
        // opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        // From here on, the finally block closes the cursor and releases the statement on every
        // exit, including a throw from a column lookup.
        try {
            // getColumnIndexOrThrow throws when a named column is absent from the result, so a
            // table missing any of these 24 columns fails here, before any row is read; each index
            // is resolved once, not on every field read.
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type");
            final int _cursorIndexOfServerAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "server_addr");
            final int _cursorIndexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id1");
            final int _cursorIndexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id2");
            final int _cursorIndexOfDeviceIdLength = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id_length");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfPortalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "portal_path");
            final int _cursorIndexOfPortalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "portal_index");
            final int _cursorIndexOfPortalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "portal_ver");
            final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
            final int _cursorIndexOfPhpSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phpSessionId");
            final int _cursorIndexOfCookieName = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie_name");
            final int _cursorIndexOfCookieValue = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie_value");
            final int _cursorIndexOfXpcMac = CursorUtil.getColumnIndexOrThrow(_cursor, "xpc_mac");
            final int _cursorIndexOfXpcSn = CursorUtil.getColumnIndexOrThrow(_cursor, "xpc_sn");
            final int _cursorIndexOfVodPath = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_path");
            final int _cursorIndexOfFileVod = CursorUtil.getColumnIndexOrThrow(_cursor, "file_vod");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
            final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfMatrixIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "matrix_index");
            final int _cursorIndexOfMatrixPath = CursorUtil.getColumnIndexOrThrow(_cursor, "matrix_path");
            final AccountConfig _result;
            // moveToFirst is false for an empty result, which takes the else branch and yields
            // null.
            if (_cursor.moveToFirst()) {
                // server_id, account_type, device_id_length and file_vod are read with getInt and
                // no isNull check, so these four fields always come back as ints; the other 20
                // columns are strings that keep SQL NULL as Java null.
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpAccountType;
                _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
                final String _tmpServerAddress;
                // Each string column is checked with isNull first, so a NULL cell becomes null
                // rather than whatever getString would return for it.
                if (_cursor.isNull(_cursorIndexOfServerAddr)) {
                    _tmpServerAddress = null;
                } else {
                    _tmpServerAddress = _cursor.getString(_cursorIndexOfServerAddr);
                }
                final String _tmpDeviceIdPrimary;
                if (_cursor.isNull(_cursorIndexOfDeviceId1)) {
                    _tmpDeviceIdPrimary = null;
                } else {
                    _tmpDeviceIdPrimary = _cursor.getString(_cursorIndexOfDeviceId1);
                }
                final String _tmpDeviceIdSecondary;
                if (_cursor.isNull(_cursorIndexOfDeviceId2)) {
                    _tmpDeviceIdSecondary = null;
                } else {
                    _tmpDeviceIdSecondary = _cursor.getString(_cursorIndexOfDeviceId2);
                }
                final int _tmpDeviceIdLength;
                _tmpDeviceIdLength = _cursor.getInt(_cursorIndexOfDeviceIdLength);
                final String _tmpToken;
                if (_cursor.isNull(_cursorIndexOfToken)) {
                    _tmpToken = null;
                } else {
                    _tmpToken = _cursor.getString(_cursorIndexOfToken);
                }
                final String _tmpPortalPath;
                if (_cursor.isNull(_cursorIndexOfPortalPath)) {
                    _tmpPortalPath = null;
                } else {
                    _tmpPortalPath = _cursor.getString(_cursorIndexOfPortalPath);
                }
                final String _tmpPortalIndex;
                if (_cursor.isNull(_cursorIndexOfPortalIndex)) {
                    _tmpPortalIndex = null;
                } else {
                    _tmpPortalIndex = _cursor.getString(_cursorIndexOfPortalIndex);
                }
                final String _tmpPortalVersion;
                if (_cursor.isNull(_cursorIndexOfPortalVersion)) {
                    _tmpPortalVersion = null;
                } else {
                    _tmpPortalVersion = _cursor.getString(_cursorIndexOfPortalVersion);
                }
                final String _tmpSign;
                if (_cursor.isNull(_cursorIndexOfSign)) {
                    _tmpSign = null;
                } else {
                    _tmpSign = _cursor.getString(_cursorIndexOfSign);
                }
                final String _tmpPhpSessionId;
                if (_cursor.isNull(_cursorIndexOfPhpSessionId)) {
                    _tmpPhpSessionId = null;
                } else {
                    _tmpPhpSessionId = _cursor.getString(_cursorIndexOfPhpSessionId);
                }
                final String _tmpCookieName;
                if (_cursor.isNull(_cursorIndexOfCookieName)) {
                    _tmpCookieName = null;
                } else {
                    _tmpCookieName = _cursor.getString(_cursorIndexOfCookieName);
                }
                final String _tmpCookieValue;
                if (_cursor.isNull(_cursorIndexOfCookieValue)) {
                    _tmpCookieValue = null;
                } else {
                    _tmpCookieValue = _cursor.getString(_cursorIndexOfCookieValue);
                }
                final String _tmpXpcMac;
                if (_cursor.isNull(_cursorIndexOfXpcMac)) {
                    _tmpXpcMac = null;
                } else {
                    _tmpXpcMac = _cursor.getString(_cursorIndexOfXpcMac);
                }
                final String _tmpXpcSn;
                if (_cursor.isNull(_cursorIndexOfXpcSn)) {
                    _tmpXpcSn = null;
                } else {
                    _tmpXpcSn = _cursor.getString(_cursorIndexOfXpcSn);
                }
                final String _tmpVodPath;
                if (_cursor.isNull(_cursorIndexOfVodPath)) {
                    _tmpVodPath = null;
                } else {
                    _tmpVodPath = _cursor.getString(_cursorIndexOfVodPath);
                }
                final int _tmpFileVod;
                _tmpFileVod = _cursor.getInt(_cursorIndexOfFileVod);
                final String _tmpMacAddress;
                if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                    _tmpMacAddress = null;
                } else {
                    _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                }
                final String _tmpSerialNumber;
                if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                    _tmpSerialNumber = null;
                } else {
                    _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpPassword;
                if (_cursor.isNull(_cursorIndexOfPassword)) {
                    _tmpPassword = null;
                } else {
                    _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                }
                final String _tmpMatrixIndex;
                if (_cursor.isNull(_cursorIndexOfMatrixIndex)) {
                    _tmpMatrixIndex = null;
                } else {
                    _tmpMatrixIndex = _cursor.getString(_cursorIndexOfMatrixIndex);
                }
                final String _tmpMatrixPath;
                if (_cursor.isNull(_cursorIndexOfMatrixPath)) {
                    _tmpMatrixPath = null;
                } else {
                    _tmpMatrixPath = _cursor.getString(_cursorIndexOfMatrixPath);
                }
                // Arguments are passed in the order the columns were read, so the AccountConfig
                // constructor must take them in this order: server id, type, address, the two
                // device ids, length, token and so on down to matrix_path.
                _result = new AccountConfig(_tmpServerId,_tmpAccountType,_tmpServerAddress,_tmpDeviceIdPrimary,_tmpDeviceIdSecondary,_tmpDeviceIdLength,_tmpToken,_tmpPortalPath,_tmpPortalIndex,_tmpPortalVersion,_tmpSign,_tmpPhpSessionId,_tmpCookieName,_tmpCookieValue,_tmpXpcMac,_tmpXpcSn,_tmpVodPath,_tmpFileVod,_tmpMacAddress,_tmpSerialNumber,_tmpUserId,_tmpPassword,_tmpMatrixIndex,_tmpMatrixPath);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs whether a row was found, no row was found, or mapping threw, so on each of
            // those paths the cursor is closed and the statement released.
            _cursor.close();
            _statement.release();
        }
    }
}
