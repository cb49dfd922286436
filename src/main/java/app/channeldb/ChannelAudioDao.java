/*
 * Reads and writes channel_opt_audio rows as LiveOptChannelAudioEntity objects over the db handle
 * passed in. The constructor builds three helpers on that handle: the insert adapter, and the
 * update and delete queries, whose statement is taken from a(), bound, executed inside a
 * transaction and then passed back through c(). Reads build a query from SQL text, run it through
 * db.query, find each column by name and map rows to entities, closing the cursor and releasing
 * the query in finally. Each method calls assertNotSuspendingTransaction before its first other
 * call on db.
 */
package app.channeldb;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioEntity;

public final class ChannelAudioDao extends ChannelOptAudioDao {
    /**
     * Shared by every query here and by the three helpers, which are all built on this same
     * handle.
     */
    public final p_2 db;
    public final AudioInsertAdapter insertAdapter;
    public final AudioUpdateQuery updateAdapter;
    public final AudioDeleteQuery deleteAdapter;

    public ChannelAudioDao(final p_2 database) {
        this.db = database;
        this.insertAdapter = new AudioInsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.updateAdapter = new AudioUpdateQuery(database);
        new AtomicBoolean(false);
        this.deleteAdapter = new AudioDeleteQuery(database);
        new AtomicBoolean(false);
    }

    @Override
    public final void insert(LiveOptChannelAudioEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        // If insertAndReturnId throws, endTransaction in finally closes the transaction without it
        // being marked successful and the exception propagates; on success the returned id is
        // discarded.
        try {
            insertAdapter.insertAndReturnId(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void updateAudio(int serverId, int channelType, long streamId, int tunerNetId, int tunerTpId, int tunerTsId, String audio) {
        db.assertNotSuspendingTransaction();
        // Parameter 1 is the new audio value and 2 to 7 are the key columns, matching the
        // placeholder order in AudioUpdateQuery's SQL; swapping any binding would update the wrong
        // rows or none.
        p1.Statement acquire = updateAdapter.a();
        // A null audio clears the column to SQL NULL instead of binding a string.
        if (audio == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, audio);
        }
        acquire.bindLong(2, (long) serverId);
        acquire.bindLong(3, (long) channelType);
        acquire.bindLong(4, streamId);
        acquire.bindLong(5, (long) tunerNetId);
        acquire.bindLong(6, (long) tunerTpId);
        acquire.bindLong(7, (long) tunerTsId);
        // The statement is fully bound before the transaction begins, so only the execution itself
        // sits inside it.
        db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The statement goes back through c only after endTransaction, and in finally, so this
            // also happens when executeUpdateDelete throws.
            updateAdapter.c(acquire);
        }
    }

    @Override
    public final void deleteByServerId(int serverId) {
        db.assertNotSuspendingTransaction();
        p1.Statement acquire = deleteAdapter.a();
        // Deletes all audio rows for one server, e.g. serverId 3 removes every row whose server_id
        // is 3 whatever its channel or tuner keys.
        acquire.bindLong(1, (long) serverId);
        db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAdapter.c(acquire);
        }
    }

    @Override
    public final ArrayList<LiveOptChannelAudioEntity> getByServerId(int serverId) {
        s_2 roomQuery = s_2.j(1, "SELECT * FROM channel_opt_audio WHERE server_id=?");
        roomQuery.bindLong(1, serverId);
        db.assertNotSuspendingTransaction();
        Cursor query = db.query(roomQuery);
        try {
            // Columns are located by name, so SELECT * column order doesn't matter; a missing
            // column makes getColumnIndexOrThrow throw IllegalArgumentException before any row is
            // read.
            int index = CursorUtil.getColumnIndexOrThrow(query, "number");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int index3 = CursorUtil.getColumnIndexOrThrow(query, "channel_type");
            int index4 = CursorUtil.getColumnIndexOrThrow(query, "stream_id");
            int index5 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int index6 = CursorUtil.getColumnIndexOrThrow(query, "tuner_net_id");
            int index7 = CursorUtil.getColumnIndexOrThrow(query, "tuner_tp_id");
            int index8 = CursorUtil.getColumnIndexOrThrow(query, "tuner_ts_id");
            int index9 = CursorUtil.getColumnIndexOrThrow(query, "audio");
            // Presized to the row count; an empty result returns an empty list, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // audio is checked with isNull first so a NULL column becomes a null field; the
                // other columns are read as ints except stream_id, which is read as a long.
                arrayList.add(new LiveOptChannelAudioEntity(query.getInt(index), query.getInt(index2), query.getInt(index3), query.getLong(index4), query.getInt(index5), query.getInt(index6), query.getInt(index7), query.getInt(index8), query.isNull(index9) ? null : query.getString(index9)));
            }
            return arrayList;
        } finally {
            // Closing the cursor and then releasing the query in finally frees both even when a
            // column lookup or row mapping throws.
            query.close();
            roomQuery.release();
        }
    }

    @Override
    public final LiveOptChannelAudioEntity findByKey(int serverId, int channelType, long streamId, int tunerNetId, int tunerTpId, int tunerTsId) {
        // Six placeholders are bound 1 to 6 in the same key order as AudioUpdateQuery's WHERE
        // clause.
        s_2 roomQuery = s_2.j(6, "SELECT * FROM channel_opt_audio WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?");
        roomQuery.bindLong(1, serverId);
        roomQuery.bindLong(2, channelType);
        roomQuery.bindLong(3, streamId);
        roomQuery.bindLong(4, tunerNetId);
        roomQuery.bindLong(5, tunerTpId);
        roomQuery.bindLong(6, tunerTsId);
        db.assertNotSuspendingTransaction();
        Cursor query = db.query(roomQuery);
        try {
            int index = CursorUtil.getColumnIndexOrThrow(query, "number");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int index3 = CursorUtil.getColumnIndexOrThrow(query, "channel_type");
            int index4 = CursorUtil.getColumnIndexOrThrow(query, "stream_id");
            int index5 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int index6 = CursorUtil.getColumnIndexOrThrow(query, "tuner_net_id");
            int index7 = CursorUtil.getColumnIndexOrThrow(query, "tuner_tp_id");
            int index8 = CursorUtil.getColumnIndexOrThrow(query, "tuner_ts_id");
            int index9 = CursorUtil.getColumnIndexOrThrow(query, "audio");
            LiveOptChannelAudioEntity liveOptChannelAudioEntity = null;
            // Only the first row is read: no match returns null, and if several rows match the key
            // the rest are ignored.
            if (query.moveToFirst()) {
                liveOptChannelAudioEntity = new LiveOptChannelAudioEntity(query.getInt(index), query.getInt(index2), query.getInt(index3), query.getLong(index4), query.getInt(index5), query.getInt(index6), query.getInt(index7), query.getInt(index8), query.isNull(index9) ? null : query.getString(index9));
            }
            return liveOptChannelAudioEntity;
        } finally {
            query.close();
            roomQuery.release();
        }
    }

    @Override
    public final ArrayList<LiveOptChannelAudioEntity> getAll() {
        // No placeholders, so nothing is bound; the row mapping matches getByServerId column for
        // column.
        s_2 roomQuery = s_2.j(0, "SELECT * FROM channel_opt_audio");
        db.assertNotSuspendingTransaction();
        Cursor query = db.query(roomQuery);
        try {
            int index = CursorUtil.getColumnIndexOrThrow(query, "number");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int index3 = CursorUtil.getColumnIndexOrThrow(query, "channel_type");
            int index4 = CursorUtil.getColumnIndexOrThrow(query, "stream_id");
            int index5 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int index6 = CursorUtil.getColumnIndexOrThrow(query, "tuner_net_id");
            int index7 = CursorUtil.getColumnIndexOrThrow(query, "tuner_tp_id");
            int index8 = CursorUtil.getColumnIndexOrThrow(query, "tuner_ts_id");
            int index9 = CursorUtil.getColumnIndexOrThrow(query, "audio");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(new LiveOptChannelAudioEntity(query.getInt(index), query.getInt(index2), query.getInt(index3), query.getLong(index4), query.getInt(index5), query.getInt(index6), query.getInt(index7), query.getInt(index8), query.isNull(index9) ? null : query.getString(index9)));
            }
            return arrayList;
        } finally {
            query.close();
            roomQuery.release();
        }
    }
}
