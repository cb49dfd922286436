/*
 * Declares a byte destination that takes writes of byteCount bytes from an okio Buffer, can be
 * flushed and closed, and exposes a Timeout.
 */
package io.buffer

import java.io.Closeable
import java.io.Flushable
import java.io.IOException
import okio.Buffer
import okio.Timeout

interface Sink : Closeable, Flushable {
    @Throws(IOException::class)
    fun write(source: Buffer, byteCount: Long)

    @Throws(IOException::class)
    override fun flush()
    fun timeout(): Timeout

    @Throws(IOException::class)
    override fun close()
}
