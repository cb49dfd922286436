/*
 * Rewrites an existing history row from a VodHistoryEntity. b() returns an UPDATE OR REPLACE with
 * 49 placeholders: 42 in the SET list, in the same column order as the insert adapter, then 7 in
 * the WHERE clause. bind() fills the SET values first and then the seven key values, all taken
 * from the one entity, so the row is located by the same values it is given. The database object
 * only passes through to the superclass constructor.
 */
package app.favorite.dao;

import auth.callbacks.EntityDeleteOrUpdateAdapter;
import auth.callbacks.p_2;

import p1.Statement;

import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity;

public final class VodHistoryUpdateAdapter extends EntityDeleteOrUpdateAdapter {
   public VodHistoryUpdateAdapter(p_2 database) {
      super(database);
   }

   /**
    * The WHERE clause compares seven columns, the five used by the delete-by-key query plus
    * season_id and episode_id, so each season and episode pair of a stream is matched separately.
    * With OR REPLACE, if the new values would break a unique or primary key constraint, the row
    * causing the conflict is deleted and the update goes ahead.
    */
   @Override
   public final String b() {
      return "UPDATE OR REPLACE `history` SET `protocol` = ?,`server_id` = ?,`category_id` = ?,`stream_type` = ?,`stream_id` = ?,`season_id` = ?,`episode_id` = ?,`vod_name` = ?,`number` = ?,`poster` = ?,`genres` = ?,`director` = ?,`actors` = ?,`description` = ?,`duration` = ?,`adult` = ?,`year` = ?,`rating` = ?,`update_date` = ?,`o_name` = ?,`fname` = ?,`is_series` = ?,`series` = ?,`status` = ?,`kinopoisk_id` = ?,`age` = ?,`autocomplete_provider` = ?,`fav` = ?,`cmd` = ?,`has_files` = ?,`container_extension` = ?,`backdrop_path` = ?,`youtube_trailer` = ?,`season_num` = ?,`episode_num` = ?,`episode_plot` = ?,`episode_duration` = ?,`episode_rating` = ?,`episode_extension` = ?,`playback_position` = ?,`playback_duration` = ?,`record_time` = ? WHERE `protocol` = ? AND `server_id` = ? AND `category_id` = ? AND `stream_type` = ? AND `stream_id` = ? AND `season_id` = ? AND `episode_id` = ?";
   }

   /**
    * Binds indices 1 to 49. Indices 1 to 42 mirror the insert adapter's bind exactly, and 43 to 49
    * repeat the key getters. Adding or removing a SET column in b() shifts every WHERE index, so
    * 43 to 49 must move with it.
    */
   @Override
   public final void bind(Statement statement, Object o) {
      // A non-VodHistoryEntity argument throws ClassCastException here, before any index is bound.
      VodHistoryEntity entity = (VodHistoryEntity) o;
      // A null string becomes SQL NULL. The getter is read once for the test and once for the
      // value.
      if (entity.getProtocol() == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, entity.getProtocol());
      }

      // server_id has no null branch, so index 2 always carries a number.
      statement.bindLong(2, entity.getServerId());
      if (entity.getCategoryId() == null) {
         statement.bindNull(3);
      } else {
         statement.bindString(3, entity.getCategoryId());
      }

      statement.bindLong(4, entity.getStreamType());
      if (entity.getStreamId() == null) {
         statement.bindNull(5);
      } else {
         statement.bindString(5, entity.getStreamId());
      }

      if (entity.getSeasonId() == null) {
         statement.bindNull(6);
      } else {
         statement.bindString(6, entity.getSeasonId());
      }

      if (entity.getEpisodeId() == null) {
         statement.bindNull(7);
      } else {
         statement.bindString(7, entity.getEpisodeId());
      }

      if (entity.getVodName() == null) {
         statement.bindNull(8);
      } else {
         statement.bindString(8, entity.getVodName());
      }

      // number, and the other numeric fields below such as duration and adult, go through bindLong
      // without null checks, exactly as in the insert adapter.
      statement.bindLong(9, entity.getNumber());
      if (entity.getPoster() == null) {
         statement.bindNull(10);
      } else {
         statement.bindString(10, entity.getPoster());
      }

      if (entity.getGenres() == null) {
         statement.bindNull(11);
      } else {
         statement.bindString(11, entity.getGenres());
      }

      if (entity.getDirector() == null) {
         statement.bindNull(12);
      } else {
         statement.bindString(12, entity.getDirector());
      }

      if (entity.getActors() == null) {
         statement.bindNull(13);
      } else {
         statement.bindString(13, entity.getActors());
      }

      if (entity.getDescription() == null) {
         statement.bindNull(14);
      } else {
         statement.bindString(14, entity.getDescription());
      }

      statement.bindLong(15, entity.getDuration());
      statement.bindLong(16, entity.getAdult());
      if (entity.getYear() == null) {
         statement.bindNull(17);
      } else {
         statement.bindString(17, entity.getYear());
      }

      if (entity.getRating() == null) {
         statement.bindNull(18);
      } else {
         statement.bindString(18, entity.getRating());
      }

      if (entity.getUpdateDate() == null) {
         statement.bindNull(19);
      } else {
         statement.bindString(19, entity.getUpdateDate());
      }

      // Index 20 writes o_name from getStkOName. The getter-to-column link is only the index, so
      // their names need not match.
      if (entity.getStkOName() == null) {
         statement.bindNull(20);
      } else {
         statement.bindString(20, entity.getStkOName());
      }

      if (entity.getStkFName() == null) {
         statement.bindNull(21);
      } else {
         statement.bindString(21, entity.getStkFName());
      }

      statement.bindLong(22, entity.getStkIsSeries());
      if (entity.getStkSeries() == null) {
         statement.bindNull(23);
      } else {
         statement.bindString(23, entity.getStkSeries());
      }

      statement.bindLong(24, entity.getStkStatus());
      if (entity.getKinopoiskId() == null) {
         statement.bindNull(25);
      } else {
         statement.bindString(25, entity.getKinopoiskId());
      }

      if (entity.getStkAge() == null) {
         statement.bindNull(26);
      } else {
         statement.bindString(26, entity.getStkAge());
      }

      if (entity.getStkAutoCompeteProvider() == null) {
         statement.bindNull(27);
      } else {
         statement.bindString(27, entity.getStkAutoCompeteProvider());
      }

      statement.bindLong(28, entity.getStkFav());
      if (entity.getStkCmd() == null) {
         statement.bindNull(29);
      } else {
         statement.bindString(29, entity.getStkCmd());
      }

      statement.bindLong(30, entity.getStkHasFiles());
      if (entity.getXtcContainerExtension() == null) {
         statement.bindNull(31);
      } else {
         statement.bindString(31, entity.getXtcContainerExtension());
      }

      if (entity.getXtcBackdropArr() == null) {
         statement.bindNull(32);
      } else {
         statement.bindString(32, entity.getXtcBackdropArr());
      }

      if (entity.getXtcYoutubeTrailer() == null) {
         statement.bindNull(33);
      } else {
         statement.bindString(33, entity.getXtcYoutubeTrailer());
      }

      // season_num and episode_num at 34 and 35 are numeric and separate from the string key
      // columns season_id and episode_id at 6 and 7.
      statement.bindLong(34, entity.getSeasonNum());
      statement.bindLong(35, entity.getEpisodeNum());
      if (entity.getEpisodePlot() == null) {
         statement.bindNull(36);
      } else {
         statement.bindString(36, entity.getEpisodePlot());
      }

      statement.bindLong(37, entity.getEpisodeDuration());
      if (entity.getEpisodeRating() == null) {
         statement.bindNull(38);
      } else {
         statement.bindString(38, entity.getEpisodeRating());
      }

      if (entity.getEpisodeExtension() == null) {
         statement.bindNull(39);
      } else {
         statement.bindString(39, entity.getEpisodeExtension());
      }

      // record_time at 42 is the last SET value; the binds that follow belong to the WHERE clause.
      statement.bindLong(40, entity.getPlaybackPosition());
      statement.bindLong(41, entity.getPlaybackDuration());
      statement.bindLong(42, entity.getRecordTime());
      // Index 43 is the first WHERE value. If a key getter returns null, bindNull makes that "= ?"
      // test never true in SQL, so the statement matches no row and nothing changes.
      if (entity.getProtocol() == null) {
         statement.bindNull(43);
      } else {
         statement.bindString(43, entity.getProtocol());
      }

      // server_id at 44 and stream_type at 46 are bound as numbers, like their SET counterparts at
      // 2 and 4.
      statement.bindLong(44, entity.getServerId());
      if (entity.getCategoryId() == null) {
         statement.bindNull(45);
      } else {
         statement.bindString(45, entity.getCategoryId());
      }

      statement.bindLong(46, entity.getStreamType());
      if (entity.getStreamId() == null) {
         statement.bindNull(47);
      } else {
         statement.bindString(47, entity.getStreamId());
      }

      // season_id and episode_id at 48 and 49 are the two key columns that the delete-by-key query
      // does not compare.
      if (entity.getSeasonId() == null) {
         statement.bindNull(48);
      } else {
         statement.bindString(48, entity.getSeasonId());
      }

      // These values equal the ones written at 1 to 7, so a matched row keeps its key, and this
      // adapter cannot move a row to another key.
      if (entity.getEpisodeId() == null) {
         statement.bindNull(49);
      } else {
         statement.bindString(49, entity.getEpisodeId());
      }

   }
}
