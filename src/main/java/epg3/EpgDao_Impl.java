/*
 * Provides data access for the epg table through one database handle, __db. It covers bulk insert,
 * updates that hide or purge rows, list lookups that copy cursor rows into EpgEntity or the
 * narrower EpgSimpleEntity, and two paged searches. Each write follows the same path: check the
 * handle, take or compile one statement, open a transaction, run the statement, mark success, then
 * end the transaction in finally. Each list read binds a statement, queries it, maps the columns
 * by name, then closes the cursor and releases the statement. The two paged searches instead hand
 * their bound statement to a paging source.
 */
package epg3;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.paging.PagingSource;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import androidx.room.util.StringUtil;

import androidx.room.util.CursorUtil;

import p1.Statement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads and writes the epg table using provider_type=1000 as a hidden marker. Every read filters
 * it out with provider_type!=1000, and most write methods set it rather than delete. Rows leave
 * the table only through deleteAll, countSupported, or INSERT OR REPLACE in insertAll. Method
 * names do not always match the SQL they run, so check the statement before reusing one.
 */
public final class EpgDao_Impl extends EpgDao {
    public static final int DEFAULT_VALUE = 0;

    /**
     * The single handle for the whole DAO. Every method checks it, the writes open and end their
     * transactions on it, the reads query through it, and it is passed on to the insert adapter,
     * to each statement holder and to every paging source this class builds.
     */
    public final p_2 __db;

    /**
     * Only insertAll reads this field. The adapter was given the same handle as the DAO, so its
     * inserts go through the handle on which insertAll opens its transaction.
     */
    public final EpgInsertAdapter insertAdapter;

    /**
     * Only deleteAll reads this field. That method takes a statement through a() before opening
     * its transaction, and passes the same statement to c() in its finally block.
     */
    public final EpgDeleteAllStatement deleteAllStatement;

    /**
     * Only countServer reads this field. Before each run it binds server_id as the single
     * parameter of the statement it gets from a().
     */
    public final HideServerStatement hideServerStatement;

    /**
     * Only countChannel reads this field. Its binding is the same as in countServer, a lone
     * server_id at index 1, so the two methods differ only in which holder supplies the statement.
     */
    public final HideServerTypeStatement hideServerTypeStatement;

    /**
     * Only deleteBeforeTime reads this field. It binds a single time value at index 1 and nothing
     * else.
     */
    public final HideExpiredStatement hideExpiredStatement;

    /**
     * Only deleteBefore reads this field. That method binds server_id at index 1 and the time
     * bound at index 2, so the statement from this holder must take its two parameters in that
     * order.
     */
    public final HideServerExpiredStatement hideServerExpiredStatement;

    /**
     * Only countSupported reads this field. It binds nothing, so the statement runs just as a()
     * hands it out.
     */
    public final TrimHiddenStatement trimHiddenStatement;

    /**
     * Builds one holder per fixed-text statement, all sharing the same __db. deleteByIds and the
     * two paged queries build their SQL per call, so they have no holder here.
     */
    public EpgDao_Impl(final p_2 __db) {
        // The holders and the adapter below are passed the constructor parameter, not this field,
        // so they do not depend on this assignment running first.
        this.__db = __db;
        // The adapter is built once per DAO and reused by every insertAll call on it.
        this.insertAdapter = new EpgInsertAdapter(__db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        // Each holder is created once here and then serves every later call of its method on this
        // DAO instance, rather than one holder per call.
        this.deleteAllStatement = new EpgDeleteAllStatement(__db);
        this.hideServerStatement = new HideServerStatement(__db);
        this.hideServerTypeStatement = new HideServerTypeStatement(__db);
        this.hideExpiredStatement = new HideExpiredStatement(__db);
        this.hideServerExpiredStatement = new HideServerExpiredStatement(__db);
        this.trimHiddenStatement = new TrimHiddenStatement(__db);
    }

    /**
     * Writes every item through EpgInsertAdapter with INSERT OR REPLACE and returns the list that
     * insertAndReturnIdsList() yields. A row that clashes on a uniqueness constraint is replaced, and the new row takes
     * the provider_type in the item. So re-inserting a hidden row with another provider_type makes
     * it visible again.
     */
    public final ArrayList<Long> insertAll(final List items) {
        // This check sits outside the try block. If it throws, no transaction has been opened and
        // the finally block never runs.
        __db.assertNotSuspendingTransaction();
        // The transaction is opened before try, so the endTransaction in finally is reached only
        // after beginTransaction has returned. That keeps each begin paired with exactly one end.
        __db.beginTransaction();
        try {
            // Each element must be an EpgEntity, because the adapter casts every item. Any other
            // type throws ClassCastException, and setTransactionSuccessful() is then skipped while endTransaction() still runs.
            final ArrayList<Long> _result = insertAdapter.insertAndReturnIdsList(items);
            // This line is reached only once the adapter has returned ids for the whole list. The
            // return below still passes through finally, so endTransaction runs before the caller
            // receives _result.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every row, hidden or visible, with no filter. It returns the int from executeUpdateDelete().
     */
    @Override
    public final int deleteAll() {
        // This uses the same bracket as insertAll, except that the statement is taken from its
        // holder between the check and beginTransaction. So _stmt already exists when the
        // transaction opens.
        __db.assertNotSuspendingTransaction();
        final Statement _stmt =
                deleteAllStatement.a();
        // No parameters are bound, since the statement deletes without a WHERE value from this
        // method. The transaction covers the single executeUpdateDelete call only.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction() runs whether or not executeUpdateDelete() threw. The statement is handed back to its holder after
            // endTransaction(), on success and on failure alike.
            __db.endTransaction();
            deleteAllStatement.c(_stmt);
        }
    }

    /**
     * Sets provider_type=1000 on every row whose server_id matches, whatever its current type.
     * Despite the name it changes rows rather than counting them, and returns the int from executeUpdateDelete().
     */
    @Override
    public final int countServer(final int server_id) {
        // The check comes first, ahead of taking the statement and binding, matching every other
        // method here.
        __db.assertNotSuspendingTransaction();
        final Statement _stmt =
                hideServerStatement.a();
        // The single parameter sits at index 1, since parameters start at 1.
        _stmt.bindLong(0 + 1, server_id);
        // The bind is done before the transaction opens, so the transaction spans only the
        // statement's execution.
        __db.beginTransaction();
        try {
            // The int returned is passed straight to the caller without further checks. A caller
            // comparing it with countHidden must read the two in separate calls, because each
            // method opens its own transaction.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            hideServerStatement.c(_stmt);
        }
    }

    /**
     * Hides every row whose server_id is not held by some visible row of a listed server. Rows of
     * servers outside the list are hidden. Listed servers that still have visible rows keep them.
     * If no listed server has a visible row, the subquery is empty and every row is hidden.
     */
    @Override
    public final int deleteByIds(final ArrayList server_id) {
        __db.assertNotSuspendingTransaction();
        // The SQL is built per call because the IN list needs one ? per element. For three ids the
        // finished text ends in server_id IN (?,?,?)).
        final StringBuilder _stringBuilder = new StringBuilder();
        // The inner provider_type!=1000 matters. Without it, a listed server whose rows are all
        // hidden would still shield rows of that server_id.
        _stringBuilder.append("UPDATE epg SET provider_type=1000 WHERE server_id NOT IN(SELECT server_id FROM epg WHERE provider_type!=1000 AND server_id IN (");
        // An empty list makes the text IN (), which SQLite accepts as matching nothing. The
        // subquery is then empty and the NOT IN test holds for every row with a non-NULL
        // server_id.
        final int _inputSize = server_id.size();
        // The loop below binds exactly _inputSize values at indexes 1 to _inputSize. What this
        // call writes must therefore hold exactly that many parameters, or binding goes out of
        // step.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // There are two closing parentheses: the first ends the IN placeholder list and the second
        // ends the subquery opened by NOT IN(.
        _stringBuilder.append("))");
        // Worked example with the list [1, 2]. Server 1 has visible rows, server 2 has only hidden
        // rows and server 3 has visible rows. The subquery returns only 1, so the rows of servers
        // 2 and 3 are set to provider_type=1000 and server 1 keeps its rows as they are.
        final String _sql = _stringBuilder.toString();
        // The SQL text depends on the list size, so this statement comes from __db.e rather than a
        // fixed-text holder. It is not handed back afterwards.
        final Statement _stmt = __db.compileHandleStatement(_sql);
        // Placeholders are numbered from 1 in the order appendPlaceholders wrote them, so the k-th
        // list element fills the k-th ?.
        int _argIndex = 1;
        // The unchecked cast means every element must be an Integer. Any other boxed type throws
        // ClassCastException here, before beginTransaction() is reached.
        for (Integer _item : (ArrayList<Integer>) server_id) {
            if (_item == null) {
                // A null element binds NULL. "server_id IN (NULL)" never matches, so a null entry
                // shields nothing.
                _stmt.bindNull(_argIndex);
            } else {
                // The Integer is unboxed and widened to long for bindLong. Its numeric value is
                // unchanged, negatives included.
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            // Every server_id the subquery returns has passed server_id IN (...), which a NULL
            // never does. So the NOT IN list holds no NULL, and the outer comparisons are not all
            // made unknown.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Hides the rows of one server whose end_time_ms is strictly below end_time_ms. Parameter 1 is
     * the server_id and parameter 2 the time. A row ending exactly at the bound stays visible.
     */
    @Override
    public final int deleteBefore(final int server_id, final long end_time_ms) {
        // The check comes before the statement is taken from hideServerExpiredStatement, as in the
        // other holder-based writes.
        __db.assertNotSuspendingTransaction();
        final Statement _stmt =
                hideServerExpiredStatement.a();
        // Indexes are assigned explicitly rather than counted up in a loop, which fixes server_id
        // at 1 and end_time_ms at 2.
        int _argIndex = 1;
        // The int server_id widens to long here. Both values are bound before beginTransaction, so
        // a bind failure leaves no transaction open.
        _stmt.bindLong(_argIndex, server_id);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, end_time_ms);
        __db.beginTransaction();
        try {
            // The int comes straight from executeUpdateDelete. Callers that need both a per-server
            // and a global cut-off call this method and deleteBeforeTime separately, each in its
            // own transaction.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            hideServerExpiredStatement.c(_stmt);
        }
    }

    /**
     * Hides rows of every server whose end_time_ms is strictly below time. For example, with
     * time=1000 a row ending at 999 is hidden and one ending at 1000 is not.
     */
    @Override
    public final int deleteBeforeTime(final long time) {
        // This takes one parameter, so the statement from hideExpiredStatement is not scoped to
        // any server_id by this method.
        __db.assertNotSuspendingTransaction();
        final Statement _stmt =
                hideExpiredStatement.a();
        int _argIndex = 1;
        // The cut-off is whatever the caller passes. No clock is read here, so the same call with
        // the same time always binds the same value.
        _stmt.bindLong(_argIndex, time);
        __db.beginTransaction();
        try {
            // Each call opens its own transaction around this single statement. Several cut-offs
            // in a row become separate transactions.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            hideExpiredStatement.c(_stmt);
        }
    }

    /**
     * Hides only the rows of the given server whose provider_type is 2. Rows of other types on
     * that server are left as they are. It returns the int from executeUpdateDelete().
     */
    @Override
    public final int countChannel(final int server_id) {
        // Apart from the holder, the shape matches countServer: check, take the statement, bind
        // server_id, then run it in a transaction.
        __db.assertNotSuspendingTransaction();
        final Statement _stmt =
                hideServerTypeStatement.a();
        // server_id is the only value bound. The provider type this method targets is not a
        // parameter here, so it cannot be chosen by the caller.
        _stmt.bindLong(0 + 1, server_id);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // The transaction ends before the statement is passed to c(). The same order is used
            // in every holder-based write in this class.
            __db.endTransaction();
            hideServerTypeStatement.c(_stmt);
        }
    }

    /**
     * Deletes at most 1000 hidden rows per call. To empty a large backlog, call it again until the
     * result the statement reports is 0.
     */
    @Override
    public final int countSupported() {
        // No argument is taken, so each call works on whatever hidden rows exist at that moment.
        __db.assertNotSuspendingTransaction();
        final Statement _stmt =
                trimHiddenStatement.a();
        // Nothing is bound before the transaction opens. The statement from trimHiddenStatement
        // runs as handed out.
        __db.beginTransaction();
        try {
            // A caller that repeats this call until it returns 0 gets one short transaction per
            // batch rather than one long one, since each call opens and ends its own.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            trimHiddenStatement.c(_stmt);
        }
    }

    /**
     * Counts rows carrying the hidden marker. This read runs without the beginTransaction()/setTransactionSuccessful()/endTransaction() bracketing
     * that the write methods use.
     */
    @Override
    public final int countHidden() {
        // This read selects only rows carrying the marker, while every other read excludes them. A
        // row whose provider_type is NULL matches neither provider_type=1000 nor
        // provider_type!=1000, so it is counted here and also left out of every list read.
        final String _sql = "SELECT count(*) FROM epg WHERE provider_type=1000";
        // The first argument, 0, matches the absence of any ? in _sql, and no bind call follows.
        final s_2 _statement = s_2.j(0, _sql);
        __db.assertNotSuspendingTransaction();
        // The query runs after the assertion and outside any transaction opened by this class.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // An aggregate query yields one row, but a cursor with no first row still gives 0
            // rather than throwing.
            if (_cursor.moveToFirst()) {
                // count(*) is the only column in the result, so index 0 is read directly instead
                // of being looked up by name.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released. Both calls are in finally, so
            // a getInt that throws still frees them.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first visible row with this epg_key, or null when none matches.
     */
    @Override
    public final EpgEntity getByKey(final String epg_key) {
        // For a row whose provider_type is NULL, provider_type!=1000 evaluates to NULL, so that
        // row is dropped as well. Each row this method and the other reads return therefore has a
        // non-NULL provider_type other than 1000.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND epg_key=?";
        // The count 1 matches the single ? for epg_key.
        final s_2 _statement = s_2.j(1, _sql);
        int _argIndex = 1;
        // A null key binds NULL. "epg_key=NULL" is never true in SQL, so a null key always returns
        // null.
        if (epg_key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epg_key);
        }
        // The assertion runs after binding and just before the query, so a failure here leaves the
        // statement bound but never queried.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are found by name, so the table's column order can change freely. Renaming
            // any of these columns makes getColumnIndexOrThrow throw before a single row is read.
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            // The epg_server_id column, not server_id, fills the String slot _tmpServerKey.
            // server_id itself is read separately as an int.
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            // epg_channel_id is the column that every channel-based query in this class filters
            // on.
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            // The date_time_ms column feeds the entity's rowId. It is the only non-string column
            // read with a null check, so rowId can be null.
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final EpgEntity _result;
            // Only the first row is used. If several visible rows share the key, which one comes
            // back is not fixed, since the query has no ORDER BY.
            if (_cursor.moveToFirst()) {
                final String _tmpEpgKey;
                // For each String column, SQL NULL becomes Java null through this isNull check
                // rather than through getString, so any String slot of the entity may be null.
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                // Numeric columns other than date_time_ms are read without a null check, so the
                // entity cannot tell a NULL from a stored number.
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                // stream_id is read as a long, the same type the stream-based queries bind for it.
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                // start_time_ms and end_time_ms are read as long, the same type in which the time
                // parameters of the other queries are bound and compared.
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                // is_catchup is passed on as a plain int, and nothing here maps it to a boolean.
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                // Because of the WHERE clause, this value is never 1000 in any row this method
                // returns.
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpRowId;
                if (_cursor.isNull(_cursorIndexOfRowId)) {
                    _tmpRowId = null;
                } else {
                    _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                }
                // The thirteen arguments follow constructor order: epg_desc sits after epg_name
                // and rowId comes last. Neighbouring slots share types (the String slots, the two
                // long times), so a swap would still compile. Keep this order in step with
                // EpgEntity's constructor and with the other full-entity reads below.
                _result = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpRowId);
            } else {
                // No visible row with this key ends here, and so does a null key, since
                // epg_key=NULL matches nothing.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor closes first and the statement is released second, both in finally, as in
            // countHidden.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the visible rows of one server and channel as EpgSimpleEntity, sorted by
     * start_time_ms ascending. An empty list means no match.
     */
    @Override
    public final ArrayList<EpgSimpleEntity> getSimpleByServerChannel(final int server_id, final String channel_id) {
        // The column list leaves out epg_desc and date_time_ms, so EpgSimpleEntity carries
        // neither. Any column looked up by name below must appear in this SELECT list.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND epg_channel_id=? ORDER BY start_time_ms asc";
        // The count 2 matches the two ? in _sql: server_id first, then epg_channel_id.
        final s_2 _statement = s_2.j(2, _sql);
        int _argIndex = 1;
        // server_id is bound at index 1 and channel_id at index 2, the order the WHERE clause
        // lists them. The method's parameters happen to follow the same order.
        _statement.bindLong(_argIndex, server_id);
        _argIndex = 2;
        // A null channel_id binds NULL. "epg_channel_id=NULL" matches nothing, so the result is an
        // empty list, not every channel.
        if (channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channel_id);
        }
        __db.assertNotSuspendingTransaction();
        // The query is made only after both values are bound, so the cursor reflects this server
        // and channel pair only.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            // The list is sized to the cursor's row count up front, and rows are added in the
            // order the cursor returns them.
            final ArrayList<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            // moveToNext starts before the first row, so an empty result skips the loop and
            // returns the empty pre-sized list.
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                // Every row here satisfied server_id=?, which a NULL server_id cannot, so getInt
                // always reads the bound server_id back.
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                // The WHERE clause requires epg_channel_id to equal the bound channel_id, so in
                // this method the isNull test never takes the null path.
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                // As in getByKey, the filter keeps 1000 and NULL out of this column for every row
                // returned.
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                // Eleven arguments: EpgSimpleEntity has no epg_desc slot between epg_name and
                // start_time_ms and no trailing rowId, unlike EpgEntity.
                final EpgSimpleEntity _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            // Rows come in start_time_ms order. Rows with equal start times come in no fixed
            // order, because nothing else is sorted on.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * This is the same filter and order as getSimpleByServerChannel, but it returns full EpgEntity
     * rows with epg_desc and date_time_ms. A null channel_id yields an empty list.
     */
    @Override
    public final ArrayList<EpgEntity> getByServerChannel(final int server_id, final String channel_id) {
        // SELECT * also returns epg_desc and date_time_ms, which lets this query feed the full
        // EpgEntity mapping below.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id=? AND epg_channel_id=? ORDER BY start_time_ms asc";
        // The count 2 covers server_id and epg_channel_id. There is no time bound, so past and
        // future rows of the channel are both returned.
        final s_2 _statement = s_2.j(2, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, server_id);
        _argIndex = 2;
        if (channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channel_id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            // epg_desc can be looked up here only because SELECT * returns it. The narrower column
            // list in getSimpleByServerChannel has no such column.
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            // date_time_ms becomes the entity's rowId. PagedByIds matches its ids against this
            // same column.
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final ArrayList<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                // server_id=? holds for each row, so this always equals the server_id argument.
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpRowId;
                if (_cursor.isNull(_cursorIndexOfRowId)) {
                    _tmpRowId = null;
                } else {
                    _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                }
                // The argument order is the same thirteen-slot order as in getByKey.
                final EpgEntity _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpRowId);
                _result.add(_item);
            }
            // An empty list, not null, is returned when nothing matches, including when channel_id
            // is null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the visible rows of a channel across all servers with end_time_ms strictly after
     * time, sorted by start. A program already running at time is included. For example, with
     * time=1000, a row from 900 to 1100 is returned and one from 900 to 1000 is not.
     */
    @Override
    public final ArrayList<EpgEntity> getByChannelAfter(final long time, final String channel_id) {
        // The parameter order is channel first, then time. It differs from the server-scoped
        // variants, where server_id comes first.
        final s_2 _statement = s_2.j(2, "SELECT * FROM epg WHERE provider_type!=1000 AND epg_channel_id=? AND end_time_ms>? ORDER BY start_time_ms asc");
        // channel_id goes to index 1. With no server filter, rows from every server that share
        // this channel id come back together, interleaved by start time.
        int _argIndex = 1;
        if (channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channel_id);
        }
        _argIndex = 2;
        // time goes to index 2, the end_time_ms>? bound. Putting it at index 1 instead would
        // compare epg_channel_id with a number.
        _statement.bindLong(_argIndex, time);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            // The list is sized to the cursor's row count before any row is mapped, as in the
            // other list reads.
            final ArrayList<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                // server_id can differ from row to row here, since this query binds no server.
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                // Each row's end_time_ms is strictly greater than the time argument, because the
                // WHERE clause guarantees it.
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpRowId;
                if (_cursor.isNull(_cursorIndexOfRowId)) {
                    _tmpRowId = null;
                } else {
                    _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                }
                final EpgEntity _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpRowId);
                _result.add(_item);
            }
            // Ordering is by start only, so programmes from different servers with the same start
            // come in no fixed order.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * This is the server-scoped form of getByChannelAfter. Parameters are 1 server_id, 2
     * channel_id and 3 time, in the order they appear in the WHERE clause.
     */
    @Override
    public final ArrayList<EpgEntity> getByServerChannelAfter(final int server_id, final long time, final String channel_id) {
        // This is getByChannelAfter plus server_id=?. With server 3, channel ch1 and time 1000,
        // only the visible rows of server 3 on ch1 that end after 1000 are returned.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id=? AND epg_channel_id=? AND end_time_ms>? ORDER BY start_time_ms asc";
        // The count 3 covers server_id, epg_channel_id and the end bound, in WHERE order.
        final s_2 _statement = s_2.j(3, _sql);
        int _argIndex = 1;
        // The method takes time second but binds it last. The bind order follows the SQL, not the
        // signature.
        _statement.bindLong(_argIndex, server_id);
        _argIndex = 2;
        if (channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channel_id);
        }
        // The time bound is strict, so a row whose end_time_ms equals time is left out.
        _argIndex = 3;
        _statement.bindLong(_argIndex, time);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final ArrayList<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                // This always equals the bound server_id, since server_id=? is in the WHERE
                // clause.
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpRowId;
                if (_cursor.isNull(_cursorIndexOfRowId)) {
                    _tmpRowId = null;
                } else {
                    _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                }
                // The same thirteen-slot order as the other full-entity reads.
                final EpgEntity _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpRowId);
                _result.add(_item);
            }
            // Rows that had already ended by the time given are not in this list, even if still
            // visible in the table.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * This is the EpgSimpleEntity form of getByChannelAfter: no epg_desc or date_time_ms, across
     * all servers, and end_time_ms strictly after time.
     */
    @Override
    public final ArrayList<EpgSimpleEntity> getSimpleByChannelAfter(final long time, final String channel_id) {
        // time comes first in the signature, but channel_id is bound first, at index 1, and time
        // at index 2, following the WHERE order.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND epg_channel_id=? AND end_time_ms>? ORDER BY start_time_ms asc";
        // The count 2 covers the channel and the end bound. There is no server placeholder.
        final s_2 _statement = s_2.j(2, _sql);
        int _argIndex = 1;
        if (channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channel_id);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, time);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final ArrayList<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                // server_id varies across rows, since no server is bound in this query.
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                // The eleven-argument simple form, without epg_desc or rowId.
                final EpgSimpleEntity _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every visible row of a channel across all servers, sorted by start. A null
     * channel_id yields an empty list.
     */
    @Override
    public final ArrayList<EpgEntity> getByChannel(final String channel_id) {
        // With no time bound, every visible row of the channel across all servers is returned,
        // past and future alike.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND epg_channel_id=? ORDER BY start_time_ms asc";
        // The count 1, for epg_channel_id alone.
        final s_2 _statement = s_2.j(1, _sql);
        int _argIndex = 1;
        if (channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channel_id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            // This is pre-sized from getCount, so the list fits the whole visible history of the
            // channel in one allocation.
            final ArrayList<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpRowId;
                if (_cursor.isNull(_cursorIndexOfRowId)) {
                    _tmpRowId = null;
                } else {
                    _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                }
                // The same thirteen-slot order as getByKey.
                final EpgEntity _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpRowId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * This is the EpgSimpleEntity form of getByServerChannelAfter. from_time is bound last, at
     * index 3, as the strict lower limit on end_time_ms.
     */
    @Override
    public final ArrayList<EpgSimpleEntity> getSimpleByServerChannelAfter(final int server_id, final long from_time,
            final String channel_id) {
        // The signature order is server_id, from_time, channel_id, while the binds run server_id,
        // channel_id, from_time. The WHERE clause sets the second order.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND epg_channel_id=? AND end_time_ms>? ORDER BY start_time_ms asc";
        // The count 3 matches the three ? in _sql.
        final s_2 _statement = s_2.j(3, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, server_id);
        _argIndex = 2;
        if (channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channel_id);
        }
        _argIndex = 3;
        // from_time is compared with end_time_ms, not start_time_ms. So a programme that began
        // before from_time but ends after it is included, and at from_time=1000 a row from 900 to
        // 1100 is kept.
        _statement.bindLong(_argIndex, from_time);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final ArrayList<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                // The eleven-argument simple form, as in the other EpgSimpleEntity reads.
                final EpgSimpleEntity _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the visible rows of one stream on one server as EpgSimpleEntity, sorted by start.
     * Both keys are numeric, so there is no null branch.
     */
    @Override
    public final ArrayList<EpgSimpleEntity> getSimpleByStream(final int server_id, final long stream_id) {
        // This filters on stream_id instead of epg_channel_id. With server 2 and stream 55 it
        // returns the visible rows of that stream on server 2, whatever their channel id.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? ORDER BY start_time_ms asc";
        // The count 2 covers server_id and stream_id.
        final s_2 _statement = s_2.j(2, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, server_id);
        _argIndex = 2;
        // stream_id is bound as a long, the type read back from the stream_id column below.
        _statement.bindLong(_argIndex, stream_id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final ArrayList<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                // stream_id=? holds for each row, so this always equals the stream_id argument.
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                // The eleven-argument simple form.
                final EpgSimpleEntity _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like getSimpleByStream, but it keeps only rows with end_time_ms strictly after time. For
     * example, with time=1000, a row ending at 1000 is dropped and one ending at 1001 is kept.
     */
    @Override
    public final ArrayList<EpgSimpleEntity> getSimpleByStreamAfter(final int server_id, final long stream_id,
            final long time) {
        // There are three filters here: server_id, stream_id and the strict end bound on
        // end_time_ms.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND end_time_ms>? ORDER BY start_time_ms asc";
        final s_2 _statement = s_2.j(3, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, server_id);
        _argIndex = 2;
        _statement.bindLong(_argIndex, stream_id);
        _argIndex = 3;
        // For a fixed server and stream, time is the only input that changes which rows come back.
        // Raising it drops programmes as their end passes.
        _statement.bindLong(_argIndex, time);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final ArrayList<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                // Each value here is strictly greater than the bound time.
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                // The eleven-argument simple form.
                final EpgSimpleEntity _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns full EpgEntity rows for one stream on one server, sorted by start. An empty list
     * means no visible match.
     */
    @Override
    public final ArrayList<EpgEntity> getByStream(final int server_id, final long stream_id) {
        // SELECT * so that epg_desc and date_time_ms are read too, unlike getSimpleByStream.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? ORDER BY start_time_ms asc";
        // The count 2 covers server_id and stream_id.
        final s_2 _statement = s_2.j(2, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, server_id);
        _argIndex = 2;
        _statement.bindLong(_argIndex, stream_id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            // date_time_ms feeds rowId here as in the other full-entity reads.
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final ArrayList<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpRowId;
                if (_cursor.isNull(_cursorIndexOfRowId)) {
                    _tmpRowId = null;
                } else {
                    _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                }
                // The same thirteen-slot order as getByKey.
                final EpgEntity _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpRowId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * This is the full-entity form of getSimpleByStreamAfter, with parameters server_id,
     * stream_id, then time.
     */
    @Override
    public final ArrayList<EpgEntity> getByStreamAfter(final int server_id, final long stream_id,
            final long time) {
        // The binding order is server_id, stream_id, then time, which is also the signature order.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND end_time_ms>? ORDER BY start_time_ms asc";
        final s_2 _statement = s_2.j(3, _sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, server_id);
        _argIndex = 2;
        _statement.bindLong(_argIndex, stream_id);
        _argIndex = 3;
        // time at index 3 is the strict end bound, so a row ending exactly at time is left out.
        _statement.bindLong(_argIndex, time);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final ArrayList<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpRowId;
                if (_cursor.isNull(_cursorIndexOfRowId)) {
                    _tmpRowId = null;
                } else {
                    _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                }
                // The same thirteen-slot order as getByKey.
                final EpgEntity _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpRowId);
                _result.add(_item);
            }
            // An empty list is returned when the stream has no visible row ending after time.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * This is the EpgSimpleEntity form of getByChannel, across all servers with no time limit. A
     * null channel_id yields an empty list.
     */
    @Override
    public final ArrayList<EpgSimpleEntity> getSimpleByChannel(final String channel_id) {
        // There is no server and no time bound. The short column list leaves each row without
        // epg_desc and date_time_ms.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND epg_channel_id=? ORDER BY start_time_ms asc";
        // The count 1, for epg_channel_id alone.
        final s_2 _statement = s_2.j(1, _sql);
        int _argIndex = 1;
        // A null channel_id binds NULL, so the query matches nothing and an empty list comes back.
        if (channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channel_id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfServerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final ArrayList<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpServerKey;
                if (_cursor.isNull(_cursorIndexOfServerKey)) {
                    _tmpServerKey = null;
                } else {
                    _tmpServerKey = _cursor.getString(_cursorIndexOfServerKey);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                // The eleven-argument simple form.
                final EpgSimpleEntity _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpServerKey,_tmpChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Searches visible rows on air at the given instant whose epg_name contains name, sorted by
     * start.
     */
    @Override
    public final PagingSource<Integer, EpgSearchEntity> PagedByTime(final long time,
            final String name) {
        // The bounds are end_time_ms>time and start_time_ms<=time. With time=500: 400 to 600
        // matches, 500 to 501 matches, and 400 to 500 does not. GLOB is case-sensitive, and any *,
        // ? or [ in name acts as a pattern, not a literal.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND end_time_ms > ? AND start_time_ms <=? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        // The count is 3 even though time fills two of the slots, since each ? is bound
        // separately.
        final s_2 _statement = s_2.j(3, _sql);
        int _argIndex = 1;
        // The same time value fills both parameter 1 and parameter 2, once per bound.
        _statement.bindLong(_argIndex, time);
        _argIndex = 2;
        _statement.bindLong(_argIndex, time);
        _argIndex = 3;
        // A null name makes the GLOB pattern NULL, so no row matches.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            // With name Film the pattern becomes *Film*, so a row named Evening Film matches and
            // one named evening film does not.
            _statement.bindString(_argIndex, name);
        }
        // Unlike the list queries, _statement is not released here. It is passed to EpgKeyQuery
        // together with the table name "epg".
        return (PagingSource) new DataSource.Factory<Integer, EpgSearchEntity>() {
            // The anonymous factory is turned into a PagingSource factory and invoked once, so
            // each PagedByTime call yields a single PagingSource. Once that source is invalidated,
            // the caller needs a fresh one from another call.
            @Override
            public final DataSource<Integer, EpgSearchEntity> create() {
                // Each create() call wraps the same bound _statement in a new EpgKeyQuery. The
                // table list names only epg, the table the query reads.
                return new EpgKeyQuery(__db, _statement, new String[]{"epg"});
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Searches visible rows whose date_time_ms is in ids and that lie wholly inside the range from
     * start_time_ms up to end_time_ms. The end bound is exclusive, and epg_name must contain name.
     * With start 100 and end 200, a row from 100 to 199 matches and one from 100 to 200 does not.
     */
    @Override
    public final PagingSource<Integer, EpgSearchEntity> PagedByIds(final List<Long> ids,
            final long start_time_ms, final long end_time_ms, final String name) {
        // Only epg_key is selected here, unlike the SELECT * in PagedByTime.
        final StringBuilder _stringBuilder = new StringBuilder("SELECT epg_key FROM epg WHERE provider_type!=1000 AND date_time_ms IN(");
        // An empty ids list yields IN(), which matches no row, so the search finds nothing
        // whatever the times and name are.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // These three trailing parameters are bound after the ids, so their indexes shift with the
        // list size.
        _stringBuilder.append(") AND start_time_ms >= ? AND end_time_ms < ? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC");
        final String _sql = _stringBuilder.toString();
        // The count is one per id plus three. For example, 4 ids give 7 parameters: ids at 1 to 4,
        // start at 5, end at 6 and name at 7.
        final int _argCount = 1 + _inputSize + 1 + 1;
        final s_2 _statement = s_2.j(_argCount, _sql);
        int _argIndex = 1;
        // Ids are compared with date_time_ms, the column the entity holds as rowId. A null id
        // binds NULL, which never matches inside IN.
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                // Each Long is unboxed for bindLong, in list order. A duplicate id binds twice but
                // still matches each row only once, since IN only tests membership.
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // With n ids the last id sits at index n, so start_time_ms takes n+1, end_time_ms n+2 and
        // name n+3.
        _argIndex = 1 + _inputSize;
        // The start bound is inclusive. With start 100, a row starting at 100 can match and one
        // starting at 99 cannot, whatever its end.
        _statement.bindLong(_argIndex, start_time_ms);
        _argIndex = 2 + _inputSize;
        // The end_time_ms parameter shares its name with the column. The SQL compares the column
        // with this value using a strict <.
        _statement.bindLong(_argIndex, end_time_ms);
        _argIndex = 3 + _inputSize;
        // A null name makes the GLOB pattern NULL, so no row matches and the paging source finds
        // nothing.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        // As in PagedByTime, the factory is invoked once, so each call returns one PagingSource
        // built around this call's bound statement.
        return (PagingSource) new DataSource.Factory<Integer, EpgSearchEntity>() {
            @Override
            public final DataSource<Integer, EpgSearchEntity> create() {
                // Only epg_key is selected. The statement is kept by EpgKeyListQuery rather than
                // released here.
                return new EpgKeyListQuery(__db, _statement, new String[]{"epg"});
            }
        }.asPagingSourceFactory().invoke();
    }
}
