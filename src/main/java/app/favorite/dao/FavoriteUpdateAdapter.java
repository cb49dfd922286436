package app.favorite.dao;

import auth.callbacks.EntityDeleteOrUpdateAdapter;
import auth.callbacks.p_2;
import p1.f_2;

import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity;

/**
 * Rewrites every column of the stored favorite that carries the entity's key.
 */
public final class FavoriteUpdateAdapter extends EntityDeleteOrUpdateAdapter {
    public FavoriteUpdateAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // There are 40 placeholders: 35 for the SET list, then 5 for the WHERE clause. OR REPLACE
        // makes SQLite delete any other row the new values would collide with on a unique
        // constraint, instead of failing.
        return "UPDATE OR REPLACE `favorite` SET `protocol` = ?,`server_id` = ?,`category_id` = ?,`stream_type` = ?,`stream_id` = ?,`vod_name` = ?,`number` = ?,`poster` = ?,`genres` = ?,`director` = ?,`actors` = ?,`description` = ?,`duration` = ?,`adult` = ?,`year` = ?,`rating` = ?,`update_date` = ?,`o_name` = ?,`fname` = ?,`is_series` = ?,`series` = ?,`status` = ?,`kinopoisk_id` = ?,`age` = ?,`autocomplete_provider` = ?,`fav` = ?,`cmd` = ?,`has_files` = ?,`container_extension` = ?,`backdrop_path` = ?,`youtube_trailer` = ?,`record_time` = ?,`season_count` = ?,`episode_count` = ?,`series_last_update_time` = ? WHERE `protocol` = ? AND `server_id` = ? AND `category_id` = ? AND `stream_type` = ? AND `stream_id` = ?";
    }

    @Override
    public final void bind(f_2 stmt, Object value) {
        // Positions 36 to 40 are filled from the same entity fields as positions 1, 2, 3, 4 and 5.
        // The WHERE clause therefore finds the row by the entity's current key. If the entity's
        // key fields no longer match a stored row, nothing is updated.
        VodFavoriteEntity entity = (VodFavoriteEntity) value;
        if (entity.getProtocol() == null) {
            stmt.X(1);
        } else {
            stmt.I(1, entity.getProtocol());
        }
        stmt.P(2, entity.getServerId());
        if (entity.getCategoryId() == null) {
            stmt.X(3);
        } else {
            stmt.I(3, entity.getCategoryId());
        }
        stmt.P(4, entity.getStreamType());
        if (entity.getStreamId() == null) {
            stmt.X(5);
        } else {
            stmt.I(5, entity.getStreamId());
        }
        if (entity.getVodName() == null) {
            stmt.X(6);
        } else {
            stmt.I(6, entity.getVodName());
        }
        stmt.P(7, entity.getNumber());
        if (entity.getPoster() == null) {
            stmt.X(8);
        } else {
            stmt.I(8, entity.getPoster());
        }
        if (entity.getGenres() == null) {
            stmt.X(9);
        } else {
            stmt.I(9, entity.getGenres());
        }
        if (entity.getDirector() == null) {
            stmt.X(10);
        } else {
            stmt.I(10, entity.getDirector());
        }
        if (entity.getActors() == null) {
            stmt.X(11);
        } else {
            stmt.I(11, entity.getActors());
        }
        if (entity.getDescription() == null) {
            stmt.X(12);
        } else {
            stmt.I(12, entity.getDescription());
        }
        stmt.P(13, entity.getDuration());
        stmt.P(14, entity.getAdult());
        if (entity.getYear() == null) {
            stmt.X(15);
        } else {
            stmt.I(15, entity.getYear());
        }
        if (entity.getRating() == null) {
            stmt.X(16);
        } else {
            stmt.I(16, entity.getRating());
        }
        if (entity.getUpdateDate() == null) {
            stmt.X(17);
        } else {
            stmt.I(17, entity.getUpdateDate());
        }
        if (entity.getStkOName() == null) {
            stmt.X(18);
        } else {
            stmt.I(18, entity.getStkOName());
        }
        if (entity.getStkFName() == null) {
            stmt.X(19);
        } else {
            stmt.I(19, entity.getStkFName());
        }
        stmt.P(20, entity.getStkIsSeries());
        if (entity.getStkSeries() == null) {
            stmt.X(21);
        } else {
            stmt.I(21, entity.getStkSeries());
        }
        stmt.P(22, entity.getStkStatus());
        if (entity.getKinopoiskId() == null) {
            stmt.X(23);
        } else {
            stmt.I(23, entity.getKinopoiskId());
        }
        if (entity.getStkAge() == null) {
            stmt.X(24);
        } else {
            stmt.I(24, entity.getStkAge());
        }
        if (entity.getStkAutoCompeteProvider() == null) {
            stmt.X(25);
        } else {
            stmt.I(25, entity.getStkAutoCompeteProvider());
        }
        stmt.P(26, entity.getStkFav());
        if (entity.getStkCmd() == null) {
            stmt.X(27);
        } else {
            stmt.I(27, entity.getStkCmd());
        }
        stmt.P(28, entity.getStkHasFiles());
        if (entity.getXtcContainerExtension() == null) {
            stmt.X(29);
        } else {
            stmt.I(29, entity.getXtcContainerExtension());
        }
        if (entity.getXtcBackdropArr() == null) {
            stmt.X(30);
        } else {
            stmt.I(30, entity.getXtcBackdropArr());
        }
        if (entity.getXtcYoutubeTrailer() == null) {
            stmt.X(31);
        } else {
            stmt.I(31, entity.getXtcYoutubeTrailer());
        }
        stmt.P(32, entity.getRecordTime());
        stmt.P(33, entity.getSeasonCount());
        stmt.P(34, entity.getEpisodeCount());
        stmt.P(35, entity.getSeriesLastUpdateTimeMs());
        // Second binding of the key, in WHERE clause order: protocol at 36, server_id at 37,
        // category_id at 38, stream_type at 39, stream_id at 40.
        if (entity.getProtocol() == null) {
            stmt.X(36);
        } else {
            stmt.I(36, entity.getProtocol());
        }
        stmt.P(37, entity.getServerId());
        if (entity.getCategoryId() == null) {
            stmt.X(38);
        } else {
            stmt.I(38, entity.getCategoryId());
        }
        stmt.P(39, entity.getStreamType());
        if (entity.getStreamId() == null) {
            stmt.X(40);
        } else {
            stmt.I(40, entity.getStreamId());
        }
    }
}
