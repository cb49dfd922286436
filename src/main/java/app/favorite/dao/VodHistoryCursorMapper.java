/*
 * Converts a cursor's rows into VodHistoryEntity objects for the RoomQueryDataSource base class,
 * in the same way as VodFavoriteCursorMapper. It looks up 42 column indexes once, then reads each
 * remaining row, with a NULL check for text columns and direct reads for numeric columns. It
 * passes the 42 values to the entity constructor by position. Besides the shared title fields it
 * reads season and episode identifiers, episode details, playback position and duration. It does
 * not read the season_count, episode_count or series_last_update_time columns that the favorites
 * mapper reads.
 */
package app.favorite.dao;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity;

/** Turns the rows of a paged history query into {@link VodHistoryEntity} objects. */
public final class VodHistoryCursorMapper extends m1.RoomQueryDataSource<VodHistoryEntity> {
    /**
     * Keeps no fields of its own; the arguments pass unchanged to the base constructor.
     */
    public VodHistoryCursorMapper(p_2 appDatabase, s_2 roomSQLiteQuery, String... tables) {
        super(appDatabase, roomSQLiteQuery, tables);
    }

    /**
     * Returns a raw ArrayList with one entity per row read; a cursor with no rows left gives an
     * empty list.
     */
    @Override
    public final ArrayList convertRows(Cursor cursor) {
        // These strings are declared before the loop and set in both branches of an if/else on
        // every pass, so nothing carries over from the previous row.
        String kinopoiskId;
        String age;
        String autocompleteProvider;
        String cmd;
        String containerExtension;
        String backdropPath;
        String youtubeTrailer;
        String description;
        String episodeRating;
        // In this block, names without a Col suffix hold column indexes, not values: protocol is
        // the index of the protocol column. The values use a Val suffix or the strings declared
        // above. getColumnIndexOrThrow throws if any of the 42 columns is missing, before any row
        // is read.
        int protocol = CursorUtil.getColumnIndexOrThrow(cursor, "protocol");
        int serverId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
        int categoryId = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
        int streamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
        int streamId = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
        int seasonId = CursorUtil.getColumnIndexOrThrow(cursor, "season_id");
        int episodeId = CursorUtil.getColumnIndexOrThrow(cursor, "episode_id");
        int vodName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
        int number = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        int poster = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
        int genres = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
        int director = CursorUtil.getColumnIndexOrThrow(cursor, "director");
        int actors = CursorUtil.getColumnIndexOrThrow(cursor, "actors");
        int descriptionCol = CursorUtil.getColumnIndexOrThrow(cursor, "description");
        int durationCol = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
        int adultCol = CursorUtil.getColumnIndexOrThrow(cursor, "adult");
        int yearCol = CursorUtil.getColumnIndexOrThrow(cursor, "year");
        int ratingCol = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
        int updateDateCol = CursorUtil.getColumnIndexOrThrow(cursor, "update_date");
        int oNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "o_name");
        int fnameCol = CursorUtil.getColumnIndexOrThrow(cursor, "fname");
        int isSeriesCol = CursorUtil.getColumnIndexOrThrow(cursor, "is_series");
        int seriesCol = CursorUtil.getColumnIndexOrThrow(cursor, "series");
        int statusCol = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        int kinopoiskIdCol = CursorUtil.getColumnIndexOrThrow(cursor, "kinopoisk_id");
        int ageCol = CursorUtil.getColumnIndexOrThrow(cursor, "age");
        int autocompleteProviderCol = CursorUtil.getColumnIndexOrThrow(cursor, "autocomplete_provider");
        int favCol = CursorUtil.getColumnIndexOrThrow(cursor, "fav");
        int cmdCol = CursorUtil.getColumnIndexOrThrow(cursor, "cmd");
        int hasFilesCol = CursorUtil.getColumnIndexOrThrow(cursor, "has_files");
        int containerExtCol = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
        int backdropPathCol = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
        int youtubeTrailerCol = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
        // season_num and episode_num are read as ints, separately from the season_id and
        // episode_id text columns above.
        int seasonNumCol = CursorUtil.getColumnIndexOrThrow(cursor, "season_num");
        int episodeNumCol = CursorUtil.getColumnIndexOrThrow(cursor, "episode_num");
        // The episode_plot value ends up in the local named description, while the description
        // column goes into descriptionVal; both reach the entity, at different positions.
        int episodePlotCol = CursorUtil.getColumnIndexOrThrow(cursor, "episode_plot");
        int episodeDurationCol = CursorUtil.getColumnIndexOrThrow(cursor, "episode_duration");
        int episodeRatingCol = CursorUtil.getColumnIndexOrThrow(cursor, "episode_rating");
        int episodeExtCol = CursorUtil.getColumnIndexOrThrow(cursor, "episode_extension");
        int playbackPositionCol = CursorUtil.getColumnIndexOrThrow(cursor, "playback_position");
        int playbackDurationCol = CursorUtil.getColumnIndexOrThrow(cursor, "playback_duration");
        int recordTimeCol = CursorUtil.getColumnIndexOrThrow(cursor, "record_time");
        // getCount() only sets the starting capacity.
        ArrayList arrayList = new ArrayList(cursor.getCount());
        // Reads from the cursor's current position to its end; the cursor is neither reset nor
        // closed here.
        while (cursor.moveToNext()) {
            String protocolVal = cursor.isNull(protocol) ? null : cursor.getString(protocol);
            // Integer columns have no NULL check, so a NULL cell reaches the entity as whatever
            // getInt returns for it, not as null.
            int serverIdVal = cursor.getInt(serverId);
            String categoryIdVal = cursor.isNull(categoryId) ? null : cursor.getString(categoryId);
            int streamTypeVal = cursor.getInt(streamType);
            String streamIdVal = cursor.isNull(streamId) ? null : cursor.getString(streamId);
            String seasonIdVal = cursor.isNull(seasonId) ? null : cursor.getString(seasonId);
            String episodeIdVal = cursor.isNull(episodeId) ? null : cursor.getString(episodeId);
            String vodNameVal = cursor.isNull(vodName) ? null : cursor.getString(vodName);
            int numberVal = cursor.getInt(number);
            String posterVal = cursor.isNull(poster) ? null : cursor.getString(poster);
            String genresVal = cursor.isNull(genres) ? null : cursor.getString(genres);
            String directorVal = cursor.isNull(director) ? null : cursor.getString(director);
            String actorsVal = cursor.isNull(actors) ? null : cursor.getString(actors);
            String descriptionVal = cursor.isNull(descriptionCol) ? null : cursor.getString(descriptionCol);
            int durationVal = cursor.getInt(durationCol);
            int adultVal = cursor.getInt(adultCol);
            String yearVal = cursor.isNull(yearCol) ? null : cursor.getString(yearCol);
            String ratingVal = cursor.isNull(ratingCol) ? null : cursor.getString(ratingCol);
            String updateDateVal = cursor.isNull(updateDateCol) ? null : cursor.getString(updateDateCol);
            String oNameVal = cursor.isNull(oNameCol) ? null : cursor.getString(oNameCol);
            String fnameVal = cursor.isNull(fnameCol) ? null : cursor.getString(fnameCol);
            int isSeriesVal = cursor.getInt(isSeriesCol);
            String seriesVal = cursor.isNull(seriesCol) ? null : cursor.getString(seriesCol);
            int statusVal = cursor.getInt(statusCol);
            // This is the same NULL-to-null read as above, written as an if/else into a variable
            // declared before the loop.
            if (cursor.isNull(kinopoiskIdCol)) {
                kinopoiskId = null;
            } else {
                kinopoiskId = cursor.getString(kinopoiskIdCol);
            }
            if (cursor.isNull(ageCol)) {
                age = null;
            } else {
                age = cursor.getString(ageCol);
            }
            if (cursor.isNull(autocompleteProviderCol)) {
                autocompleteProvider = null;
            } else {
                autocompleteProvider = cursor.getString(autocompleteProviderCol);
            }
            int favVal = cursor.getInt(favCol);
            if (cursor.isNull(cmdCol)) {
                cmd = null;
            } else {
                cmd = cursor.getString(cmdCol);
            }
            int hasFilesVal = cursor.getInt(hasFilesCol);
            if (cursor.isNull(containerExtCol)) {
                containerExtension = null;
            } else {
                containerExtension = cursor.getString(containerExtCol);
            }
            if (cursor.isNull(backdropPathCol)) {
                backdropPath = null;
            } else {
                backdropPath = cursor.getString(backdropPathCol);
            }
            if (cursor.isNull(youtubeTrailerCol)) {
                youtubeTrailer = null;
            } else {
                youtubeTrailer = cursor.getString(youtubeTrailerCol);
            }
            int seasonNumVal = cursor.getInt(seasonNumCol);
            int episodeNumVal = cursor.getInt(episodeNumCol);
            if (cursor.isNull(episodePlotCol)) {
                description = null;
            } else {
                description = cursor.getString(episodePlotCol);
            }
            int episodeDurationVal = cursor.getInt(episodeDurationCol);
            if (cursor.isNull(episodeRatingCol)) {
                episodeRating = null;
            } else {
                episodeRating = cursor.getString(episodeRatingCol);
            }
            // The last four values are read inside the argument list; Java evaluates arguments
            // left to right while the cursor stays on this row. playback_position,
            // playback_duration and record_time use getLong. All 42 arguments are positional:
            // descriptionVal is 14th and description (the plot) is 36th. Swapping two arguments of
            // the same type still compiles, so the mapping breaks silently.
            arrayList.add(new VodHistoryEntity(protocolVal, serverIdVal, categoryIdVal, streamTypeVal, streamIdVal, seasonIdVal, episodeIdVal, vodNameVal, numberVal, posterVal, genresVal, directorVal, actorsVal, descriptionVal, durationVal, adultVal, yearVal,
                    ratingVal, updateDateVal, oNameVal, fnameVal, isSeriesVal, seriesVal, statusVal, kinopoiskId, age, autocompleteProvider, favVal, cmd, hasFilesVal, containerExtension, backdropPath, youtubeTrailer, seasonNumVal, episodeNumVal, description,
                    episodeDurationVal, episodeRating, cursor.isNull(episodeExtCol) ? null : cursor.getString(episodeExtCol), cursor.getLong(playbackPositionCol), cursor.getLong(playbackDurationCol), cursor.getLong(recordTimeCol)
            ));
        }
        return arrayList;
    }
}
