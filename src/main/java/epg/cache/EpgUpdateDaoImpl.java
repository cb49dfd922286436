/*
 * Reads and writes per-server EPG update state in epg_update_mgr through the database p_2. Each
 * update or delete takes a prepared statement from its query holder with a() and binds arguments.
 * It runs the statement inside a transaction that is marked successful only if execution returns,
 * then passes the statement back through c() in finally. findByServerId instead builds a one-off
 * s_2 query, maps the first row by column name, and closes the cursor and releases the query
 * afterward. Every method first asserts it is not inside a suspending transaction.
 */
package epg.cache;

import android.database.Cursor;

import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import androidx.room.util.CursorUtil;

import p1.Statement;

public final class EpgUpdateDaoImpl extends EpgDao {
    public final p_2 database;

    public final EpgUpdateInsertAdapter insertAdapter;

    public final DeleteByServerIdQuery deleteStatement;

    public final ResetAllQuery resetStatement;

    public final UpdateSupportAllEpgQuery supportAllEpgStatement;

    public final UpdateStatusQuery updateStatusStatement;

    public final UpdateRequestTimeQuery updateRequestTimeStatement;

    public final UpdateSuccessQuery updateSuccessTimeStatement;

    /**
     * All statement holders are built on the same database handle that these methods open their
     * transactions on.
     */
    public EpgUpdateDaoImpl(p_2 appDatabase) {
        super();
        this.database = appDatabase;
        this.insertAdapter = new EpgUpdateInsertAdapter(appDatabase);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteStatement = new DeleteByServerIdQuery(appDatabase);
        new AtomicBoolean(false);
        this.resetStatement = new ResetAllQuery(appDatabase);
        this.supportAllEpgStatement = new UpdateSupportAllEpgQuery(appDatabase);
        this.updateStatusStatement = new UpdateStatusQuery(appDatabase);
        this.updateRequestTimeStatement = new UpdateRequestTimeQuery(appDatabase);
        this.updateSuccessTimeStatement = new UpdateSuccessQuery(appDatabase);
    }

    /**
     * Expects an EpgUpdateEntity, and any other type throws ClassCastException. It returns the row
     * id from the adapter; because the adapter's SQL is INSERT OR REPLACE, a row that clashes on a
     * unique key is replaced rather than failing.
     */
    public long insert(Object o) {
        EpgUpdateEntity epgUpdateEntity = (EpgUpdateEntity) o;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long executeInsert = this.insertAdapter.insertAndReturnId(epgUpdateEntity);
            // setTransactionSuccessful() is reached only if the insert did not throw; endTransaction() in finally runs either way.
            this.database.setTransactionSuccessful();
            return executeInsert;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByServerId(int serverId) {
        this.database.assertNotSuspendingTransaction();
        Statement statement = this.deleteStatement.a();
        // Placeholders are 1-based, and the server id fills the only one.
        statement.bindLong(1, serverId);
        this.database.beginTransaction();
        try {
            // The affected-row count is ignored, so an unknown server id simply commits a no-op.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement goes back to c() only after the transaction has ended, whether or not
            // execution threw.
            this.deleteStatement.c(statement);
        }
    }

    @Override
    public EpgUpdateEntity findByServerId(int serverId) {
        EpgUpdateEntity epgUpdateEntity = null;
        s_2 query = s_2.j(1, "SELECT * FROM epg_update_mgr WHERE server_id=?");
        query.bindLong(1, serverId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query);
        try {
            // Column indexes are resolved before the cursor moves, so a missing column throws even
            // when no row matches.
            int serverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int supportAllEpgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "support_all_epg");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_epg_update_status");
            int requestTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_request_epg_update_time");
            int successTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_success_epg_update_time");
            // Only the first row is read; when no row matches, the method returns null.
            if (cursor.moveToFirst()) {
                // The constructor takes request time, server id, support flag, success time, then
                // status, which differs from the column order; keep the two in step if either
                // changes.
                epgUpdateEntity = new EpgUpdateEntity(cursor.getLong(requestTimeIndex), cursor.getInt(serverIdIndex), cursor.getInt(supportAllEpgIndex), cursor.getLong(successTimeIndex), cursor.getInt(statusIndex));
            }
            return epgUpdateEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }

    // Resets the update state of every server to its defaults; no rows are removed.
    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        Statement statement = this.resetStatement.a();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.resetStatement.c(statement);
        }
    }

    @Override
    public void updateSupportAllEpg(int serverId, int supportAllEpg) {
        this.database.assertNotSuspendingTransaction();
        Statement statement = this.supportAllEpgStatement.a();
        // Bind order follows the SQL: the new value at 1 in SET, then the server id at 2 in WHERE.
        statement.bindLong(1, supportAllEpg);
        statement.bindLong(2, serverId);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.supportAllEpgStatement.c(statement);
        }
    }

    @Override
    public void updateLastRequestTime(int serverId, long requestTimeMillis) {
        this.database.assertNotSuspendingTransaction();
        Statement statement = this.updateRequestTimeStatement.a();
        statement.bindLong(1, requestTimeMillis);
        // Status 3 is written in the same statement as the request time, so the two always change
        // together.
        statement.bindLong(2, 3);
        statement.bindLong(3, serverId);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateRequestTimeStatement.c(statement);
        }
    }

    @Override
    public void updateLastSuccessTime(int serverId, long requestTimeMillis) {
        this.database.assertNotSuspendingTransaction();
        Statement statement = this.updateSuccessTimeStatement.a();
        // The given time is stored as the last success time, and the status is set to 1 in the
        // same statement.
        statement.bindLong(1, requestTimeMillis);
        statement.bindLong(2, 1);
        statement.bindLong(3, serverId);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateSuccessTimeStatement.c(statement);
        }
    }

    @Override
    public void updateLastEpgUpdateStatus(int serverId, int status) {
        this.database.assertNotSuspendingTransaction();
        Statement statement = this.updateStatusStatement.a();
        // Status goes to placeholder 1 and the server id to 2, matching the order in
        // UpdateStatusQuery's SQL.
        statement.bindLong(1, status);
        statement.bindLong(2, serverId);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateStatusStatement.c(statement);
        }
    }
}
