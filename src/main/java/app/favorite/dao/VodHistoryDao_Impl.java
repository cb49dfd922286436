/*
 * Stores and loads history rows, each holding one stream's identity, metadata and playback
 * position, as VodHistoryEntity objects on the constructor's database. Writes go through helpers
 * built once in the constructor. They run inside a transaction that is marked successful only
 * after the helper returns, and is ended in finally on every path. Reads make and bind a new
 * statement per call, query, look up column indexes by name and map rows, then close the cursor
 * and release the statement in finally. The stream_type reads give one entry per stream key,
 * newest first; the other reads give every matching row or at most one.
 */
package app.favorite.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.paging.PagingSource;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import androidx.room.util.CursorUtil;

import p1.Statement;

import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity;

/**
 * Data access for the history table. Every read maps the same 42 columns into a VodHistoryEntity
 * in one fixed order. The insert and update adapters bind those 42 columns in that same order.
 * Adding or moving a column therefore means changing the SQL, every cursor block below and each
 * constructor call together.
 */
public final class VodHistoryDao_Impl extends VodHistoryDao {
   /**
    * The one database handle for every query and transaction here. The anonymous factory in
    * pagedByVodType reaches it too, so the paged data sources read the same database that insert,
    * updateEntity and the deletes change.
    */
   public final p_2 __db;
   /**
    * Used only by insert(Object). It is built once in the constructor, so every insert on this
    * object goes through this same adapter instance.
    */
   public final VodHistoryInsertAdapter __insertionAdapterOfVodHistoryEntity;
   /**
    * Used only by updateEntity, which passes it the whole entity. No key is chosen in this class,
    * so which row an update reaches depends on this adapter alone.
    */
   public final VodHistoryUpdateAdapter __updateAdapterOfVodHistoryEntity;
   /**
    * Held for deleteByKey, which takes a statement from it, binds five positions and hands the
    * statement back in finally. The positions bound there must line up with this helper's query
    * text, so a change to one needs the other.
    */
   public final VodHistoryDeleteByKeyQuery __preparedStmtOfDeleteByKey;
   /**
    * Held for deleteByServerId, which binds only position 1 of its statement, with the server id.
    */
   public final VodHistoryDeleteByServerIdQuery __preparedStmtOfDeleteByServerId;
   /**
    * Held for deleteByVodType, which binds only position 1 of its statement, with its vodType
    * argument.
    */
   public final VodHistoryDeleteByStreamTypeQuery __preparedStmtOfDeleteByVodType;

   /**
    * One adapter or prepared query is built per write path, all on the same database. Every later
    * call on this object reuses these instances rather than creating its own.
    */
   public VodHistoryDao_Impl(p_2 database) {
      // Every helper below gets this same database object, so writes made through the helpers and
      // reads made through __db act on one database.
      this.__db = database;
      this.__insertionAdapterOfVodHistoryEntity = new VodHistoryInsertAdapter(database);
      new AtomicBoolean(false);
      this.__updateAdapterOfVodHistoryEntity = new VodHistoryUpdateAdapter(database);
      this.__preparedStmtOfDeleteByKey = new VodHistoryDeleteByKeyQuery(database);
      this.__preparedStmtOfDeleteByServerId = new VodHistoryDeleteByServerIdQuery(database);
      new AtomicBoolean(false);
      new AtomicBoolean(false);
      this.__preparedStmtOfDeleteByVodType = new VodHistoryDeleteByStreamTypeQuery(database);
   }

   /**
    * The parameter is Object, so anything other than a VodHistoryEntity fails with
    * ClassCastException at the cast, before the database is touched. The returned long is whatever
    * the insert adapter's insertAndReturnId() gives back for this row. The adapter's SQL is INSERT OR REPLACE, so
    * an entity that collides with an existing row on a uniqueness constraint replaces that row
    * instead of failing.
    */
   @Override
   public final long insert(Object o) {
      VodHistoryEntity vodHistory = (VodHistoryEntity) o;
      // The check runs before beginTransaction, so if it throws, no transaction is open and
      // nothing has to be ended.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      // Declared without a value outside the try so the return after finally can use it. The
      // compiler accepts this because an exception from the insert leaves the method before the
      // return is reached.
      long __insertResult;

      // setTransactionSuccessful() is reached only when insertAndReturnId() returns normally. endTransaction() sits in finally and runs on both paths,
      // so an exception from the insert still goes through endTransaction() before it propagates.
      try {
         __insertResult = this.__insertionAdapterOfVodHistoryEntity.insertAndReturnId(vodHistory);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      // Reached only when the insert and endTransaction both returned normally, so a caller
      // holding this value knows the whole transaction path ran without an exception.
      return __insertResult;
   }

   /**
    * Deletes every row of one stream key. season_id and episode_id are not in the WHERE clause, so
    * all recorded seasons and episodes of that stream go at once. The method's parameter order
    * differs from the placeholder order: the statement binds protocol, server_id, category_id,
    * stream_type, stream_id as 1 to 5.
    */
   @Override
   public final void updateEntity(final VodHistoryEntity entity) {
      // Hands the entity to the update adapter in its own transaction, with the same begin, mark
      // and end order as insert. Nothing is returned, so a caller learns nothing here about how
      // many rows the update touched.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         // The entity goes to the adapter with no check in this method, null included.
         this.__updateAdapterOfVodHistoryEntity.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * Removes the rows of one stream key through the statement held in __preparedStmtOfDeleteByKey.
    * The bind positions follow that statement's placeholders, which is why protocol, the third
    * parameter, is bound first.
    */
   @Override
   public final void deleteByKey(int serverId, int vodType, String protocol, String categoryId, String vodId) {
      this.__db.assertNotSuspendingTransaction();
      // All five positions are bound on every call before execution, so no value left on the
      // shared statement by an earlier call can reach this delete.
      Statement _stmt = this.__preparedStmtOfDeleteByKey.a();
      // A null protocol is bound as SQL NULL. protocol=NULL is never true in SQL, so such a call
      // matches and deletes no row.
      if (protocol == null) {
         _stmt.bindNull(1);
      } else {
         _stmt.bindString(1, protocol);
      }

      // Placeholder 2 is server_id and 4 is stream_type. Both are ints, so swapping serverId and
      // vodType compiles and deletes a different set of rows without any error.
      _stmt.bindLong(2, serverId);
      // categoryId and vodId are bound as given, with no null branch like the one protocol gets.
      _stmt.bindString(3, categoryId);
      _stmt.bindLong(4, vodType);
      _stmt.bindString(5, vodId);
      // All binding happens before beginTransaction(), so only the execution and the closing calls sit inside the
      // try.
      this.__db.beginTransaction();

      // executeUpdateDelete() runs the delete. The finally block calls endTransaction() first and then passes the statement to
      // c(), and it does so whether or not executeUpdateDelete() threw.
      try {
         // The count of removed rows is not read, so a key that matched nothing ends exactly like
         // one that matched many rows.
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteByKey.c(_stmt);
      }

   }

   /**
    * Removes every history row for one server, whatever its protocol, category, stream type or
    * stream.
    */
   @Override
   public final void deleteByServerId(int serverId) {
      // As in the other deletes, the check comes before a statement is taken, so a failed check
      // leaves nothing to hand back.
      this.__db.assertNotSuspendingTransaction();
      Statement _stmt = this.__preparedStmtOfDeleteByServerId.a();
      // Example: serverId 7 removes the rows of server 7 across all protocols, stream types,
      // streams, seasons and episodes. Rows with server_id 8 stay untouched.
      _stmt.bindLong(1, serverId);
      this.__db.beginTransaction();

      // Same order as deleteByKey: setTransactionSuccessful() only after executeUpdateDelete() succeeds, then endTransaction() and c(_stmt) on every
      // path.
      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteByServerId.c(_stmt);
      }

   }

   /**
    * The vodType argument is matched against the stream_type column. Every row of that type on
    * every server is removed.
    */
   @Override
   public final void deleteByVodType(int vodType) {
      this.__db.assertNotSuspendingTransaction();
      Statement _stmt = this.__preparedStmtOfDeleteByVodType.a();
      // Example: vodType 2 removes the rows whose stream_type is 2 on server 1 and on server 5
      // alike. Every row with stream_type 1 on both servers is kept.
      _stmt.bindLong(1, vodType);
      this.__db.beginTransaction();

      // Same order as the other deletes: setTransactionSuccessful() only after executeUpdateDelete() succeeds, then endTransaction() and c(_stmt) on
      // every path.
      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteByVodType.c(_stmt);
      }

   }

   /**
    * Returns one row per stream key (protocol, server_id, category_id, stream_type, stream_id) for
    * the given stream_type. Episodes of the same stream collapse into a single entry because
    * season_id and episode_id are not grouped on.
    */
   @Override
   public final ArrayList<VodHistoryEntity> findRecentByVodType(int vodType) {
      // With SELECT * and GROUP BY, the non-grouped columns come from one row of each group. With
      // MAX(record_time), as in pagedByVodType, SQLite takes them from the group's newest row and
      // sorts the groups by it. The first argument to j equals the number of ? in the query, here 1.
      s_2 _statement = s_2.j(1, "SELECT * FROM history WHERE stream_type=? GROUP BY protocol, server_id, category_id, stream_type, stream_id ORDER BY MAX(record_time) DESC");
      // Only stream_type filters here, so rows of every server share one list. The same stream id
      // on two servers gives two entries, because server_id is part of the grouping.
      _statement.bindLong(1, vodType);
      // In the reads this check follows binding, and in the writes it comes before the
      // transaction. Either way it runs before the call first uses __db.
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = this.__db.query(_statement);

      // The try starts as soon as the cursor exists. A column missing from the result makes
      // getColumnIndexOrThrow throw, and the call still ends with the cursor closed and the
      // statement released.
      try {
         // Each column index is computed once from the column name, before the loop. The per-row
         // code below only uses these ints, so the position of a column in SELECT * does not
         // matter to the mapping.
         int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
         int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
         int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
         int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
         int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
         int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
         int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
         int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
         int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
         int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
         int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
         int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
         int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
         int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
         int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
         // From here on, several column names differ from the variable names: o_name, fname,
         // is_series, series, status, age, autocomplete_provider, fav, cmd and has_files fill the
         // Stk variables. A column rename changes only the quoted string, not the variable.
         int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
         int _cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(_cursor, "fname");
         int _cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "is_series");
         int _cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
         int _cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         int _cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(_cursor, "kinopoisk_id");
         int _cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
         int _cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "autocomplete_provider");
         int _cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(_cursor, "fav");
         int _cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
         int _cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "has_files");
         // container_extension, backdrop_path and youtube_trailer fill the Xtc variables.
         // backdrop_path is looked up like any other text column and is later read as one string.
         int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
         int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
         int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
         // season_num and episode_num are ints and only go into the entity. The text columns
         // season_id and episode_id are the ones findByEpisode matches on.
         int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
         int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
         int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
         int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
         int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
         int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
         int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
         int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
         int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
         // Capacity is taken from the row count. No matching rows gives an empty list, never null.
         ArrayList<VodHistoryEntity> _result = new ArrayList<>(_cursor.getCount());

         // One pass per row. Text columns are checked with isNull first, so SQL NULL becomes a
         // Java null. The int and long columns have no such check and go straight into primitives,
         // so the entity cannot carry null for them.
         while(_cursor.moveToNext()) {
            String _tmpProtocol;
            if (_cursor.isNull(_cursorIndexOfProtocol)) {
               _tmpProtocol = null;
            } else {
               _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
            }

            int _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
               _tmpCategoryId = null;
            } else {
               _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }

            // stream_type is read as int although the neighbouring protocol and stream_id are
            // text. The getter type must follow the column's type for each field.
            int _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
            String _tmpStreamId;
            if (_cursor.isNull(_cursorIndexOfStreamId)) {
               _tmpStreamId = null;
            } else {
               _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
            }

            // season_id and episode_id are text and may come back null, unlike the int season_num
            // and episode_num read further down.
            String _tmpSeasonId;
            if (_cursor.isNull(_cursorIndexOfSeasonId)) {
               _tmpSeasonId = null;
            } else {
               _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
            }

            String _tmpEpisodeId;
            if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
               _tmpEpisodeId = null;
            } else {
               _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
            }

            String _tmpVodName;
            if (_cursor.isNull(_cursorIndexOfVodName)) {
               _tmpVodName = null;
            } else {
               _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
            }

            int _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            String _tmpPoster;
            if (_cursor.isNull(_cursorIndexOfPoster)) {
               _tmpPoster = null;
            } else {
               _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
            }

            String _tmpGenres;
            if (_cursor.isNull(_cursorIndexOfGenres)) {
               _tmpGenres = null;
            } else {
               _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            }

            String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
               _tmpDirector = null;
            } else {
               _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }

            String _tmpActors;
            if (_cursor.isNull(_cursorIndexOfActors)) {
               _tmpActors = null;
            } else {
               _tmpActors = _cursor.getString(_cursorIndexOfActors);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            int _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            int _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
            String _tmpYear;
            if (_cursor.isNull(_cursorIndexOfYear)) {
               _tmpYear = null;
            } else {
               _tmpYear = _cursor.getString(_cursorIndexOfYear);
            }

            String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
               _tmpRating = null;
            } else {
               _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }

            String _tmpUpdateDate;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
               _tmpUpdateDate = null;
            } else {
               _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            }

            String _tmpStkOName;
            if (_cursor.isNull(_cursorIndexOfStkOName)) {
               _tmpStkOName = null;
            } else {
               _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
            }

            String _tmpStkFName;
            if (_cursor.isNull(_cursorIndexOfStkFName)) {
               _tmpStkFName = null;
            } else {
               _tmpStkFName = _cursor.getString(_cursorIndexOfStkFName);
            }

            int _tmpStkIsSeries = _cursor.getInt(_cursorIndexOfStkIsSeries);
            String _tmpStkSeries;
            if (_cursor.isNull(_cursorIndexOfStkSeries)) {
               _tmpStkSeries = null;
            } else {
               _tmpStkSeries = _cursor.getString(_cursorIndexOfStkSeries);
            }

            int _tmpStkStatus = _cursor.getInt(_cursorIndexOfStkStatus);
            String _tmpKinopoiskId;
            if (_cursor.isNull(_cursorIndexOfKinopoiskId)) {
               _tmpKinopoiskId = null;
            } else {
               _tmpKinopoiskId = _cursor.getString(_cursorIndexOfKinopoiskId);
            }

            String _tmpStkAge;
            if (_cursor.isNull(_cursorIndexOfStkAge)) {
               _tmpStkAge = null;
            } else {
               _tmpStkAge = _cursor.getString(_cursorIndexOfStkAge);
            }

            String _tmpStkAutoCompeteProvider;
            if (_cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
               _tmpStkAutoCompeteProvider = null;
            } else {
               _tmpStkAutoCompeteProvider = _cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
            }

            int _tmpStkFav = _cursor.getInt(_cursorIndexOfStkFav);
            String _tmpStkCmd;
            if (_cursor.isNull(_cursorIndexOfStkCmd)) {
               _tmpStkCmd = null;
            } else {
               _tmpStkCmd = _cursor.getString(_cursorIndexOfStkCmd);
            }

            int _tmpStkHasFiles = _cursor.getInt(_cursorIndexOfStkHasFiles);
            String _tmpXtcContainerExtension;
            if (_cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
               _tmpXtcContainerExtension = null;
            } else {
               _tmpXtcContainerExtension = _cursor.getString(_cursorIndexOfXtcContainerExtension);
            }

            String _tmpXtcBackdropArr;
            if (_cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
               _tmpXtcBackdropArr = null;
            } else {
               _tmpXtcBackdropArr = _cursor.getString(_cursorIndexOfXtcBackdropArr);
            }

            String _tmpXtcYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
               _tmpXtcYoutubeTrailer = null;
            } else {
               _tmpXtcYoutubeTrailer = _cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
            }

            int _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
            int _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
            String _tmpEpisodePlot;
            if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
               _tmpEpisodePlot = null;
            } else {
               _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
            }

            int _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
            String _tmpEpisodeRating;
            if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
               _tmpEpisodeRating = null;
            } else {
               _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
            }

            String _tmpEpisodeExtension;
            if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
               _tmpEpisodeExtension = null;
            } else {
               _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
            }

            // The last three columns are read as long. record_time is also the value the query
            // orders on.
            long _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
            long _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
            long _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            // Arguments must follow the VodHistoryEntity constructor order exactly. Many
            // neighbours share a type, for example _tmpSeasonNum and _tmpEpisodeNum are both int,
            // so a swap would compile and silently put values in the wrong fields.
            VodHistoryEntity _item = new VodHistoryEntity(_tmpProtocol, _tmpServerId, _tmpCategoryId, _tmpStreamType, _tmpStreamId, _tmpSeasonId, _tmpEpisodeId, _tmpVodName, _tmpNumber, _tmpPoster, _tmpGenres, _tmpDirector, _tmpActors, _tmpDescription, _tmpDuration, _tmpAdult, _tmpYear, _tmpRating, _tmpUpdateDate, _tmpStkOName, _tmpStkFName, _tmpStkIsSeries, _tmpStkSeries, _tmpStkStatus, _tmpKinopoiskId, _tmpStkAge, _tmpStkAutoCompeteProvider, _tmpStkFav, _tmpStkCmd, _tmpStkHasFiles, _tmpXtcContainerExtension, _tmpXtcBackdropArr, _tmpXtcYoutubeTrailer, _tmpSeasonNum, _tmpEpisodeNum, _tmpEpisodePlot, _tmpEpisodeDuration, _tmpEpisodeRating, _tmpEpisodeExtension, _tmpPlaybackPosition, _tmpPlaybackDuration, _tmpRecordTime);
            // Items keep the cursor order, which is the ORDER BY order. Example: groups whose
            // newest record_time values are 400, 900 and 650 end up with 900 at index 0, 650 at 1
            // and 400 at 2.
            _result.add(_item);
         }

         return _result;
      } finally {
         // The cursor is closed and the statement released in finally, so an exception while
         // mapping a row does not leave either open.
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Looks up the row for one episode, matched on all seven identifying columns. It returns null
    * when no row matches.
    */
   @Override
   public final VodHistoryEntity findByEpisode(int serverId, int vodType, String protocol, String categoryId, String vodId, String seasonId, String episodeId) {
      // Seven placeholders. The binding order follows the WHERE clause (protocol, server_id,
      // category_id, stream_type, stream_id, season_id, episode_id), not the method's parameter
      // order.
      s_2 _statement = s_2.j(7, "SELECT * FROM history WHERE protocol=? AND server_id=? AND category_id=? AND stream_type=? AND stream_id=? AND season_id=? AND episode_id=?");
      // A null protocol binds SQL NULL, which never satisfies protocol=?, so the method then
      // returns null.
      if (protocol == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, protocol);
      }

      _statement.bindLong(2, serverId);
      // categoryId, vodId, seasonId and episodeId are bound as given, with no null branch.
      _statement.bindString(3, categoryId);
      _statement.bindLong(4, vodType);
      _statement.bindString(5, vodId);
      // Positions 6 and 7 narrow the five-part stream key down to one episode. Example: a stream
      // with rows for E1 and E2 of season S1 gives only the E2 row when seasonId is S1 and
      // episodeId is E2. findByKeys with the same first five values returns both rows.
      _statement.bindString(6, seasonId);
      _statement.bindString(7, episodeId);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = this.__db.query(_statement);

      // Declared outside the try so the value set inside it can still be returned after finally
      // has closed the cursor.
      VodHistoryEntity _result;
      try {
         // Every index is resolved even though at most one row is mapped, so a missing column
         // throws here before moveToFirst is reached.
         int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
         int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
         int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
         int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
         int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
         int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
         int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
         int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
         int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
         int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
         int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
         int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
         int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
         int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
         int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
         int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
         int _cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(_cursor, "fname");
         int _cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "is_series");
         int _cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
         int _cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         int _cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(_cursor, "kinopoisk_id");
         int _cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
         int _cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "autocomplete_provider");
         int _cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(_cursor, "fav");
         int _cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
         int _cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "has_files");
         int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
         int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
         int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
         int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
         int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
         int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
         int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
         int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
         int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
         int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
         int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
         int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
         // _result stays null if the cursor has no row. That null is what the caller receives.
         _result = null;
         // Only the first row is mapped. If several rows match all seven values, the rest are
         // ignored.
         if (_cursor.moveToFirst()) {
            String _tmpProtocol;
            if (_cursor.isNull(_cursorIndexOfProtocol)) {
               _tmpProtocol = null;
            } else {
               _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
            }

            int _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
               _tmpCategoryId = null;
            } else {
               _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }

            int _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
            String _tmpStreamId;
            if (_cursor.isNull(_cursorIndexOfStreamId)) {
               _tmpStreamId = null;
            } else {
               _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
            }

            String _tmpSeasonId;
            if (_cursor.isNull(_cursorIndexOfSeasonId)) {
               _tmpSeasonId = null;
            } else {
               _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
            }

            String _tmpEpisodeId;
            if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
               _tmpEpisodeId = null;
            } else {
               _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
            }

            String _tmpVodName;
            if (_cursor.isNull(_cursorIndexOfVodName)) {
               _tmpVodName = null;
            } else {
               _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
            }

            int _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            String _tmpPoster;
            if (_cursor.isNull(_cursorIndexOfPoster)) {
               _tmpPoster = null;
            } else {
               _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
            }

            String _tmpGenres;
            if (_cursor.isNull(_cursorIndexOfGenres)) {
               _tmpGenres = null;
            } else {
               _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            }

            String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
               _tmpDirector = null;
            } else {
               _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }

            String _tmpActors;
            if (_cursor.isNull(_cursorIndexOfActors)) {
               _tmpActors = null;
            } else {
               _tmpActors = _cursor.getString(_cursorIndexOfActors);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            int _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            int _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
            String _tmpYear;
            if (_cursor.isNull(_cursorIndexOfYear)) {
               _tmpYear = null;
            } else {
               _tmpYear = _cursor.getString(_cursorIndexOfYear);
            }

            String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
               _tmpRating = null;
            } else {
               _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }

            String _tmpUpdateDate;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
               _tmpUpdateDate = null;
            } else {
               _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            }

            String _tmpStkOName;
            if (_cursor.isNull(_cursorIndexOfStkOName)) {
               _tmpStkOName = null;
            } else {
               _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
            }

            String _tmpStkFName;
            if (_cursor.isNull(_cursorIndexOfStkFName)) {
               _tmpStkFName = null;
            } else {
               _tmpStkFName = _cursor.getString(_cursorIndexOfStkFName);
            }

            int _tmpStkIsSeries = _cursor.getInt(_cursorIndexOfStkIsSeries);
            String _tmpStkSeries;
            if (_cursor.isNull(_cursorIndexOfStkSeries)) {
               _tmpStkSeries = null;
            } else {
               _tmpStkSeries = _cursor.getString(_cursorIndexOfStkSeries);
            }

            int _tmpStkStatus = _cursor.getInt(_cursorIndexOfStkStatus);
            String _tmpKinopoiskId;
            if (_cursor.isNull(_cursorIndexOfKinopoiskId)) {
               _tmpKinopoiskId = null;
            } else {
               _tmpKinopoiskId = _cursor.getString(_cursorIndexOfKinopoiskId);
            }

            String _tmpStkAge;
            if (_cursor.isNull(_cursorIndexOfStkAge)) {
               _tmpStkAge = null;
            } else {
               _tmpStkAge = _cursor.getString(_cursorIndexOfStkAge);
            }

            String _tmpStkAutoCompeteProvider;
            if (_cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
               _tmpStkAutoCompeteProvider = null;
            } else {
               _tmpStkAutoCompeteProvider = _cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
            }

            int _tmpStkFav = _cursor.getInt(_cursorIndexOfStkFav);
            String _tmpStkCmd;
            if (_cursor.isNull(_cursorIndexOfStkCmd)) {
               _tmpStkCmd = null;
            } else {
               _tmpStkCmd = _cursor.getString(_cursorIndexOfStkCmd);
            }

            int _tmpStkHasFiles = _cursor.getInt(_cursorIndexOfStkHasFiles);
            String _tmpXtcContainerExtension;
            if (_cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
               _tmpXtcContainerExtension = null;
            } else {
               _tmpXtcContainerExtension = _cursor.getString(_cursorIndexOfXtcContainerExtension);
            }

            String _tmpXtcBackdropArr;
            if (_cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
               _tmpXtcBackdropArr = null;
            } else {
               _tmpXtcBackdropArr = _cursor.getString(_cursorIndexOfXtcBackdropArr);
            }

            String _tmpXtcYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
               _tmpXtcYoutubeTrailer = null;
            } else {
               _tmpXtcYoutubeTrailer = _cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
            }

            int _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
            int _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
            String _tmpEpisodePlot;
            if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
               _tmpEpisodePlot = null;
            } else {
               _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
            }

            int _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
            String _tmpEpisodeRating;
            if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
               _tmpEpisodeRating = null;
            } else {
               _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
            }

            String _tmpEpisodeExtension;
            if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
               _tmpEpisodeExtension = null;
            } else {
               _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
            }

            long _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
            long _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
            long _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            _result = new VodHistoryEntity(_tmpProtocol, _tmpServerId, _tmpCategoryId, _tmpStreamType, _tmpStreamId, _tmpSeasonId, _tmpEpisodeId, _tmpVodName, _tmpNumber, _tmpPoster, _tmpGenres, _tmpDirector, _tmpActors, _tmpDescription, _tmpDuration, _tmpAdult, _tmpYear, _tmpRating, _tmpUpdateDate, _tmpStkOName, _tmpStkFName, _tmpStkIsSeries, _tmpStkSeries, _tmpStkStatus, _tmpKinopoiskId, _tmpStkAge, _tmpStkAutoCompeteProvider, _tmpStkFav, _tmpStkCmd, _tmpStkHasFiles, _tmpXtcContainerExtension, _tmpXtcBackdropArr, _tmpXtcYoutubeTrailer, _tmpSeasonNum, _tmpEpisodeNum, _tmpEpisodePlot, _tmpEpisodeDuration, _tmpEpisodeRating, _tmpEpisodeExtension, _tmpPlaybackPosition, _tmpPlaybackDuration, _tmpRecordTime);
         }
      } finally {
         // Closed and released in finally, whether the mapping above finished or threw.
         _cursor.close();
         _statement.release();
      }

      // The entity holds Strings and primitives taken out of the cursor before it closed, so it
      // stays usable after the cleanup above.
      return _result;
   }

   /**
    * Paged form of findRecentByVodType with the same grouping by stream key. Groups are ordered by
    * the largest record_time inside each group, so a stream moves to the top whenever any of its
    * rows is recorded later.
    */
   @Override
   public final PagingSource<Integer, VodHistoryEntity> pagedByVodType(int vodType) {
      // The statement is created and bound once, here. Every object the factory below creates
      // receives this same bound instance. Example: stream A has rows at record_time 100 and 300
      // and stream B one at 200. This query yields A then B, as findRecentByVodType does.
      final s_2 _statement = s_2.j(1, "SELECT * FROM history WHERE stream_type=? GROUP BY protocol, server_id, category_id, stream_type, stream_id ORDER BY MAX(record_time) DESC");
      // The vodType bound here stays fixed for the life of the returned source. Paging another
      // stream type needs another call to this method.
      _statement.bindLong(1, vodType);
      // The factory is turned into a paging-source factory and invoked at once, so each call of
      // this method returns one new PagingSource. The cast only narrows the type of that object.
      return (PagingSource<Integer, VodHistoryEntity>) new DataSource.Factory<Integer, VodHistoryEntity>() {
         @Override
         public final DataSource<Integer, VodHistoryEntity> create() {
            // Each call to create() builds a new VodHistoryCursorMapper over __db and the shared
            // statement. "history" is the only table name passed.
            return new VodHistoryCursorMapper(__db, _statement, new String[]{"history"});
         }
      }.asPagingSourceFactory().invoke();
   }

   /**
    * Returns a row whose record_time equals the largest record_time among rows with this stream
    * key, or null. If no row has the key, MAX yields NULL, record_time=NULL matches nothing and
    * the result is null.
    */
   @Override
   public final VodHistoryEntity findLatest(int serverId, int vodType, String protocol, String categoryId, String vodId) {
      // The key filter sits only in the subquery. The outer query compares record_time alone and
      // takes all columns from whatever rows have that value.
      s_2 _statement = s_2.j(5, "SELECT * FROM history WHERE record_time=(SELECT MAX(record_time) FROM history WHERE protocol=? AND server_id=? AND category_id=? AND stream_type=? AND stream_id=?)");
      // A null protocol binds SQL NULL, so the subquery finds no row and the method returns null.
      if (protocol == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, protocol);
      }

      // Placeholder order is protocol, server_id, category_id, stream_type, stream_id. It is not
      // the method's parameter order.
      _statement.bindLong(2, serverId);
      // categoryId goes to position 3 and vodId to position 5, where the subquery compares them
      // with category_id and stream_id.
      _statement.bindString(3, categoryId);
      _statement.bindLong(4, vodType);
      _statement.bindString(5, vodId);
      this.__db.assertNotSuspendingTransaction();
      // Example: rows of this key at record_time 100 and 250 give a subquery result of 250. The
      // outer query then returns the rows stamped 250, and the block below maps the first of them.
      Cursor _cursor = this.__db.query(_statement);

      // As in findByEpisode, declared outside the try so it can be returned once the cursor has
      // been closed.
      VodHistoryEntity _result;
      try {
         // These lookups run even when the key has no rows, so a missing column makes the call
         // throw rather than return null.
         int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
         int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
         int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
         int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
         int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
         int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
         int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
         int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
         int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
         int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
         int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
         int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
         int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
         int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
         int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
         int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
         int _cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(_cursor, "fname");
         int _cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "is_series");
         int _cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
         int _cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         int _cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(_cursor, "kinopoisk_id");
         int _cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
         int _cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "autocomplete_provider");
         int _cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(_cursor, "fav");
         int _cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
         int _cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "has_files");
         int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
         int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
         int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
         int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
         int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
         int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
         int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
         int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
         int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
         int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
         int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
         int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
         // _result stays null when the cursor is empty.
         _result = null;
         // Only the first returned row is mapped. Any further row with the same record_time is
         // ignored.
         if (_cursor.moveToFirst()) {
            String _tmpProtocol;
            if (_cursor.isNull(_cursorIndexOfProtocol)) {
               _tmpProtocol = null;
            } else {
               _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
            }

            int _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
               _tmpCategoryId = null;
            } else {
               _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }

            int _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
            String _tmpStreamId;
            if (_cursor.isNull(_cursorIndexOfStreamId)) {
               _tmpStreamId = null;
            } else {
               _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
            }

            String _tmpSeasonId;
            if (_cursor.isNull(_cursorIndexOfSeasonId)) {
               _tmpSeasonId = null;
            } else {
               _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
            }

            String _tmpEpisodeId;
            if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
               _tmpEpisodeId = null;
            } else {
               _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
            }

            String _tmpVodName;
            if (_cursor.isNull(_cursorIndexOfVodName)) {
               _tmpVodName = null;
            } else {
               _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
            }

            int _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            String _tmpPoster;
            if (_cursor.isNull(_cursorIndexOfPoster)) {
               _tmpPoster = null;
            } else {
               _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
            }

            String _tmpGenres;
            if (_cursor.isNull(_cursorIndexOfGenres)) {
               _tmpGenres = null;
            } else {
               _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            }

            String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
               _tmpDirector = null;
            } else {
               _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }

            String _tmpActors;
            if (_cursor.isNull(_cursorIndexOfActors)) {
               _tmpActors = null;
            } else {
               _tmpActors = _cursor.getString(_cursorIndexOfActors);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            int _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            int _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
            String _tmpYear;
            if (_cursor.isNull(_cursorIndexOfYear)) {
               _tmpYear = null;
            } else {
               _tmpYear = _cursor.getString(_cursorIndexOfYear);
            }

            String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
               _tmpRating = null;
            } else {
               _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }

            String _tmpUpdateDate;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
               _tmpUpdateDate = null;
            } else {
               _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            }

            String _tmpStkOName;
            if (_cursor.isNull(_cursorIndexOfStkOName)) {
               _tmpStkOName = null;
            } else {
               _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
            }

            String _tmpStkFName;
            if (_cursor.isNull(_cursorIndexOfStkFName)) {
               _tmpStkFName = null;
            } else {
               _tmpStkFName = _cursor.getString(_cursorIndexOfStkFName);
            }

            int _tmpStkIsSeries = _cursor.getInt(_cursorIndexOfStkIsSeries);
            String _tmpStkSeries;
            if (_cursor.isNull(_cursorIndexOfStkSeries)) {
               _tmpStkSeries = null;
            } else {
               _tmpStkSeries = _cursor.getString(_cursorIndexOfStkSeries);
            }

            int _tmpStkStatus = _cursor.getInt(_cursorIndexOfStkStatus);
            String _tmpKinopoiskId;
            if (_cursor.isNull(_cursorIndexOfKinopoiskId)) {
               _tmpKinopoiskId = null;
            } else {
               _tmpKinopoiskId = _cursor.getString(_cursorIndexOfKinopoiskId);
            }

            String _tmpStkAge;
            if (_cursor.isNull(_cursorIndexOfStkAge)) {
               _tmpStkAge = null;
            } else {
               _tmpStkAge = _cursor.getString(_cursorIndexOfStkAge);
            }

            String _tmpStkAutoCompeteProvider;
            if (_cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
               _tmpStkAutoCompeteProvider = null;
            } else {
               _tmpStkAutoCompeteProvider = _cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
            }

            int _tmpStkFav = _cursor.getInt(_cursorIndexOfStkFav);
            String _tmpStkCmd;
            if (_cursor.isNull(_cursorIndexOfStkCmd)) {
               _tmpStkCmd = null;
            } else {
               _tmpStkCmd = _cursor.getString(_cursorIndexOfStkCmd);
            }

            int _tmpStkHasFiles = _cursor.getInt(_cursorIndexOfStkHasFiles);
            String _tmpXtcContainerExtension;
            if (_cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
               _tmpXtcContainerExtension = null;
            } else {
               _tmpXtcContainerExtension = _cursor.getString(_cursorIndexOfXtcContainerExtension);
            }

            String _tmpXtcBackdropArr;
            if (_cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
               _tmpXtcBackdropArr = null;
            } else {
               _tmpXtcBackdropArr = _cursor.getString(_cursorIndexOfXtcBackdropArr);
            }

            String _tmpXtcYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
               _tmpXtcYoutubeTrailer = null;
            } else {
               _tmpXtcYoutubeTrailer = _cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
            }

            int _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
            int _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
            String _tmpEpisodePlot;
            if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
               _tmpEpisodePlot = null;
            } else {
               _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
            }

            int _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
            String _tmpEpisodeRating;
            if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
               _tmpEpisodeRating = null;
            } else {
               _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
            }

            String _tmpEpisodeExtension;
            if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
               _tmpEpisodeExtension = null;
            } else {
               _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
            }

            long _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
            long _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
            long _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            _result = new VodHistoryEntity(_tmpProtocol, _tmpServerId, _tmpCategoryId, _tmpStreamType, _tmpStreamId, _tmpSeasonId, _tmpEpisodeId, _tmpVodName, _tmpNumber, _tmpPoster, _tmpGenres, _tmpDirector, _tmpActors, _tmpDescription, _tmpDuration, _tmpAdult, _tmpYear, _tmpRating, _tmpUpdateDate, _tmpStkOName, _tmpStkFName, _tmpStkIsSeries, _tmpStkSeries, _tmpStkStatus, _tmpKinopoiskId, _tmpStkAge, _tmpStkAutoCompeteProvider, _tmpStkFav, _tmpStkCmd, _tmpStkHasFiles, _tmpXtcContainerExtension, _tmpXtcBackdropArr, _tmpXtcYoutubeTrailer, _tmpSeasonNum, _tmpEpisodeNum, _tmpEpisodePlot, _tmpEpisodeDuration, _tmpEpisodeRating, _tmpEpisodeExtension, _tmpPlaybackPosition, _tmpPlaybackDuration, _tmpRecordTime);
         }
      } finally {
         // Closed and released in finally on every path.
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   /**
    * Every row of the history table, in no set order. The query has no placeholders, so the count
    * passed to j is 0.
    */
   @Override
   public final ArrayList<VodHistoryEntity> findAll() {
      // There is no WHERE, GROUP BY or ORDER BY, so, unlike findRecentByVodType, rows of one
      // stream are not collapsed. Each season and episode row of every server and stream type
      // comes back.
      s_2 _statement = s_2.j(0, "SELECT * FROM history");
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = this.__db.query(_statement);

      try {
         // The lookups run even on an empty table, so a missing column throws rather than giving
         // an empty list.
         int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
         int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
         int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
         int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
         int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
         int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
         int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
         int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
         int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
         int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
         int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
         int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
         int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
         int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
         int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
         int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
         int _cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(_cursor, "fname");
         int _cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "is_series");
         int _cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
         int _cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         int _cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(_cursor, "kinopoisk_id");
         int _cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
         int _cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "autocomplete_provider");
         int _cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(_cursor, "fav");
         int _cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
         int _cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "has_files");
         int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
         int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
         int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
         int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
         int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
         int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
         int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
         int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
         int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
         int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
         int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
         int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
         // The list is sized to the whole table and every row is mapped, so the full table is held
         // in memory at once.
         ArrayList<VodHistoryEntity> _result = new ArrayList<>(_cursor.getCount());

         // Example: a table holding three episode rows of one stream on server 1 and two rows on
         // server 2 gives five entities, not two.
         while(_cursor.moveToNext()) {
            String _tmpProtocol;
            if (_cursor.isNull(_cursorIndexOfProtocol)) {
               _tmpProtocol = null;
            } else {
               _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
            }

            int _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
               _tmpCategoryId = null;
            } else {
               _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }

            int _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
            String _tmpStreamId;
            if (_cursor.isNull(_cursorIndexOfStreamId)) {
               _tmpStreamId = null;
            } else {
               _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
            }

            String _tmpSeasonId;
            if (_cursor.isNull(_cursorIndexOfSeasonId)) {
               _tmpSeasonId = null;
            } else {
               _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
            }

            String _tmpEpisodeId;
            if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
               _tmpEpisodeId = null;
            } else {
               _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
            }

            String _tmpVodName;
            if (_cursor.isNull(_cursorIndexOfVodName)) {
               _tmpVodName = null;
            } else {
               _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
            }

            int _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            String _tmpPoster;
            if (_cursor.isNull(_cursorIndexOfPoster)) {
               _tmpPoster = null;
            } else {
               _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
            }

            String _tmpGenres;
            if (_cursor.isNull(_cursorIndexOfGenres)) {
               _tmpGenres = null;
            } else {
               _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            }

            String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
               _tmpDirector = null;
            } else {
               _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }

            String _tmpActors;
            if (_cursor.isNull(_cursorIndexOfActors)) {
               _tmpActors = null;
            } else {
               _tmpActors = _cursor.getString(_cursorIndexOfActors);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            int _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            int _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
            String _tmpYear;
            if (_cursor.isNull(_cursorIndexOfYear)) {
               _tmpYear = null;
            } else {
               _tmpYear = _cursor.getString(_cursorIndexOfYear);
            }

            String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
               _tmpRating = null;
            } else {
               _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }

            String _tmpUpdateDate;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
               _tmpUpdateDate = null;
            } else {
               _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            }

            String _tmpStkOName;
            if (_cursor.isNull(_cursorIndexOfStkOName)) {
               _tmpStkOName = null;
            } else {
               _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
            }

            String _tmpStkFName;
            if (_cursor.isNull(_cursorIndexOfStkFName)) {
               _tmpStkFName = null;
            } else {
               _tmpStkFName = _cursor.getString(_cursorIndexOfStkFName);
            }

            int _tmpStkIsSeries = _cursor.getInt(_cursorIndexOfStkIsSeries);
            String _tmpStkSeries;
            if (_cursor.isNull(_cursorIndexOfStkSeries)) {
               _tmpStkSeries = null;
            } else {
               _tmpStkSeries = _cursor.getString(_cursorIndexOfStkSeries);
            }

            int _tmpStkStatus = _cursor.getInt(_cursorIndexOfStkStatus);
            String _tmpKinopoiskId;
            if (_cursor.isNull(_cursorIndexOfKinopoiskId)) {
               _tmpKinopoiskId = null;
            } else {
               _tmpKinopoiskId = _cursor.getString(_cursorIndexOfKinopoiskId);
            }

            String _tmpStkAge;
            if (_cursor.isNull(_cursorIndexOfStkAge)) {
               _tmpStkAge = null;
            } else {
               _tmpStkAge = _cursor.getString(_cursorIndexOfStkAge);
            }

            String _tmpStkAutoCompeteProvider;
            if (_cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
               _tmpStkAutoCompeteProvider = null;
            } else {
               _tmpStkAutoCompeteProvider = _cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
            }

            int _tmpStkFav = _cursor.getInt(_cursorIndexOfStkFav);
            String _tmpStkCmd;
            if (_cursor.isNull(_cursorIndexOfStkCmd)) {
               _tmpStkCmd = null;
            } else {
               _tmpStkCmd = _cursor.getString(_cursorIndexOfStkCmd);
            }

            int _tmpStkHasFiles = _cursor.getInt(_cursorIndexOfStkHasFiles);
            String _tmpXtcContainerExtension;
            if (_cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
               _tmpXtcContainerExtension = null;
            } else {
               _tmpXtcContainerExtension = _cursor.getString(_cursorIndexOfXtcContainerExtension);
            }

            String _tmpXtcBackdropArr;
            if (_cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
               _tmpXtcBackdropArr = null;
            } else {
               _tmpXtcBackdropArr = _cursor.getString(_cursorIndexOfXtcBackdropArr);
            }

            String _tmpXtcYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
               _tmpXtcYoutubeTrailer = null;
            } else {
               _tmpXtcYoutubeTrailer = _cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
            }

            int _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
            int _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
            String _tmpEpisodePlot;
            if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
               _tmpEpisodePlot = null;
            } else {
               _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
            }

            int _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
            String _tmpEpisodeRating;
            if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
               _tmpEpisodeRating = null;
            } else {
               _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
            }

            String _tmpEpisodeExtension;
            if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
               _tmpEpisodeExtension = null;
            } else {
               _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
            }

            long _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
            long _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
            long _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            VodHistoryEntity _item = new VodHistoryEntity(_tmpProtocol, _tmpServerId, _tmpCategoryId, _tmpStreamType, _tmpStreamId, _tmpSeasonId, _tmpEpisodeId, _tmpVodName, _tmpNumber, _tmpPoster, _tmpGenres, _tmpDirector, _tmpActors, _tmpDescription, _tmpDuration, _tmpAdult, _tmpYear, _tmpRating, _tmpUpdateDate, _tmpStkOName, _tmpStkFName, _tmpStkIsSeries, _tmpStkSeries, _tmpStkStatus, _tmpKinopoiskId, _tmpStkAge, _tmpStkAutoCompeteProvider, _tmpStkFav, _tmpStkCmd, _tmpStkHasFiles, _tmpXtcContainerExtension, _tmpXtcBackdropArr, _tmpXtcYoutubeTrailer, _tmpSeasonNum, _tmpEpisodeNum, _tmpEpisodePlot, _tmpEpisodeDuration, _tmpEpisodeRating, _tmpEpisodeExtension, _tmpPlaybackPosition, _tmpPlaybackDuration, _tmpRecordTime);
            _result.add(_item);
         }

         // The list is a new ArrayList built in this call, so a caller may add or remove items
         // without any effect on the table.
         return _result;
      } finally {
         // Closed and released in finally on every path.
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * All rows for one stream key, that is every season and episode recorded for that stream, in no
    * set order. It uses the same WHERE clause as the delete-by-key query, so this returns exactly
    * the rows deleteByKey would remove.
    */
   @Override
   public final ArrayList<VodHistoryEntity> findByKeys(int serverId, int vodType, String protocol, String categoryId, String vodId) {
      // Five placeholders, bound in the clause order protocol, server_id, category_id,
      // stream_type, stream_id.
      s_2 _statement = s_2.j(5, "SELECT * FROM history  WHERE protocol=? AND server_id=? AND category_id=? AND stream_type=? AND stream_id=?");
      // A null protocol binds SQL NULL and matches no row, so the list comes back empty.
      if (protocol == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, protocol);
      }

      _statement.bindLong(2, serverId);
      // categoryId and vodId are bound as given, with no null branch.
      _statement.bindString(3, categoryId);
      // Example: serverId 4 and vodType 1 with one stream's protocol, category and id return that
      // stream's rows for every recorded season and episode. The same values with vodType 2 return
      // none of those rows.
      _statement.bindLong(4, vodType);
      _statement.bindString(5, vodId);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = this.__db.query(_statement);

      try {
         int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
         int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
         int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
         int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
         int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
         int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
         int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
         int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
         int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
         int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
         int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
         int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
         int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
         int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
         int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
         int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
         int _cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(_cursor, "fname");
         int _cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "is_series");
         int _cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
         int _cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         int _cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(_cursor, "kinopoisk_id");
         int _cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
         int _cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "autocomplete_provider");
         int _cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(_cursor, "fav");
         int _cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
         int _cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "has_files");
         int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
         int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
         int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
         int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
         int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
         int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
         int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
         int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
         int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
         int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
         int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
         int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
         // Capacity comes from the row count. No matches gives an empty list.
         ArrayList<VodHistoryEntity> _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            String _tmpProtocol;
            if (_cursor.isNull(_cursorIndexOfProtocol)) {
               _tmpProtocol = null;
            } else {
               _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
            }

            int _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
               _tmpCategoryId = null;
            } else {
               _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }

            int _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
            String _tmpStreamId;
            if (_cursor.isNull(_cursorIndexOfStreamId)) {
               _tmpStreamId = null;
            } else {
               _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
            }

            String _tmpSeasonId;
            if (_cursor.isNull(_cursorIndexOfSeasonId)) {
               _tmpSeasonId = null;
            } else {
               _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
            }

            String _tmpEpisodeId;
            if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
               _tmpEpisodeId = null;
            } else {
               _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
            }

            String _tmpVodName;
            if (_cursor.isNull(_cursorIndexOfVodName)) {
               _tmpVodName = null;
            } else {
               _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
            }

            int _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            String _tmpPoster;
            if (_cursor.isNull(_cursorIndexOfPoster)) {
               _tmpPoster = null;
            } else {
               _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
            }

            String _tmpGenres;
            if (_cursor.isNull(_cursorIndexOfGenres)) {
               _tmpGenres = null;
            } else {
               _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            }

            String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
               _tmpDirector = null;
            } else {
               _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }

            String _tmpActors;
            if (_cursor.isNull(_cursorIndexOfActors)) {
               _tmpActors = null;
            } else {
               _tmpActors = _cursor.getString(_cursorIndexOfActors);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            int _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            int _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
            String _tmpYear;
            if (_cursor.isNull(_cursorIndexOfYear)) {
               _tmpYear = null;
            } else {
               _tmpYear = _cursor.getString(_cursorIndexOfYear);
            }

            String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
               _tmpRating = null;
            } else {
               _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }

            String _tmpUpdateDate;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
               _tmpUpdateDate = null;
            } else {
               _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            }

            String _tmpStkOName;
            if (_cursor.isNull(_cursorIndexOfStkOName)) {
               _tmpStkOName = null;
            } else {
               _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
            }

            String _tmpStkFName;
            if (_cursor.isNull(_cursorIndexOfStkFName)) {
               _tmpStkFName = null;
            } else {
               _tmpStkFName = _cursor.getString(_cursorIndexOfStkFName);
            }

            int _tmpStkIsSeries = _cursor.getInt(_cursorIndexOfStkIsSeries);
            String _tmpStkSeries;
            if (_cursor.isNull(_cursorIndexOfStkSeries)) {
               _tmpStkSeries = null;
            } else {
               _tmpStkSeries = _cursor.getString(_cursorIndexOfStkSeries);
            }

            int _tmpStkStatus = _cursor.getInt(_cursorIndexOfStkStatus);
            String _tmpKinopoiskId;
            if (_cursor.isNull(_cursorIndexOfKinopoiskId)) {
               _tmpKinopoiskId = null;
            } else {
               _tmpKinopoiskId = _cursor.getString(_cursorIndexOfKinopoiskId);
            }

            String _tmpStkAge;
            if (_cursor.isNull(_cursorIndexOfStkAge)) {
               _tmpStkAge = null;
            } else {
               _tmpStkAge = _cursor.getString(_cursorIndexOfStkAge);
            }

            String _tmpStkAutoCompeteProvider;
            if (_cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
               _tmpStkAutoCompeteProvider = null;
            } else {
               _tmpStkAutoCompeteProvider = _cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
            }

            int _tmpStkFav = _cursor.getInt(_cursorIndexOfStkFav);
            String _tmpStkCmd;
            if (_cursor.isNull(_cursorIndexOfStkCmd)) {
               _tmpStkCmd = null;
            } else {
               _tmpStkCmd = _cursor.getString(_cursorIndexOfStkCmd);
            }

            int _tmpStkHasFiles = _cursor.getInt(_cursorIndexOfStkHasFiles);
            String _tmpXtcContainerExtension;
            if (_cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
               _tmpXtcContainerExtension = null;
            } else {
               _tmpXtcContainerExtension = _cursor.getString(_cursorIndexOfXtcContainerExtension);
            }

            String _tmpXtcBackdropArr;
            if (_cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
               _tmpXtcBackdropArr = null;
            } else {
               _tmpXtcBackdropArr = _cursor.getString(_cursorIndexOfXtcBackdropArr);
            }

            String _tmpXtcYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
               _tmpXtcYoutubeTrailer = null;
            } else {
               _tmpXtcYoutubeTrailer = _cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
            }

            int _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
            int _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
            String _tmpEpisodePlot;
            if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
               _tmpEpisodePlot = null;
            } else {
               _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
            }

            int _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
            String _tmpEpisodeRating;
            if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
               _tmpEpisodeRating = null;
            } else {
               _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
            }

            String _tmpEpisodeExtension;
            if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
               _tmpEpisodeExtension = null;
            } else {
               _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
            }

            long _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
            long _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
            long _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            VodHistoryEntity _item = new VodHistoryEntity(_tmpProtocol, _tmpServerId, _tmpCategoryId, _tmpStreamType, _tmpStreamId, _tmpSeasonId, _tmpEpisodeId, _tmpVodName, _tmpNumber, _tmpPoster, _tmpGenres, _tmpDirector, _tmpActors, _tmpDescription, _tmpDuration, _tmpAdult, _tmpYear, _tmpRating, _tmpUpdateDate, _tmpStkOName, _tmpStkFName, _tmpStkIsSeries, _tmpStkSeries, _tmpStkStatus, _tmpKinopoiskId, _tmpStkAge, _tmpStkAutoCompeteProvider, _tmpStkFav, _tmpStkCmd, _tmpStkHasFiles, _tmpXtcContainerExtension, _tmpXtcBackdropArr, _tmpXtcYoutubeTrailer, _tmpSeasonNum, _tmpEpisodeNum, _tmpEpisodePlot, _tmpEpisodeDuration, _tmpEpisodeRating, _tmpEpisodeExtension, _tmpPlaybackPosition, _tmpPlaybackDuration, _tmpRecordTime);
            _result.add(_item);
         }

         // The order is whatever the cursor gives, since the query has no ORDER BY. A caller that
         // needs the newest row first has to sort on record_time itself.
         return _result;
      } finally {
         // Closed and released in finally on every path.
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * All rows recorded for one server, in no set order and without grouping, so each episode row
    * appears separately.
    */
   @Override
   public final ArrayList<VodHistoryEntity> findByServerId(int serverId) {
      s_2 _statement = s_2.j(1, "SELECT * FROM history WHERE server_id=?");
      // Example: serverId 4 returns the rows of server 4 for every protocol, stream type and
      // stream, with each episode row as its own entity.
      _statement.bindLong(1, serverId);
      this.__db.assertNotSuspendingTransaction();
      // The query is prepared and bound before anything is read. The cursor is then covered by the
      // try below.
      Cursor _cursor = this.__db.query(_statement);

      try {
         int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
         int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
         int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
         int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
         int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
         int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
         int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
         int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
         int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
         int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
         int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
         int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
         int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
         int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
         int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
         int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
         int _cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(_cursor, "fname");
         int _cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "is_series");
         int _cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
         int _cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         int _cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(_cursor, "kinopoisk_id");
         int _cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
         int _cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "autocomplete_provider");
         int _cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(_cursor, "fav");
         int _cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
         int _cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "has_files");
         int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
         int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
         int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
         int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
         int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
         int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
         int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
         int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
         int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
         int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
         int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
         int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
         ArrayList<VodHistoryEntity> _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            String _tmpProtocol;
            if (_cursor.isNull(_cursorIndexOfProtocol)) {
               _tmpProtocol = null;
            } else {
               _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
            }

            int _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
               _tmpCategoryId = null;
            } else {
               _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }

            int _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
            String _tmpStreamId;
            if (_cursor.isNull(_cursorIndexOfStreamId)) {
               _tmpStreamId = null;
            } else {
               _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
            }

            String _tmpSeasonId;
            if (_cursor.isNull(_cursorIndexOfSeasonId)) {
               _tmpSeasonId = null;
            } else {
               _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
            }

            String _tmpEpisodeId;
            if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
               _tmpEpisodeId = null;
            } else {
               _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
            }

            String _tmpVodName;
            if (_cursor.isNull(_cursorIndexOfVodName)) {
               _tmpVodName = null;
            } else {
               _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
            }

            int _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            String _tmpPoster;
            if (_cursor.isNull(_cursorIndexOfPoster)) {
               _tmpPoster = null;
            } else {
               _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
            }

            String _tmpGenres;
            if (_cursor.isNull(_cursorIndexOfGenres)) {
               _tmpGenres = null;
            } else {
               _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            }

            String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
               _tmpDirector = null;
            } else {
               _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }

            String _tmpActors;
            if (_cursor.isNull(_cursorIndexOfActors)) {
               _tmpActors = null;
            } else {
               _tmpActors = _cursor.getString(_cursorIndexOfActors);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            int _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            int _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
            String _tmpYear;
            if (_cursor.isNull(_cursorIndexOfYear)) {
               _tmpYear = null;
            } else {
               _tmpYear = _cursor.getString(_cursorIndexOfYear);
            }

            String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
               _tmpRating = null;
            } else {
               _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }

            String _tmpUpdateDate;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
               _tmpUpdateDate = null;
            } else {
               _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            }

            String _tmpStkOName;
            if (_cursor.isNull(_cursorIndexOfStkOName)) {
               _tmpStkOName = null;
            } else {
               _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
            }

            String _tmpStkFName;
            if (_cursor.isNull(_cursorIndexOfStkFName)) {
               _tmpStkFName = null;
            } else {
               _tmpStkFName = _cursor.getString(_cursorIndexOfStkFName);
            }

            int _tmpStkIsSeries = _cursor.getInt(_cursorIndexOfStkIsSeries);
            String _tmpStkSeries;
            if (_cursor.isNull(_cursorIndexOfStkSeries)) {
               _tmpStkSeries = null;
            } else {
               _tmpStkSeries = _cursor.getString(_cursorIndexOfStkSeries);
            }

            int _tmpStkStatus = _cursor.getInt(_cursorIndexOfStkStatus);
            String _tmpKinopoiskId;
            if (_cursor.isNull(_cursorIndexOfKinopoiskId)) {
               _tmpKinopoiskId = null;
            } else {
               _tmpKinopoiskId = _cursor.getString(_cursorIndexOfKinopoiskId);
            }

            String _tmpStkAge;
            if (_cursor.isNull(_cursorIndexOfStkAge)) {
               _tmpStkAge = null;
            } else {
               _tmpStkAge = _cursor.getString(_cursorIndexOfStkAge);
            }

            String _tmpStkAutoCompeteProvider;
            if (_cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
               _tmpStkAutoCompeteProvider = null;
            } else {
               _tmpStkAutoCompeteProvider = _cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
            }

            int _tmpStkFav = _cursor.getInt(_cursorIndexOfStkFav);
            String _tmpStkCmd;
            if (_cursor.isNull(_cursorIndexOfStkCmd)) {
               _tmpStkCmd = null;
            } else {
               _tmpStkCmd = _cursor.getString(_cursorIndexOfStkCmd);
            }

            int _tmpStkHasFiles = _cursor.getInt(_cursorIndexOfStkHasFiles);
            String _tmpXtcContainerExtension;
            if (_cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
               _tmpXtcContainerExtension = null;
            } else {
               _tmpXtcContainerExtension = _cursor.getString(_cursorIndexOfXtcContainerExtension);
            }

            String _tmpXtcBackdropArr;
            if (_cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
               _tmpXtcBackdropArr = null;
            } else {
               _tmpXtcBackdropArr = _cursor.getString(_cursorIndexOfXtcBackdropArr);
            }

            String _tmpXtcYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
               _tmpXtcYoutubeTrailer = null;
            } else {
               _tmpXtcYoutubeTrailer = _cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
            }

            int _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
            int _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
            String _tmpEpisodePlot;
            if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
               _tmpEpisodePlot = null;
            } else {
               _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
            }

            int _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
            String _tmpEpisodeRating;
            if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
               _tmpEpisodeRating = null;
            } else {
               _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
            }

            String _tmpEpisodeExtension;
            if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
               _tmpEpisodeExtension = null;
            } else {
               _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
            }

            long _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
            long _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
            long _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            VodHistoryEntity _item = new VodHistoryEntity(_tmpProtocol, _tmpServerId, _tmpCategoryId, _tmpStreamType, _tmpStreamId, _tmpSeasonId, _tmpEpisodeId, _tmpVodName, _tmpNumber, _tmpPoster, _tmpGenres, _tmpDirector, _tmpActors, _tmpDescription, _tmpDuration, _tmpAdult, _tmpYear, _tmpRating, _tmpUpdateDate, _tmpStkOName, _tmpStkFName, _tmpStkIsSeries, _tmpStkSeries, _tmpStkStatus, _tmpKinopoiskId, _tmpStkAge, _tmpStkAutoCompeteProvider, _tmpStkFav, _tmpStkCmd, _tmpStkHasFiles, _tmpXtcContainerExtension, _tmpXtcBackdropArr, _tmpXtcYoutubeTrailer, _tmpSeasonNum, _tmpEpisodeNum, _tmpEpisodePlot, _tmpEpisodeDuration, _tmpEpisodeRating, _tmpEpisodeExtension, _tmpPlaybackPosition, _tmpPlaybackDuration, _tmpRecordTime);
            _result.add(_item);
         }

         return _result;
      } finally {
         // Closed and released in finally on every path.
         _cursor.close();
         _statement.release();
      }
   }
}
