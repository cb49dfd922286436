/*
 * Reads and writes search filter rows in the stk_filters table through the database given to the
 * constructor. select deletes one server's rows through FilterDeleteStatement. updateFilters
 * writes a batch through FilterInsertAdapter. loadFilters reads back the rows that match a server,
 * VOD type and filter type as StkVodFilterEntity objects. Each write runs in its own transaction,
 * which commits only when the statement finishes without throwing.
 */
package app.search.storage;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import p1.Statement;

public final class FilterDao extends FilterProvider {
    public final p_2 database;
    /**
     * Used only by updateFilters; its INSERT OR REPLACE lets a batch overwrite rows already
     * stored.
     */
    public final FilterInsertAdapter insertAdapter;
    public final FilterDeleteStatement deleteStatement;

    public FilterDao(p_2 appDatabase) {
        this.database = appDatabase;
        this.insertAdapter = new FilterInsertAdapter(appDatabase);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteStatement = new FilterDeleteStatement(appDatabase);
        new AtomicBoolean(false);
    }

    /**
     * Deletes every stk_filters row whose server_id matches; when none match, zero rows change and
     * the transaction still commits.
     */
    @Override
    public final void select(int serverId) {
        this.database.assertNotSuspendingTransaction();
        // serverId is bound before database.beginTransaction(), and the statement goes back to deleteStatement
        // only after database.endTransaction() in finally.
        Statement statement = this.deleteStatement.a();
        statement.bindLong(1, serverId);
        this.database.beginTransaction();
        try {
            // database.setTransactionSuccessful() is reached only if the delete did not throw.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.c(statement);
        }
    }

    /**
     * Inserts all filters in one transaction.
     */
    @Override
    public final void updateFilters(java.util.List<StkVodFilterEntity> filters) {
        this.database.assertNotSuspendingTransaction();
        // An empty list commits an empty transaction. If one insert throws, none of the batch is
        // kept, because the transaction ends without being marked successful.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insertAndReturnIdsList(filters);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final ArrayList loadFilters(int serverId, int vodType, int filterType) {
        s_2 query = s_2.j(3, "SELECT * FROM stk_filters WHERE server_id=? AND vod_type=? AND filter_type=?");
        // Bind order follows the placeholders: 1 is server_id, 2 is vod_type, 3 is filter_type.
        query.bindLong(1, serverId);
        query.bindLong(2, vodType);
        query.bindLong(3, filterType);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query);
        ArrayList list;
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws before any row is read.
            int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "filter_key");
            int serverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int vodTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vod_type");
            int filterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "filter_id");
            int filterTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "filter_title");
            int filterTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "filter_type");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // filter_key, filter_id and filter_title are checked for NULL and come back as
                // null; the three int columns are read directly.
                boolean keyIsNull = cursor.isNull(keyIndex);
                String filterTitle = null;
                String key = keyIsNull ? null : cursor.getString(keyIndex);
                int rowServerId = cursor.getInt(serverIdIndex);
                int rowVodType = cursor.getInt(vodTypeIndex);
                String filterId = cursor.isNull(filterIdIndex) ? null : cursor.getString(filterIdIndex);
                if (!cursor.isNull(filterTitleIndex)) {
                    filterTitle = cursor.getString(filterTitleIndex);
                }
                int rowFilterType = cursor.getInt(filterTypeIndex);
                list.add(new StkVodFilterEntity(key, rowServerId, rowVodType, filterId, filterTitle, rowFilterType));
            }
        } finally {
            // Runs even when reading a row throws, so the cursor is closed and the query released
            // on every path.
            cursor.close();
            query.release();
        }
        return list;
    }
}
