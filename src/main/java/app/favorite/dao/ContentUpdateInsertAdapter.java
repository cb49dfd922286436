/*
 * Writes VodContentUpdateEntity objects into contents_update through an INSERT OR IGNORE
 * statement. b() supplies the SQL with 32 columns and 32 placeholders, and bind copies one
 * entity's fields into those placeholders in the same column order. Nullable String fields are
 * mapped to SQL NULL.
 */
package app.favorite.dao;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.Statement;

public final class ContentUpdateInsertAdapter extends EntityInsertAdapter {
    public ContentUpdateInsertAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        // The column list and the bind indices must stay in step: placeholder n receives the n-th
        // listed column, so a new column needs a new ?, a new bind call and the matching entity
        // field at the same position. With OR IGNORE, SQLite skips a row that violates a
        // constraint, such as a duplicate unique key, instead of failing the statement.
        return "INSERT OR IGNORE INTO `contents_update` (`number`,`content_key`,`server_id`,`vod_type`,`vod_id`,`vod_name`,`group_id`,`poster`,`genres`,`director`,`actors`,`description`,`duration`,`adult`,`year`,`rating`,`update_date`,`o_name`,`fname`,`is_series`,`series`,`status`,`kinopoisk_id`,`age`,`autocomplete_provider`,`fav`,`cmd`,`has_files`,`stream_type`,`container_extension`,`backdrop_path`,`youtube_trailer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(Statement stmtStatement, Object obj) {
        // The cast requires every object handed to bind to be a VodContentUpdateEntity; any other
        // type throws ClassCastException.
        VodContentUpdateEntity contents_update = (VodContentUpdateEntity) obj;
        // Placeholder indices are 1-based. Integer fields are always bound through bindLong, with no null
        // branch.
        stmtStatement.bindLong(1, contents_update.number);
        // A null key becomes SQL NULL at index 2, and any other value is bound as text at that
        // index; every String field below follows this pattern.
        if (contents_update.key == null) {
            stmtStatement.bindNull(2);
        } else {
            stmtStatement.bindString(2, contents_update.key);
        }
        stmtStatement.bindLong(3, contents_update.serverId);
        stmtStatement.bindLong(4, contents_update.vodType);
        if (contents_update.vodId == null) {
            stmtStatement.bindNull(5);
        } else {
            stmtStatement.bindString(5, contents_update.vodId);
        }
        if (contents_update.name == null) {
            stmtStatement.bindNull(6);
        } else {
            stmtStatement.bindString(6, contents_update.name);
        }
        if (contents_update.groupId == null) {
            stmtStatement.bindNull(7);
        } else {
            stmtStatement.bindString(7, contents_update.groupId);
        }
        if (contents_update.poster == null) {
            stmtStatement.bindNull(8);
        } else {
            stmtStatement.bindString(8, contents_update.poster);
        }
        if (contents_update.genres == null) {
            stmtStatement.bindNull(9);
        } else {
            stmtStatement.bindString(9, contents_update.genres);
        }
        if (contents_update.director == null) {
            stmtStatement.bindNull(10);
        } else {
            stmtStatement.bindString(10, contents_update.director);
        }
        if (contents_update.actors == null) {
            stmtStatement.bindNull(11);
        } else {
            stmtStatement.bindString(11, contents_update.actors);
        }
        if (contents_update.description == null) {
            stmtStatement.bindNull(12);
        } else {
            stmtStatement.bindString(12, contents_update.description);
        }
        // duration and adult go to 13 and 14, the thirteenth and fourteenth listed columns.
        stmtStatement.bindLong(13, contents_update.duration);
        stmtStatement.bindLong(14, contents_update.adult);
        if (contents_update.year == null) {
            stmtStatement.bindNull(15);
        } else {
            stmtStatement.bindString(15, contents_update.year);
        }
        if (contents_update.rating == null) {
            stmtStatement.bindNull(16);
        } else {
            stmtStatement.bindString(16, contents_update.rating);
        }
        if (contents_update.updateDate == null) {
            stmtStatement.bindNull(17);
        } else {
            stmtStatement.bindString(17, contents_update.updateDate);
        }
        // From here on, field names differ from column names: stkOName goes to o_name at 18 and
        // stkFName goes to fname at 19.
        if (contents_update.stkOName == null) {
            stmtStatement.bindNull(18);
        } else {
            stmtStatement.bindString(18, contents_update.stkOName);
        }
        if (contents_update.stkFName == null) {
            stmtStatement.bindNull(19);
        } else {
            stmtStatement.bindString(19, contents_update.stkFName);
        }
        // The integer fields are interleaved with the strings: indices 20, 22, 26 and 28 take
        // stkIsSeries, stkStatus, stkFav and stkHasFiles.
        stmtStatement.bindLong(20, contents_update.stkIsSeries);
        if (contents_update.stkSeries == null) {
            stmtStatement.bindNull(21);
        } else {
            stmtStatement.bindString(21, contents_update.stkSeries);
        }
        stmtStatement.bindLong(22, contents_update.stkStatus);
        if (contents_update.kinopoiskId == null) {
            stmtStatement.bindNull(23);
        } else {
            stmtStatement.bindString(23, contents_update.kinopoiskId);
        }
        if (contents_update.stkAge == null) {
            stmtStatement.bindNull(24);
        } else {
            stmtStatement.bindString(24, contents_update.stkAge);
        }
        if (contents_update.stkAutoCompeteProvider == null) {
            stmtStatement.bindNull(25);
        } else {
            stmtStatement.bindString(25, contents_update.stkAutoCompeteProvider);
        }
        stmtStatement.bindLong(26, contents_update.stkFav);
        if (contents_update.stkCmd == null) {
            stmtStatement.bindNull(27);
        } else {
            stmtStatement.bindString(27, contents_update.stkCmd);
        }
        stmtStatement.bindLong(28, contents_update.stkHasFiles);
        // The last four placeholders, 29 to 32, take the xtc fields into stream_type,
        // container_extension, backdrop_path and youtube_trailer; xtcBackdropArr is stored as one
        // string in backdrop_path.
        if (contents_update.xtcStreamType == null) {
            stmtStatement.bindNull(29);
        } else {
            stmtStatement.bindString(29, contents_update.xtcStreamType);
        }
        if (contents_update.xtcContainerExtension == null) {
            stmtStatement.bindNull(30);
        } else {
            stmtStatement.bindString(30, contents_update.xtcContainerExtension);
        }
        if (contents_update.xtcBackdropArr == null) {
            stmtStatement.bindNull(31);
        } else {
            stmtStatement.bindString(31, contents_update.xtcBackdropArr);
        }
        if (contents_update.xtcYoutubeTrailer == null) {
            stmtStatement.bindNull(32);
        } else {
            stmtStatement.bindString(32, contents_update.xtcYoutubeTrailer);
        }
    }
}
