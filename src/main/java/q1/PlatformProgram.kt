package q1

import androidx.sqlite.db.SupportSQLiteProgram
import p1.Program

/** Program view of a platform program, used to bind a query's arguments into it. */
class PlatformProgram(private val delegate: SupportSQLiteProgram) : Program {
    override fun bindNull(index: Int) = delegate.bindNull(index)

    override fun bindLong(index: Int, value: Long) = delegate.bindLong(index, value)

    override fun bindDouble(index: Int, value: Double) = delegate.bindDouble(index, value)

    override fun bindString(index: Int, value: String) = delegate.bindString(index, value)

    override fun bindBlob(index: Int, value: ByteArray) = delegate.bindBlob(index, value)

    override fun close() = delegate.close()
}
