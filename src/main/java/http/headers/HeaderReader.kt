/*
 * Reads header lines from the source until the first empty line and collects them into a Headers,
 * subtracting each line's length from remainingBytes, which is the limit passed to the next read.
 */
package http.headers

import io.buffer.BufferedSource
import java.io.IOException
import okhttp3.Headers

class HeaderReader(val source: BufferedSource) {
    // Byte budget shared by all header lines
    var remainingBytes: Long = 256 * 1024

    @Throws(IOException::class)
    fun readHeaders(): Headers {
        val result = Headers.Builder()
        while (true) {
            val line = source.readLine(remainingBytes).also {
                remainingBytes -= it.length.toLong()
            }

            if (line.isEmpty()) break

            // The search starts at index 1, so a leading colon stays in the name when another
            // colon follows: ":path:/x" gives name ":path" and value "/x".
            val colonIndex = line.indexOf(':', 1)
            when {
                colonIndex != -1 -> result.add(
                    name = line.substring(0, colonIndex),
                    value = line.substring(colonIndex + 1)
                )
                line[0] == ':' -> result.add(
                    name = "",
                    value = line.substring(1)
                )
                else -> result.add(
                    name = "",
                    value = line
                )
            }
        }
        return result.build()
    }
}
