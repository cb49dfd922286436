/*
 * Declares a byte source that reads into an okio Buffer for a given byteCount, returns a Long, and
 * offers a Timeout and close.
 */
package io.buffer

import java.io.Closeable
import java.io.IOException
import okio.Buffer
import okio.Timeout

interface Source : Closeable {
    @Throws(IOException::class)
    fun read(sink: Buffer, byteCount: Long): Long

    fun timeout(): Timeout

    @Throws(IOException::class)
    override fun close()
}
