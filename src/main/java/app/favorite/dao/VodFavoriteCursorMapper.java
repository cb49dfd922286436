/*
 * Converts a cursor's rows into VodFavoriteEntity objects, one per row, for the
 * RoomQueryDataSource base class. The constructor only forwards its arguments to the base, and
 * convertRows does all the work. It looks up the 35 column indexes by name once. It then walks the
 * rows, reading text columns with a NULL check and numeric columns directly. Finally it passes the
 * 35 values to the entity constructor in a fixed order, which must match that constructor's
 * parameters.
 */
package app.favorite.dao;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity;

/** Turns the rows of a paged favorites query into {@link VodFavoriteEntity} objects. */
public final class VodFavoriteCursorMapper extends m1.RoomQueryDataSource<VodFavoriteEntity> {
    /**
     * Keeps no fields of its own; the database handle, query and table names all pass unchanged to
     * the base constructor.
     */
    public VodFavoriteCursorMapper(p_2 appDatabase, s_2 roomSQLiteQuery, String... tables) {
        super(appDatabase, roomSQLiteQuery, tables);
    }

    /**
     * Returns a raw ArrayList with one VodFavoriteEntity per row read; a cursor with no rows left
     * gives an empty list, never null.
     */
    @Override
    public final ArrayList convertRows(Cursor cursor) {
        // These six strings are declared before the loop and set in both branches of an if/else on
        // every pass, so no value carries over from the previous row.
        String kinopoiskId;
        String age;
        String autocompleteProvider;
        String cmd;
        String containerExtension;
        String backdropPath;
        // Every index is looked up once before the loop, not once per row. getColumnIndexOrThrow
        // throws when the cursor lacks the named column, so a query whose SELECT list drops or
        // renames any of these 35 columns fails here, before any row is read.
        int PROTOCOL = CursorUtil.getColumnIndexOrThrow(cursor, "protocol");
        int SERVER_ID = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
        int CATEGORY_ID = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
        int STREAM_TYPE = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
        int STREAM_ID = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
        int VOD_NAME = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
        int NUMBER = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        int POSTER = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
        int GENRES = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
        int DIRECTOR = CursorUtil.getColumnIndexOrThrow(cursor, "director");
        int ACTORS = CursorUtil.getColumnIndexOrThrow(cursor, "actors");
        int DESCRIPTION = CursorUtil.getColumnIndexOrThrow(cursor, "description");
        int DURATION = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
        int ADULT = CursorUtil.getColumnIndexOrThrow(cursor, "adult");
        int YEAR = CursorUtil.getColumnIndexOrThrow(cursor, "year");
        int RATING = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
        int UPDATE_DATE = CursorUtil.getColumnIndexOrThrow(cursor, "update_date");
        int O_NAME = CursorUtil.getColumnIndexOrThrow(cursor, "o_name");
        int FNAME = CursorUtil.getColumnIndexOrThrow(cursor, "fname");
        int IS_SERIES = CursorUtil.getColumnIndexOrThrow(cursor, "is_series");
        int SERIES = CursorUtil.getColumnIndexOrThrow(cursor, "series");
        int STATUS = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        int KINOPOISJ_ID = CursorUtil.getColumnIndexOrThrow(cursor, "kinopoisk_id");
        int AGE = CursorUtil.getColumnIndexOrThrow(cursor, "age");
        int AUTOCOMPLETE_PROVIDER = CursorUtil.getColumnIndexOrThrow(cursor, "autocomplete_provider");
        int FAV = CursorUtil.getColumnIndexOrThrow(cursor, "fav");
        int CMD = CursorUtil.getColumnIndexOrThrow(cursor, "cmd");
        int HAS_FILES = CursorUtil.getColumnIndexOrThrow(cursor, "has_files");
        int CONTAINER_EXTENSION = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
        int BACKDROP_PATH = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
        int YOUTUBE_TRAILER = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
        int RECORD_TIME = CursorUtil.getColumnIndexOrThrow(cursor, "record_time");
        int SEASON_COUNT = CursorUtil.getColumnIndexOrThrow(cursor, "season_count");
        int EPISODE_COUNT = CursorUtil.getColumnIndexOrThrow(cursor, "episode_count");
        int SERIES_LAST_UPDATE_TIME = CursorUtil.getColumnIndexOrThrow(cursor, "series_last_update_time");
        // getCount() only sets the starting capacity of the list.
        ArrayList arrayList = new ArrayList(cursor.getCount());
        // moveToNext() advances from wherever the cursor stands and returns false after the last
        // row, so every remaining row is read exactly once; the cursor is neither reset nor closed
        // here.
        while (cursor.moveToNext()) {
            // Text columns are checked with isNull first, so a SQL NULL becomes a Java null in the
            // entity.
            String protocol = cursor.isNull(PROTOCOL) ? null : cursor.getString(PROTOCOL);
            // Integer columns have no NULL check, so a NULL cell cannot reach the entity as null;
            // the value getInt returns for it is left to the Cursor implementation.
            int serverId = cursor.getInt(SERVER_ID);
            String categoryId = cursor.isNull(CATEGORY_ID) ? null : cursor.getString(CATEGORY_ID);
            int streamType = cursor.getInt(STREAM_TYPE);
            String streamId = cursor.isNull(STREAM_ID) ? null : cursor.getString(STREAM_ID);
            String vodName = cursor.isNull(VOD_NAME) ? null : cursor.getString(VOD_NAME);
            int number = cursor.getInt(NUMBER);
            String poster = cursor.isNull(POSTER) ? null : cursor.getString(POSTER);
            String genres = cursor.isNull(GENRES) ? null : cursor.getString(GENRES);
            String director = cursor.isNull(DIRECTOR) ? null : cursor.getString(DIRECTOR);
            String actors = cursor.isNull(ACTORS) ? null : cursor.getString(ACTORS);
            String description = cursor.isNull(DESCRIPTION) ? null : cursor.getString(DESCRIPTION);
            int duration = cursor.getInt(DURATION);
            int adult = cursor.getInt(ADULT);
            String year = cursor.isNull(YEAR) ? null : cursor.getString(YEAR);
            String rating = cursor.isNull(RATING) ? null : cursor.getString(RATING);
            String updateDate = cursor.isNull(UPDATE_DATE) ? null : cursor.getString(UPDATE_DATE);
            String oName = cursor.isNull(O_NAME) ? null : cursor.getString(O_NAME);
            String fname = cursor.isNull(FNAME) ? null : cursor.getString(FNAME);
            int isSeries = cursor.getInt(IS_SERIES);
            String series = cursor.isNull(SERIES) ? null : cursor.getString(SERIES);
            int status = cursor.getInt(STATUS);
            // This is the same NULL-to-null read as the ternaries above, written as an if/else
            // into a variable declared before the loop.
            if (cursor.isNull(KINOPOISJ_ID)) {
                kinopoiskId = null;
            } else {
                kinopoiskId = cursor.getString(KINOPOISJ_ID);
            }
            if (cursor.isNull(AGE)) {
                age = null;
            } else {
                age = cursor.getString(AGE);
            }
            if (cursor.isNull(AUTOCOMPLETE_PROVIDER)) {
                autocompleteProvider = null;
            } else {
                autocompleteProvider = cursor.getString(AUTOCOMPLETE_PROVIDER);
            }
            int fav = cursor.getInt(FAV);
            if (cursor.isNull(CMD)) {
                cmd = null;
            } else {
                cmd = cursor.getString(CMD);
            }
            int hasFiles = cursor.getInt(HAS_FILES);
            if (cursor.isNull(CONTAINER_EXTENSION)) {
                containerExtension = null;
            } else {
                containerExtension = cursor.getString(CONTAINER_EXTENSION);
            }
            if (cursor.isNull(BACKDROP_PATH)) {
                backdropPath = null;
            } else {
                backdropPath = cursor.getString(BACKDROP_PATH);
            }
            String youtubeTrailer = cursor.isNull(YOUTUBE_TRAILER) ? null : cursor.getString(YOUTUBE_TRAILER);
            // record_time and series_last_update_time are read with getLong, so values beyond the
            // int range are kept; the other numeric columns use getInt.
            long recordTime = cursor.getLong(RECORD_TIME);
            int seasonCount = cursor.getInt(SEASON_COUNT);
            int episodeCount = cursor.getInt(EPISODE_COUNT);
            long seriesLastUpdateTime = cursor.getLong(SERIES_LAST_UPDATE_TIME);
            // The arguments are positional: their order here, not the column names, decides which
            // entity field gets which value. Swapping two String arguments still compiles, so any
            // change to the entity constructor's parameter order must be copied here.
            arrayList.add(new VodFavoriteEntity(protocol, serverId, categoryId, streamType, streamId, vodName, number, poster, genres, director, actors, description, duration, adult, year, rating, updateDate, oName, fname, isSeries, series, status, kinopoiskId, age, autocompleteProvider, fav, cmd, hasFiles, containerExtension,
                    backdropPath, youtubeTrailer, recordTime, seasonCount, episodeCount, seriesLastUpdateTime));
        }
        return arrayList;
    }
}
