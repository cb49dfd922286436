package app.favorite.dao;

import android.database.Cursor;

import java.util.ArrayList;

import auth.callbacks.s_2;

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity;

/**
 * Row mapper for the contents table, used by pagedByIds in ContentDao. Each row becomes one
 * VodContentEntity built from all 32 columns.
 */
public final class VodContentListMapper extends m1.RoomQueryDataSource<VodContentEntity> {
    /**
     * The database, the bound source query and the table names go unchanged to the superclass.
     * ContentDao always passes the single table "contents".
     */
    public VodContentListMapper(auth.callbacks.p_2 appDatabase, s_2 sourceQuery, String... tables) {
        super(appDatabase, sourceQuery, tables);
    }

    // Maps every remaining row of the cursor to a VodContentEntity.
    @Override
    public final ArrayList convertRows(Cursor cursor) {
        // Column indexes are looked up by name once, before the loop, so each row is then read by
        // position only. These names must match the columns of the contents table.
        int numberColumn = n1.b_2.a(cursor, "number");
        int contentKeyColumn = n1.b_2.a(cursor, "content_key");
        int serverIdColumn = n1.b_2.a(cursor, "server_id");
        int vodTypeColumn = n1.b_2.a(cursor, "vod_type");
        int vodIdColumn = n1.b_2.a(cursor, "vod_id");
        int vodNameColumn = n1.b_2.a(cursor, "vod_name");
        int groupIdColumn = n1.b_2.a(cursor, "group_id");
        int posterColumn = n1.b_2.a(cursor, "poster");
        int genresColumn = n1.b_2.a(cursor, "genres");
        int directorColumn = n1.b_2.a(cursor, "director");
        int actorsColumn = n1.b_2.a(cursor, "actors");
        int descriptionColumn = n1.b_2.a(cursor, "description");
        int durationColumn = n1.b_2.a(cursor, "duration");
        int adultColumn = n1.b_2.a(cursor, "adult");
        int yearColumn = n1.b_2.a(cursor, "year");
        int ratingColumn = n1.b_2.a(cursor, "rating");
        int updateDateColumn = n1.b_2.a(cursor, "update_date");
        int oNameColumn = n1.b_2.a(cursor, "o_name");
        int fNameColumn = n1.b_2.a(cursor, "fname");
        int isSeriesColumn = n1.b_2.a(cursor, "is_series");
        int seriesColumn = n1.b_2.a(cursor, "series");
        int statusColumn = n1.b_2.a(cursor, "status");
        int kinopoiskIdColumn = n1.b_2.a(cursor, "kinopoisk_id");
        int ageColumn = n1.b_2.a(cursor, "age");
        int autocompleteProviderColumn = n1.b_2.a(cursor, "autocomplete_provider");
        int favColumn = n1.b_2.a(cursor, "fav");
        int cmdColumn = n1.b_2.a(cursor, "cmd");
        int hasFilesColumn = n1.b_2.a(cursor, "has_files");
        int streamTypeColumn = n1.b_2.a(cursor, "stream_type");
        int containerExtensionColumn = n1.b_2.a(cursor, "container_extension");
        int backdropPathColumn = n1.b_2.a(cursor, "backdrop_path");
        int youtubeTrailerColumn = n1.b_2.a(cursor, "youtube_trailer");
        // The list is sized to the full row count. If the cursor has already moved forward, fewer
        // rows are added and the extra capacity stays unused.
        ArrayList arrayList = new ArrayList(cursor.getCount());
        // Reading starts from the cursor's current position. An empty cursor gives an empty list,
        // never null.
        while (cursor.moveToNext()) {
            // Integer columns are read without a null check. Text columns below check isNull
            // first, so a SQL NULL stays a Java null.
            int number = cursor.getInt(numberColumn);
            String contentKey = cursor.isNull(contentKeyColumn) ? null : cursor.getString(contentKeyColumn);
            int serverId = cursor.getInt(serverIdColumn);
            int vodType = cursor.getInt(vodTypeColumn);
            String vodId = cursor.isNull(vodIdColumn) ? null : cursor.getString(vodIdColumn);
            String vodName = cursor.isNull(vodNameColumn) ? null : cursor.getString(vodNameColumn);
            String groupId = cursor.isNull(groupIdColumn) ? null : cursor.getString(groupIdColumn);
            String poster = cursor.isNull(posterColumn) ? null : cursor.getString(posterColumn);
            String genres = cursor.isNull(genresColumn) ? null : cursor.getString(genresColumn);
            String director = cursor.isNull(directorColumn) ? null : cursor.getString(directorColumn);
            String actors = cursor.isNull(actorsColumn) ? null : cursor.getString(actorsColumn);
            String description = cursor.isNull(descriptionColumn) ? null : cursor.getString(descriptionColumn);
            int duration = cursor.getInt(durationColumn);
            int adult = cursor.getInt(adultColumn);
            String year = cursor.isNull(yearColumn) ? null : cursor.getString(yearColumn);
            String rating = cursor.isNull(ratingColumn) ? null : cursor.getString(ratingColumn);
            String updateDate = cursor.isNull(updateDateColumn) ? null : cursor.getString(updateDateColumn);
            String oName = cursor.isNull(oNameColumn) ? null : cursor.getString(oNameColumn);
            String fName = cursor.isNull(fNameColumn) ? null : cursor.getString(fNameColumn);
            int isSeries = cursor.getInt(isSeriesColumn);
            String series = cursor.isNull(seriesColumn) ? null : cursor.getString(seriesColumn);
            int status = cursor.getInt(statusColumn);
            String kinopoiskId = cursor.isNull(kinopoiskIdColumn) ? null : cursor.getString(kinopoiskIdColumn);
            String age = cursor.isNull(ageColumn) ? null : cursor.getString(ageColumn);
            String autocompleteProvider = cursor.isNull(autocompleteProviderColumn) ? null : cursor.getString(autocompleteProviderColumn);
            int fav = cursor.getInt(favColumn);
            String cmd = cursor.isNull(cmdColumn) ? null : cursor.getString(cmdColumn);
            int hasFiles = cursor.getInt(hasFilesColumn);
            String streamType = cursor.isNull(streamTypeColumn) ? null : cursor.getString(streamTypeColumn);
            String containerExtension = cursor.isNull(containerExtensionColumn) ? null : cursor.getString(containerExtensionColumn);
            String backdropPath = cursor.isNull(backdropPathColumn) ? null : cursor.getString(backdropPathColumn);
            // Arguments follow the VodContentEntity constructor order exactly, with nine int
            // columns and the rest strings. Adding or reordering a column means changing this call
            // and the two matching calls in ContentDao together.
            arrayList.add(new VodContentEntity(number, contentKey, serverId, vodType, vodId, vodName, groupId, poster, genres, director, actors, description, duration, adult, year, rating, updateDate, oName, fName, isSeries, series, status, kinopoiskId, age, autocompleteProvider, fav, cmd, hasFiles, streamType, containerExtension, backdropPath, cursor.isNull(youtubeTrailerColumn) ? null : cursor.getString(youtubeTrailerColumn)));
        }
        return arrayList;
    }
}
