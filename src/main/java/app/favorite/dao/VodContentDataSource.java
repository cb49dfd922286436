/*
 * Builds its query statement from a p1.Query and maps each row of the result into a
 * VodContentEntity. A static helper creates and binds the statement before the base constructor
 * runs, so the base class receives a query that has already been through bindTo. Unlike
 * VodContentCursorMapper, row conversion looks each column up again on every row and tolerates
 * columns that are absent. The factory that created the source is kept in a field.
 */
package app.favorite.dao;

import android.database.Cursor;

import java.util.ArrayList;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity;

/**
 * Data source that converts rows to VodContentEntity.
 * Reads raw values from the cursor by column name to construct entities;
 * missing columns yield 0 or null.
 */
public final class VodContentDataSource extends m1.RoomQueryDataSource<VodContentEntity> {

    public final VodContentDataSourceFactory factory;

    public VodContentDataSource(VodContentDataSourceFactory factory, p_2 db, p1.Query query,
                         String... tables) {
        // createQuery must be static because it runs as an argument to super, before this object
        // exists; factory is assigned only after the base constructor returns.
        super(db, createQuery(query), tables);
        this.factory = factory;
    }

    /**
     * Builds the statement from the query's SQL text and count, then hands the new statement back
     * to the query through bindTo. Because that hand-back happens before the statement is returned, the
     * base class receives a statement the query has already processed.
     */
    private static s_2 createQuery(p1.Query query) {
        // The SQL text is read first because the statement is created from it.
        String sql = query.getSql();
        // getArgCount sizes the statement's argument slots; a query with two ? placeholders yields
        // j(2, sql).
        s_2 roomQuery = s_2.j(query.getArgCount(), sql);
        query.bindTo(roomQuery);
        return roomQuery;
    }

    @Override
    public final ArrayList<VodContentEntity> convertRows(Cursor cursor) {
        // The row count presizes the list; an empty cursor skips the loop and returns an empty
        // list.
        ArrayList<VodContentEntity> result = new ArrayList<>(cursor.getCount());

        // Iteration starts from the cursor's current position, so rows before it are not visited.
        while (cursor.moveToNext()) {
            // These lookups sit inside the loop and run again for every row; getColumnIndex
            // returns -1 for an absent name instead of throwing, and each -1 test below relies on
            // that.
            int colNumber = cursor.getColumnIndex("number");
            int colKey = cursor.getColumnIndex("content_key");
            int colServerId = cursor.getColumnIndex("server_id");
            int colVodType = cursor.getColumnIndex("vod_type");
            int colVodId = cursor.getColumnIndex("vod_id");
            int colVodName = cursor.getColumnIndex("vod_name");
            int colGroupId = cursor.getColumnIndex("group_id");
            int colPoster = cursor.getColumnIndex("poster");
            int colGenres = cursor.getColumnIndex("genres");
            int colDirector = cursor.getColumnIndex("director");
            int colActors = cursor.getColumnIndex("actors");
            int colDescription = cursor.getColumnIndex("description");
            int colDuration = cursor.getColumnIndex("duration");
            int colAdult = cursor.getColumnIndex("adult");
            int colYear = cursor.getColumnIndex("year");
            int colRating = cursor.getColumnIndex("rating");
            int colUpdateDate = cursor.getColumnIndex("update_date");
            int colStkOName = cursor.getColumnIndex("o_name");
            int colStkFName = cursor.getColumnIndex("fname");
            int colStkIsSeries = cursor.getColumnIndex("is_series");
            int colStkSeries = cursor.getColumnIndex("series");
            int colStkStatus = cursor.getColumnIndex("status");
            int colKinopoiskId = cursor.getColumnIndex("kinopoisk_id");
            int colStkAge = cursor.getColumnIndex("age");
            int colStkAutoCompeteProvider = cursor.getColumnIndex("autocomplete_provider");
            int colStkFav = cursor.getColumnIndex("fav");
            int colStkCmd = cursor.getColumnIndex("cmd");
            int colStkHasFiles = cursor.getColumnIndex("has_files");
            int colXtcStreamType = cursor.getColumnIndex("stream_type");
            int colXtcContainerExtension = cursor.getColumnIndex("container_extension");
            int colXtcBackdropArr = cursor.getColumnIndex("backdrop_path");
            int colXtcYoutubeTrailer = cursor.getColumnIndex("youtube_trailer");

            // Example: if the query selects only vod_name and server_id, then number, vodType and
            // the other integers become 0, and key, vodId and the other Strings become null, while
            // name and serverId take the row's values.
            int number = colNumber != -1 ? cursor.getInt(colNumber) : 0;
            // The && short-circuits, so isNull is never called with index -1; a present column
            // holding SQL NULL also yields null.
            String key = colKey != -1 && !cursor.isNull(colKey) ? cursor.getString(colKey) : null;
            int serverId = colServerId != -1 ? cursor.getInt(colServerId) : 0;
            int vodType = colVodType != -1 ? cursor.getInt(colVodType) : 0;
            String vodId = colVodId != -1 && !cursor.isNull(colVodId) ? cursor.getString(colVodId) : null;
            String name = colVodName != -1 && !cursor.isNull(colVodName) ? cursor.getString(colVodName) : null;
            String groupId = colGroupId != -1 && !cursor.isNull(colGroupId) ? cursor.getString(colGroupId) : null;
            String poster = colPoster != -1 && !cursor.isNull(colPoster) ? cursor.getString(colPoster) : null;
            String genres = colGenres != -1 && !cursor.isNull(colGenres) ? cursor.getString(colGenres) : null;
            String director = colDirector != -1 && !cursor.isNull(colDirector) ? cursor.getString(colDirector) : null;
            String actors = colActors != -1 && !cursor.isNull(colActors) ? cursor.getString(colActors) : null;
            String description = colDescription != -1 && !cursor.isNull(colDescription) ? cursor.getString(colDescription) : null;
            // A present integer column is read with getInt even when its value is SQL NULL; only
            // an absent column is forced to 0.
            int duration = colDuration != -1 ? cursor.getInt(colDuration) : 0;
            int adult = colAdult != -1 ? cursor.getInt(colAdult) : 0;
            String year = colYear != -1 && !cursor.isNull(colYear) ? cursor.getString(colYear) : null;
            String rating = colRating != -1 && !cursor.isNull(colRating) ? cursor.getString(colRating) : null;
            String updateDate = colUpdateDate != -1 && !cursor.isNull(colUpdateDate) ? cursor.getString(colUpdateDate) : null;
            // o_name and fname feed stkOName and stkFName, the same pairing the insert adapter
            // uses in the other direction.
            String stkOName = colStkOName != -1 && !cursor.isNull(colStkOName) ? cursor.getString(colStkOName) : null;
            String stkFName = colStkFName != -1 && !cursor.isNull(colStkFName) ? cursor.getString(colStkFName) : null;
            int stkIsSeries = colStkIsSeries != -1 ? cursor.getInt(colStkIsSeries) : 0;
            String stkSeries = colStkSeries != -1 && !cursor.isNull(colStkSeries) ? cursor.getString(colStkSeries) : null;
            int stkStatus = colStkStatus != -1 ? cursor.getInt(colStkStatus) : 0;
            String kinopoiskId = colKinopoiskId != -1 && !cursor.isNull(colKinopoiskId) ? cursor.getString(colKinopoiskId) : null;
            String stkAge = colStkAge != -1 && !cursor.isNull(colStkAge) ? cursor.getString(colStkAge) : null;
            String stkAutoCompeteProvider = colStkAutoCompeteProvider != -1 && !cursor.isNull(colStkAutoCompeteProvider) ? cursor.getString(colStkAutoCompeteProvider) : null;
            int stkFav = colStkFav != -1 ? cursor.getInt(colStkFav) : 0;
            String stkCmd = colStkCmd != -1 && !cursor.isNull(colStkCmd) ? cursor.getString(colStkCmd) : null;
            int stkHasFiles = colStkHasFiles != -1 ? cursor.getInt(colStkHasFiles) : 0;
            String xtcStreamType = colXtcStreamType != -1 && !cursor.isNull(colXtcStreamType) ? cursor.getString(colXtcStreamType) : null;
            String xtcContainerExtension = colXtcContainerExtension != -1 && !cursor.isNull(colXtcContainerExtension) ? cursor.getString(colXtcContainerExtension) : null;
            String xtcBackdropArr = colXtcBackdropArr != -1 && !cursor.isNull(colXtcBackdropArr) ? cursor.getString(colXtcBackdropArr) : null;
            String xtcYoutubeTrailer = colXtcYoutubeTrailer != -1 && !cursor.isNull(colXtcYoutubeTrailer) ? cursor.getString(colXtcYoutubeTrailer) : null;

            // The arguments follow the same positional order as the constructor call in
            // VodContentCursorMapper, so a change to the entity's fields needs the same edit in
            // both calls.
            result.add(new VodContentEntity(number, key, serverId, vodType, vodId, name,
                    groupId, poster, genres, director, actors, description, duration,
                    adult, year, rating, updateDate, stkOName, stkFName, stkIsSeries,
                    stkSeries, stkStatus, kinopoiskId, stkAge, stkAutoCompeteProvider, stkFav, stkCmd, stkHasFiles,
                    xtcStreamType, xtcContainerExtension, xtcBackdropArr, xtcYoutubeTrailer));
        }

        // Rows are returned in cursor order, one entity per row visited.
        return result;
    }
}
