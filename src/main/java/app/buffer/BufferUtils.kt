/*
 * Reads lines from a b_2 buffer and matches its bytes against an options trie stored as a flat int
 * array in options.b. The buffer's segments form a circular list reached from field a. select
 * walks the trie one node at a time while stepping from segment to segment. readLine consumes a
 * line whose terminator the caller has already located.
 */
package app.buffer

import java.io.EOFException
import io.buffer.b_2
import io.buffer.p_2
import io.buffer.u

object BufferUtils {

    @JvmField
    val HEX_DIGITS: ByteArray = "0123456789abcdef".toByteArray(m6.a_2.b)

    /**
     * Reads [byteCount] bytes as a line and skips its terminator, which is "\r\n" when the
     * last byte before it is '\r'.
     */
    @JvmStatic
    @Throws(EOFException::class)
    fun readLine(buffer: b_2, byteCount: Long): String {
        // byteCount is the offset of the '\n'; for "ab\r\n" with byteCount 3, byte 2 is '\r', so
        // "ab" is read and two bytes are skipped. The byteCount > 0 check keeps the lookup from
        // reading offset -1.
        return if (byteCount > 0 && buffer.u(byteCount - 1) == '\r'.code.toByte()) {
            val result = buffer.c0(byteCount - 1)
            buffer.skip(2L)
            result
        } else {
            val result = buffer.c0(byteCount)
            buffer.skip(1L)
            result
        }
    }

    /**
     * Walks the options trie over the buffer's segments and returns the index of the matching
     * option, -1 if none matches, or -2 if the buffer runs out and [isRequiredToMatch] is set.
     */
    @JvmStatic
    fun select(buffer: b_2, options: p_2, isRequiredToMatch: Boolean): Int {
        // An empty buffer has no head segment.
        val head = buffer.a ?: return if (isRequiredToMatch) -2 else -1

        var data = head.a
        var pos = head.b
        var limit = head.c

        var segment: u? = head
        var lastMatchedOffset = -1
        var tries = 0
        var matchedOffset = -1

        loop@ while (true) {
            // Every node starts with its size, then the index of the option ending at this node or
            // -1; matchedOffset keeps the longest such match for when a later byte fails.
            val trieSize = options.b[tries++]
            val selectionInt = options.b[tries++]
            if (selectionInt != -1) {
                matchedOffset = selectionInt
            }
            if (segment == null) {
                break
            }

            if (trieSize < 0) {
                // Scan node: each following byte must match in sequence.
                val endTries = tries + (trieSize * -1)
                while (true) {
                    val b = data[pos++].toInt() and 0xff
                    val matchIndex = tries++
                    if (b != options.b[matchIndex]) {
                        return matchedOffset
                    }

                    val scanComplete = tries == endTries

                    // Coming back to head means no bytes remain: an unfinished scan stops the
                    // walk, and a finished one ends it after this node.
                    if (pos == limit) {
                        segment = segment!!.f!!
                        pos = segment.b
                        limit = segment.c
                        data = segment.a
                        if (segment === head) {
                            if (!scanComplete) {
                                break@loop
                            }
                            segment = null
                        }
                    }

                    if (scanComplete) {
                        val nextTarget = options.b[tries]
                        lastMatchedOffset = nextTarget
                        break
                    }
                }
            } else {
                // Select node: the next byte picks one of trieSize children.
                val c = data[pos++].toInt() and 0xff
                // The child bytes run from tries up to breakValue, and each child's target sits
                // trieSize slots after its byte.
                val breakValue = tries + trieSize

                while (true) {
                    if (tries == breakValue) {
                        return matchedOffset
                    }
                    if (c == options.b[tries]) {
                        break
                    }
                    tries++
                }
                lastMatchedOffset = options.b[tries + trieSize]
                if (pos == limit) {
                    segment = segment!!.f!!
                    pos = segment.b
                    limit = segment.c
                    data = segment.a
                    if (segment === head) {
                        segment = null
                    }
                }
            }
            // A target of zero or more is an option index; a negative target is the negated offset
            // of the next node, so -12 resumes at options.b[12].
            if (lastMatchedOffset >= 0) {
                return lastMatchedOffset
            }
            tries = -lastMatchedOffset
        }

        // Input ran out before a final target was reached.
        return if (isRequiredToMatch) -2 else matchedOffset
    }
}
