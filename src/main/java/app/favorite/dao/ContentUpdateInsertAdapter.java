package app.favorite.dao;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.f_2;

/**
 * Binds a VodContentUpdateEntity into the 32-column insert for contents_update.
 */
public final class ContentUpdateInsertAdapter extends EntityInsertAdapter {
    public ContentUpdateInsertAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        // The column order here defines placeholder numbers 1 to 32, for example duration is 13,
        // stkIsSeries is 20 and youtube_trailer is 32. Any new column must be added here and in
        // the bind code at the same position.
        return "INSERT OR IGNORE INTO `contents_update` (`number`,`content_key`,`server_id`,`vod_type`,`vod_id`,`vod_name`,`group_id`,`poster`,`genres`,`director`,`actors`,`description`,`duration`,`adult`,`year`,`rating`,`update_date`,`o_name`,`fname`,`is_series`,`series`,`status`,`kinopoisk_id`,`age`,`autocomplete_provider`,`fav`,`cmd`,`has_files`,`stream_type`,`container_extension`,`backdrop_path`,`youtube_trailer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(f_2 stmtStatement, Object obj) {
        // The cast assumes every element passed to the adapter is a VodContentUpdateEntity. Any
        // other type throws ClassCastException.
        VodContentUpdateEntity contents_update = (VodContentUpdateEntity) obj;
        // Placeholder indices are 1-based. Integer fields are always bound through P, with no null
        // branch.
        stmtStatement.P(1, contents_update.number);
        if (contents_update.key == null) {
            stmtStatement.X(2);
        } else {
            stmtStatement.I(2, contents_update.key);
        }
        stmtStatement.P(3, contents_update.serverId);
        stmtStatement.P(4, contents_update.vodType);
        if (contents_update.vodId == null) {
            stmtStatement.X(5);
        } else {
            stmtStatement.I(5, contents_update.vodId);
        }
        if (contents_update.name == null) {
            stmtStatement.X(6);
        } else {
            stmtStatement.I(6, contents_update.name);
        }
        if (contents_update.groupId == null) {
            stmtStatement.X(7);
        } else {
            stmtStatement.I(7, contents_update.groupId);
        }
        if (contents_update.poster == null) {
            stmtStatement.X(8);
        } else {
            stmtStatement.I(8, contents_update.poster);
        }
        if (contents_update.genres == null) {
            stmtStatement.X(9);
        } else {
            stmtStatement.I(9, contents_update.genres);
        }
        if (contents_update.director == null) {
            stmtStatement.X(10);
        } else {
            stmtStatement.I(10, contents_update.director);
        }
        if (contents_update.actors == null) {
            stmtStatement.X(11);
        } else {
            stmtStatement.I(11, contents_update.actors);
        }
        if (contents_update.description == null) {
            stmtStatement.X(12);
        } else {
            stmtStatement.I(12, contents_update.description);
        }
        stmtStatement.P(13, contents_update.duration);
        stmtStatement.P(14, contents_update.adult);
        if (contents_update.year == null) {
            stmtStatement.X(15);
        } else {
            stmtStatement.I(15, contents_update.year);
        }
        if (contents_update.rating == null) {
            stmtStatement.X(16);
        } else {
            stmtStatement.I(16, contents_update.rating);
        }
        if (contents_update.updateDate == null) {
            stmtStatement.X(17);
        } else {
            stmtStatement.I(17, contents_update.updateDate);
        }
        if (contents_update.stkOName == null) {
            stmtStatement.X(18);
        } else {
            stmtStatement.I(18, contents_update.stkOName);
        }
        if (contents_update.stkFName == null) {
            stmtStatement.X(19);
        } else {
            stmtStatement.I(19, contents_update.stkFName);
        }
        stmtStatement.P(20, contents_update.stkIsSeries);
        if (contents_update.stkSeries == null) {
            stmtStatement.X(21);
        } else {
            stmtStatement.I(21, contents_update.stkSeries);
        }
        stmtStatement.P(22, contents_update.stkStatus);
        if (contents_update.kinopoiskId == null) {
            stmtStatement.X(23);
        } else {
            stmtStatement.I(23, contents_update.kinopoiskId);
        }
        if (contents_update.stkAge == null) {
            stmtStatement.X(24);
        } else {
            stmtStatement.I(24, contents_update.stkAge);
        }
        if (contents_update.stkAutoCompeteProvider == null) {
            stmtStatement.X(25);
        } else {
            stmtStatement.I(25, contents_update.stkAutoCompeteProvider);
        }
        stmtStatement.P(26, contents_update.stkFav);
        if (contents_update.stkCmd == null) {
            stmtStatement.X(27);
        } else {
            stmtStatement.I(27, contents_update.stkCmd);
        }
        stmtStatement.P(28, contents_update.stkHasFiles);
        if (contents_update.xtcStreamType == null) {
            stmtStatement.X(29);
        } else {
            stmtStatement.I(29, contents_update.xtcStreamType);
        }
        if (contents_update.xtcContainerExtension == null) {
            stmtStatement.X(30);
        } else {
            stmtStatement.I(30, contents_update.xtcContainerExtension);
        }
        if (contents_update.xtcBackdropArr == null) {
            stmtStatement.X(31);
        } else {
            stmtStatement.I(31, contents_update.xtcBackdropArr);
        }
        if (contents_update.xtcYoutubeTrailer == null) {
            stmtStatement.X(32);
        } else {
            stmtStatement.I(32, contents_update.xtcYoutubeTrailer);
        }
    }
}
