package q1

import androidx.sqlite.db.SupportSQLiteStatement
import p1.f_2

/** Statement backed by a statement compiled by the platform SQLite. */
class PlatformStatement(private val delegate: SupportSQLiteStatement) : f_2 {
    override fun X(index: Int) = delegate.bindNull(index)

    override fun P(index: Int, value: Long) = delegate.bindLong(index, value)

    override fun bindDouble(index: Int, value: Double) = delegate.bindDouble(index, value)

    override fun I(index: Int, value: String) = delegate.bindString(index, value)

    override fun bindBlob(index: Int, value: ByteArray) = delegate.bindBlob(index, value)

    override fun k(): Int = delegate.executeUpdateDelete()

    override fun F(): Long = delegate.executeInsert()

    override fun close() = delegate.close()
}
