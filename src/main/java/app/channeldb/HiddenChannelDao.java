/*
 * Reads and deletes channel_opt_hidden rows over the db handle given to the constructor, which
 * also builds the insert adapter and the delete query on that same handle. Deletion takes a
 * statement from the delete query's a(), binds the server id, runs it inside a transaction and
 * passes it back through c(); getAll maps every row to a LiveOptChannelHiddenEntity by column
 * name.
 */
package app.channeldb;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenEntity;

public final class HiddenChannelDao extends ChannelOptHiddenDao {
    public final p_2 db;
    public final HiddenInsertAdapter insertAdapter;
    public final HiddenDeleteQuery deleteAdapter;

    public HiddenChannelDao(final p_2 database) {
        this.db = database;
        this.insertAdapter = new HiddenInsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteAdapter = new HiddenDeleteQuery(database);
        new AtomicBoolean(false);
    }

    @Override
    public final void deleteByServerId(int serverId) {
        db.assertNotSuspendingTransaction();
        p1.Statement acquire = deleteAdapter.a();
        // The single placeholder is server_id, so every hidden row for that server is removed.
        acquire.bindLong(1, (long) serverId);
        db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Runs in finally after endTransaction, so the statement goes back through c even if
            // the delete throws.
            deleteAdapter.c(acquire);
        }
    }

    @Override
    public final ArrayList<LiveOptChannelHiddenEntity> getAll() {
        s_2 roomQuery = s_2.j(0, "SELECT * FROM channel_opt_hidden");
        db.assertNotSuspendingTransaction();
        Cursor query = db.query(roomQuery);
        try {
            // Eight columns and no audio; each lookup by name throws IllegalArgumentException if
            // the column is absent.
            int index = CursorUtil.getColumnIndexOrThrow(query, "number");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int index3 = CursorUtil.getColumnIndexOrThrow(query, "channel_type");
            int index4 = CursorUtil.getColumnIndexOrThrow(query, "stream_id");
            int index5 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int index6 = CursorUtil.getColumnIndexOrThrow(query, "tuner_net_id");
            int index7 = CursorUtil.getColumnIndexOrThrow(query, "tuner_tp_id");
            int index8 = CursorUtil.getColumnIndexOrThrow(query, "tuner_ts_id");
            // An empty table yields an empty list; the cursor is closed and the query released in
            // finally whatever happens during mapping.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(new LiveOptChannelHiddenEntity(query.getInt(index), query.getInt(index2), query.getInt(index3), query.getLong(index4), query.getInt(index5), query.getInt(index6), query.getInt(index7), query.getInt(index8)));
            }
            return arrayList;
        } finally {
            query.close();
            roomQuery.release();
        }
    }
}
