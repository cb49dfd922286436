/*
 * Implements WordDao by hand over the database object. The blocking methods first assert that they
 * are not inside a suspending transaction and then run directly. The suspend methods hand a task
 * to CoroutinesRoom.execute with inTransaction set to true. observeAll wraps a query task in a
 * Flow tied to the words table. The nested insertion adapter supplies the INSERT OR REPLACE text
 * and binds its two placeholders, and the nested delete query supplies the DELETE text.
 */
package app.search.words

import androidx.room.CoroutinesRoom
import androidx.room.util.CursorUtil
import auth.callbacks.EntityInsertAdapter
import auth.callbacks.p_2
import auth.callbacks.s_2
import auth.callbacks.u
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import p1.Statement
import tv.solvinia.mol3.universalsearch.model.Word

class WordDaoImpl(@JvmField val database: p_2) : WordDao {
  @JvmField val insertionAdapter = WordInsertionAdapter(database)
  val deleteAdapter = WordDeleteAllQuery(database)
 private val __preparedStmtOfDeleteAll = AtomicBoolean(false)

  override fun insertAll(data: List<Word>): ArrayList<Long> {
    database.assertNotSuspendingTransaction()
    database.beginTransaction()
    try {
      // setTransactionSuccessful() is reached only if the insert succeeds, while endTransaction() in finally runs either way.
      val result = insertionAdapter.insertAndReturnIdsList(data)
      database.setTransactionSuccessful()
      return result
    } finally {
      database.endTransaction()
    }
  }

  override suspend fun insert(data: Word) {
    CoroutinesRoom.execute(database, true, WordInsertTask(this, data))
  }

  override fun observeAll(): Flow<List<Word>> {
    val _statement = s_2.j(0, "SELECT * FROM words ORDER BY recordedTimeMs DESC")
    // Passing the words table to createFlow lets the Flow run the query again when that table
    // changes.
    val tableNames = arrayOf("words")
    val callable = WordQueryTask(this, _statement)
    return CoroutinesRoom.createFlow(database, false, tableNames, callable)
  }

  override fun getAll(): ArrayList<Word> {
    val _statement = s_2.j(0, "SELECT * FROM words ORDER BY recordedTimeMs DESC")
    database.assertNotSuspendingTransaction()
    val _cursor = database.query(_statement)
    try {
      // Column indices are looked up by name once, before the loop; if either column is missing,
      // the lookup throws.
      val _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query")
      val _cursorIndexOfRecordedTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTimeMs")
      // The list is sized from the cursor's row count, so it need not grow while rows are read.
      val _result = ArrayList<Word>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Word?
        val _tmpQuery = if (_cursor.isNull(_cursorIndexOfQuery)) null else _cursor.getString(_cursorIndexOfQuery)
        val _tmpRecordedTimeMs = _cursor.getLong(_cursorIndexOfRecordedTimeMs)
        // A null query column makes the !! throw, which ends the whole read with no partial list
        // returned.
        _item = Word(_tmpQuery!!, _tmpRecordedTimeMs)
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor and the statement are both released in finally, so they are freed even when the
      // loop throws.
      _cursor.close()
      _statement.release()
    }
  }

  override suspend fun deleteAll() {
    CoroutinesRoom.execute(database, true, Callable {
      val sharedSQLiteStatement: Statement = deleteAdapter.a()

      database.beginTransaction()
      try {
        sharedSQLiteStatement.executeUpdateDelete()
        database.setTransactionSuccessful()
        Unit
      } finally {
        database.endTransaction()
        // The statement taken from deleteAdapter is passed back to it after endTransaction,
        // whether or not the delete succeeded.
        deleteAdapter.c(sharedSQLiteStatement)
      }
    })
  }

  class WordInsertionAdapter(database: p_2) : EntityInsertAdapter<Word>(database) {
    override fun b(): String = "INSERT OR REPLACE INTO `words` (`query`,`recordedTimeMs`) VALUES (?,?)"

    override fun bind(statement: Statement, entity: Word) {
      val _tmpQuery: String? = entity.query
      // Placeholders are 1-based, so query binds at 1 (as SQL NULL when absent) and recordedTimeMs
      // binds at 2.
      if (_tmpQuery == null) {
        statement.bindNull(1)
      } else {
        statement.bindString(1, _tmpQuery)
      }
      statement.bindLong(2, entity.recordedTimeMs)
    }
  }

  class WordDeleteAllQuery(database: p_2) : u(database) {
    override fun b(): String = "DELETE FROM words"
  }
}
