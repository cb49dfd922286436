/*
 * Stores favorite channel rows in the favorite_channel table and reads them back as
 * LiveFavoriteChannelEntity objects. Write methods take their SQL from statement objects built
 * once in the constructor over the shared db. Queries pass SQL text and an argument count to
 * s_2.j, bind values, and run the result through db.query; for row results they look up every
 * column by name before mapping. findChannel, the eight-argument deleteChannel and updateChannel
 * all identify a row by the same eight key columns, so values read from a found entity can be
 * passed straight back to the other two. Nothing here touches favorite_group.
 */
package app.favorites.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import auth.callbacks.u;

import androidx.room.util.CursorUtil;

import p1.Statement;

import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity;

/**
 * Reads and writes favorite_channel. Every write binds arguments in SQL placeholder order, then
 * runs the statement between db.beginTransaction() and db.endTransaction(). The finally block makes db.endTransaction() and the statement
 * hand-back run even on a throw.
 */
public final class ChannelDaoImpl extends FavoriteChannelDao {
    /**
     * Shared handle for every query and write in this class; each statement object below is built
     * over this same instance.
     */
    public final p_2 db;
    /**
     * Binds entities for the INSERT OR REPLACE defined in ChannelInsertAdapter.
     */
    public final ChannelInsertAdapter insertAdapter;
    /**
     * SQL for updateChannel: the new position first, then the eight key columns.
     */
    public final UpdateChannelPositionStatement updatePositionStatement;
    /**
     * SQL for moveChannel, matching channel_type then favorite_group_id.
     */
    public final DeleteChannelsByGroupStatement deleteByGroupStatement;
    /**
     * SQL for the one-argument deleteChannel, keyed on server_id.
     */
    public final DeleteChannelsByServerStatement deleteByServerStatement;
    /**
     * SQL for the eight-argument deleteChannel, keyed exactly like findChannel.
     */
    public final DeleteChannelStatement deleteChannelStatement;
    /**
     * SQL for clearAll, with no WHERE clause.
     */
    public final DeleteAllChannelsStatement deleteAllStatement;

    /**
     * Each write statement object is created once per DAO, so repeated calls to the same write
     * method go through the same holder.
     */
    public ChannelDaoImpl(p_2 db) {
        this.db = db;
        this.insertAdapter = new ChannelInsertAdapter(db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.updatePositionStatement = new UpdateChannelPositionStatement(db);
        this.deleteByGroupStatement = new DeleteChannelsByGroupStatement(db);
        this.deleteByServerStatement = new DeleteChannelsByServerStatement(db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteChannelStatement = new DeleteChannelStatement(db);
        this.deleteAllStatement = new DeleteAllChannelsStatement(db);
        new AtomicBoolean(false);
    }

    /**
     * Removes every favorite channel; there is nothing to bind, so the statement goes straight
     * into the transaction. On an empty table the DELETE affects no rows and the call still
     * returns normally, and favorite_group is left for GroupDaoImpl.clearList to empty.
     */
    @Override // app.favorites.data.FavoriteChannelDao
    public final void clearAll() {
        db.assertNotSuspendingTransaction();
        u _stmt = deleteAllStatement;
        final Statement _stmt2 = _stmt.a();
        db.beginTransaction();
        try {
            // The affected-row count is discarded, so callers cannot tell whether anything was
            // deleted.
            _stmt2.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            _stmt.c(_stmt2);
        }
    }

    /**
     * Removes rows instead of changing any column: the first argument is matched against
     * channel_type and the second against favorite_group_id, following the placeholder order of
     * DeleteChannelsByGroupStatement. For example moveChannel(1, 7) deletes every row with
     * channel_type 1 and favorite_group_id 7, and does nothing when no row matches.
     */
    @Override // app.favorites.data.FavoriteChannelDao
    public final void moveChannel(int groupId, int newGroupId) {
        db.assertNotSuspendingTransaction();
        u _stmt = deleteByGroupStatement;
        final Statement _stmt2 = _stmt.a();
        _stmt2.bindLong(1, groupId);
        _stmt2.bindLong(2, newGroupId);
        db.beginTransaction();
        try {
            _stmt2.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            _stmt.c(_stmt2);
        }
    }

    /**
     * Deletes by the full eight-column key, the same WHERE clause findChannel uses; a mismatch in
     * any single value leaves the table unchanged, and every row sharing the key is removed
     * together.
     */
    @Override // app.favorites.data.FavoriteChannelDao
    public final void deleteChannel(int favoriteGroupId, int serverId, int channelType, long streamId, int groupId, int net, int tp, int ts) {
        db.assertNotSuspendingTransaction();
        u _stmt = deleteChannelStatement;
        final Statement _stmt2 = _stmt.a();
        // Bind indexes follow the parameter list one to one here, unlike updateChannel.
        _stmt2.bindLong(1, favoriteGroupId);
        _stmt2.bindLong(2, serverId);
        _stmt2.bindLong(3, channelType);
        _stmt2.bindLong(4, streamId);
        _stmt2.bindLong(5, groupId);
        _stmt2.bindLong(6, net);
        _stmt2.bindLong(7, tp);
        _stmt2.bindLong(8, ts);
        db.beginTransaction();
        try {
            _stmt2.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            _stmt.c(_stmt2);
        }
    }

    /**
     * Drops every favorite channel of one server across all groups and channel types, so
     * deleteChannel(3) removes all rows with server_id 3; favorite_group rows stay, so groups may
     * be left with no channels.
     */
    @Override // app.favorites.data.FavoriteChannelDao
    public final void deleteChannel(int serverId) {
        db.assertNotSuspendingTransaction();
        u _stmt = deleteByServerStatement;
        final Statement _stmt2 = _stmt.a();
        _stmt2.bindLong(1, serverId);
        db.beginTransaction();
        try {
            _stmt2.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            _stmt.c(_stmt2);
        }
    }

    /**
     * Returns null when no row matches the eight-column key; if several rows match, only the first
     * one the cursor yields is mapped. The finally block closes the cursor and releases the
     * statement on the return path and on a throw.
     */
    @Override // app.favorites.data.FavoriteChannelDao
    public final LiveFavoriteChannelEntity findChannel(int favoriteGroupId, int serverId, int channelType, long streamId, int groupId, int net, int tp, int ts) {
        s_2 _statement = s_2.j(8, "SELECT * FROM favorite_channel WHERE favorite_group_id=? AND server_id=? AND channel_type=? AND stream_id=? AND group_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?");
        _statement.bindLong(1, favoriteGroupId);
        _statement.bindLong(2, serverId);
        _statement.bindLong(3, channelType);
        _statement.bindLong(4, streamId);
        _statement.bindLong(5, groupId);
        _statement.bindLong(6, net);
        _statement.bindLong(7, tp);
        _statement.bindLong(8, ts);
        db.assertNotSuspendingTransaction();
        Cursor _cursor = db.query(_statement);
        try {
            // Indexes are resolved by name, so the mapping does not depend on the column order of
            // SELECT *; a missing column makes getColumnIndexOrThrow throw before any row is read.
            int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            int _cursorIndexOfFavoriteGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_group_id");
            int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
            int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
            int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            int _cursorIndexOfDisplayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_number");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
            int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
            LiveFavoriteChannelEntity _result = null;
            if (_cursor.moveToFirst()) {
                int number = _cursor.getInt(_cursorIndexOfNumber);
                int favoriteGroupId2 = _cursor.getInt(_cursorIndexOfFavoriteGroupId);
                int serverId2 = _cursor.getInt(_cursorIndexOfServerId);
                int channelType2 = _cursor.getInt(_cursorIndexOfChannelType);
                // stream_id is the only column read as long, matching the long key bound above;
                // name and stream_logo below are the only null-checked columns and stay null in
                // the entity.
                long streamId2 = _cursor.getLong(_cursorIndexOfStreamId);
                int groupId2 = _cursor.getInt(_cursorIndexOfGroupId);
                int tunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
                int tunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
                int tunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
                int position = _cursor.getInt(_cursorIndexOfPosition);
                int displayNumber = _cursor.getInt(_cursorIndexOfDisplayNumber);
                String name2 = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                String logo2 = _cursor.isNull(_cursorIndexOfLogo) ? null : _cursor.getString(_cursorIndexOfLogo);
                int adult = _cursor.getInt(_cursorIndexOfAdult);
                _result = new LiveFavoriteChannelEntity(number, favoriteGroupId2, serverId2, channelType2, streamId2, groupId2, tunerNetId, tunerTpId, tunerTsId, position, displayNumber, name2, logo2, adult);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * count(*) always yields exactly one row, so an empty table gives 0 through the branch; the
     * preset 0 only matters if the cursor comes back with no rows.
     */
    @Override // app.favorites.data.FavoriteChannelDao
    public final int countChannels() {
        s_2 _statement = s_2.j(0, "SELECT count(*) FROM favorite_channel");
        db.assertNotSuspendingTransaction();
        Cursor _cursor = db.query(_statement);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Every favorite channel across all groups, ordered by position ascending; an empty table
     * gives an empty list, never null, and rows with equal position come back in whatever order
     * SQLite yields.
     */
    @Override // app.favorites.data.FavoriteChannelDao
    public final ArrayList<LiveFavoriteChannelEntity> getAllChannels() {
        s_2 _statement = s_2.j(0, "SELECT * FROM favorite_channel ORDER BY position ASC");
        db.assertNotSuspendingTransaction();
        Cursor _cursor = db.query(_statement);
        try {
            int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            int _cursorIndexOfFavoriteGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_group_id");
            int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
            int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
            int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            int _cursorIndexOfDisplayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_number");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
            int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
            ArrayList<LiveFavoriteChannelEntity> _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and an
            // empty cursor ends the loop at once.
            while (_cursor.moveToNext()) {
                int number = _cursor.getInt(_cursorIndexOfNumber);
                int favoriteGroupId = _cursor.getInt(_cursorIndexOfFavoriteGroupId);
                int serverId = _cursor.getInt(_cursorIndexOfServerId);
                int channelType = _cursor.getInt(_cursorIndexOfChannelType);
                long streamId = _cursor.getLong(_cursorIndexOfStreamId);
                int groupId = _cursor.getInt(_cursorIndexOfGroupId);
                int tunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
                int tunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
                int tunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
                int position = _cursor.getInt(_cursorIndexOfPosition);
                int displayNumber = _cursor.getInt(_cursorIndexOfDisplayNumber);
                String name2 = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                String logo = _cursor.isNull(_cursorIndexOfLogo) ? null : _cursor.getString(_cursorIndexOfLogo);
                int adult = _cursor.getInt(_cursorIndexOfAdult);
                _result.add(new LiveFavoriteChannelEntity(number, favoriteGroupId, serverId, channelType, streamId, groupId, tunerNetId, tunerTpId, tunerTsId, position, displayNumber, name2, logo, adult));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same mapping as getAllChannels but without ORDER BY, so list order is whatever SQLite
     * returns; sort the result where order matters.
     */
    @Override // app.favorites.data.FavoriteChannelDao
    public final ArrayList<LiveFavoriteChannelEntity> getFavoriteChannels() {
        s_2 _statement = s_2.j(0, "SELECT * FROM favorite_channel");
        db.assertNotSuspendingTransaction();
        Cursor _cursor = db.query(_statement);
        try {
            int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            int _cursorIndexOfFavoriteGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_group_id");
            int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
            int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
            int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            int _cursorIndexOfDisplayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_number");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
            int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
            ArrayList<LiveFavoriteChannelEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                int number = _cursor.getInt(_cursorIndexOfNumber);
                int favoriteGroupId = _cursor.getInt(_cursorIndexOfFavoriteGroupId);
                int serverId = _cursor.getInt(_cursorIndexOfServerId);
                int channelType = _cursor.getInt(_cursorIndexOfChannelType);
                long streamId = _cursor.getLong(_cursorIndexOfStreamId);
                int groupId = _cursor.getInt(_cursorIndexOfGroupId);
                int tunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
                int tunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
                int tunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
                int position = _cursor.getInt(_cursorIndexOfPosition);
                int displayNumber = _cursor.getInt(_cursorIndexOfDisplayNumber);
                String name2 = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                String logo = _cursor.isNull(_cursorIndexOfLogo) ? null : _cursor.getString(_cursorIndexOfLogo);
                int adult = _cursor.getInt(_cursorIndexOfAdult);
                _result.add(new LiveFavoriteChannelEntity(number, favoriteGroupId, serverId, channelType, streamId, groupId, tunerNetId, tunerTpId, tunerTsId, position, displayNumber, name2, logo, adult));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Highest position in use, or 0 when the table is empty.
    @Override // app.favorites.data.FavoriteChannelDao
    public final int countFavorites() {
        // The value is a maximum, not a count: positions 1, 4 and 9 give 9 here while
        // countChannels gives 3. On an empty table max still returns one row holding NULL, so the
        // branch below runs and reads that NULL with getInt.
        s_2 _statement = s_2.j(0, "SELECT max(position) FROM favorite_channel");
        db.assertNotSuspendingTransaction();
        Cursor _cursor = db.query(_statement);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets a new position on the row matching the eight key values and inserts nothing when no row
     * matches. Binding follows the SQL, not the parameter list: SET position=? is index 1, the
     * keys are 2 to 9, and streamId, the last parameter, goes to index 5. For example
     * updateChannel(2, 1, 0, 5, 0, 0, 0, 12, 900L) sets position 12 on the row with
     * favorite_group_id 2, server_id 1, channel_type 0, stream_id 900, group_id 5 and all tuner
     * ids 0.
     */
    @Override // app.favorites.data.FavoriteChannelDao
    public final void updateChannel(int favoriteGroupId, int serverId, int channelType, int groupId, int net, int tp, int ts, int position, long streamId) {
        db.assertNotSuspendingTransaction();
        u _stmt = updatePositionStatement;
        final Statement _stmt2 = _stmt.a();
        _stmt2.bindLong(1, position);
        _stmt2.bindLong(2, favoriteGroupId);
        _stmt2.bindLong(3, serverId);
        _stmt2.bindLong(4, channelType);
        _stmt2.bindLong(5, streamId);
        _stmt2.bindLong(6, groupId);
        _stmt2.bindLong(7, net);
        _stmt2.bindLong(8, tp);
        _stmt2.bindLong(9, ts);
        db.beginTransaction();
        try {
            _stmt2.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            _stmt.c(_stmt2);
        }
    }
}
