/*
 * Reads and writes rows of the favorite table as VodFavoriteEntity objects through the database
 * handle given to the constructor. The three list reads and the single-row lookup each build a
 * parameterised SELECT and run it. They then resolve all 35 column indexes by name once, copy
 * every row field by field into a new entity, and close the cursor and release the query in a
 * finally block. The paged read only binds its query and hands it to VodFavoriteCursorMapper
 * through a DataSource.Factory turned into a PagingSource. Each write goes through one of the four
 * helpers built in the constructor, inside its own begin, mark-successful, end transaction
 * sequence.
 */
package app.favorite.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.paging.PagingSource;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import auth.callbacks.u;
import androidx.room.util.CursorUtil;
import p1.Statement;

import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity;

/**
 * The list reads and the lookup build their own query and cursor per call and close both before
 * returning. Only pagedByVodType keeps its query after it returns, captured by the factory inside
 * the PagingSource it hands back.
 */
public final class FavoriteDaoImpl extends VodFavoriteDao {
    /**
     * Shared by every method and by all four helpers built in the constructor. Every method except
     * pagedByVodType calls assertNotSuspendingTransaction on it before doing any database work.
     */
    public final p_2 __db;
    /**
     * Used only by insertFavorite(VodFavoriteEntity). Its SQL is INSERT OR REPLACE, so an entity
     * whose row conflicts with an existing one replaces that row instead of making the insert
     * fail.
     */
    public final FavoriteInsertAdapter __insertionAdapterOfVodFavoriteEntity;
    /**
     * Used only by deleteFavorite. It selects the row by the five columns protocol, server_id,
     * category_id, stream_type and stream_id, each taken from the entity passed in.
     */
    public final FavoriteDeleteAdapter __deletionAdapterOfVodFavoriteEntity;
    /**
     * Used only by updateEntity. It rewrites all 35 columns of the row located by the entity's own
     * values for the same five columns the delete helper matches on.
     */
    public final FavoriteUpdateAdapter __updateAdapterOfVodFavoriteEntity;
    /**
     * Held once and used by every deleteByServerId call. Its SQL removes all favorites with one
     * server_id through a single placeholder.
     */
    public final FavoriteDeleteByServerStatement __preparedStmtOfDeleteByServerId;

    /**
     * All four helpers are built eagerly from the same __db, so each write method can use its
     * helper directly, and every helper works against the database this DAO reads from.
     */
    public FavoriteDaoImpl(p_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfVodFavoriteEntity = new FavoriteInsertAdapter(__db);
        this.__deletionAdapterOfVodFavoriteEntity = new FavoriteDeleteAdapter(__db);
        this.__updateAdapterOfVodFavoriteEntity = new FavoriteUpdateAdapter(__db);
        this.__preparedStmtOfDeleteByServerId = new FavoriteDeleteByServerStatement(__db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    /**
     * Returns a PagingSource over the favorites whose stream_type equals vodType, newest
     * record_time first. This method itself runs no SQL: it only builds and binds the query and
     * wraps it in a factory whose result is returned.
     */
    @Override
    public final PagingSource<Integer, VodFavoriteEntity> pagedByVodType(int vodType) {
        // ORDER BY record_time DESC puts the largest value first. For example, rows with
        // record_time 100, 300 and 200 are returned as 300, 200, 100.
        final String sql = "SELECT * FROM favorite WHERE stream_type=? ORDER BY record_time DESC";
        // The first argument equals the number of ? placeholders in sql, one here, and the bind at
        // index 1 below fills that single placeholder.
        final s_2 query = s_2.j(1, sql);
        int argIndex = 1;
        // Binding happens once, before the factory exists, so every DataSource the factory creates
        // receives this same query object with vodType already bound to it.
        query.bindLong(argIndex, vodType);
        // The cast turns the result of asPagingSourceFactory().invoke() into the raw PagingSource
        // type this override returns. Because invoke() is called right here, each call of this
        // method produces one PagingSource.
        return (PagingSource) new DataSource.Factory<Integer, VodFavoriteEntity>() {
            @Override
            public final DataSource<Integer, VodFavoriteEntity> create() {
                // The string array names favorite as the table the query reads. Each time create()
                // runs, it builds a new mapper around the one shared query object, so every mapper
                // from one call of this method sees the vodType bound there.
                return new VodFavoriteCursorMapper(__db, query, new String[]{"favorite"});
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * The argument fills the stream_type placeholder in sql, so the list holds the favorites whose
     * stream_type equals it, newest record_time first. A value that matches nothing gives an empty
     * list, not null.
     */
    @Override
    public final ArrayList findByServerId(int serverId) {
        // The SQL text is identical to the paged query's. With an equal argument, at the same
        // moment, this list and the pages from pagedByVodType hold the same rows in the same
        // order.
        final String sql = "SELECT * FROM favorite WHERE stream_type=? ORDER BY record_time DESC";
        final s_2 query = s_2.j(1, sql);
        int argIndex = 1;
        // bindLong widens the int, so a serverId of 2 is bound as 2L and compared numerically with
        // each row's stream_type.
        query.bindLong(argIndex, serverId);
        // Checked before the query runs. The same check comes first in every synchronous read and
        // write of this class.
        __db.assertNotSuspendingTransaction();
        // The cursor opened here must be closed on every path. The finally block below does that
        // even when resolving a column or mapping a row throws.
        final Cursor cursor = __db.query(query);
        try {
            // Column positions are looked up by name once, before the loop, so the mapping does
            // not depend on the order SELECT * returns. A column absent from the result makes
            // getColumnIndexOrThrow throw before any row is read.
            final int cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(cursor, "protocol");
            final int cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            // Because the SQL is SELECT *, each index is whatever position the table defines for
            // that column, not a fixed number, and the loop below uses only these looked-up
            // values.
            final int cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
            final int cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
            final int cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
            final int cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
            final int cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
            final int cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(cursor, "director");
            final int cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(cursor, "actors");
            final int cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(cursor, "adult");
            final int cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(cursor, "year");
            final int cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
            final int cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(cursor, "update_date");
            final int cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(cursor, "o_name");
            final int cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(cursor, "fname");
            final int cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(cursor, "is_series");
            final int cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(cursor, "series");
            final int cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(cursor, "kinopoisk_id");
            final int cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(cursor, "age");
            final int cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(cursor, "autocomplete_provider");
            final int cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(cursor, "fav");
            final int cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(cursor, "cmd");
            final int cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(cursor, "has_files");
            final int cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
            final int cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
            final int cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
            final int cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(cursor, "record_time");
            final int cursorIndexOfSeasonCount = CursorUtil.getColumnIndexOrThrow(cursor, "season_count");
            final int cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(cursor, "episode_count");
            final int cursorIndexOfSeriesLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "series_last_update_time");
            // cursor.getCount() sizes the list up front, so for 20 matching rows the list starts
            // with room for exactly the 20 entities the loop adds and needs no resizing.
            final ArrayList result = new ArrayList(cursor.getCount());
            // moveToNext() starts before the first row and returns false after the last. An empty
            // result therefore skips the loop entirely, and the empty list is returned.
            while (cursor.moveToNext()) {
                // item is final and assigned once per iteration, so each row produces its own
                // entity object.
                final VodFavoriteEntity item;
                final String _tmpProtocol;
                // Text columns are null-checked first, so a NULL in the table reaches the entity
                // as a Java null instead of going through getString.
                if (cursor.isNull(cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = cursor.getString(cursorIndexOfProtocol);
                }
                final int _tmpServerId;
                // Numeric columns such as server_id are read with getInt and no null check, unlike
                // the text columns around them.
                _tmpServerId = cursor.getInt(cursorIndexOfServerId);
                final String _tmpCategoryId;
                if (cursor.isNull(cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = cursor.getString(cursorIndexOfCategoryId);
                }
                final int _tmpStreamType;
                // stream_type is read back for each row. Every entity in this list carries the
                // stream_type value that was bound above.
                _tmpStreamType = cursor.getInt(cursorIndexOfStreamType);
                final String _tmpStreamId;
                if (cursor.isNull(cursorIndexOfStreamId)) {
                    _tmpStreamId = null;
                } else {
                    _tmpStreamId = cursor.getString(cursorIndexOfStreamId);
                }
                final String _tmpVodName;
                if (cursor.isNull(cursorIndexOfVodName)) {
                    _tmpVodName = null;
                } else {
                    _tmpVodName = cursor.getString(cursorIndexOfVodName);
                }
                final int _tmpNumber;
                _tmpNumber = cursor.getInt(cursorIndexOfNumber);
                final String _tmpPoster;
                if (cursor.isNull(cursorIndexOfPoster)) {
                    _tmpPoster = null;
                } else {
                    _tmpPoster = cursor.getString(cursorIndexOfPoster);
                }
                final String _tmpGenres;
                if (cursor.isNull(cursorIndexOfGenres)) {
                    _tmpGenres = null;
                } else {
                    _tmpGenres = cursor.getString(cursorIndexOfGenres);
                }
                final String _tmpDirector;
                if (cursor.isNull(cursorIndexOfDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = cursor.getString(cursorIndexOfDirector);
                }
                final String _tmpActors;
                if (cursor.isNull(cursorIndexOfActors)) {
                    _tmpActors = null;
                } else {
                    _tmpActors = cursor.getString(cursorIndexOfActors);
                }
                final String _tmpDescription;
                if (cursor.isNull(cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = cursor.getString(cursorIndexOfDescription);
                }
                final int _tmpDuration;
                _tmpDuration = cursor.getInt(cursorIndexOfDuration);
                final int _tmpAdult;
                // adult is read as a plain int like duration, and whatever number is stored passes
                // to the entity unchanged.
                _tmpAdult = cursor.getInt(cursorIndexOfAdult);
                final String _tmpYear;
                if (cursor.isNull(cursorIndexOfYear)) {
                    _tmpYear = null;
                } else {
                    _tmpYear = cursor.getString(cursorIndexOfYear);
                }
                final String _tmpRating;
                if (cursor.isNull(cursorIndexOfRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = cursor.getString(cursorIndexOfRating);
                }
                final String _tmpUpdateDate;
                if (cursor.isNull(cursorIndexOfUpdateDate)) {
                    _tmpUpdateDate = null;
                } else {
                    _tmpUpdateDate = cursor.getString(cursorIndexOfUpdateDate);
                }
                final String _tmpStkOName;
                if (cursor.isNull(cursorIndexOfStkOName)) {
                    _tmpStkOName = null;
                } else {
                    _tmpStkOName = cursor.getString(cursorIndexOfStkOName);
                }
                final String _tmpStkFName;
                if (cursor.isNull(cursorIndexOfStkFName)) {
                    _tmpStkFName = null;
                } else {
                    _tmpStkFName = cursor.getString(cursorIndexOfStkFName);
                }
                final int _tmpStkIsSeries;
                _tmpStkIsSeries = cursor.getInt(cursorIndexOfStkIsSeries);
                final String _tmpStkSeries;
                if (cursor.isNull(cursorIndexOfStkSeries)) {
                    _tmpStkSeries = null;
                } else {
                    _tmpStkSeries = cursor.getString(cursorIndexOfStkSeries);
                }
                final int _tmpStkStatus;
                _tmpStkStatus = cursor.getInt(cursorIndexOfStkStatus);
                final String _tmpKinopoiskId;
                if (cursor.isNull(cursorIndexOfKinopoiskId)) {
                    _tmpKinopoiskId = null;
                } else {
                    _tmpKinopoiskId = cursor.getString(cursorIndexOfKinopoiskId);
                }
                final String _tmpStkAge;
                if (cursor.isNull(cursorIndexOfStkAge)) {
                    _tmpStkAge = null;
                } else {
                    _tmpStkAge = cursor.getString(cursorIndexOfStkAge);
                }
                final String _tmpStkAutoCompeteProvider;
                if (cursor.isNull(cursorIndexOfStkAutoCompeteProvider)) {
                    _tmpStkAutoCompeteProvider = null;
                } else {
                    _tmpStkAutoCompeteProvider = cursor.getString(cursorIndexOfStkAutoCompeteProvider);
                }
                final int _tmpStkFav;
                _tmpStkFav = cursor.getInt(cursorIndexOfStkFav);
                final String _tmpStkCmd;
                if (cursor.isNull(cursorIndexOfStkCmd)) {
                    _tmpStkCmd = null;
                } else {
                    _tmpStkCmd = cursor.getString(cursorIndexOfStkCmd);
                }
                final int _tmpStkHasFiles;
                _tmpStkHasFiles = cursor.getInt(cursorIndexOfStkHasFiles);
                final String _tmpXtcContainerExtension;
                if (cursor.isNull(cursorIndexOfXtcContainerExtension)) {
                    _tmpXtcContainerExtension = null;
                } else {
                    _tmpXtcContainerExtension = cursor.getString(cursorIndexOfXtcContainerExtension);
                }
                final String _tmpXtcBackdropArr;
                if (cursor.isNull(cursorIndexOfXtcBackdropArr)) {
                    _tmpXtcBackdropArr = null;
                } else {
                    _tmpXtcBackdropArr = cursor.getString(cursorIndexOfXtcBackdropArr);
                }
                final String _tmpXtcYoutubeTrailer;
                if (cursor.isNull(cursorIndexOfXtcYoutubeTrailer)) {
                    _tmpXtcYoutubeTrailer = null;
                } else {
                    _tmpXtcYoutubeTrailer = cursor.getString(cursorIndexOfXtcYoutubeTrailer);
                }
                final long _tmpRecordTime;
                // record_time and series_last_update_time are read with getLong. The other numeric
                // columns here use getInt.
                _tmpRecordTime = cursor.getLong(cursorIndexOfRecordTime);
                final int _tmpSeasonCount;
                _tmpSeasonCount = cursor.getInt(cursorIndexOfSeasonCount);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = cursor.getInt(cursorIndexOfEpisodeCount);
                final long _tmpSeriesLastUpdateTimeMs;
                _tmpSeriesLastUpdateTimeMs = cursor.getLong(cursorIndexOfSeriesLastUpdateTimeMs);
                // The constructor arguments follow the table's column order, from protocol to
                // series_last_update_time, which is also the order the insert adapter binds
                // positions 1 to 35. Swapping two arguments of the same type would compile and
                // silently mix up fields.
                item = new VodFavoriteEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpRecordTime,_tmpSeasonCount,_tmpEpisodeCount,_tmpSeriesLastUpdateTimeMs);
                result.add(item);
            }
            // The return value is fixed before finally runs. Closing the cursor afterwards does
            // not affect the list, whose entities were built from values already read out of the
            // cursor.
            return result;
        } finally {
            // The cursor is closed before the query is released, and both steps run whether the
            // method returns normally or throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns every favorite row in the order the database yields, since the SELECT has neither
     * WHERE nor ORDER BY. An empty table gives an empty list.
     */
    @Override
    public final ArrayList findAll() {
        final String sql = "SELECT * FROM favorite";
        // Zero matches the absence of placeholders in this SQL, so nothing is bound before the
        // query runs.
        final s_2 query = s_2.j(0, sql);
        __db.assertNotSuspendingTransaction();
        // With no WHERE clause, the cursor spans the whole table, so the list built below is as
        // large as the table.
        final Cursor cursor = __db.query(query);
        try {
            // These lookups repeat those of the other reads. Adding or renaming a column means
            // editing each read method of this class as well as the insert and update adapters.
            final int cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(cursor, "protocol");
            final int cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
            final int cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
            final int cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
            final int cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
            final int cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
            final int cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(cursor, "director");
            final int cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(cursor, "actors");
            final int cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(cursor, "adult");
            final int cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(cursor, "year");
            final int cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
            final int cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(cursor, "update_date");
            final int cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(cursor, "o_name");
            final int cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(cursor, "fname");
            final int cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(cursor, "is_series");
            final int cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(cursor, "series");
            final int cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(cursor, "kinopoisk_id");
            final int cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(cursor, "age");
            final int cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(cursor, "autocomplete_provider");
            final int cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(cursor, "fav");
            final int cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(cursor, "cmd");
            final int cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(cursor, "has_files");
            final int cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
            final int cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
            final int cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
            final int cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(cursor, "record_time");
            final int cursorIndexOfSeasonCount = CursorUtil.getColumnIndexOrThrow(cursor, "season_count");
            final int cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(cursor, "episode_count");
            final int cursorIndexOfSeriesLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "series_last_update_time");
            // For a table with 0 rows, the list is created with capacity 0 and returned empty.
            final ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // A fresh entity is made for each row, so no two list positions share an object.
                final VodFavoriteEntity item;
                final String _tmpProtocol;
                if (cursor.isNull(cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = cursor.getString(cursorIndexOfProtocol);
                }
                final int _tmpServerId;
                _tmpServerId = cursor.getInt(cursorIndexOfServerId);
                final String _tmpCategoryId;
                if (cursor.isNull(cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = cursor.getString(cursorIndexOfCategoryId);
                }
                final int _tmpStreamType;
                _tmpStreamType = cursor.getInt(cursorIndexOfStreamType);
                final String _tmpStreamId;
                if (cursor.isNull(cursorIndexOfStreamId)) {
                    _tmpStreamId = null;
                } else {
                    _tmpStreamId = cursor.getString(cursorIndexOfStreamId);
                }
                final String _tmpVodName;
                if (cursor.isNull(cursorIndexOfVodName)) {
                    _tmpVodName = null;
                } else {
                    _tmpVodName = cursor.getString(cursorIndexOfVodName);
                }
                final int _tmpNumber;
                _tmpNumber = cursor.getInt(cursorIndexOfNumber);
                final String _tmpPoster;
                if (cursor.isNull(cursorIndexOfPoster)) {
                    _tmpPoster = null;
                } else {
                    _tmpPoster = cursor.getString(cursorIndexOfPoster);
                }
                final String _tmpGenres;
                if (cursor.isNull(cursorIndexOfGenres)) {
                    _tmpGenres = null;
                } else {
                    _tmpGenres = cursor.getString(cursorIndexOfGenres);
                }
                final String _tmpDirector;
                if (cursor.isNull(cursorIndexOfDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = cursor.getString(cursorIndexOfDirector);
                }
                final String _tmpActors;
                if (cursor.isNull(cursorIndexOfActors)) {
                    _tmpActors = null;
                } else {
                    _tmpActors = cursor.getString(cursorIndexOfActors);
                }
                final String _tmpDescription;
                if (cursor.isNull(cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = cursor.getString(cursorIndexOfDescription);
                }
                final int _tmpDuration;
                _tmpDuration = cursor.getInt(cursorIndexOfDuration);
                final int _tmpAdult;
                _tmpAdult = cursor.getInt(cursorIndexOfAdult);
                final String _tmpYear;
                if (cursor.isNull(cursorIndexOfYear)) {
                    _tmpYear = null;
                } else {
                    _tmpYear = cursor.getString(cursorIndexOfYear);
                }
                final String _tmpRating;
                if (cursor.isNull(cursorIndexOfRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = cursor.getString(cursorIndexOfRating);
                }
                final String _tmpUpdateDate;
                if (cursor.isNull(cursorIndexOfUpdateDate)) {
                    _tmpUpdateDate = null;
                } else {
                    _tmpUpdateDate = cursor.getString(cursorIndexOfUpdateDate);
                }
                final String _tmpStkOName;
                if (cursor.isNull(cursorIndexOfStkOName)) {
                    _tmpStkOName = null;
                } else {
                    _tmpStkOName = cursor.getString(cursorIndexOfStkOName);
                }
                final String _tmpStkFName;
                if (cursor.isNull(cursorIndexOfStkFName)) {
                    _tmpStkFName = null;
                } else {
                    _tmpStkFName = cursor.getString(cursorIndexOfStkFName);
                }
                final int _tmpStkIsSeries;
                _tmpStkIsSeries = cursor.getInt(cursorIndexOfStkIsSeries);
                final String _tmpStkSeries;
                if (cursor.isNull(cursorIndexOfStkSeries)) {
                    _tmpStkSeries = null;
                } else {
                    _tmpStkSeries = cursor.getString(cursorIndexOfStkSeries);
                }
                final int _tmpStkStatus;
                _tmpStkStatus = cursor.getInt(cursorIndexOfStkStatus);
                final String _tmpKinopoiskId;
                if (cursor.isNull(cursorIndexOfKinopoiskId)) {
                    _tmpKinopoiskId = null;
                } else {
                    _tmpKinopoiskId = cursor.getString(cursorIndexOfKinopoiskId);
                }
                final String _tmpStkAge;
                if (cursor.isNull(cursorIndexOfStkAge)) {
                    _tmpStkAge = null;
                } else {
                    _tmpStkAge = cursor.getString(cursorIndexOfStkAge);
                }
                final String _tmpStkAutoCompeteProvider;
                if (cursor.isNull(cursorIndexOfStkAutoCompeteProvider)) {
                    _tmpStkAutoCompeteProvider = null;
                } else {
                    _tmpStkAutoCompeteProvider = cursor.getString(cursorIndexOfStkAutoCompeteProvider);
                }
                final int _tmpStkFav;
                _tmpStkFav = cursor.getInt(cursorIndexOfStkFav);
                final String _tmpStkCmd;
                if (cursor.isNull(cursorIndexOfStkCmd)) {
                    _tmpStkCmd = null;
                } else {
                    _tmpStkCmd = cursor.getString(cursorIndexOfStkCmd);
                }
                final int _tmpStkHasFiles;
                _tmpStkHasFiles = cursor.getInt(cursorIndexOfStkHasFiles);
                final String _tmpXtcContainerExtension;
                if (cursor.isNull(cursorIndexOfXtcContainerExtension)) {
                    _tmpXtcContainerExtension = null;
                } else {
                    _tmpXtcContainerExtension = cursor.getString(cursorIndexOfXtcContainerExtension);
                }
                final String _tmpXtcBackdropArr;
                if (cursor.isNull(cursorIndexOfXtcBackdropArr)) {
                    _tmpXtcBackdropArr = null;
                } else {
                    _tmpXtcBackdropArr = cursor.getString(cursorIndexOfXtcBackdropArr);
                }
                final String _tmpXtcYoutubeTrailer;
                if (cursor.isNull(cursorIndexOfXtcYoutubeTrailer)) {
                    _tmpXtcYoutubeTrailer = null;
                } else {
                    _tmpXtcYoutubeTrailer = cursor.getString(cursorIndexOfXtcYoutubeTrailer);
                }
                final long _tmpRecordTime;
                _tmpRecordTime = cursor.getLong(cursorIndexOfRecordTime);
                final int _tmpSeasonCount;
                _tmpSeasonCount = cursor.getInt(cursorIndexOfSeasonCount);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = cursor.getInt(cursorIndexOfEpisodeCount);
                final long _tmpSeriesLastUpdateTimeMs;
                _tmpSeriesLastUpdateTimeMs = cursor.getLong(cursorIndexOfSeriesLastUpdateTimeMs);
                // Exactly one entity is added per iteration, so the size of the returned list
                // equals cursor.getCount().
                item = new VodFavoriteEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpRecordTime,_tmpSeasonCount,_tmpEpisodeCount,_tmpSeriesLastUpdateTimeMs);
                result.add(item);
            }
            return result;
        } finally {
            // The cleanup order is the same as in the other reads: the cursor is closed first,
            // then the query is released.
            cursor.close();
            query.release();
        }
    }

    /**
     * The argument fills the server_id placeholder, so this returns the favorites whose server_id
     * equals it, newest record_time first. Its SQL differs from findByServerId only in the column
     * named in WHERE.
     */
    @Override
    public final ArrayList findByVodType(int vodType) {
        // Rows are filtered on server_id and sorted by record_time descending. For example, rows
        // with server_id 5 and record_time 10 and 40 come back as 40, then 10.
        final String sql = "SELECT * FROM favorite WHERE server_id=? ORDER BY record_time DESC";
        final s_2 query = s_2.j(1, sql);
        int argIndex = 1;
        // The int is bound as a long, so a value such as 7 becomes 7L with nothing lost, and it is
        // compared with server_id as a number.
        query.bindLong(argIndex, vodType);
        __db.assertNotSuspendingTransaction();
        // The query runs on the calling thread, and the method does not return until every
        // matching row has been mapped.
        final Cursor cursor = __db.query(query);
        try {
            // The lookups are done again on each call rather than kept between calls, so each call
            // uses the column positions of its own cursor.
            final int cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(cursor, "protocol");
            final int cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
            final int cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
            final int cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
            final int cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
            final int cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
            final int cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(cursor, "director");
            final int cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(cursor, "actors");
            final int cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(cursor, "adult");
            final int cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(cursor, "year");
            final int cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
            final int cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(cursor, "update_date");
            final int cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(cursor, "o_name");
            final int cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(cursor, "fname");
            final int cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(cursor, "is_series");
            final int cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(cursor, "series");
            final int cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(cursor, "kinopoisk_id");
            final int cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(cursor, "age");
            final int cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(cursor, "autocomplete_provider");
            final int cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(cursor, "fav");
            final int cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(cursor, "cmd");
            final int cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(cursor, "has_files");
            final int cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
            final int cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
            final int cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
            final int cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(cursor, "record_time");
            final int cursorIndexOfSeasonCount = CursorUtil.getColumnIndexOrThrow(cursor, "season_count");
            final int cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(cursor, "episode_count");
            final int cursorIndexOfSeriesLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "series_last_update_time");
            final ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final VodFavoriteEntity item;
                final String _tmpProtocol;
                if (cursor.isNull(cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = cursor.getString(cursorIndexOfProtocol);
                }
                final int _tmpServerId;
                // server_id is read back for each row. Every entity in this list has the server_id
                // that was bound above.
                _tmpServerId = cursor.getInt(cursorIndexOfServerId);
                final String _tmpCategoryId;
                if (cursor.isNull(cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = cursor.getString(cursorIndexOfCategoryId);
                }
                final int _tmpStreamType;
                _tmpStreamType = cursor.getInt(cursorIndexOfStreamType);
                final String _tmpStreamId;
                if (cursor.isNull(cursorIndexOfStreamId)) {
                    _tmpStreamId = null;
                } else {
                    _tmpStreamId = cursor.getString(cursorIndexOfStreamId);
                }
                final String _tmpVodName;
                if (cursor.isNull(cursorIndexOfVodName)) {
                    _tmpVodName = null;
                } else {
                    _tmpVodName = cursor.getString(cursorIndexOfVodName);
                }
                final int _tmpNumber;
                _tmpNumber = cursor.getInt(cursorIndexOfNumber);
                final String _tmpPoster;
                if (cursor.isNull(cursorIndexOfPoster)) {
                    _tmpPoster = null;
                } else {
                    _tmpPoster = cursor.getString(cursorIndexOfPoster);
                }
                final String _tmpGenres;
                if (cursor.isNull(cursorIndexOfGenres)) {
                    _tmpGenres = null;
                } else {
                    _tmpGenres = cursor.getString(cursorIndexOfGenres);
                }
                final String _tmpDirector;
                if (cursor.isNull(cursorIndexOfDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = cursor.getString(cursorIndexOfDirector);
                }
                final String _tmpActors;
                if (cursor.isNull(cursorIndexOfActors)) {
                    _tmpActors = null;
                } else {
                    _tmpActors = cursor.getString(cursorIndexOfActors);
                }
                final String _tmpDescription;
                if (cursor.isNull(cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = cursor.getString(cursorIndexOfDescription);
                }
                final int _tmpDuration;
                _tmpDuration = cursor.getInt(cursorIndexOfDuration);
                final int _tmpAdult;
                _tmpAdult = cursor.getInt(cursorIndexOfAdult);
                // year and rating are text columns. They reach the entity as strings, with NULL
                // becoming null and no numeric parsing.
                final String _tmpYear;
                if (cursor.isNull(cursorIndexOfYear)) {
                    _tmpYear = null;
                } else {
                    _tmpYear = cursor.getString(cursorIndexOfYear);
                }
                final String _tmpRating;
                if (cursor.isNull(cursorIndexOfRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = cursor.getString(cursorIndexOfRating);
                }
                final String _tmpUpdateDate;
                if (cursor.isNull(cursorIndexOfUpdateDate)) {
                    _tmpUpdateDate = null;
                } else {
                    _tmpUpdateDate = cursor.getString(cursorIndexOfUpdateDate);
                }
                final String _tmpStkOName;
                if (cursor.isNull(cursorIndexOfStkOName)) {
                    _tmpStkOName = null;
                } else {
                    _tmpStkOName = cursor.getString(cursorIndexOfStkOName);
                }
                final String _tmpStkFName;
                if (cursor.isNull(cursorIndexOfStkFName)) {
                    _tmpStkFName = null;
                } else {
                    _tmpStkFName = cursor.getString(cursorIndexOfStkFName);
                }
                final int _tmpStkIsSeries;
                _tmpStkIsSeries = cursor.getInt(cursorIndexOfStkIsSeries);
                final String _tmpStkSeries;
                if (cursor.isNull(cursorIndexOfStkSeries)) {
                    _tmpStkSeries = null;
                } else {
                    _tmpStkSeries = cursor.getString(cursorIndexOfStkSeries);
                }
                final int _tmpStkStatus;
                _tmpStkStatus = cursor.getInt(cursorIndexOfStkStatus);
                final String _tmpKinopoiskId;
                if (cursor.isNull(cursorIndexOfKinopoiskId)) {
                    _tmpKinopoiskId = null;
                } else {
                    _tmpKinopoiskId = cursor.getString(cursorIndexOfKinopoiskId);
                }
                final String _tmpStkAge;
                if (cursor.isNull(cursorIndexOfStkAge)) {
                    _tmpStkAge = null;
                } else {
                    _tmpStkAge = cursor.getString(cursorIndexOfStkAge);
                }
                final String _tmpStkAutoCompeteProvider;
                if (cursor.isNull(cursorIndexOfStkAutoCompeteProvider)) {
                    _tmpStkAutoCompeteProvider = null;
                } else {
                    _tmpStkAutoCompeteProvider = cursor.getString(cursorIndexOfStkAutoCompeteProvider);
                }
                final int _tmpStkFav;
                _tmpStkFav = cursor.getInt(cursorIndexOfStkFav);
                final String _tmpStkCmd;
                if (cursor.isNull(cursorIndexOfStkCmd)) {
                    _tmpStkCmd = null;
                } else {
                    _tmpStkCmd = cursor.getString(cursorIndexOfStkCmd);
                }
                final int _tmpStkHasFiles;
                _tmpStkHasFiles = cursor.getInt(cursorIndexOfStkHasFiles);
                final String _tmpXtcContainerExtension;
                if (cursor.isNull(cursorIndexOfXtcContainerExtension)) {
                    _tmpXtcContainerExtension = null;
                } else {
                    _tmpXtcContainerExtension = cursor.getString(cursorIndexOfXtcContainerExtension);
                }
                final String _tmpXtcBackdropArr;
                if (cursor.isNull(cursorIndexOfXtcBackdropArr)) {
                    _tmpXtcBackdropArr = null;
                } else {
                    _tmpXtcBackdropArr = cursor.getString(cursorIndexOfXtcBackdropArr);
                }
                final String _tmpXtcYoutubeTrailer;
                if (cursor.isNull(cursorIndexOfXtcYoutubeTrailer)) {
                    _tmpXtcYoutubeTrailer = null;
                } else {
                    _tmpXtcYoutubeTrailer = cursor.getString(cursorIndexOfXtcYoutubeTrailer);
                }
                final long _tmpRecordTime;
                _tmpRecordTime = cursor.getLong(cursorIndexOfRecordTime);
                final int _tmpSeasonCount;
                _tmpSeasonCount = cursor.getInt(cursorIndexOfSeasonCount);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = cursor.getInt(cursorIndexOfEpisodeCount);
                final long _tmpSeriesLastUpdateTimeMs;
                _tmpSeriesLastUpdateTimeMs = cursor.getLong(cursorIndexOfSeriesLastUpdateTimeMs);
                // This is the same 35-argument order as in the other three mapping blocks. Any
                // reordering must be applied to all four blocks at once.
                item = new VodFavoriteEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpRecordTime,_tmpSeasonCount,_tmpEpisodeCount,_tmpSeriesLastUpdateTimeMs);
                result.add(item);
            }
            return result;
        } finally {
            // The cursor and the query are released here even when an exception escapes the loop.
            cursor.close();
            query.release();
        }
    }

    /**
     * Writes one entity through the insert helper inside its own transaction. Because that
     * helper's SQL is INSERT OR REPLACE, a second call whose row conflicts with the first on a
     * unique constraint replaces it rather than adding a row.
     */
    @Override
    public final void insertFavorite(final VodFavoriteEntity entity) {
        // The check runs before beginTransaction, so it happens before any transaction is opened.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped. The exception then propagates
            // once endTransaction has run in finally.
            __insertionAdapterOfVodFavoriteEntity.insertAndReturnId(entity);
            // The transaction is marked successful only after the insert call has returned.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row that matches the entity's protocol, server_id, category_id, stream_type and
     * stream_id. Only those five fields of the entity are used; the rest are ignored.
     */
    @Override
    public final void deleteFavorite(final VodFavoriteEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A key field bound as NULL is compared with =, which is never true for NULL in SQL.
            // An entity with a null protocol, category id or stream id therefore deletes nothing.
            __deletionAdapterOfVodFavoriteEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            // Runs on both the success and the failure path, so the transaction begun above is
            // always ended.
            __db.endTransaction();
        }
    }

    /**
     * Rewrites every column of the row whose five matching columns equal the entity's current
     * values. The SET and WHERE values for those five come from the same entity, so this call
     * cannot move a row to a different key.
     */
    @Override
    public final void updateEntity(final VodFavoriteEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // UPDATE OR REPLACE means that if the new values violate a unique constraint held by
            // another row, SQLite deletes that other row and completes the update instead of
            // failing.
            __updateAdapterOfVodFavoriteEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * This overload runs a SELECT only and writes nothing. It returns the favorite matching all
     * five given values, or null when none matches.
     */
    @Override
    public final VodFavoriteEntity insertFavorite(int serverId, int vodType, String protocol, String categoryId, String streamId) {
        // The five conditions are joined with AND, so a row is returned only when protocol,
        // server_id, category_id, stream_type and stream_id all match.
        final String sql = "SELECT * FROM favorite WHERE protocol=? AND server_id=? AND category_id=? AND stream_type=? AND stream_id=?";
        // Five placeholders, filled at positions 1 to 5 below in the order they appear in sql.
        final s_2 query = s_2.j(5, sql);
        int argIndex = 1;
        // A null protocol is bound as NULL, and protocol=NULL is never true in SQL, so a null
        // protocol always leads to a null result.
        if (protocol == null) {
            query.bindNull(argIndex);
        } else {
            query.bindString(argIndex, protocol);
        }
        // The positions follow sql, not the parameter list: serverId goes to 2 (server_id), and
        // vodType, though it is the second parameter, goes to 4 (stream_type).
        argIndex = 2;
        query.bindLong(argIndex, serverId);
        argIndex = 3;
        query.bindString(argIndex, categoryId);
        argIndex = 4;
        query.bindLong(argIndex, vodType);
        argIndex = 5;
        query.bindString(argIndex, streamId);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = __db.query(query);
        try {
            // The whole row is mapped even though the caller already holds the five key values, so
            // the result also carries the name, poster and every other stored field.
            final int cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(cursor, "protocol");
            final int cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
            final int cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
            final int cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
            final int cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
            final int cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
            final int cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(cursor, "director");
            final int cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(cursor, "actors");
            final int cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(cursor, "adult");
            final int cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(cursor, "year");
            final int cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
            final int cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(cursor, "update_date");
            final int cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(cursor, "o_name");
            final int cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(cursor, "fname");
            final int cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(cursor, "is_series");
            final int cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(cursor, "series");
            final int cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(cursor, "kinopoisk_id");
            final int cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(cursor, "age");
            final int cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(cursor, "autocomplete_provider");
            final int cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(cursor, "fav");
            final int cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(cursor, "cmd");
            final int cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(cursor, "has_files");
            final int cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
            final int cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
            final int cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
            final int cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(cursor, "record_time");
            final int cursorIndexOfSeasonCount = CursorUtil.getColumnIndexOrThrow(cursor, "season_count");
            final int cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(cursor, "episode_count");
            final int cursorIndexOfSeriesLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "series_last_update_time");
            // result is final and assigned on both branches below, so exactly one of the entity or
            // null is returned.
            final VodFavoriteEntity result;
            // Only the first row is read, and any further matching rows are ignored. With zero
            // rows, moveToFirst returns false and the else branch yields null.
            if (cursor.moveToFirst()) {
                final String _tmpProtocol;
                if (cursor.isNull(cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = cursor.getString(cursorIndexOfProtocol);
                }
                final int _tmpServerId;
                // The server_id read here always equals the serverId argument, since the row
                // passed all five WHERE conditions.
                _tmpServerId = cursor.getInt(cursorIndexOfServerId);
                final String _tmpCategoryId;
                if (cursor.isNull(cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = cursor.getString(cursorIndexOfCategoryId);
                }
                final int _tmpStreamType;
                // Likewise, stream_type equals vodType for any row that reaches this point.
                _tmpStreamType = cursor.getInt(cursorIndexOfStreamType);
                final String _tmpStreamId;
                if (cursor.isNull(cursorIndexOfStreamId)) {
                    _tmpStreamId = null;
                } else {
                    _tmpStreamId = cursor.getString(cursorIndexOfStreamId);
                }
                final String _tmpVodName;
                if (cursor.isNull(cursorIndexOfVodName)) {
                    _tmpVodName = null;
                } else {
                    _tmpVodName = cursor.getString(cursorIndexOfVodName);
                }
                final int _tmpNumber;
                _tmpNumber = cursor.getInt(cursorIndexOfNumber);
                final String _tmpPoster;
                if (cursor.isNull(cursorIndexOfPoster)) {
                    _tmpPoster = null;
                } else {
                    _tmpPoster = cursor.getString(cursorIndexOfPoster);
                }
                final String _tmpGenres;
                if (cursor.isNull(cursorIndexOfGenres)) {
                    _tmpGenres = null;
                } else {
                    _tmpGenres = cursor.getString(cursorIndexOfGenres);
                }
                final String _tmpDirector;
                if (cursor.isNull(cursorIndexOfDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = cursor.getString(cursorIndexOfDirector);
                }
                final String _tmpActors;
                if (cursor.isNull(cursorIndexOfActors)) {
                    _tmpActors = null;
                } else {
                    _tmpActors = cursor.getString(cursorIndexOfActors);
                }
                final String _tmpDescription;
                if (cursor.isNull(cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = cursor.getString(cursorIndexOfDescription);
                }
                final int _tmpDuration;
                _tmpDuration = cursor.getInt(cursorIndexOfDuration);
                final int _tmpAdult;
                _tmpAdult = cursor.getInt(cursorIndexOfAdult);
                final String _tmpYear;
                if (cursor.isNull(cursorIndexOfYear)) {
                    _tmpYear = null;
                } else {
                    _tmpYear = cursor.getString(cursorIndexOfYear);
                }
                final String _tmpRating;
                if (cursor.isNull(cursorIndexOfRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = cursor.getString(cursorIndexOfRating);
                }
                final String _tmpUpdateDate;
                if (cursor.isNull(cursorIndexOfUpdateDate)) {
                    _tmpUpdateDate = null;
                } else {
                    _tmpUpdateDate = cursor.getString(cursorIndexOfUpdateDate);
                }
                final String _tmpStkOName;
                if (cursor.isNull(cursorIndexOfStkOName)) {
                    _tmpStkOName = null;
                } else {
                    _tmpStkOName = cursor.getString(cursorIndexOfStkOName);
                }
                final String _tmpStkFName;
                if (cursor.isNull(cursorIndexOfStkFName)) {
                    _tmpStkFName = null;
                } else {
                    _tmpStkFName = cursor.getString(cursorIndexOfStkFName);
                }
                final int _tmpStkIsSeries;
                _tmpStkIsSeries = cursor.getInt(cursorIndexOfStkIsSeries);
                final String _tmpStkSeries;
                if (cursor.isNull(cursorIndexOfStkSeries)) {
                    _tmpStkSeries = null;
                } else {
                    _tmpStkSeries = cursor.getString(cursorIndexOfStkSeries);
                }
                final int _tmpStkStatus;
                _tmpStkStatus = cursor.getInt(cursorIndexOfStkStatus);
                final String _tmpKinopoiskId;
                if (cursor.isNull(cursorIndexOfKinopoiskId)) {
                    _tmpKinopoiskId = null;
                } else {
                    _tmpKinopoiskId = cursor.getString(cursorIndexOfKinopoiskId);
                }
                final String _tmpStkAge;
                if (cursor.isNull(cursorIndexOfStkAge)) {
                    _tmpStkAge = null;
                } else {
                    _tmpStkAge = cursor.getString(cursorIndexOfStkAge);
                }
                final String _tmpStkAutoCompeteProvider;
                if (cursor.isNull(cursorIndexOfStkAutoCompeteProvider)) {
                    _tmpStkAutoCompeteProvider = null;
                } else {
                    _tmpStkAutoCompeteProvider = cursor.getString(cursorIndexOfStkAutoCompeteProvider);
                }
                final int _tmpStkFav;
                _tmpStkFav = cursor.getInt(cursorIndexOfStkFav);
                final String _tmpStkCmd;
                if (cursor.isNull(cursorIndexOfStkCmd)) {
                    _tmpStkCmd = null;
                } else {
                    _tmpStkCmd = cursor.getString(cursorIndexOfStkCmd);
                }
                final int _tmpStkHasFiles;
                _tmpStkHasFiles = cursor.getInt(cursorIndexOfStkHasFiles);
                final String _tmpXtcContainerExtension;
                if (cursor.isNull(cursorIndexOfXtcContainerExtension)) {
                    _tmpXtcContainerExtension = null;
                } else {
                    _tmpXtcContainerExtension = cursor.getString(cursorIndexOfXtcContainerExtension);
                }
                final String _tmpXtcBackdropArr;
                if (cursor.isNull(cursorIndexOfXtcBackdropArr)) {
                    _tmpXtcBackdropArr = null;
                } else {
                    _tmpXtcBackdropArr = cursor.getString(cursorIndexOfXtcBackdropArr);
                }
                final String _tmpXtcYoutubeTrailer;
                if (cursor.isNull(cursorIndexOfXtcYoutubeTrailer)) {
                    _tmpXtcYoutubeTrailer = null;
                } else {
                    _tmpXtcYoutubeTrailer = cursor.getString(cursorIndexOfXtcYoutubeTrailer);
                }
                final long _tmpRecordTime;
                _tmpRecordTime = cursor.getLong(cursorIndexOfRecordTime);
                final int _tmpSeasonCount;
                _tmpSeasonCount = cursor.getInt(cursorIndexOfSeasonCount);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = cursor.getInt(cursorIndexOfEpisodeCount);
                final long _tmpSeriesLastUpdateTimeMs;
                _tmpSeriesLastUpdateTimeMs = cursor.getLong(cursorIndexOfSeriesLastUpdateTimeMs);
                // The single result is built with the same 35-argument constructor call as in the
                // list reads.
                result = new VodFavoriteEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpRecordTime,_tmpSeasonCount,_tmpEpisodeCount,_tmpSeriesLastUpdateTimeMs);
            } else {
                // Reached when no row matched, which includes every call with a null protocol.
                result = null;
            }
            return result;
        } finally {
            // The cursor is closed on both the found and the not-found path before the query is
            // released.
            cursor.close();
            query.release();
        }
    }

    /**
     * Deletes, in one statement, every favorite whose server_id equals the argument. With serverId
     * 3, all rows that have server_id 3 are removed and all other rows are left.
     */
    @Override
    public final void deleteByServerId(int serverId) {
        // The check runs before the statement is obtained or bound.
        __db.assertNotSuspendingTransaction();
        // The field built in the constructor is used here, whose SQL has a single server_id
        // placeholder.
        final u stmt = __preparedStmtOfDeleteByServerId;
        final Statement _stmt = stmt.a();
        int argIndex = 1;
        // Position 1 is the only placeholder, the server_id in DELETE FROM favorite WHERE
        // server_id=?, and the int is widened to a long.
        _stmt.bindLong(argIndex, serverId);
        // setTransactionSuccessful() is reached only if executeUpdateDelete() returns without throwing, while endTransaction() runs on every path,
        // including when executeUpdateDelete() throws.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is handed back after endTransaction(), so it is returned only once the block opened
            // by beginTransaction() has been closed.
            stmt.c(_stmt);
        }
    }
}
