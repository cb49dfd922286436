package p1

import java.io.Closeable

/** A compiled SQL program whose placeholders are bound by 1-based index. */
interface Program : Closeable {
    fun bindNull(index: Int)

    fun bindLong(index: Int, value: Long)

    fun bindDouble(index: Int, value: Double)

    fun bindString(index: Int, value: String)

    fun bindBlob(index: Int, value: ByteArray)
}
