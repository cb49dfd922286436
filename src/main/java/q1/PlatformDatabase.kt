/*
 * Adapts a SupportSQLiteDatabase to the p1.Database interface by forwarding each call to the
 * wrapped delegate. Plain SQL, transactions, inserts and close pass straight through. A p1.Query
 * is turned into a SupportSQLiteQuery whose argument binding runs through a PlatformProgram, and
 * compiled statements come back wrapped in a PlatformStatement.
 */
package q1

import android.content.ContentValues
import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import p1.Query
import p1.Statement

/** Database handle backed by the platform SQLite database. */
class PlatformDatabase(@JvmField val delegate: SupportSQLiteDatabase) : p1.Database {
    override fun execSQL(sql: String) = delegate.execSQL(sql)

    override fun query(sql: String): Cursor = delegate.query(sql)

    override fun query(query: Query): Cursor = delegate.query(object : SupportSQLiteQuery {
        override fun getSql(): String = query.getSql()

        override fun getArgCount(): Int = query.getArgCount()

        // The platform calls this when it runs the query, and the query binds its arguments into
        // the platform program through the PlatformProgram view.
        override fun bindTo(statement: SupportSQLiteProgram) {
            query.bindTo(PlatformProgram(statement))
        }
    })

    override fun compileStatement(sql: String): Statement = PlatformStatement(delegate.compileStatement(sql))

    override fun beginTransaction() = delegate.beginTransaction()

    override fun setTransactionSuccessful() = delegate.setTransactionSuccessful()

    override fun endTransaction() = delegate.endTransaction()

    override fun inTransaction(): Boolean = delegate.inTransaction()

    override fun insert(table: String, conflictAlgorithm: Int, values: ContentValues): Long =
        delegate.insert(table, conflictAlgorithm, values)

    override fun close() = delegate.close()
}
