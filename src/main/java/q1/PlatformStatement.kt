/*
 * Adapts a compiled SupportSQLiteStatement to p1.Statement: binding, execution and close each
 * forward to the wrapped statement. executeUpdateDelete therefore returns the platform's affected
 * row count, and executeInsert returns its new row id.
 */
package q1

import androidx.sqlite.db.SupportSQLiteStatement
import p1.Statement

/** Statement backed by a statement compiled by the platform SQLite. */
class PlatformStatement(private val delegate: SupportSQLiteStatement) : Statement {
    override fun bindNull(index: Int) = delegate.bindNull(index)

    override fun bindLong(index: Int, value: Long) = delegate.bindLong(index, value)

    override fun bindDouble(index: Int, value: Double) = delegate.bindDouble(index, value)

    override fun bindString(index: Int, value: String) = delegate.bindString(index, value)

    override fun bindBlob(index: Int, value: ByteArray) = delegate.bindBlob(index, value)

    override fun executeUpdateDelete(): Int = delegate.executeUpdateDelete()

    override fun executeInsert(): Long = delegate.executeInsert()

    override fun close() = delegate.close()
}
