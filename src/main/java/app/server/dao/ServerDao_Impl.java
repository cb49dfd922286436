/*
 * Maps the server table to ServerEntity objects and back. Single-column writes bind values into a
 * statement kept in one of the fields set up by the constructor, while updateName, updateUrl and
 * deleteByOrder hand raw SQL and an argument array to the private execute helper. Each write runs
 * between beginTransaction and endTransaction and is marked successful only when no exception
 * escapes. The five row readers each resolve all 31 column indexes by name on their own cursor and
 * build one ServerEntity per row with the same argument order. getActive and getAllSorted do their
 * filtering and sorting in memory on the list getAll returns, not in SQL.
 */
package app.server.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import androidx.room.util.CursorUtil;

import p1.Statement;

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity;

/**
 * Reads and writes rows of the server table as ServerEntity objects. Every write goes through one
 * of the statement holders built in the constructor. Every read builds its own query and cursor
 * and closes both before it returns.
 */
public final class ServerDao_Impl extends ServerDao {
    /**
     * The one database handle for the class: every read queries it, and every write, the execute
     * helper included, opens and ends its transaction on it.
     */
    public final p_2 __db;
    /**
     * Used only by insert, through insertAndReturnId, whose result insert passes straight back to
     * its caller.
     */
    public final ServerInsert __insertionAdapterOfServerEntity;
    /**
     * Used only by update, through handle; it receives the whole entity rather than bound values,
     * unlike the holders below.
     */
    public final ServerUpdate __updateAdapterOfServerEntity;
    /**
     * Each of the single-column holders serves exactly one method, this one updateStatus, so
     * changing a holder's SQL affects only the method that uses it.
     */
    public final EnableUpdate __preparedStmtOfEnableUpdate;
    public final PositionUpdate __preparedStmtOfPositionUpdate;
    public final ServerDelete __preparedStmtOfServerDelete;
    /**
     * Placeholder 1 of this statement can receive SQL NULL, because updateExpireStatus binds a
     * null argument directly; the expire-notify holder below is fed the same way.
     */
    public final ExpireStatusUpdate __preparedStmtOfExpireStatusUpdate;
    /**
     * disableSimpleEpg always binds 0 into this statement, so no caller picks the value that is
     * written.
     */
    public final SimpleEpgUpdate __preparedStmtOfSimpleEpgUpdate;
    public final ExpireNotifyUpdate __preparedStmtOfExpireNotifyUpdate;

    /**
     * All holders are built on the same appDatabase that is kept as __db, so reads and writes act
     * on one database.
     */
    public ServerDao_Impl(p_2 appDatabase) {
        this.__db = appDatabase;
        this.__insertionAdapterOfServerEntity = new ServerInsert(appDatabase);
        new AtomicBoolean(false);
        this.__updateAdapterOfServerEntity = new ServerUpdate(appDatabase);
        new AtomicBoolean(false);
        this.__preparedStmtOfEnableUpdate = new EnableUpdate(appDatabase);
        this.__preparedStmtOfPositionUpdate = new PositionUpdate(appDatabase);
        this.__preparedStmtOfServerDelete = new ServerDelete(appDatabase);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__preparedStmtOfExpireStatusUpdate = new ExpireStatusUpdate(appDatabase);
        this.__preparedStmtOfSimpleEpgUpdate = new SimpleEpgUpdate(appDatabase);
        this.__preparedStmtOfExpireNotifyUpdate = new ExpireNotifyUpdate(appDatabase);
    }

    /**
     * Writes the whole entity with INSERT OR REPLACE. An existing row that clashes on a unique key
     * is replaced, not merged, so none of its old column values survive. Returns the value
     * produced by the insertion adapter.
     */
    public long insert(Object o) {
        // An argument that is not a ServerEntity throws ClassCastException here, before anything
        // touches __db.
        ServerEntity serverEntity = (ServerEntity) o;
        // Every write below calls assertNotSuspendingTransaction() and then beginTransaction() before doing its work. Reads call assertNotSuspendingTransaction() alone
        // before running their query.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // If insertAndReturnId throws, setTransactionSuccessful is skipped and the exception
            // leaves through the finally, so the transaction ends without being marked successful
            // and the insert is rolled back.
            long rowId = this.__insertionAdapterOfServerEntity.insertAndReturnId(serverEntity);
            // Reached only when the insert returned without throwing. __db.endTransaction() in the finally
            // block runs on both paths.
            this.__db.setTransactionSuccessful();
            // The return sits inside try, so endTransaction in the finally runs before control
            // reaches the caller; the caller gets rowId only after the transaction has ended.
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Rewrites every column of the row whose server_id equals the entity's id. If no row has that
     * id, nothing changes and nothing is inserted.
     */
    public void update(Object o) {
        // The cast comes before beginTransaction, as in insert, so an argument that is not a
        // ServerEntity throws with no transaction open.
        ServerEntity serverEntity = (ServerEntity) o;
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle finds the row by the entity's id; when no row has that id, nothing changes,
            // yet the transaction is still marked successful and ended normally.
            this.__updateAdapterOfServerEntity.handle(serverEntity);
            // Skipped when the update throws, while endTransaction() below still runs.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Sets the enable column of one row. An id that matches no row changes nothing.
     */
    @Override
    public void updateStatus(int id, int status) {
        // The single-column writes keep one order: assert, take and bind the statement, begin the
        // transaction, execute, mark success, end.
        this.__db.assertNotSuspendingTransaction();
        Statement statement = this.__preparedStmtOfEnableUpdate.a();
        // Index 1 is the first ? in EnableUpdate's SQL, which is enable, and index 2 is server_id.
        // Swapping them would write the id into enable.
        statement.bindLong(1, status);
        statement.bindLong(2, id);
        // Begun only after binding is done; from here the try and finally make endTransaction run
        // whatever executeUpdateDelete does.
        this.__db.beginTransaction();
        try {
            // Any result of executeUpdateDelete is dropped, so the method returns the same way
            // whether the id matched a row or not.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction() runs before the statement is passed back to c(), on success and on failure
            // alike. Every single-statement write in this class keeps that order.
            this.__db.endTransaction();
            this.__preparedStmtOfEnableUpdate.c(statement);
        }
    }

    /**
     * Sets position for the given row only. Other rows keep their position values, so this does
     * not renumber anything.
     */
    @Override
    public void updateOrder(int id, int order) {
        this.__db.assertNotSuspendingTransaction();
        Statement statement = this.__preparedStmtOfPositionUpdate.a();
        // Index 1 is position and index 2 is server_id, as in PositionUpdate's SQL.
        statement.bindLong(1, order);
        statement.bindLong(2, id);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfPositionUpdate.c(statement);
        }
    }

    /**
     * Removes the row with this server_id. An id that matches no row is not an error; the DELETE
     * simply affects nothing.
     */
    @Override
    public void delete(int id) {
        this.__db.assertNotSuspendingTransaction();
        Statement statement = this.__preparedStmtOfServerDelete.a();
        // This statement has a single placeholder, server_id, unlike the other holders, which take
        // a value first and the id second.
        statement.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            // Matches on server_id only; removing rows by position goes through deleteByOrder and
            // execute.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfServerDelete.c(statement);
        }
    }

    /**
     * Writes expire_status for one row. The null and non-null cases take different binding calls.
     */
    @Override
    public void updateExpireStatus(int id, String expireStatus) {
        this.__db.assertNotSuspendingTransaction();
        Statement statement = this.__preparedStmtOfExpireStatusUpdate.a();
        // Both branches bind index 1, so the id lands at index 2 either way; a null expireStatus
        // is stored as SQL NULL and is read back as null through the isNull check in the readers.
        if (expireStatus == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, expireStatus);
        }
        statement.bindLong(2, id);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfExpireStatusUpdate.c(statement);
        }
    }

    /**
     * Same shape as updateExpireStatus, applied to expire_notify_time.
     */
    @Override
    public void updateExpireNotifyTime(int id, String expireNotifyTime) {
        this.__db.assertNotSuspendingTransaction();
        // Uses its own holder, separate from the expire-status one, so writing one of the two
        // columns leaves the other untouched.
        Statement statement = this.__preparedStmtOfExpireNotifyUpdate.a();
        // As in updateExpireStatus, null goes to bindNull(1) and only non-null strings reach bindString.
        if (expireNotifyTime == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, expireNotifyTime);
        }
        statement.bindLong(2, id);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfExpireNotifyUpdate.c(statement);
        }
    }

    /**
     * Only ever writes 0 to use_simple_epg. Apart from a full update(), nothing in this class sets
     * that column to another value.
     */
    @Override
    public void disableSimpleEpg(int id) {
        this.__db.assertNotSuspendingTransaction();
        Statement statement = this.__preparedStmtOfSimpleEpgUpdate.a();
        // Placeholder 1 is use_simple_epg and placeholder 2 is server_id, per SimpleEpgUpdate's
        // SQL.
        statement.bindLong(1, 0);
        // For example, disableSimpleEpg(5) binds 0 and then 5, which sets use_simple_epg to 0 on
        // server_id 5 and on no other row.
        statement.bindLong(2, id);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfSimpleEpgUpdate.c(statement);
        }
    }

    /**
     * Returns the largest server_id. The local 0 is used only when the query returns no row at
     * all.
     */
    @Override
    public int getMaxServerId() {
        int i = 0;
        s_2 query = s_2.j(0, "SELECT max(server_id) FROM server");
        this.__db.assertNotSuspendingTransaction();
        // A read takes no transaction; only the assert comes before the query.
        Cursor cursor = this.__db.query(query);
        try {
            // max() over a table always yields exactly one row, even when the table is empty. In
            // the empty case that row holds NULL, moveToFirst still succeeds, and getInt decides
            // the result, not the 0 default.
            if (cursor.moveToFirst()) {
                // With ids 2, 5 and 9 in the table, max gives 9 in column 0 of the single row, and
                // getInt(0) returns 9.
                i = cursor.getInt(0);
            }
            // Returned from inside try, so the finally closes the cursor and releases the query
            // before the caller receives the value.
            return i;
        } finally {
            // The cursor is closed and the query released even if reading throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns every row. The SQL has no ORDER BY, so the list is not sorted by position or by id.
     */
    @Override
    public ArrayList getAll() {
        // No WHERE and no ORDER BY, so every row comes back in whatever order the database yields;
        // getActive and getAllSorted both build on this list.
        s_2 query = s_2.j(0, "SELECT * FROM server");
        this.__db.assertNotSuspendingTransaction();
        // The cursor starts before the first row, which is why the loop below advances with
        // moveToNext before reading anything.
        Cursor cursor = this.__db.query(query);
        try {
            // These names must match the server table's columns exactly. They are the same names
            // ServerInsert and ServerUpdate write.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int indexOfServerType = CursorUtil.getColumnIndexOrThrow(cursor, "server_type");
            int indexOfEnable = CursorUtil.getColumnIndexOrThrow(cursor, "enable");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int indexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int indexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int indexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
            int indexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(cursor, "epg_offset");
            int indexOfUserMac = CursorUtil.getColumnIndexOrThrow(cursor, "user_mac");
            int indexOfUserSn = CursorUtil.getColumnIndexOrThrow(cursor, "user_serial");
            int indexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(cursor, "device_id1");
            int indexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(cursor, "device_id2");
            int indexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(cursor, "play_user_agent");
            int indexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(cursor, "api_user_agent");
            // getColumnIndexOrThrow throws when a name is absent from the result, and the finally
            // still closes the cursor, so a renamed column makes this reader fail instead of
            // returning entities with misread fields.
            int indexOfUseUtc = CursorUtil.getColumnIndexOrThrow(cursor, "use_utc");
            int indexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(cursor, "use_simple_epg");
            int indexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(cursor, "use_group_number");
            int indexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(cursor, "expire_status");
            int indexOfExpireTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time");
            int indexOfInstaller = CursorUtil.getColumnIndexOrThrow(cursor, "installer");
            int indexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int indexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(cursor, "login_required");
            int indexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_vod_url");
            int indexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url1");
            int indexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url2");
            int indexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url3");
            int indexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url4");
            int indexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url5");
            int indexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(cursor, "epg_update_interval");
            int indexOfExportAdded = CursorUtil.getColumnIndexOrThrow(cursor, "export_added");
            int indexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_notify_time");
            // Sized from the row count. An empty table gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            // moveToNext returns false once the last row has been read, and at once when there are
            // no rows, so an empty table skips the loop.
            while (cursor.moveToNext()) {
                // Arguments follow ServerEntity's constructor order: 31 values, in the same order
                // as the columns in ServerInsert. Text columns are checked with isNull and passed
                // as null. Integer columns and epg_update_interval, which is read with getLong,
                // have no isNull check.
                arrayList.add(new ServerEntity(cursor.getInt(indexOfId), cursor.getInt(indexOfServerType), cursor.getInt(indexOfEnable), cursor.isNull(indexOfName) ? null : cursor.getString(indexOfName), cursor.isNull(indexOfUrl) ? null : cursor.getString(indexOfUrl), cursor.isNull(indexOfUserId) ? null : cursor.getString(indexOfUserId), cursor.isNull(indexOfPassword) ? null : cursor.getString(indexOfPassword), cursor.getInt(indexOfEpgOffset), cursor.isNull(indexOfUserMac) ? null : cursor.getString(indexOfUserMac), cursor.isNull(indexOfUserSn) ? null : cursor.getString(indexOfUserSn), cursor.isNull(indexOfDeviceId1) ? null : cursor.getString(indexOfDeviceId1), cursor.isNull(indexOfDeviceId2) ? null : cursor.getString(indexOfDeviceId2), cursor.isNull(indexOfPlayUserAgent) ? null : cursor.getString(indexOfPlayUserAgent), cursor.isNull(indexOfApiUserAgent) ? null : cursor.getString(indexOfApiUserAgent), cursor.getInt(indexOfUseUtc), cursor.getInt(indexOfUseSimpleEpg), cursor.getInt(indexOfUseGroupNumber), cursor.isNull(indexOfExpireStatus) ? null : cursor.getString(indexOfExpireStatus), cursor.isNull(indexOfExpireTime) ? null : cursor.getString(indexOfExpireTime), cursor.getInt(indexOfInstaller), cursor.getInt(indexOfPosition), cursor.getInt(indexOfLoginRequired), cursor.isNull(indexOfPlaylistVodUrl) ? null : cursor.getString(indexOfPlaylistVodUrl), cursor.isNull(indexOfPlaylistEpgUrl1) ? null : cursor.getString(indexOfPlaylistEpgUrl1), cursor.isNull(indexOfPlaylistEpgUrl2) ? null : cursor.getString(indexOfPlaylistEpgUrl2), cursor.isNull(indexOfPlaylistEpgUrl3) ? null : cursor.getString(indexOfPlaylistEpgUrl3), cursor.isNull(indexOfPlaylistEpgUrl4) ? null : cursor.getString(indexOfPlaylistEpgUrl4), cursor.isNull(indexOfPlaylistEpgUrl5) ? null : cursor.getString(indexOfPlaylistEpgUrl5), cursor.getLong(indexOfEpgUpdateInterval), cursor.getInt(indexOfExportAdded), cursor.isNull(indexOfExpireNotifyTime) ? null : cursor.getString(indexOfExpireNotifyTime)));
            }
            // The list is a raw ArrayList; getActive and getAllSorted cast each element back to
            // ServerEntity.
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    // Servers of every type except 8192.
    @Override
    public ArrayList getAllEntries() {
        // != against NULL is never true, so rows whose server_type is NULL are also left out.
        s_2 query = s_2.j(0, "SELECT * FROM server WHERE server_type!=8192");
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = this.__db.query(query);
        try {
            // Resolved on this cursor rather than taken from getAll, since each reader owns its
            // own cursor and looks up its own indexes before reading a row.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int indexOfServerType = CursorUtil.getColumnIndexOrThrow(cursor, "server_type");
            int indexOfEnable = CursorUtil.getColumnIndexOrThrow(cursor, "enable");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int indexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int indexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int indexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
            int indexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(cursor, "epg_offset");
            int indexOfUserMac = CursorUtil.getColumnIndexOrThrow(cursor, "user_mac");
            int indexOfUserSn = CursorUtil.getColumnIndexOrThrow(cursor, "user_serial");
            int indexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(cursor, "device_id1");
            int indexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(cursor, "device_id2");
            int indexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(cursor, "play_user_agent");
            int indexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(cursor, "api_user_agent");
            int indexOfUseUtc = CursorUtil.getColumnIndexOrThrow(cursor, "use_utc");
            int indexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(cursor, "use_simple_epg");
            int indexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(cursor, "use_group_number");
            int indexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(cursor, "expire_status");
            int indexOfExpireTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time");
            int indexOfInstaller = CursorUtil.getColumnIndexOrThrow(cursor, "installer");
            int indexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int indexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(cursor, "login_required");
            int indexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_vod_url");
            int indexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url1");
            int indexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url2");
            int indexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url3");
            int indexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url4");
            int indexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url5");
            int indexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(cursor, "epg_update_interval");
            int indexOfExportAdded = CursorUtil.getColumnIndexOrThrow(cursor, "export_added");
            int indexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_notify_time");
            // For example, with server_type values 1, 8192 and 4 in the table, the cursor holds
            // two rows and the list gets two entities, for types 1 and 4.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Same row mapping as getAll. When a column is added, the four readers in this
                // class change together.
                arrayList.add(new ServerEntity(cursor.getInt(indexOfId), cursor.getInt(indexOfServerType), cursor.getInt(indexOfEnable), cursor.isNull(indexOfName) ? null : cursor.getString(indexOfName), cursor.isNull(indexOfUrl) ? null : cursor.getString(indexOfUrl), cursor.isNull(indexOfUserId) ? null : cursor.getString(indexOfUserId), cursor.isNull(indexOfPassword) ? null : cursor.getString(indexOfPassword), cursor.getInt(indexOfEpgOffset), cursor.isNull(indexOfUserMac) ? null : cursor.getString(indexOfUserMac), cursor.isNull(indexOfUserSn) ? null : cursor.getString(indexOfUserSn), cursor.isNull(indexOfDeviceId1) ? null : cursor.getString(indexOfDeviceId1), cursor.isNull(indexOfDeviceId2) ? null : cursor.getString(indexOfDeviceId2), cursor.isNull(indexOfPlayUserAgent) ? null : cursor.getString(indexOfPlayUserAgent), cursor.isNull(indexOfApiUserAgent) ? null : cursor.getString(indexOfApiUserAgent), cursor.getInt(indexOfUseUtc), cursor.getInt(indexOfUseSimpleEpg), cursor.getInt(indexOfUseGroupNumber), cursor.isNull(indexOfExpireStatus) ? null : cursor.getString(indexOfExpireStatus), cursor.isNull(indexOfExpireTime) ? null : cursor.getString(indexOfExpireTime), cursor.getInt(indexOfInstaller), cursor.getInt(indexOfPosition), cursor.getInt(indexOfLoginRequired), cursor.isNull(indexOfPlaylistVodUrl) ? null : cursor.getString(indexOfPlaylistVodUrl), cursor.isNull(indexOfPlaylistEpgUrl1) ? null : cursor.getString(indexOfPlaylistEpgUrl1), cursor.isNull(indexOfPlaylistEpgUrl2) ? null : cursor.getString(indexOfPlaylistEpgUrl2), cursor.isNull(indexOfPlaylistEpgUrl3) ? null : cursor.getString(indexOfPlaylistEpgUrl3), cursor.isNull(indexOfPlaylistEpgUrl4) ? null : cursor.getString(indexOfPlaylistEpgUrl4), cursor.isNull(indexOfPlaylistEpgUrl5) ? null : cursor.getString(indexOfPlaylistEpgUrl5), cursor.getLong(indexOfEpgUpdateInterval), cursor.getInt(indexOfExportAdded), cursor.isNull(indexOfExpireNotifyTime) ? null : cursor.getString(indexOfExpireNotifyTime)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the row with this server_id, or null when there is none.
     */
    @Override
    public ServerEntity getById(int id) {
        // The 1 matches the single ? placeholder. The queries without parameters pass 0.
        s_2 query = s_2.j(1, "SELECT * FROM server WHERE server_id=?");
        // The int id is bound as a long, so any int is accepted; an id that no row holds, a
        // negative one included, leads to a null result.
        query.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = this.__db.query(query);
        try {
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int indexOfServerType = CursorUtil.getColumnIndexOrThrow(cursor, "server_type");
            int indexOfEnable = CursorUtil.getColumnIndexOrThrow(cursor, "enable");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int indexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int indexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int indexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
            int indexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(cursor, "epg_offset");
            int indexOfUserMac = CursorUtil.getColumnIndexOrThrow(cursor, "user_mac");
            int indexOfUserSn = CursorUtil.getColumnIndexOrThrow(cursor, "user_serial");
            int indexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(cursor, "device_id1");
            int indexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(cursor, "device_id2");
            int indexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(cursor, "play_user_agent");
            int indexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(cursor, "api_user_agent");
            int indexOfUseUtc = CursorUtil.getColumnIndexOrThrow(cursor, "use_utc");
            int indexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(cursor, "use_simple_epg");
            int indexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(cursor, "use_group_number");
            int indexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(cursor, "expire_status");
            int indexOfExpireTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time");
            int indexOfInstaller = CursorUtil.getColumnIndexOrThrow(cursor, "installer");
            int indexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int indexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(cursor, "login_required");
            int indexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_vod_url");
            int indexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url1");
            int indexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url2");
            int indexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url3");
            int indexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url4");
            int indexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url5");
            int indexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(cursor, "epg_update_interval");
            int indexOfExportAdded = CursorUtil.getColumnIndexOrThrow(cursor, "export_added");
            int indexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_notify_time");
            ServerEntity serverEntity = null;
            // Only the first row is read, and any further rows are ignored. With no match,
            // serverEntity stays null.
            if (cursor.moveToFirst()) {
                // Built with the same 31-argument order as the list readers, so it carries the
                // same field values as the matching element of getAll.
                serverEntity = new ServerEntity(cursor.getInt(indexOfId), cursor.getInt(indexOfServerType), cursor.getInt(indexOfEnable), cursor.isNull(indexOfName) ? null : cursor.getString(indexOfName), cursor.isNull(indexOfUrl) ? null : cursor.getString(indexOfUrl), cursor.isNull(indexOfUserId) ? null : cursor.getString(indexOfUserId), cursor.isNull(indexOfPassword) ? null : cursor.getString(indexOfPassword), cursor.getInt(indexOfEpgOffset), cursor.isNull(indexOfUserMac) ? null : cursor.getString(indexOfUserMac), cursor.isNull(indexOfUserSn) ? null : cursor.getString(indexOfUserSn), cursor.isNull(indexOfDeviceId1) ? null : cursor.getString(indexOfDeviceId1), cursor.isNull(indexOfDeviceId2) ? null : cursor.getString(indexOfDeviceId2), cursor.isNull(indexOfPlayUserAgent) ? null : cursor.getString(indexOfPlayUserAgent), cursor.isNull(indexOfApiUserAgent) ? null : cursor.getString(indexOfApiUserAgent), cursor.getInt(indexOfUseUtc), cursor.getInt(indexOfUseSimpleEpg), cursor.getInt(indexOfUseGroupNumber), cursor.isNull(indexOfExpireStatus) ? null : cursor.getString(indexOfExpireStatus), cursor.isNull(indexOfExpireTime) ? null : cursor.getString(indexOfExpireTime), cursor.getInt(indexOfInstaller), cursor.getInt(indexOfPosition), cursor.getInt(indexOfLoginRequired), cursor.isNull(indexOfPlaylistVodUrl) ? null : cursor.getString(indexOfPlaylistVodUrl), cursor.isNull(indexOfPlaylistEpgUrl1) ? null : cursor.getString(indexOfPlaylistEpgUrl1), cursor.isNull(indexOfPlaylistEpgUrl2) ? null : cursor.getString(indexOfPlaylistEpgUrl2), cursor.isNull(indexOfPlaylistEpgUrl3) ? null : cursor.getString(indexOfPlaylistEpgUrl3), cursor.isNull(indexOfPlaylistEpgUrl4) ? null : cursor.getString(indexOfPlaylistEpgUrl4), cursor.isNull(indexOfPlaylistEpgUrl5) ? null : cursor.getString(indexOfPlaylistEpgUrl5), cursor.getLong(indexOfEpgUpdateInterval), cursor.getInt(indexOfExportAdded), cursor.isNull(indexOfExpireNotifyTime) ? null : cursor.getString(indexOfExpireNotifyTime));
            }
            // The entity's fields were read out of the cursor before this point, so the finally
            // closing the cursor after the return does not change what the caller receives.
            return serverEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns rows whose installer is exactly 0. Rows with any other installer value, including
     * NULL, appear in neither this list nor getInstallerServers.
     */
    @Override
    public ArrayList getNonInstallerServers() {
        // Filters in SQL; for example, rows with installer values 0, 1 and 3 split into one row
        // here, one in getInstallerServers and one in neither list.
        s_2 query = s_2.j(0, "SELECT * FROM server WHERE installer=0");
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = this.__db.query(query);
        try {
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int indexOfServerType = CursorUtil.getColumnIndexOrThrow(cursor, "server_type");
            int indexOfEnable = CursorUtil.getColumnIndexOrThrow(cursor, "enable");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int indexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int indexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int indexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
            int indexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(cursor, "epg_offset");
            int indexOfUserMac = CursorUtil.getColumnIndexOrThrow(cursor, "user_mac");
            int indexOfUserSn = CursorUtil.getColumnIndexOrThrow(cursor, "user_serial");
            int indexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(cursor, "device_id1");
            int indexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(cursor, "device_id2");
            int indexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(cursor, "play_user_agent");
            int indexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(cursor, "api_user_agent");
            int indexOfUseUtc = CursorUtil.getColumnIndexOrThrow(cursor, "use_utc");
            int indexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(cursor, "use_simple_epg");
            int indexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(cursor, "use_group_number");
            int indexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(cursor, "expire_status");
            int indexOfExpireTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time");
            int indexOfInstaller = CursorUtil.getColumnIndexOrThrow(cursor, "installer");
            int indexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int indexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(cursor, "login_required");
            int indexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_vod_url");
            int indexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url1");
            int indexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url2");
            int indexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url3");
            int indexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url4");
            int indexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url5");
            int indexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(cursor, "epg_update_interval");
            int indexOfExportAdded = CursorUtil.getColumnIndexOrThrow(cursor, "export_added");
            int indexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_notify_time");
            // An empty result gives an empty list, as in getAll.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new ServerEntity(cursor.getInt(indexOfId), cursor.getInt(indexOfServerType), cursor.getInt(indexOfEnable), cursor.isNull(indexOfName) ? null : cursor.getString(indexOfName), cursor.isNull(indexOfUrl) ? null : cursor.getString(indexOfUrl), cursor.isNull(indexOfUserId) ? null : cursor.getString(indexOfUserId), cursor.isNull(indexOfPassword) ? null : cursor.getString(indexOfPassword), cursor.getInt(indexOfEpgOffset), cursor.isNull(indexOfUserMac) ? null : cursor.getString(indexOfUserMac), cursor.isNull(indexOfUserSn) ? null : cursor.getString(indexOfUserSn), cursor.isNull(indexOfDeviceId1) ? null : cursor.getString(indexOfDeviceId1), cursor.isNull(indexOfDeviceId2) ? null : cursor.getString(indexOfDeviceId2), cursor.isNull(indexOfPlayUserAgent) ? null : cursor.getString(indexOfPlayUserAgent), cursor.isNull(indexOfApiUserAgent) ? null : cursor.getString(indexOfApiUserAgent), cursor.getInt(indexOfUseUtc), cursor.getInt(indexOfUseSimpleEpg), cursor.getInt(indexOfUseGroupNumber), cursor.isNull(indexOfExpireStatus) ? null : cursor.getString(indexOfExpireStatus), cursor.isNull(indexOfExpireTime) ? null : cursor.getString(indexOfExpireTime), cursor.getInt(indexOfInstaller), cursor.getInt(indexOfPosition), cursor.getInt(indexOfLoginRequired), cursor.isNull(indexOfPlaylistVodUrl) ? null : cursor.getString(indexOfPlaylistVodUrl), cursor.isNull(indexOfPlaylistEpgUrl1) ? null : cursor.getString(indexOfPlaylistEpgUrl1), cursor.isNull(indexOfPlaylistEpgUrl2) ? null : cursor.getString(indexOfPlaylistEpgUrl2), cursor.isNull(indexOfPlaylistEpgUrl3) ? null : cursor.getString(indexOfPlaylistEpgUrl3), cursor.isNull(indexOfPlaylistEpgUrl4) ? null : cursor.getString(indexOfPlaylistEpgUrl4), cursor.isNull(indexOfPlaylistEpgUrl5) ? null : cursor.getString(indexOfPlaylistEpgUrl5), cursor.getLong(indexOfEpgUpdateInterval), cursor.getInt(indexOfExportAdded), cursor.isNull(indexOfExpireNotifyTime) ? null : cursor.getString(indexOfExpireNotifyTime)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns rows whose installer is exactly 1. See getNonInstallerServers for the rows that are
     * left out of both lists.
     */
    @Override
    public ArrayList getInstallerServers() {
        s_2 query = s_2.j(0, "SELECT * FROM server WHERE installer=1");
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = this.__db.query(query);
        try {
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int indexOfServerType = CursorUtil.getColumnIndexOrThrow(cursor, "server_type");
            int indexOfEnable = CursorUtil.getColumnIndexOrThrow(cursor, "enable");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int indexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int indexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int indexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
            int indexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(cursor, "epg_offset");
            int indexOfUserMac = CursorUtil.getColumnIndexOrThrow(cursor, "user_mac");
            int indexOfUserSn = CursorUtil.getColumnIndexOrThrow(cursor, "user_serial");
            int indexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(cursor, "device_id1");
            int indexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(cursor, "device_id2");
            int indexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(cursor, "play_user_agent");
            int indexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(cursor, "api_user_agent");
            int indexOfUseUtc = CursorUtil.getColumnIndexOrThrow(cursor, "use_utc");
            int indexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(cursor, "use_simple_epg");
            int indexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(cursor, "use_group_number");
            int indexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(cursor, "expire_status");
            int indexOfExpireTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time");
            int indexOfInstaller = CursorUtil.getColumnIndexOrThrow(cursor, "installer");
            int indexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int indexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(cursor, "login_required");
            int indexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_vod_url");
            int indexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url1");
            int indexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url2");
            int indexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url3");
            int indexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url4");
            int indexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_epg_url5");
            int indexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(cursor, "epg_update_interval");
            int indexOfExportAdded = CursorUtil.getColumnIndexOrThrow(cursor, "export_added");
            int indexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_notify_time");
            // An empty result gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            // The same loop as in getNonInstallerServers; only the value in the WHERE clause
            // differs.
            while (cursor.moveToNext()) {
                arrayList.add(new ServerEntity(cursor.getInt(indexOfId), cursor.getInt(indexOfServerType), cursor.getInt(indexOfEnable), cursor.isNull(indexOfName) ? null : cursor.getString(indexOfName), cursor.isNull(indexOfUrl) ? null : cursor.getString(indexOfUrl), cursor.isNull(indexOfUserId) ? null : cursor.getString(indexOfUserId), cursor.isNull(indexOfPassword) ? null : cursor.getString(indexOfPassword), cursor.getInt(indexOfEpgOffset), cursor.isNull(indexOfUserMac) ? null : cursor.getString(indexOfUserMac), cursor.isNull(indexOfUserSn) ? null : cursor.getString(indexOfUserSn), cursor.isNull(indexOfDeviceId1) ? null : cursor.getString(indexOfDeviceId1), cursor.isNull(indexOfDeviceId2) ? null : cursor.getString(indexOfDeviceId2), cursor.isNull(indexOfPlayUserAgent) ? null : cursor.getString(indexOfPlayUserAgent), cursor.isNull(indexOfApiUserAgent) ? null : cursor.getString(indexOfApiUserAgent), cursor.getInt(indexOfUseUtc), cursor.getInt(indexOfUseSimpleEpg), cursor.getInt(indexOfUseGroupNumber), cursor.isNull(indexOfExpireStatus) ? null : cursor.getString(indexOfExpireStatus), cursor.isNull(indexOfExpireTime) ? null : cursor.getString(indexOfExpireTime), cursor.getInt(indexOfInstaller), cursor.getInt(indexOfPosition), cursor.getInt(indexOfLoginRequired), cursor.isNull(indexOfPlaylistVodUrl) ? null : cursor.getString(indexOfPlaylistVodUrl), cursor.isNull(indexOfPlaylistEpgUrl1) ? null : cursor.getString(indexOfPlaylistEpgUrl1), cursor.isNull(indexOfPlaylistEpgUrl2) ? null : cursor.getString(indexOfPlaylistEpgUrl2), cursor.isNull(indexOfPlaylistEpgUrl3) ? null : cursor.getString(indexOfPlaylistEpgUrl3), cursor.isNull(indexOfPlaylistEpgUrl4) ? null : cursor.getString(indexOfPlaylistEpgUrl4), cursor.isNull(indexOfPlaylistEpgUrl5) ? null : cursor.getString(indexOfPlaylistEpgUrl5), cursor.getLong(indexOfEpgUpdateInterval), cursor.getInt(indexOfExportAdded), cursor.isNull(indexOfExpireNotifyTime) ? null : cursor.getString(indexOfExpireNotifyTime)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }


    /** Number of rows in the server table. */
    @Override
    public int count() {
        // COUNT(*) gives one row even on an empty table, holding 0; the fallback to 0 below covers
        // a cursor that has no row at all.
        s_2 query = s_2.j(0, "SELECT COUNT(*) FROM server");
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = this.__db.query(query);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** The enabled rows, in the order getAll returns them. */
    @Override
    public ArrayList<ServerEntity> getActive() {
        // Filtering happens in Java after every row has been loaded, so the cost follows the size
        // of the whole table, not the number of enabled rows.
        ArrayList<ServerEntity> result = new ArrayList<>();
        for (Object o : getAll()) {
            ServerEntity entity = (ServerEntity) o;
            // isEnable alone decides membership; entities for which it returns false are dropped,
            // and the rest keep their relative order.
            if (entity.isEnable()) {
                result.add(entity);
            }
        }
        return result;
    }

    /** Every row ordered by position. */
    @Override
    public ArrayList<ServerEntity> getAllSorted() {
        // Filled with the cast elements of getAll's raw list, so the result is typed and the sort
        // below works on this new list.
        ArrayList<ServerEntity> result = new ArrayList<>();
        for (Object o : getAll()) {
            result.add((ServerEntity) o);
        }
        // Integer.compare avoids the overflow a subtraction would give, for example positions
        // Integer.MIN_VALUE and 1, where a minus b wraps to a positive number; ArrayList.sort is
        // stable, so rows with equal positions keep the order getAll gave them.
        result.sort((a, b) -> Integer.compare(a.getPosition(), b.getPosition()));
        return result;
    }

    @Override
    public void updateName(int id, String name) {
        // The name goes in as a bind argument, not spliced into the SQL text, so quotes in it are
        // stored as typed; the array order follows the placeholders, name first and id second.
        execute("UPDATE server SET name = ? WHERE server_id = ?", new Object[]{name, id});
    }

    @Override
    public void updateUrl(int id, String url) {
        // Same pattern as updateName; an id that matches no row changes nothing, and the
        // transaction still ends normally.
        execute("UPDATE server SET url = ? WHERE server_id = ?", new Object[]{url, id});
    }

    /** Removes the rows at this position. */
    @Override
    public void deleteByOrder(int order) {
        // Matches on position, not server_id: if two rows hold position 4, deleteByOrder(4)
        // removes both, and if none does, nothing is removed.
        execute("DELETE FROM server WHERE position = ?", new Object[]{order});
    }

    /**
     * Shared by the three raw-SQL writes; it follows the same assert, begin, mark-successful, end
     * order as the holder-based writes, but runs the SQL on the open helper's writable database.
     */
    private void execute(String sql, Object[] args) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // If execSQL throws, setTransactionSuccessful is skipped and the finally ends the
            // transaction without it being marked successful, so the change is not kept.
            this.__db.getOpenHelper().getWritableDatabase().execSQL(sql, args);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
