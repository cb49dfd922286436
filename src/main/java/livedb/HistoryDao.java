/*
 * Runs the SQL for the history table. It has one query that lists a channel type's entries by
 * descending number, one update that moves entries to another group, and deletes by server, by
 * group, by exact channel key, or to trim the table. Each write takes its statement from the
 * matching adapter field, binds parameters in the order of that adapter's SQL placeholders, and
 * runs it inside a transaction that is marked successful only if the update does not throw. Every
 * adapter is built in the constructor from the same database object, which all the methods share.
 */
package livedb;

import android.database.Cursor;

import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import androidx.room.util.CursorUtil;

import p1.Statement;

import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity;

public final class HistoryDao extends ChannelUpdateDao {
    public final p_2 database;
    public final HistoryInsertAdapter insertAdapter;
    public final HistoryTrimToLimitAdapter trimToLimitAdapter;
    public final HistoryTrimPerServerAdapter trimPerServerAdapter;
    public final HistoryDeleteByServerIdAdapter deleteByServerIdAdapter;
    public final HistoryDeleteByGroupUidAdapter deleteByGroupUidAdapter;
    public final HistoryDeleteByKeyAdapter deleteByKeyAdapter;
    public final HistoryUpdateGroupAdapter updateGroupAdapter;

    public HistoryDao(p_2 database) {
        this.database = database;
        this.insertAdapter = new HistoryInsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.trimToLimitAdapter = new HistoryTrimToLimitAdapter(database);
        new AtomicBoolean(false);
        this.trimPerServerAdapter = new HistoryTrimPerServerAdapter(database);
        this.deleteByServerIdAdapter = new HistoryDeleteByServerIdAdapter(database);
        new AtomicBoolean(false);
        this.deleteByGroupUidAdapter = new HistoryDeleteByGroupUidAdapter(database);
        new AtomicBoolean(false);
        this.deleteByKeyAdapter = new HistoryDeleteByKeyAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.updateGroupAdapter = new HistoryUpdateGroupAdapter(database);
        new AtomicBoolean(false);
    }

    @Override
    public void deleteByServerId(int serverId) {
        // Deletes every history row for the server, whatever its channel type or group.
        p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        HistoryDeleteByServerIdAdapter deleteByServerIdAdapter = this.deleteByServerIdAdapter;
        Statement statement = deleteByServerIdAdapter.a();
        statement.bindLong(1, serverId);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByServerIdAdapter.c(statement);
        }
    }

    @Override
    public void deleteByKey(int serverId, int channelType, long streamId, int tunerNetId, int tunerTpId, int tunerTsId) {
        p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        HistoryDeleteByKeyAdapter historyDeleteByKeyAdapter = this.deleteByKeyAdapter;
        Statement statement = historyDeleteByKeyAdapter.a();
        // The six values bind in the order of the SQL's placeholders, and a row is removed only
        // when all six columns match. For example, server 2, type 1, stream 500 with tuner ids 0,
        // 0, 0 leaves a row with tuner_ts_id 4 untouched.
        statement.bindLong(1, serverId);
        statement.bindLong(2, channelType);
        statement.bindLong(3, streamId);
        statement.bindLong(4, tunerNetId);
        statement.bindLong(5, tunerTpId);
        statement.bindLong(6, tunerTsId);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            historyDeleteByKeyAdapter.c(statement);
        }
    }

    @Override
    public void deleteByGroupUid(String groupUid) {
        p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        HistoryDeleteByGroupUidAdapter deleteByGroupUidAdapter = this.deleteByGroupUidAdapter;
        Statement statement = deleteByGroupUidAdapter.a();
        // A null groupUid binds NULL, and group_uid=NULL matches no row, so the call deletes
        // nothing. Rows whose group_uid is NULL cannot be removed this way.
        if (groupUid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, groupUid);
        }

        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByGroupUidAdapter.c(statement);
        }
    }

    /**
     * Uses the same adapter and statement as deleteByServerId, so both methods remove exactly the
     * same rows.
     */
    @Override
    public void deleteAllByServerId(int serverId) {
        p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        HistoryDeleteByServerIdAdapter deleteByServerIdAdapter = this.deleteByServerIdAdapter;
        Statement statement = deleteByServerIdAdapter.a();
        statement.bindLong(1, serverId);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByServerIdAdapter.c(statement);
        }
    }

    @Override
    public void trimToLimit(int limit) {
        p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        HistoryTrimToLimitAdapter historyTrimToLimitAdapter = this.trimToLimitAdapter;
        Statement statement = historyTrimToLimitAdapter.a();
        // Keeps the rows with the limit largest number values and deletes the rest: with numbers 1
        // to 120 and a limit of 100, rows 1 to 20 go. A limit of 0 leaves the subquery empty and
        // deletes every row. A negative limit means no limit in SQLite, so nothing is deleted.
        statement.bindLong(1, limit);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            historyTrimToLimitAdapter.c(statement);
        }
    }

    @Override
    public void trimPerServer(int serverId, int channelType) {
        p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        HistoryTrimPerServerAdapter historyTrimPerServerAdapter = this.trimPerServerAdapter;
        Statement statement = historyTrimPerServerAdapter.a();
        // serverId and channelType are each bound twice because the SQL filters on them both in
        // the outer DELETE and in the subquery that picks the rows to keep, so positions 1 to 4
        // must stay in this order. For 20 rows of server 3 and type 1 numbered 1 to 20, rows 1 to
        // 5 are deleted and rows of other servers or types are not touched.
        long serverIdValue = serverId;
        statement.bindLong(1, serverIdValue);
        long channelTypeValue = channelType;
        statement.bindLong(2, channelTypeValue);
        statement.bindLong(3, serverIdValue);
        statement.bindLong(4, channelTypeValue);
        // Keep the 15 newest entries for this server and channel type.
        statement.bindLong(5, 15);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            historyTrimPerServerAdapter.c(statement);
        }
    }

    @Override
    public java.util.ArrayList getByChannelType(int channelType) {
        // The one placeholder is the channel type. Rows from all servers come back together,
        // highest number first.
        s_2 query = s_2.j(
                1, "SELECT * FROM history WHERE channel_type=? ORDER BY number DESC");
        query.bindLong(1, channelType);
        p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // Each column index is looked up once before the loop; a missing column throws before
            // any row is read.
            int numberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            int serverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int channelTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channel_type");
            int streamIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
            int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
            int groupUidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group_uid");
            int channelUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channel_url");
            int tunerNetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tuner_net_id");
            int tunerTpIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tuner_tp_id");
            int tunerTsIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tuner_ts_id");
            java.util.ArrayList arrayList = new java.util.ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                int groupId = cursor.getInt(groupIdIndex);
                // A NULL group_uid or channel_url becomes a null string. stream_id is read as a
                // long to keep its full range, and every other column is read as an int.
                arrayList.add(new LiveHistoryEntity(cursor.getInt(numberIndex), cursor.getInt(serverIdIndex),
                        cursor.getInt(channelTypeIndex), cursor.getLong(streamIdIndex), groupId,
                        cursor.isNull(groupUidIndex) ? null : cursor.getString(groupUidIndex),
                        cursor.isNull(channelUrlIndex) ? null : cursor.getString(channelUrlIndex),
                        cursor.getInt(tunerNetIdIndex),
                        cursor.getInt(tunerTpIdIndex), cursor.getInt(tunerTsIdIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void updateGroup(
            int serverId,
            long streamId,
            int channelType,
            int groupId,
            String groupUid) {
        p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        HistoryUpdateGroupAdapter historyUpdateGroupAdapter = this.updateGroupAdapter;
        Statement statement = historyUpdateGroupAdapter.a();
        // The method's parameters come in a different order from the SQL. group_id and group_uid
        // are bound first as the new values, then server_id, channel_type and stream_id select the
        // rows, so swapping positions would write key values into the group columns. The match
        // ignores tuner ids, so every row for that server, type and stream is updated.
        statement.bindLong(1, groupId);
        // A null groupUid stores NULL in group_uid rather than leaving the column unchanged.
        if (groupUid == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, groupUid);
        }

        statement.bindLong(3, serverId);
        statement.bindLong(4, channelType);
        statement.bindLong(5, streamId);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            historyUpdateGroupAdapter.c(statement);
        }
    }
}
