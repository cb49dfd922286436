/*
 * Turns each row of a query result into a VodContentEntity. All 32 column indices are resolved by
 * name once, and then the cursor is walked forward. Every listed column must be present, or the
 * lookup throws before any row is read. String columns are checked for SQL NULL and mapped to
 * null, and integer columns are read directly. The query, database and table names go straight to
 * the base class.
 */
package app.favorite.dao;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity;

/**
 * Maps cursor rows to VodContentEntity objects.
 */
public final class VodContentCursorMapper extends m1.RoomQueryDataSource<VodContentEntity> {

    /**
     * The query arrives already built; unlike VodContentDataSource, nothing is bound here before
     * super receives it.
     */
    public VodContentCursorMapper(p_2 db, s_2 query, String... tables) {
        super(db, query, tables);
    }

    @Override
    public final ArrayList<VodContentEntity> convertRows(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent, so a query
        // that omits, for example, youtube_trailer fails here instead of producing partial
        // entities.
        int colNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        int colKey = CursorUtil.getColumnIndexOrThrow(cursor, "content_key");
        int colServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
        int colVodType = CursorUtil.getColumnIndexOrThrow(cursor, "vod_type");
        int colVodId = CursorUtil.getColumnIndexOrThrow(cursor, "vod_id");
        int colName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
        int colGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
        int colPoster = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
        int colGenres = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
        int colDirector = CursorUtil.getColumnIndexOrThrow(cursor, "director");
        int colActors = CursorUtil.getColumnIndexOrThrow(cursor, "actors");
        int colDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
        int colDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
        int colAdult = CursorUtil.getColumnIndexOrThrow(cursor, "adult");
        int colYear = CursorUtil.getColumnIndexOrThrow(cursor, "year");
        int colRating = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
        int colUpdateDate = CursorUtil.getColumnIndexOrThrow(cursor, "update_date");
        int colStkOName = CursorUtil.getColumnIndexOrThrow(cursor, "o_name");
        int colStkFName = CursorUtil.getColumnIndexOrThrow(cursor, "fname");
        int colStkIsSeries = CursorUtil.getColumnIndexOrThrow(cursor, "is_series");
        int colStkSeries = CursorUtil.getColumnIndexOrThrow(cursor, "series");
        int colStkStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        int colKinopoiskId = CursorUtil.getColumnIndexOrThrow(cursor, "kinopoisk_id");
        int colStkAge = CursorUtil.getColumnIndexOrThrow(cursor, "age");
        int colStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(cursor, "autocomplete_provider");
        int colStkFav = CursorUtil.getColumnIndexOrThrow(cursor, "fav");
        int colStkCmd = CursorUtil.getColumnIndexOrThrow(cursor, "cmd");
        int colStkHasFiles = CursorUtil.getColumnIndexOrThrow(cursor, "has_files");
        int colXtcStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
        int colXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
        int colXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
        // All 32 lookups happen before the loop, so the same indices are reused for every row.
        int colXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");

        // The row count presizes the list; for a 0-row cursor the loop never runs and an empty
        // list is returned.
        ArrayList<VodContentEntity> result = new ArrayList<>(cursor.getCount());
        // moveToNext advances from the cursor's current position, so a cursor at the usual -1
        // visits rows 0 to count-1, while a cursor that was already moved forward has its earlier
        // rows skipped.
        while (cursor.moveToNext()) {
            // Integer columns get no isNull check, unlike the String columns, so what a NULL
            // integer yields is left to the Cursor implementation.
            int number = cursor.getInt(colNumber);
            // A NULL content_key becomes null here instead of going through getString.
            String key = cursor.isNull(colKey) ? null : cursor.getString(colKey);
            int serverId = cursor.getInt(colServerId);
            int vodType = cursor.getInt(colVodType);
            String vodId = cursor.isNull(colVodId) ? null : cursor.getString(colVodId);
            String vodName = cursor.isNull(colName) ? null : cursor.getString(colName);
            String groupId = cursor.isNull(colGroupId) ? null : cursor.getString(colGroupId);
            String poster = cursor.isNull(colPoster) ? null : cursor.getString(colPoster);
            String genres = cursor.isNull(colGenres) ? null : cursor.getString(colGenres);
            String director = cursor.isNull(colDirector) ? null : cursor.getString(colDirector);
            String actors = cursor.isNull(colActors) ? null : cursor.getString(colActors);
            String description = cursor.isNull(colDescription) ? null : cursor.getString(colDescription);
            int duration = cursor.getInt(colDuration);
            int adult = cursor.getInt(colAdult);
            String year = cursor.isNull(colYear) ? null : cursor.getString(colYear);
            String rating = cursor.isNull(colRating) ? null : cursor.getString(colRating);
            String updateDate = cursor.isNull(colUpdateDate) ? null : cursor.getString(colUpdateDate);
            // The local names follow the entity fields, not the columns: o_name feeds stkOName and
            // fname feeds stkFName.
            String stkOName = cursor.isNull(colStkOName) ? null : cursor.getString(colStkOName);
            String stkFName = cursor.isNull(colStkFName) ? null : cursor.getString(colStkFName);
            int stkIsSeries = cursor.getInt(colStkIsSeries);
            String stkSeries = cursor.isNull(colStkSeries) ? null : cursor.getString(colStkSeries);
            int stkStatus = cursor.getInt(colStkStatus);
            String kinopoiskId = cursor.isNull(colKinopoiskId) ? null : cursor.getString(colKinopoiskId);
            String stkAge = cursor.isNull(colStkAge) ? null : cursor.getString(colStkAge);
            String stkAutoCompeteProvider = cursor.isNull(colStkAutoCompeteProvider) ? null : cursor.getString(colStkAutoCompeteProvider);
            int stkFav = cursor.getInt(colStkFav);
            String stkCmd = cursor.isNull(colStkCmd) ? null : cursor.getString(colStkCmd);
            int stkHasFiles = cursor.getInt(colStkHasFiles);
            String xtcStreamType = cursor.isNull(colXtcStreamType) ? null : cursor.getString(colXtcStreamType);
            String xtcContainerExtension = cursor.isNull(colXtcContainerExtension) ? null : cursor.getString(colXtcContainerExtension);
            String xtcBackdropArr = cursor.isNull(colXtcBackdropArr) ? null : cursor.getString(colXtcBackdropArr);
            String xtcYoutubeTrailer = cursor.isNull(colXtcYoutubeTrailer) ? null : cursor.getString(colXtcYoutubeTrailer);

            // The arguments are positional and are passed in the table's column order; many
            // neighbouring arguments are Strings, so swapping two of them still compiles and puts
            // data in the wrong field.
            result.add(new VodContentEntity(number, key, serverId, vodType, vodId, vodName,
                    groupId, poster, genres, director, actors, description, duration,
                    adult, year, rating, updateDate, stkOName, stkFName, stkIsSeries,
                    stkSeries, stkStatus, kinopoiskId, stkAge, stkAutoCompeteProvider, stkFav, stkCmd, stkHasFiles,
                    xtcStreamType, xtcContainerExtension, xtcBackdropArr, xtcYoutubeTrailer));
        }
        // Rows come back in cursor order, one entity per row visited.
        return result;
    }
}
