/*
 * Supplies the INSERT OR REPLACE statement for the favorite table and binds all 35 of its
 * placeholders from one VodFavoriteEntity. The positions follow the column list in the SQL
 * exactly, from protocol at 1 to series_last_update_time at 35, and the DAO's read methods build
 * entities from the same columns in the same order. Nullable text fields are bound as NULL when
 * absent, and numeric fields are bound with bindLong.
 */
package app.favorite.dao;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity;

public final class FavoriteInsertAdapter extends EntityInsertAdapter {
    public FavoriteInsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // OR REPLACE means a row that violates a unique or primary-key constraint deletes the
        // existing conflicting row and is then inserted, so saving a favorite again overwrites it
        // instead of failing.
        return "INSERT OR REPLACE INTO `favorite` (`protocol`,`server_id`,`category_id`,`stream_type`,`stream_id`,`vod_name`,`number`,`poster`,`genres`,`director`,`actors`,`description`,`duration`,`adult`,`year`,`rating`,`update_date`,`o_name`,`fname`,`is_series`,`series`,`status`,`kinopoisk_id`,`age`,`autocomplete_provider`,`fav`,`cmd`,`has_files`,`container_extension`,`backdrop_path`,`youtube_trailer`,`record_time`,`season_count`,`episode_count`,`series_last_update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(Statement stmt, Object value) {
        // The cast requires every value passed in to be a VodFavoriteEntity; any other type throws
        // ClassCastException here before any binding starts.
        VodFavoriteEntity entity = (VodFavoriteEntity) value;
        // Each text field gets the same two-way branch: a null getter result binds NULL, and any
        // other result binds the string. So for a null protocol, position 1 holds NULL.
        if (entity.getProtocol() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, entity.getProtocol());
        }
        stmt.bindLong(2, entity.getServerId());
        if (entity.getCategoryId() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, entity.getCategoryId());
        }
        stmt.bindLong(4, entity.getStreamType());
        if (entity.getStreamId() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, entity.getStreamId());
        }
        if (entity.getVodName() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, entity.getVodName());
        }
        // Position 7 is number, the first numeric field after the five key columns and vod_name,
        // and like every numeric field it has no null branch.
        stmt.bindLong(7, entity.getNumber());
        if (entity.getPoster() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, entity.getPoster());
        }
        if (entity.getGenres() == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, entity.getGenres());
        }
        if (entity.getDirector() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, entity.getDirector());
        }
        if (entity.getActors() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, entity.getActors());
        }
        if (entity.getDescription() == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, entity.getDescription());
        }
        stmt.bindLong(13, entity.getDuration());
        stmt.bindLong(14, entity.getAdult());
        if (entity.getYear() == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15, entity.getYear());
        }
        if (entity.getRating() == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16, entity.getRating());
        }
        if (entity.getUpdateDate() == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, entity.getUpdateDate());
        }
        if (entity.getStkOName() == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, entity.getStkOName());
        }
        if (entity.getStkFName() == null) {
            stmt.bindNull(19);
        } else {
            stmt.bindString(19, entity.getStkFName());
        }
        stmt.bindLong(20, entity.getStkIsSeries());
        if (entity.getStkSeries() == null) {
            stmt.bindNull(21);
        } else {
            stmt.bindString(21, entity.getStkSeries());
        }
        stmt.bindLong(22, entity.getStkStatus());
        if (entity.getKinopoiskId() == null) {
            stmt.bindNull(23);
        } else {
            stmt.bindString(23, entity.getKinopoiskId());
        }
        if (entity.getStkAge() == null) {
            stmt.bindNull(24);
        } else {
            stmt.bindString(24, entity.getStkAge());
        }
        if (entity.getStkAutoCompeteProvider() == null) {
            stmt.bindNull(25);
        } else {
            stmt.bindString(25, entity.getStkAutoCompeteProvider());
        }
        stmt.bindLong(26, entity.getStkFav());
        if (entity.getStkCmd() == null) {
            stmt.bindNull(27);
        } else {
            stmt.bindString(27, entity.getStkCmd());
        }
        stmt.bindLong(28, entity.getStkHasFiles());
        if (entity.getXtcContainerExtension() == null) {
            stmt.bindNull(29);
        } else {
            stmt.bindString(29, entity.getXtcContainerExtension());
        }
        if (entity.getXtcBackdropArr() == null) {
            stmt.bindNull(30);
        } else {
            stmt.bindString(30, entity.getXtcBackdropArr());
        }
        if (entity.getXtcYoutubeTrailer() == null) {
            stmt.bindNull(31);
        } else {
            stmt.bindString(31, entity.getXtcYoutubeTrailer());
        }
        // Positions 32 to 35 are record_time, season_count, episode_count and
        // series_last_update_time. Changing the column list in the SQL requires shifting these
        // indexes to match.
        stmt.bindLong(32, entity.getRecordTime());
        stmt.bindLong(33, entity.getSeasonCount());
        stmt.bindLong(34, entity.getEpisodeCount());
        stmt.bindLong(35, entity.getSeriesLastUpdateTimeMs());
    }
}
