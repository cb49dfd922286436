package app.favorite.dao;

import android.database.Cursor;

import java.util.ArrayList;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity;

/** Turns the rows of a paged history query into {@link VodHistoryEntity} objects. */
public final class VodHistoryCursorMapper extends m1.RoomQueryDataSource<VodHistoryEntity> {
    public VodHistoryCursorMapper(p_2 appDatabase, s_2 roomSQLiteQuery, String... tables) {
        super(appDatabase, roomSQLiteQuery, tables);
    }

    /**
     * Maps every remaining row of the cursor to a VodHistoryEntity, keeping cursor order. An empty
     * cursor gives an empty list. The cursor is not closed here.
     */
    @Override
    public final ArrayList convertRows(Cursor cursor) {
        String kinopoiskId;
        String age;
        String autocompleteProvider;
        String cmd;
        String containerExtension;
        String backdropPath;
        String youtubeTrailer;
        String description;
        String episodeRating;
        // These locals hold column positions, not values, despite names like protocol or serverId.
        // The per-row values carry a Val suffix or use the String locals declared above. Positions
        // are looked up once, before the loop.
        int protocol = n1.b_2.a(cursor, "protocol");
        int serverId = n1.b_2.a(cursor, "server_id");
        int categoryId = n1.b_2.a(cursor, "category_id");
        int streamType = n1.b_2.a(cursor, "stream_type");
        int streamId = n1.b_2.a(cursor, "stream_id");
        int seasonId = n1.b_2.a(cursor, "season_id");
        int episodeId = n1.b_2.a(cursor, "episode_id");
        int vodName = n1.b_2.a(cursor, "vod_name");
        int number = n1.b_2.a(cursor, "number");
        int poster = n1.b_2.a(cursor, "poster");
        int genres = n1.b_2.a(cursor, "genres");
        int director = n1.b_2.a(cursor, "director");
        int actors = n1.b_2.a(cursor, "actors");
        int descriptionCol = n1.b_2.a(cursor, "description");
        int durationCol = n1.b_2.a(cursor, "duration");
        int adultCol = n1.b_2.a(cursor, "adult");
        int yearCol = n1.b_2.a(cursor, "year");
        int ratingCol = n1.b_2.a(cursor, "rating");
        int updateDateCol = n1.b_2.a(cursor, "update_date");
        int oNameCol = n1.b_2.a(cursor, "o_name");
        int fnameCol = n1.b_2.a(cursor, "fname");
        int isSeriesCol = n1.b_2.a(cursor, "is_series");
        int seriesCol = n1.b_2.a(cursor, "series");
        int statusCol = n1.b_2.a(cursor, "status");
        int kinopoiskIdCol = n1.b_2.a(cursor, "kinopoisk_id");
        int ageCol = n1.b_2.a(cursor, "age");
        int autocompleteProviderCol = n1.b_2.a(cursor, "autocomplete_provider");
        int favCol = n1.b_2.a(cursor, "fav");
        int cmdCol = n1.b_2.a(cursor, "cmd");
        int hasFilesCol = n1.b_2.a(cursor, "has_files");
        int containerExtCol = n1.b_2.a(cursor, "container_extension");
        int backdropPathCol = n1.b_2.a(cursor, "backdrop_path");
        int youtubeTrailerCol = n1.b_2.a(cursor, "youtube_trailer");
        int seasonNumCol = n1.b_2.a(cursor, "season_num");
        int episodeNumCol = n1.b_2.a(cursor, "episode_num");
        int episodePlotCol = n1.b_2.a(cursor, "episode_plot");
        int episodeDurationCol = n1.b_2.a(cursor, "episode_duration");
        int episodeRatingCol = n1.b_2.a(cursor, "episode_rating");
        int episodeExtCol = n1.b_2.a(cursor, "episode_extension");
        int playbackPositionCol = n1.b_2.a(cursor, "playback_position");
        int playbackDurationCol = n1.b_2.a(cursor, "playback_duration");
        int recordTimeCol = n1.b_2.a(cursor, "record_time");
        // The list is sized from getCount() so it does not grow while rows are added.
        ArrayList arrayList = new ArrayList(cursor.getCount());
        while (cursor.moveToNext()) {
            // Text columns are checked with isNull so that a SQL NULL becomes Java null. Numeric
            // columns are read directly with getInt or getLong.
            String protocolVal = cursor.isNull(protocol) ? null : cursor.getString(protocol);
            int serverIdVal = cursor.getInt(serverId);
            String categoryIdVal = cursor.isNull(categoryId) ? null : cursor.getString(categoryId);
            int streamTypeVal = cursor.getInt(streamType);
            String streamIdVal = cursor.isNull(streamId) ? null : cursor.getString(streamId);
            // season_id and episode_id are read as text. They are separate from season_num and
            // episode_num, which are read as int further down.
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
            // description holds the episode_plot column. descriptionVal holds the description
            // column. They go to different constructor arguments.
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
            // Arguments must follow the order of the VodHistoryEntity constructor. Many neighbours
            // are both String or both int, so a swap still compiles and misplaces values. The last
            // four arguments are read inline: episode_extension as nullable text, then
            // playback_position, playback_duration and record_time as long.
            arrayList.add(new VodHistoryEntity(protocolVal, serverIdVal, categoryIdVal, streamTypeVal, streamIdVal, seasonIdVal, episodeIdVal, vodNameVal, numberVal, posterVal, genresVal, directorVal, actorsVal, descriptionVal, durationVal, adultVal, yearVal,
                    ratingVal, updateDateVal, oNameVal, fnameVal, isSeriesVal, seriesVal, statusVal, kinopoiskId, age, autocompleteProvider, favVal, cmd, hasFilesVal, containerExtension, backdropPath, youtubeTrailer, seasonNumVal, episodeNumVal, description,
                    episodeDurationVal, episodeRating, cursor.isNull(episodeExtCol) ? null : cursor.getString(episodeExtCol), cursor.getLong(playbackPositionCol), cursor.getLong(playbackDurationCol), cursor.getLong(recordTimeCol)
            ));
        }
        return arrayList;
    }
}
