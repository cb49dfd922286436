package app.favorite.dao;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.f_2;

import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity;

/**
 * Supplies the INSERT statement for history and binds one VodHistoryEntity into it.
 */
public final class VodHistoryInsertAdapter extends EntityInsertAdapter {
   public VodHistoryInsertAdapter(p_2 database) {
      super(database);
   }

   /**
    * INSERT OR REPLACE: a new row that collides with an existing one on a primary key or unique
    * constraint deletes the old row and is inserted in its place. There are 42 columns and 42
    * placeholders. The column list order is the bind index order used in bind().
    */
   @Override
   public final String b() {
      return "INSERT OR REPLACE INTO `history` (`protocol`,`server_id`,`category_id`,`stream_type`,`stream_id`,`season_id`,`episode_id`,`vod_name`,`number`,`poster`,`genres`,`director`,`actors`,`description`,`duration`,`adult`,`year`,`rating`,`update_date`,`o_name`,`fname`,`is_series`,`series`,`status`,`kinopoisk_id`,`age`,`autocomplete_provider`,`fav`,`cmd`,`has_files`,`container_extension`,`backdrop_path`,`youtube_trailer`,`season_num`,`episode_num`,`episode_plot`,`episode_duration`,`episode_rating`,`episode_extension`,`playback_position`,`playback_duration`,`record_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   /**
    * Binds placeholders 1 to 42 in the column order of b(). A string getter returning null is
    * bound as SQL NULL through X. Primitive values go through P directly, including the long
    * playback and record_time values. The cast fails with ClassCastException for any other type.
    */
   @Override
   public final void bind(f_2 statement, Object o) {
      VodHistoryEntity entity = (VodHistoryEntity) o;
      if (entity.getProtocol() == null) {
         statement.X(1);
      } else {
         statement.I(1, entity.getProtocol());
      }

      // Index 2 is server_id and 4 is stream_type. Both are ints, so the compiler would not catch
      // them swapped.
      statement.P(2, entity.getServerId());
      if (entity.getCategoryId() == null) {
         statement.X(3);
      } else {
         statement.I(3, entity.getCategoryId());
      }

      statement.P(4, entity.getStreamType());
      if (entity.getStreamId() == null) {
         statement.X(5);
      } else {
         statement.I(5, entity.getStreamId());
      }

      if (entity.getSeasonId() == null) {
         statement.X(6);
      } else {
         statement.I(6, entity.getSeasonId());
      }

      if (entity.getEpisodeId() == null) {
         statement.X(7);
      } else {
         statement.I(7, entity.getEpisodeId());
      }

      if (entity.getVodName() == null) {
         statement.X(8);
      } else {
         statement.I(8, entity.getVodName());
      }

      statement.P(9, entity.getNumber());
      if (entity.getPoster() == null) {
         statement.X(10);
      } else {
         statement.I(10, entity.getPoster());
      }

      if (entity.getGenres() == null) {
         statement.X(11);
      } else {
         statement.I(11, entity.getGenres());
      }

      if (entity.getDirector() == null) {
         statement.X(12);
      } else {
         statement.I(12, entity.getDirector());
      }

      if (entity.getActors() == null) {
         statement.X(13);
      } else {
         statement.I(13, entity.getActors());
      }

      if (entity.getDescription() == null) {
         statement.X(14);
      } else {
         statement.I(14, entity.getDescription());
      }

      statement.P(15, entity.getDuration());
      statement.P(16, entity.getAdult());
      if (entity.getYear() == null) {
         statement.X(17);
      } else {
         statement.I(17, entity.getYear());
      }

      if (entity.getRating() == null) {
         statement.X(18);
      } else {
         statement.I(18, entity.getRating());
      }

      if (entity.getUpdateDate() == null) {
         statement.X(19);
      } else {
         statement.I(19, entity.getUpdateDate());
      }

      if (entity.getStkOName() == null) {
         statement.X(20);
      } else {
         statement.I(20, entity.getStkOName());
      }

      if (entity.getStkFName() == null) {
         statement.X(21);
      } else {
         statement.I(21, entity.getStkFName());
      }

      statement.P(22, entity.getStkIsSeries());
      if (entity.getStkSeries() == null) {
         statement.X(23);
      } else {
         statement.I(23, entity.getStkSeries());
      }

      statement.P(24, entity.getStkStatus());
      if (entity.getKinopoiskId() == null) {
         statement.X(25);
      } else {
         statement.I(25, entity.getKinopoiskId());
      }

      if (entity.getStkAge() == null) {
         statement.X(26);
      } else {
         statement.I(26, entity.getStkAge());
      }

      if (entity.getStkAutoCompeteProvider() == null) {
         statement.X(27);
      } else {
         statement.I(27, entity.getStkAutoCompeteProvider());
      }

      statement.P(28, entity.getStkFav());
      if (entity.getStkCmd() == null) {
         statement.X(29);
      } else {
         statement.I(29, entity.getStkCmd());
      }

      statement.P(30, entity.getStkHasFiles());
      if (entity.getXtcContainerExtension() == null) {
         statement.X(31);
      } else {
         statement.I(31, entity.getXtcContainerExtension());
      }

      if (entity.getXtcBackdropArr() == null) {
         statement.X(32);
      } else {
         statement.I(32, entity.getXtcBackdropArr());
      }

      if (entity.getXtcYoutubeTrailer() == null) {
         statement.X(33);
      } else {
         statement.I(33, entity.getXtcYoutubeTrailer());
      }

      statement.P(34, entity.getSeasonNum());
      statement.P(35, entity.getEpisodeNum());
      if (entity.getEpisodePlot() == null) {
         statement.X(36);
      } else {
         statement.I(36, entity.getEpisodePlot());
      }

      statement.P(37, entity.getEpisodeDuration());
      if (entity.getEpisodeRating() == null) {
         statement.X(38);
      } else {
         statement.I(38, entity.getEpisodeRating());
      }

      if (entity.getEpisodeExtension() == null) {
         statement.X(39);
      } else {
         statement.I(39, entity.getEpisodeExtension());
      }

      // Indices 40 to 42 are the long fields. The last index must stay 42 to match the placeholder
      // count in b().
      statement.P(40, entity.getPlaybackPosition());
      statement.P(41, entity.getPlaybackDuration());
      statement.P(42, entity.getRecordTime());
   }
}
