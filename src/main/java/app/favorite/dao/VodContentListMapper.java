/*
 * Turns the rows of a cursor over the contents table into VodContentEntity objects. In this
 * package it is used by ContentDao.pagedByIds, which passes the database, the bound query and the
 * table name "contents". The constructor only forwards these to m1.RoomQueryDataSource.
 * convertRows first resolves every column index by name, then walks the cursor with moveToNext and
 * adds one entity per row to a list sized from the cursor's count.
 */
package app.favorite.dao;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;

import auth.callbacks.s_2;

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity;

public final class VodContentListMapper extends m1.RoomQueryDataSource<VodContentEntity> {
    /**
     * tables is a varargs list of table names. ContentDao passes just "contents", and the
     * constructor forwards all three arguments unchanged to the superclass.
     */
    public VodContentListMapper(auth.callbacks.p_2 appDatabase, s_2 sourceQuery, String... tables) {
        super(appDatabase, sourceQuery, tables);
    }

    // Maps every remaining row of the cursor to a VodContentEntity.
    @Override
    public final ArrayList convertRows(Cursor cursor) {
        // All indexes are resolved once, before the loop, rather than per row. If any column is
        // missing, getColumnIndexOrThrow throws before a single row is read, so no partial list is
        // ever returned.
        int numberColumn = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        int contentKeyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "content_key");
        int serverIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
        int vodTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "vod_type");
        int vodIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "vod_id");
        int vodNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
        int groupIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
        int posterColumn = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
        int genresColumn = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
        int directorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "director");
        int actorsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "actors");
        int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "description");
        int durationColumn = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
        int adultColumn = CursorUtil.getColumnIndexOrThrow(cursor, "adult");
        int yearColumn = CursorUtil.getColumnIndexOrThrow(cursor, "year");
        int ratingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
        int updateDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "update_date");
        int oNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "o_name");
        int fNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fname");
        int isSeriesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "is_series");
        int seriesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "series");
        int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        int kinopoiskIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "kinopoisk_id");
        int ageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "age");
        int autocompleteProviderColumn = CursorUtil.getColumnIndexOrThrow(cursor, "autocomplete_provider");
        int favColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fav");
        int cmdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cmd");
        int hasFilesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "has_files");
        int streamTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
        int containerExtensionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
        int backdropPathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
        int youtubeTrailerColumn = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
        // getCount is the total number of rows, not the remaining ones, and serves only as the
        // starting capacity. If the cursor was already advanced, the list is simply larger than it
        // needs to be. An empty cursor gives capacity 0, the loop never runs and an empty list is
        // returned.
        ArrayList arrayList = new ArrayList(cursor.getCount());
        // A cursor positioned before the first row with 3 rows gives iterations at positions 0, 1
        // and 2, after which moveToNext returns false and the loop ends. The cursor is never
        // closed here, so closing it is left to whoever passed it in.
        while (cursor.moveToNext()) {
            // Integer columns are read with getInt and no isNull check, so only the text columns
            // can become null in the entity.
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
            // youtube_trailer is read inline as the last argument. The argument order must match
            // the VodContentEntity constructor, and it is the same order that ContentDao's
            // single-row lookups use.
            arrayList.add(new VodContentEntity(number, contentKey, serverId, vodType, vodId, vodName, groupId, poster, genres, director, actors, description, duration, adult, year, rating, updateDate, oName, fName, isSeries, series, status, kinopoiskId, age, autocompleteProvider, fav, cmd, hasFiles, streamType, containerExtension, backdropPath, cursor.isNull(youtubeTrailerColumn) ? null : cursor.getString(youtubeTrailerColumn)));
        }
        // Rows are added in cursor order, so the list keeps whatever ordering the query's SQL
        // imposed.
        return arrayList;
    }
}
