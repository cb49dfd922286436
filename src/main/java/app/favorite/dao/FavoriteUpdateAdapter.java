/*
 * Supplies the UPDATE OR REPLACE statement for one favorite row and binds its 40 placeholders from
 * a single VodFavoriteEntity. Positions 1 to 35 set every column in the same order as the insert
 * adapter, and positions 36 to 40 repeat protocol, server_id, category_id, stream_type and
 * stream_id for the WHERE clause. Both groups read the same entity, so the key columns are
 * rewritten with the values they already had.
 */
package app.favorite.dao;

import auth.callbacks.EntityDeleteOrUpdateAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity;

public final class FavoriteUpdateAdapter extends EntityDeleteOrUpdateAdapter {
    public FavoriteUpdateAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // The WHERE clause uses = on every key column, so if the entity's protocol, category id or
        // stream id is null, NULL is bound there and no row is updated. OR REPLACE means that if
        // the new values violate a unique constraint held by another row, that row is deleted and
        // the update goes ahead.
        return "UPDATE OR REPLACE `favorite` SET `protocol` = ?,`server_id` = ?,`category_id` = ?,`stream_type` = ?,`stream_id` = ?,`vod_name` = ?,`number` = ?,`poster` = ?,`genres` = ?,`director` = ?,`actors` = ?,`description` = ?,`duration` = ?,`adult` = ?,`year` = ?,`rating` = ?,`update_date` = ?,`o_name` = ?,`fname` = ?,`is_series` = ?,`series` = ?,`status` = ?,`kinopoisk_id` = ?,`age` = ?,`autocomplete_provider` = ?,`fav` = ?,`cmd` = ?,`has_files` = ?,`container_extension` = ?,`backdrop_path` = ?,`youtube_trailer` = ?,`record_time` = ?,`season_count` = ?,`episode_count` = ?,`series_last_update_time` = ? WHERE `protocol` = ? AND `server_id` = ? AND `category_id` = ? AND `stream_type` = ? AND `stream_id` = ?";
    }

    @Override
    public final void bind(Statement stmt, Object value) {
        // The cast requires a VodFavoriteEntity; any other value throws ClassCastException before
        // the first bind.
        VodFavoriteEntity entity = (VodFavoriteEntity) value;
        // Positions 1 to 35 mirror the insert adapter's bind line for line. A change to one column
        // list must be made in both adapters and in both SQL strings.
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
        // Positions 32 to 35 close the SET list. These 35 values plus the 5 WHERE values make up
        // the 40 placeholders in the SQL.
        stmt.bindLong(32, entity.getRecordTime());
        stmt.bindLong(33, entity.getSeasonCount());
        stmt.bindLong(34, entity.getEpisodeCount());
        stmt.bindLong(35, entity.getSeriesLastUpdateTimeMs());
        // The WHERE values start at 36 and read the same getters as positions 1 to 5, so the row
        // is found by the entity's current key. An entity with server_id 4 binds 4 at both
        // position 2 and position 37.
        if (entity.getProtocol() == null) {
            stmt.bindNull(36);
        } else {
            stmt.bindString(36, entity.getProtocol());
        }
        // server_id here and stream_type at 39 are bound without a null branch, so these two WHERE
        // conditions always compare against a number.
        stmt.bindLong(37, entity.getServerId());
        if (entity.getCategoryId() == null) {
            stmt.bindNull(38);
        } else {
            stmt.bindString(38, entity.getCategoryId());
        }
        stmt.bindLong(39, entity.getStreamType());
        if (entity.getStreamId() == null) {
            stmt.bindNull(40);
        } else {
            stmt.bindString(40, entity.getStreamId());
        }
    }
}
