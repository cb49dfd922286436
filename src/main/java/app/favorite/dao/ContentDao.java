/*
 * Reads, counts and deletes rows of the contents table, turning rows into VodContentEntity objects
 * that are returned singly, as lists, as counts or as PagingSource objects. The non-paged reads
 * follow one order: bind arguments by index into an s_2 built from fixed SQL, call
 * assertNotSuspendingTransaction on the shared database, run the query, then close the cursor and
 * call release() in a finally block. The paged methods bind their arguments once, up front, and
 * hand the bound query to a DataSource.Factory whose PagingSource factory is invoked a single
 * time. Single-row lookups map columns inline, while list and paged results go through
 * VodContentCursorMapper or VodContentListMapper.
 */
package app.favorite.dao;

import androidx.paging.DataSource;
import androidx.paging.PagingSource;

import android.database.Cursor;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.s_2;

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity;

import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;

public final class ContentDao extends VodContentDao {
    /**
     * Every query, the delete's transaction and each mapper constructed in this class use this
     * same object.
     */
    public final auth.callbacks.p_2 database;
    /**
     * Built once in the constructor from the same database and used by every deleteByServerId
     * call, so repeated deletes share one instance.
     */
    public final DeleteByServerQuery deleteByServerQuery;

    /**
     * Stores the database first and then builds deleteByServerQuery from that same object, so both
     * fields point at one database.
     */
    public ContentDao(auth.callbacks.p_2 appDatabase) {
        this.database = appDatabase;
        // These flags are created but never stored.
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteByServerQuery = new DeleteByServerQuery(appDatabase);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    /**
     * Executes the statement taken from deleteByServerQuery inside a transaction, with serverId
     * bound at parameter index 1. That query's class supplies the SQL DELETE FROM contents WHERE
     * server_id=?, which has no vod_type filter. The row count returned by executeUpdateDelete is
     * discarded, so a serverId with no rows finishes normally and nothing is deleted.
     */
    @Override
    public final void deleteByServerId(int serverId) {
        // This check runs before the statement is taken or the transaction is opened, so if it
        // throws, nothing has been acquired yet.
        this.database.assertNotSuspendingTransaction();
        // Everything up to and including beginTransaction() runs outside the try. A failure there does not reach
        // the finally block, so neither endTransaction() nor the statement's release happens on that path.
        p1.Statement statement = this.deleteByServerQuery.a();
        // Binding happens before beginTransaction, so the transaction only spans the execution
        // itself.
        statement.bindLong(1, serverId);
        this.database.beginTransaction();
        try {
            // setTransactionSuccessful() is reached only if executeUpdateDelete() returns normally. endTransaction() and handing the statement back to
            // deleteByServerQuery run on every path out of the try.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByServerQuery.c(statement);
        }
    }

    /**
     * Returns the row matching the server and vod_id, or null when no row matches. The vod_type
     * placeholder is bound to the constant 0 rather than to an argument, so rows of any other
     * vod_type are never returned here. For example, targetServerId 3 with targetVodId "42"
     * matches only rows with server_id 3, vod_type 0 and vod_id '42'. When several rows match,
     * ORDER BY number ASC together with moveToFirst selects the one with the smallest number.
     */
    @Override
    public final VodContentEntity findByVodId(int targetServerId, String targetVodId) {
        VodContentEntity vodContentEntity;
        String youtubeTrailer = null;
        s_2 acquire = s_2.j(3, "SELECT * FROM contents WHERE server_id=? AND vod_type=? AND vod_id=? ORDER BY number ASC");
        // Placeholders are bound in the order they appear in the SQL: 1 is server_id, 2 is
        // vod_type and 3 is vod_id.
        acquire.bindLong(1, targetServerId);
        acquire.bindLong(2, 0);
        acquire.bindString(3, targetVodId);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            // Column indexes are looked up by name before any row is read, so the mapping does not
            // depend on the column order that SELECT * produces. If a column is missing,
            // getColumnIndexOrThrow throws, and the finally block still closes the cursor and
            // releases the query.
            int numberColumn = CursorUtil.getColumnIndexOrThrow(query, "number");
            int contentKeyColumn = CursorUtil.getColumnIndexOrThrow(query, "content_key");
            int serverIdColumn = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int vodTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "vod_type");
            int vodIdColumn = CursorUtil.getColumnIndexOrThrow(query, "vod_id");
            int vodNameColumn = CursorUtil.getColumnIndexOrThrow(query, "vod_name");
            int groupIdColumn = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int posterColumn = CursorUtil.getColumnIndexOrThrow(query, "poster");
            int genresColumn = CursorUtil.getColumnIndexOrThrow(query, "genres");
            int directorColumn = CursorUtil.getColumnIndexOrThrow(query, "director");
            int actorsColumn = CursorUtil.getColumnIndexOrThrow(query, "actors");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(query, "description");
            int durationColumn = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int adultColumn = CursorUtil.getColumnIndexOrThrow(query, "adult");
            int yearColumn = CursorUtil.getColumnIndexOrThrow(query, "year");
            int ratingColumn = CursorUtil.getColumnIndexOrThrow(query, "rating");
            int updateDateColumn = CursorUtil.getColumnIndexOrThrow(query, "update_date");
            int oNameColumn = CursorUtil.getColumnIndexOrThrow(query, "o_name");
            int fNameColumn = CursorUtil.getColumnIndexOrThrow(query, "fname");
            int isSeriesColumn = CursorUtil.getColumnIndexOrThrow(query, "is_series");
            int seriesColumn = CursorUtil.getColumnIndexOrThrow(query, "series");
            int statusColumn = CursorUtil.getColumnIndexOrThrow(query, "status");
            int kinopoiskIdColumn = CursorUtil.getColumnIndexOrThrow(query, "kinopoisk_id");
            int ageColumn = CursorUtil.getColumnIndexOrThrow(query, "age");
            int autocompleteProviderColumn = CursorUtil.getColumnIndexOrThrow(query, "autocomplete_provider");
            int favColumn = CursorUtil.getColumnIndexOrThrow(query, "fav");
            int cmdColumn = CursorUtil.getColumnIndexOrThrow(query, "cmd");
            int hasFilesColumn = CursorUtil.getColumnIndexOrThrow(query, "has_files");
            int streamTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "stream_type");
            int containerExtensionColumn = CursorUtil.getColumnIndexOrThrow(query, "container_extension");
            int backdropPathColumn = CursorUtil.getColumnIndexOrThrow(query, "backdrop_path");
            int youtubeTrailerColumn = CursorUtil.getColumnIndexOrThrow(query, "youtube_trailer");
            // On an empty result moveToFirst returns false and the method returns null. Only the
            // first row is mapped, even if more rows match.
            if (query.moveToFirst()) {
                // Integer columns are read with getInt and no isNull check, so they reach the
                // entity as plain ints. Text columns, by contrast, turn SQL NULL into Java null.
                int number = query.getInt(numberColumn);
                String contentKey = query.isNull(contentKeyColumn) ? null : query.getString(contentKeyColumn);
                int serverId = query.getInt(serverIdColumn);
                int vodType = query.getInt(vodTypeColumn);
                String vodId = query.isNull(vodIdColumn) ? null : query.getString(vodIdColumn);
                String vodName = query.isNull(vodNameColumn) ? null : query.getString(vodNameColumn);
                String groupId = query.isNull(groupIdColumn) ? null : query.getString(groupIdColumn);
                String poster = query.isNull(posterColumn) ? null : query.getString(posterColumn);
                String genres = query.isNull(genresColumn) ? null : query.getString(genresColumn);
                String director = query.isNull(directorColumn) ? null : query.getString(directorColumn);
                String actors = query.isNull(actorsColumn) ? null : query.getString(actorsColumn);
                String description = query.isNull(descriptionColumn) ? null : query.getString(descriptionColumn);
                int duration = query.getInt(durationColumn);
                int adult = query.getInt(adultColumn);
                String year = query.isNull(yearColumn) ? null : query.getString(yearColumn);
                String rating = query.isNull(ratingColumn) ? null : query.getString(ratingColumn);
                String updateDate = query.isNull(updateDateColumn) ? null : query.getString(updateDateColumn);
                String oName = query.isNull(oNameColumn) ? null : query.getString(oNameColumn);
                String fName = query.isNull(fNameColumn) ? null : query.getString(fNameColumn);
                int isSeries = query.getInt(isSeriesColumn);
                String series = query.isNull(seriesColumn) ? null : query.getString(seriesColumn);
                int status = query.getInt(statusColumn);
                String kinopoiskId = query.isNull(kinopoiskIdColumn) ? null : query.getString(kinopoiskIdColumn);
                String age = query.isNull(ageColumn) ? null : query.getString(ageColumn);
                String autocompleteProvider = query.isNull(autocompleteProviderColumn) ? null : query.getString(autocompleteProviderColumn);
                int fav = query.getInt(favColumn);
                String cmd = query.isNull(cmdColumn) ? null : query.getString(cmdColumn);
                int hasFiles = query.getInt(hasFilesColumn);
                String streamType = query.isNull(streamTypeColumn) ? null : query.getString(streamTypeColumn);
                String containerExtension = query.isNull(containerExtensionColumn) ? null : query.getString(containerExtensionColumn);
                String backdropPath = query.isNull(backdropPathColumn) ? null : query.getString(backdropPathColumn);
                // youtubeTrailer was initialised to null at its declaration, so only a non-null
                // value needs to be assigned here.
                if (!query.isNull(youtubeTrailerColumn)) {
                    youtubeTrailer = query.getString(youtubeTrailerColumn);
                }
                // The argument order must match the VodContentEntity constructor exactly. It
                // follows the order of the index lookups above, and VodContentListMapper uses the
                // same order.
                vodContentEntity = new VodContentEntity(number, contentKey, serverId, vodType, vodId, vodName, groupId, poster, genres, director, actors, description, duration, adult, year, rating, updateDate, oName, fName, isSeries, series, status, kinopoiskId, age, autocompleteProvider, fav, cmd, hasFiles, streamType, containerExtension, backdropPath, youtubeTrailer);
            } else {
                vodContentEntity = null;
            }
            return vodContentEntity;
        } finally {
            // Runs whether a row was found, no row was found or mapping threw, so the cursor is
            // closed before acquire is released on every path once the query has started.
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the row whose content_key equals key, or null. A null key is bound as SQL NULL, and
     * content_key=NULL is never true in SQL, so a null key always gives null rather than an
     * exception. This SQL has no ORDER BY, so if more than one row shared a key, the row returned
     * is whichever the cursor delivers first.
     */
    @Override
    public final VodContentEntity findByKey(String key) {
        VodContentEntity vodContentEntity;
        String cmd;
        String youtubeTrailer = null;
        s_2 acquire = s_2.j(1, "SELECT * FROM contents WHERE content_key=?");
        if (key == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, key);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            // Maps columns by name exactly as findByVodId does; only the WHERE clause differs. A
            // change to the entity's columns therefore has to be made here, in findByVodId and in
            // VodContentListMapper.
            int numberColumn = CursorUtil.getColumnIndexOrThrow(query, "number");
            int contentKeyColumn = CursorUtil.getColumnIndexOrThrow(query, "content_key");
            int serverIdColumn = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int vodTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "vod_type");
            int vodIdColumn = CursorUtil.getColumnIndexOrThrow(query, "vod_id");
            int vodNameColumn = CursorUtil.getColumnIndexOrThrow(query, "vod_name");
            int groupIdColumn = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int posterColumn = CursorUtil.getColumnIndexOrThrow(query, "poster");
            int genresColumn = CursorUtil.getColumnIndexOrThrow(query, "genres");
            int directorColumn = CursorUtil.getColumnIndexOrThrow(query, "director");
            int actorsColumn = CursorUtil.getColumnIndexOrThrow(query, "actors");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(query, "description");
            int durationColumn = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int adultColumn = CursorUtil.getColumnIndexOrThrow(query, "adult");
            int yearColumn = CursorUtil.getColumnIndexOrThrow(query, "year");
            int ratingColumn = CursorUtil.getColumnIndexOrThrow(query, "rating");
            int updateDateColumn = CursorUtil.getColumnIndexOrThrow(query, "update_date");
            int oNameColumn = CursorUtil.getColumnIndexOrThrow(query, "o_name");
            int fNameColumn = CursorUtil.getColumnIndexOrThrow(query, "fname");
            int isSeriesColumn = CursorUtil.getColumnIndexOrThrow(query, "is_series");
            int seriesColumn = CursorUtil.getColumnIndexOrThrow(query, "series");
            int statusColumn = CursorUtil.getColumnIndexOrThrow(query, "status");
            int kinopoiskIdColumn = CursorUtil.getColumnIndexOrThrow(query, "kinopoisk_id");
            int ageColumn = CursorUtil.getColumnIndexOrThrow(query, "age");
            int autocompleteProviderColumn = CursorUtil.getColumnIndexOrThrow(query, "autocomplete_provider");
            int favColumn = CursorUtil.getColumnIndexOrThrow(query, "fav");
            int cmdColumn = CursorUtil.getColumnIndexOrThrow(query, "cmd");
            int hasFilesColumn = CursorUtil.getColumnIndexOrThrow(query, "has_files");
            int streamTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "stream_type");
            int containerExtensionColumn = CursorUtil.getColumnIndexOrThrow(query, "container_extension");
            int backdropPathColumn = CursorUtil.getColumnIndexOrThrow(query, "backdrop_path");
            int youtubeTrailerColumn = CursorUtil.getColumnIndexOrThrow(query, "youtube_trailer");
            if (query.moveToFirst()) {
                int number = query.getInt(numberColumn);
                String contentKey = query.isNull(contentKeyColumn) ? null : query.getString(contentKeyColumn);
                int serverId = query.getInt(serverIdColumn);
                int vodType = query.getInt(vodTypeColumn);
                String vodId = query.isNull(vodIdColumn) ? null : query.getString(vodIdColumn);
                String vodName = query.isNull(vodNameColumn) ? null : query.getString(vodNameColumn);
                String groupId = query.isNull(groupIdColumn) ? null : query.getString(groupIdColumn);
                String poster = query.isNull(posterColumn) ? null : query.getString(posterColumn);
                String genres = query.isNull(genresColumn) ? null : query.getString(genresColumn);
                String director = query.isNull(directorColumn) ? null : query.getString(directorColumn);
                String actors = query.isNull(actorsColumn) ? null : query.getString(actorsColumn);
                String description = query.isNull(descriptionColumn) ? null : query.getString(descriptionColumn);
                int duration = query.getInt(durationColumn);
                int adult = query.getInt(adultColumn);
                String year = query.isNull(yearColumn) ? null : query.getString(yearColumn);
                String rating = query.isNull(ratingColumn) ? null : query.getString(ratingColumn);
                String updateDate = query.isNull(updateDateColumn) ? null : query.getString(updateDateColumn);
                String oName = query.isNull(oNameColumn) ? null : query.getString(oNameColumn);
                String fName = query.isNull(fNameColumn) ? null : query.getString(fNameColumn);
                int isSeries = query.getInt(isSeriesColumn);
                String series = query.isNull(seriesColumn) ? null : query.getString(seriesColumn);
                int status = query.getInt(statusColumn);
                String kinopoiskId = query.isNull(kinopoiskIdColumn) ? null : query.getString(kinopoiskIdColumn);
                String age = query.isNull(ageColumn) ? null : query.getString(ageColumn);
                String autocompleteProvider = query.isNull(autocompleteProviderColumn) ? null : query.getString(autocompleteProviderColumn);
                int fav = query.getInt(favColumn);
                // Same effect as the ternaries around it: SQL NULL becomes null, and anything else
                // is read as text.
                if (query.isNull(cmdColumn)) {
                    cmd = null;
                } else {
                    cmd = query.getString(cmdColumn);
                }
                int hasFiles = query.getInt(hasFilesColumn);
                String streamType = query.isNull(streamTypeColumn) ? null : query.getString(streamTypeColumn);
                String containerExtension = query.isNull(containerExtensionColumn) ? null : query.getString(containerExtensionColumn);
                String backdropPath = query.isNull(backdropPathColumn) ? null : query.getString(backdropPathColumn);
                if (!query.isNull(youtubeTrailerColumn)) {
                    youtubeTrailer = query.getString(youtubeTrailerColumn);
                }
                vodContentEntity = new VodContentEntity(number, contentKey, serverId, vodType, vodId, vodName, groupId, poster, genres, director, actors, description, duration, adult, year, rating, updateDate, oName, fName, isSeries, series, status, kinopoiskId, age, autocompleteProvider, fav, cmd, hasFiles, streamType, containerExtension, backdropPath, youtubeTrailer);
            } else {
                vodContentEntity = null;
            }
            return vodContentEntity;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Counts the rows for one server and vod_type. count(*) without GROUP BY always yields exactly
     * one row, so with no matching rows the query itself returns 0. The zero default only applies
     * if the cursor has no row at all.
     */
    @Override
    public final int countByServerId(int serverId, int vodType) {
        int count = 0;
        s_2 acquire = s_2.j(2, "SELECT count(*) FROM contents WHERE server_id=? AND vod_type=?");
        acquire.bindLong(1, serverId);
        acquire.bindLong(2, vodType);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            if (query.moveToFirst()) {
                // The result is read by position 0 because the count is the single column of the
                // result.
                count = query.getInt(0);
            }
            return count;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns every row of one group for a server and vod_type, in ascending number order. The
     * list is built by a new VodContentCursorMapper, given this database and the bound query,
     * whose convertRows reads the cursor already produced here. The cursor is still closed, and
     * the query released, by this method once convertRows returns.
     */
    @Override
    public final List<VodContentEntity> loadByGroup(int serverId, int vodType, String groupId) {
        s_2 acquire = s_2.j(3, "SELECT * FROM contents WHERE server_id=? AND vod_type=? AND group_id=? ORDER BY number ASC");
        acquire.bindLong(1, serverId);
        acquire.bindLong(2, vodType);
        acquire.bindString(3, groupId);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            return new VodContentCursorMapper(this.database, acquire, "contents").convertRows(query);
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Same as loadByGroup but without the group filter: every row of the server and vod_type, in
     * ascending number order.
     */
    @Override
    public final List<VodContentEntity> loadByServer(int serverId, int vodType) {
        s_2 acquire = s_2.j(2, "SELECT * FROM contents WHERE server_id=? AND vod_type=? ORDER BY number ASC");
        acquire.bindLong(1, serverId);
        acquire.bindLong(2, vodType);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            return new VodContentCursorMapper(this.database, acquire, "contents").convertRows(query);
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Filters on group_id as well as server_id and vod_type, counting only rows that match all
     * three. It returns 0 when none match, for the same reason as countByServerId.
     */
    @Override
    public final int countByVodType(int serverId, int vodType, String groupId) {
        int count = 0;
        s_2 acquire = s_2.j(3, "SELECT count(*) FROM contents WHERE server_id=? AND vod_type=? AND group_id=?");
        acquire.bindLong(1, serverId);
        acquire.bindLong(2, vodType);
        acquire.bindString(3, groupId);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            if (query.moveToFirst()) {
                count = query.getInt(0);
            }
            return count;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Wraps the caller's query in a VodContentDataSourceFactory that is given this DAO, converts
     * it with asPagingSourceFactory and invokes the result once. This method adds no filter,
     * binding or ordering of its own.
     */
    @Override
    public final PagingSource pagedByQuery(p1.SimpleQuery supportQuery) {
        return (PagingSource) new VodContentDataSourceFactory(this, supportQuery).asPagingSourceFactory().invoke();
    }

    /**
     * Pages rows of a server and vod_type whose actors text contains actor anywhere. For actor
     * "ann" the pattern becomes '%ann%', which matches any actors value containing those three
     * characters. Because the argument is joined into a LIKE pattern, % and _ inside actor act as
     * wildcards. An empty actor gives '%%', which matches every row whose actors is not NULL; rows
     * with NULL actors never match.
     */
    @Override
    public final PagingSource<Integer, VodContentEntity> pagedByVodType(int serverId, int vodType, String actor) {
        // Declared final so the anonymous factory below can capture it. It is bound once, here,
        // before any page loads.
        final s_2 acquire = s_2.j(3, "SELECT * FROM contents WHERE server_id=? AND vod_type=? AND actors LIKE '%' || ? || '%' ORDER BY number ASC");
        acquire.bindLong(1, serverId);
        acquire.bindLong(2, vodType);
        acquire.bindString(3, actor);
        // Every DataSource this factory creates receives the same acquire object. The factory is
        // invoked once to produce the PagingSource that is returned.
        return (PagingSource) new DataSource.Factory<Integer, VodContentEntity>() {
            @Override
            public final DataSource<Integer, VodContentEntity> create() {
                return new VodContentCursorMapper(ContentDao.this.database, acquire, "contents");
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Pages rows of a server and vod_type whose kinopoisk_id is one of ids, in ascending number
     * order. A null ids list throws NullPointerException at ids.size() before any SQL is built.
     */
    @Override
    public final PagingSource<Integer, VodContentEntity> pagedByIds(int serverId, int vodType, List<Integer> ids) {
        StringBuilder builder = new StringBuilder("SELECT * FROM contents WHERE server_id=? AND vod_type=? AND kinopoisk_id IN (");
        int size = ids.size();
        // Writes one placeholder per id, separated by commas, so the argument count is size + 2.
        // For ids [5, 9, null] the SQL ends IN (?,?,?) ORDER BY number ASC, and six... rather,
        // five arguments are bound in total. With an empty list, nothing is written and only the
        // two leading arguments exist.
        StringUtil.appendPlaceholders(builder, size);
        builder.append(") ORDER BY number ASC");
        final s_2 acquire = s_2.j(size + 2, builder.toString());
        acquire.bindLong(1, serverId);
        acquire.bindLong(2, vodType);
        // Starts at 3 because indexes 1 and 2 hold serverId and vodType. The loop follows the
        // list's iteration order, so each id lands on the placeholder for its position: in the
        // example above 5, 9 and null take 3, 4 and 5.
        int index = 3;
        for (Integer id : ids) {
            // A null id is bound as SQL NULL. Because kinopoisk_id IN (..., NULL, ...) is never
            // true for that entry, the null only occupies a slot and matches nothing.
            if (id == null) {
                acquire.bindNull(index);
            } else {
                acquire.bindLong(index, id.intValue());
            }
            index++;
        }
        // Unlike pagedByVodType, the rows here are mapped by VodContentListMapper. The factory is
        // again invoked once, and the bound query is shared by what it creates.
        return (PagingSource) new DataSource.Factory<Integer, VodContentEntity>() {
            @Override
            public final DataSource<Integer, VodContentEntity> create() {
                return new VodContentListMapper(ContentDao.this.database, acquire, "contents");
            }
        }.asPagingSourceFactory().invoke();
    }
}
