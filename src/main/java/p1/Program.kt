package p1

import java.io.Closeable

/**
 * A compiled SQL program whose placeholders are bound by 1-based index: X binds null, P a long,
 * I a string.
 */
interface Program : Closeable {
    fun X(index: Int)

    fun P(index: Int, value: Long)

    fun bindDouble(index: Int, value: Double)

    fun I(index: Int, value: String)

    fun bindBlob(index: Int, value: ByteArray)
}
