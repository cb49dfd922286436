/*
 * Implements the favorite_season DAO by running fixed SQL through the shared db handle. The reads
 * bind their arguments to a new statement, run db.query, and map either the first row or every row
 * into VodFavoriteSeasonEntity. They close the cursor and release the statement in finally. The
 * writes take statements from the helper objects built once in the constructor, and run inside a
 * transaction begun and ended on db. Each of the six query methods calls
 * assertNotSuspendingTransaction on db before using it.
 */
package app.favorite.dao;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import auth.callbacks.u;
import p1.Statement;

import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity;

public final class VodFavoriteSeasonDao_Impl extends VodFavoriteSeasonDao {
    /**
     * Each helper wraps the same db, and its SQL is fixed by its b() override; the DAO methods
     * bind arguments in that SQL's placeholder order.
     */
    public final VodFavoriteSeasonInsertAdapter insertAdapter;
    /**
     * This is the database handle that every query, transaction and helper in this class goes
     * through.
     */
    public final p_2 db;
    public final VodFavoriteSeasonConfirmUpdater confirmUpdater;
    public final VodFavoriteSeasonServerDeleter serverDeleter;
    public final VodFavoriteSeasonStreamDeleter streamDeleter;

    public VodFavoriteSeasonDao_Impl(final p_2 db) {
        this.db = db;
        this.insertAdapter = new VodFavoriteSeasonInsertAdapter(db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.confirmUpdater = new VodFavoriteSeasonConfirmUpdater(db);
        this.serverDeleter = new VodFavoriteSeasonServerDeleter(db);
        new AtomicBoolean(false);
        this.streamDeleter = new VodFavoriteSeasonStreamDeleter(db);
        new AtomicBoolean(false);
    }

    @Override
    public final void deleteByServerId(int serverId) {
        // Every write follows the same order: take the statement, bind it, begin the transaction,
        // execute, then in finally end the transaction and pass the statement back. If executeUpdateDelete() throws,
        // the db.setTransactionSuccessful() call after it is skipped, but the finally block still runs.
        this.db.assertNotSuspendingTransaction();
        final u deleter = this.serverDeleter;
        final Statement statement = deleter.a();
        // The server deleter's SQL has a single placeholder, so server_id goes in slot 1, and
        // every favorite_season row for that server is removed whatever its stream or season.
        statement.bindLong(1, serverId);
        this.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            deleter.c(statement);
        }
    }

    @Override
    public final void deleteBySeries(int serverId, int streamType, String categoryId, String streamId) {
        this.db.assertNotSuspendingTransaction();
        final u deleter = this.streamDeleter;
        final Statement statement = deleter.a();
        // Slots 1 to 4 follow the stream deleter's WHERE order (server_id, stream_type,
        // category_id, stream_id), which here matches the parameter order, so every season of that
        // one series is removed.
        statement.bindLong(1, serverId);
        statement.bindLong(2, streamType);
        statement.bindString(3, categoryId);
        statement.bindString(4, streamId);
        this.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            deleter.c(statement);
        }
    }

    /**
     * Returns the one matching season, or null when none matches. The signature order differs from
     * the binding order: findSeason("7", 2, 1, "55", 3) binds server_id=2, stream_type=1,
     * category_id='7', stream_id='55' and season_number=3.
     */
    @Override
    public final VodFavoriteSeasonEntity findSeason(String categoryId, int serverId, int streamType, String streamId, int seasonNo) {
        // The 5 passed with the SQL equals its count of ? placeholders, one for each bind call
        // below.
        final s_2 statement = s_2.j(5, "SELECT * FROM favorite_season WHERE server_id=? AND stream_type=? AND category_id=? AND stream_id=? AND season_number=?");
        statement.bindLong(1, serverId);
        statement.bindLong(2, streamType);
        statement.bindString(3, categoryId);
        statement.bindString(4, streamId);
        statement.bindLong(5, seasonNo);
        // This check comes after binding but before db.query, so if it throws, no cursor is
        // opened.
        this.db.assertNotSuspendingTransaction();
        // This stays null unless a row is found, and null is what the method returns when nothing
        // matches.
        VodFavoriteSeasonEntity vodFavoriteSeasonEntity = null;
        final Cursor cursor = this.db.query(statement);
        try {
            final int protocolIndex = CursorUtil.getColumnIndexOrThrow(cursor, "protocol");
            final int serverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
            final int streamTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int streamIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
            final int seasonNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "season_number");
            final int episodeCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episode_count");
            final int newAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "new_added");
            final int userConfirmIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_confirm");
            final int updateTimeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_time_ms");
            // Only the first row is read; if several rows share all five key values, the others
            // are ignored, and which one comes first depends on the query's row order.
            if (cursor.moveToFirst()) {
                vodFavoriteSeasonEntity = new VodFavoriteSeasonEntity(
                        cursor.isNull(protocolIndex) ? null : cursor.getString(protocolIndex),
                        cursor.getInt(serverIdIndex),
                        cursor.isNull(categoryIdIndex) ? null : cursor.getString(categoryIdIndex),
                        cursor.getInt(streamTypeIndex),
                        cursor.isNull(streamIdIndex) ? null : cursor.getString(streamIdIndex),
                        cursor.getInt(seasonNumberIndex),
                        cursor.getInt(episodeCountIndex),
                        cursor.getInt(newAddedIndex),
                        cursor.getInt(userConfirmIndex),
                        cursor.getLong(updateTimeMsIndex)
                );
            }
            // Returning inside try still runs finally, so the cursor is closed and the statement
            // released on the found path, the not-found path, and when a column lookup throws.
            return vodFavoriteSeasonEntity;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Lists every stored season of one series. A null categoryId or streamId is bound as NULL, and
     * because category_id=NULL is never true in SQL, such a call returns an empty list rather than
     * matching rows whose column is NULL.
     */
    @Override
    public final ArrayList findBySeries(int serverId, int streamType, String categoryId, String streamId) {
        final ArrayList arrayList;
        final s_2 statement = s_2.j(4, "SELECT * FROM favorite_season WHERE server_id=? AND stream_type=? AND category_id=? AND stream_id=?");
        statement.bindLong(1, serverId);
        statement.bindLong(2, streamType);
        if (categoryId == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, categoryId);
        }
        if (streamId == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, streamId);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor cursor = this.db.query(statement);
        try {
            final int protocolIndex = CursorUtil.getColumnIndexOrThrow(cursor, "protocol");
            final int serverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
            final int streamTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int streamIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
            final int seasonNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "season_number");
            final int episodeCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episode_count");
            final int newAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "new_added");
            final int userConfirmIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_confirm");
            final int updateTimeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_time_ms");
            // An empty result gives an empty list, never null; getCount() only sets the starting
            // capacity.
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new VodFavoriteSeasonEntity(
                        cursor.isNull(protocolIndex) ? null : cursor.getString(protocolIndex),
                        cursor.getInt(serverIdIndex),
                        cursor.isNull(categoryIdIndex) ? null : cursor.getString(categoryIdIndex),
                        cursor.getInt(streamTypeIndex),
                        cursor.isNull(streamIdIndex) ? null : cursor.getString(streamIdIndex),
                        cursor.getInt(seasonNumberIndex),
                        cursor.getInt(episodeCountIndex),
                        cursor.getInt(newAddedIndex),
                        cursor.getInt(userConfirmIndex),
                        cursor.getLong(updateTimeMsIndex)
                ));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Writes the whole list in one transaction.
     */
    @Override
    public final void insert(final java.util.List<VodFavoriteSeasonEntity> seasons) {
        // A single transaction covers the whole list: if inserting any row throws,
        // setTransactionSuccessful is skipped, and endTransaction in finally ends the transaction
        // without it being marked successful.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            insertAdapter.insertAndReturnIdsList(seasons);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    // Sets user_confirm to 1 for the given season.
    @Override
    public final void insertSeason(String categoryId, int serverId, int streamType, String streamId, int seasonNo) {
        // This runs an UPDATE, not an insert: when no row matches the five key values, nothing is
        // written and no row is created.
        this.db.assertNotSuspendingTransaction();
        final u confirmUpdater = this.confirmUpdater;
        final Statement statement = confirmUpdater.a();
        // Slot 1 is user_confirm, fixed at 1. Slots 2 to 6 follow the WHERE order, so categoryId,
        // which comes first in the signature, goes into slot 4.
        statement.bindLong(1, 1);
        statement.bindLong(2, serverId);
        statement.bindLong(3, streamType);
        statement.bindString(4, categoryId);
        statement.bindString(5, streamId);
        statement.bindLong(6, seasonNo);
        this.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            confirmUpdater.c(statement);
        }
    }
}
