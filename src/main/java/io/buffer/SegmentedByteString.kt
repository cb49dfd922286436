/*
 * Presents one logical byte string spread over several byte arrays without joining them. Each
 * method walks the segments in order using the directory's two halves: cumulative end positions
 * first, then array start offsets. Base64, utf8, lowercase and toString first copy everything into
 * one flat array. Digest, hashCode, comparisons and writeTo work segment by segment. The computed
 * hash is kept in the inherited hash field.
 */
package io.buffer

import androidx.leanback.transition.f_2
import kotlinx.coroutines.o1_2
import java.security.MessageDigest

// directory holds each segment's cumulative end position, followed by each segment's start offset in its array.
internal class SegmentedByteString(
    @JvmField @Transient val segments: Array<ByteArray>,
    @JvmField @Transient val directory: IntArray,
) : ByteString(EMPTY.buffer) {
    /**
     * The last cumulative end is the total length; for example, ends [3, 7] give size 7.
     */
    override val size: Int
        get() = directory[segments.size - 1]

    override fun base64(): String = ByteString(toByteArrayCopy()).base64()

    override fun utf8(): String = ByteString(toByteArrayCopy()).utf8()

    override fun digest(algorithm: String): ByteString {
        val digest = MessageDigest.getInstance(algorithm)
        var pos = 0
        for (s in segments.indices) {
            val segmentOffset = directory[segments.size + s]
            // A segment's length is its cumulative end minus the previous end, so ends [3, 7] give
            // lengths 3 and 4.
            val segmentSize = directory[s] - pos
            digest.update(segments[s], segmentOffset, segmentSize)
            pos += segmentSize
        }
        return ByteString(digest.digest())
    }

    override fun getByte(pos: Int): Byte {
        f_2.k(size.toLong(), pos.toLong(), 1L)
        val segment = o1_2.s(this, pos)
        // The byte sits at pos minus the segment's logical start plus its array offset. With ends
        // [3, 7] and offsets [10, 0], pos 5 in segment 1 reads segments[1][5 - 3 + 0], which is
        // index 2.
        val segmentPos = if ((segment == 0)) 0 else directory[segment - 1]
        val segmentOffset = directory[segments.size + segment]
        return segments[segment][pos - segmentPos + segmentOffset]
    }

    /**
     * Sizes must match, and then startsWith over the full length compares every byte.
     */
    override fun equals(other: Any?): Boolean = (other === this) || (other is ByteString && other.size == size && startsWith(other, size))

    override fun hashCode(): Int {
        val result = hash
        // Zero means not yet computed, so content whose hash really is 0 is rehashed on every
        // call.
        if (result != 0) return result
        var pos = 0
        var current = 1
        for (s in segments.indices) {
            val segmentOffset = directory[segments.size + s]
            val segmentSize = directory[s] - pos
            segments[s].let { bytes ->
                var i = segmentOffset
                val limit = segmentOffset + segmentSize
                while (i < limit) {
                    // Bytes are folded in logical order with a multiplier of 31, so the result
                    // depends on content and order, not on how the bytes are split into segments.
                    current = 31 * current + bytes[i]
                    i++
                }
            }
            pos += segmentSize
        }
        return current.also { hash = it }
    }

    override fun rangeEquals(
        offset: Int,
        otherOffset: Int,
        byteCount: Int,
        other: ByteArray,
    ): Boolean {
        // Any range that falls outside either side is rejected. Writing offset > size - byteCount
        // avoids overflowing the sum offset + byteCount.
        if (offset < 0 ||
            offset > size - byteCount ||
            otherOffset < 0 ||
            otherOffset > other.size - byteCount
        ) {
            return false
        }

        val endIndex = offset + byteCount
        var i = o1_2.s(this, offset)
        var position = offset
        var newlimit = otherOffset
        while (position < endIndex) {
            val segmentOffset = if ((i == 0)) 0 else directory[i - 1]
            val segmentSize = directory[i] - segmentOffset
            val limit = directory[segments.size + i]

            // Maps the logical position into this segment's array: the array offset plus the
            // distance from the segment's logical start.
            val segmentPosition = limit + position - segmentOffset
            // Compares up to whichever comes first, the range end or the segment end. For example,
            // at position 4 with the range ending at 6 and the segment at 7, 2 bytes are compared.
            val segmentByteCount = minOf(endIndex, segmentOffset + segmentSize) - position
            if (!f_2.g(segments[i], segmentPosition, newlimit, other, segmentByteCount)) {
                return false
            }

            position += segmentByteCount
            newlimit += segmentByteCount
            i++
        }
        return true
    }

    override fun startsWith(
        prefix: ByteString,
        byteCount: Int,
    ): Boolean {
        // Fails when byteCount is larger than this string's length.
        if (size - byteCount < 0) return false
        var i = o1_2.s(this, 0)
        var position = 0
        var newPrefixOffset = 0
        var count = 0
        while (count < byteCount) {
            val segmentOffset = if ((i == 0)) 0 else directory[i - 1]
            val segmentSize = directory[i] - segmentOffset
            val limit = directory[segments.size + i]

            val segmentByteCount = minOf(byteCount - count, segmentSize + segmentOffset - position)
            // Hands the comparison to the prefix's own rangeEquals, matching prefix bytes from
            // newPrefixOffset against this segment's array at the mapped index.
            if (!prefix.rangeEquals(newPrefixOffset, position - segmentOffset + limit, segmentByteCount, segments[i])) {
                return false
            }

            newPrefixOffset += segmentByteCount
            count += segmentByteCount
            position += segmentByteCount
            i++
        }
        return true
    }

    override fun toAsciiLowercase(): ByteString = ByteString(toByteArrayCopy()).toAsciiLowercase()

    override fun toByteArray(): ByteArray = toByteArrayCopy()

    /**
     * Fills the result in segment order, copying each segment's slice from its array offset to the
     * next free index.
     */
    override fun toByteArrayCopy(): ByteArray {
        val result = ByteArray(size)
        var offset = 0
        var i = 0
        val segmentCount = segments.size
        var pos = 0
        while (i < segmentCount) {
            val segmentPos = directory[segmentCount + i]
            val segmentEnd = directory[i]
            val segmentSize = segmentEnd - pos
            segments[i].copyInto(result, offset, segmentPos, segmentPos + segmentSize)
            offset += segmentSize
            pos += segmentSize
            i++
        }
        return result
    }

    override fun writeTo(
        buffer: Buffer2,
        byteCount: Int,
    ) {
        val endIndex = byteCount

        var i = o1_2.s(this, 0)
        var position = 0
        var count = 0
        while (count < byteCount) {
            val segmentOffset = if ((i == 0)) 0 else directory[i - 1]
            val segmentSize = directory[i] - segmentOffset
            val limit = directory[segments.size + i]

            // Stops at byteCount or at the end of the current segment, whichever is reached first.
            val segmentByteCount = minOf(endIndex, segmentSize + segmentOffset) - position
            val segmentPos = limit + position - segmentOffset

            val segment = Segment(segments[i], segmentPos, segmentPos + segmentByteCount, true)

            // An empty buffer gets the piece as a one-element circular list linked to itself;
            // otherwise the piece is pushed after the tail, found as head.prev.
            val head = buffer.head
            if (head == null) {
                segment.prev = segment
                segment.next = segment
                buffer.head = segment
            } else {
                val tail = checkNotNull(head.prev)
                tail.push(segment)
            }
            count += segmentByteCount
            position += segmentByteCount
            i++
        }

        // The buffer's size grows once, by byteCount, after all pieces are linked.
        buffer.size += byteCount
    }

    override fun toString(): String = ByteString(toByteArrayCopy()).toString()
}
