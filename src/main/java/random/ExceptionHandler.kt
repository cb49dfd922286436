package random

/**
 * A source of random bits. Subclasses give [nextBits]; the other values are built from it.
 */
abstract class ExceptionHandler {

    /** An int whose lowest [bitCount] bits are random and the rest zero (all 32 random for 32). */
    abstract fun nextBits(bitCount: Int): Int

    open fun nextInt(): Int = nextBits(32)

    /** A value from 0 up to, not including, [until], which must be positive. */
    open fun nextIntBounded(until: Int): Int {
        require(until > 0) { "Random range is empty: [0, $until)." }
        if (until and -until == until) {
            // A power of two takes exactly that many bits.
            return nextBits(31 - Integer.numberOfLeadingZeros(until))
        }
        // Values past the last whole multiple of until are drawn again, so every result is
        // equally likely.
        var bits: Int
        var value: Int
        do {
            bits = nextInt() ushr 1
            value = bits % until
        } while (bits - value + (until - 1) < 0)
        return value
    }

    /** A value from [origin] up to, not including, [bound]; origin must be below bound. */
    open fun nextInt3(origin: Int, bound: Int): Int {
        require(bound > origin) { "Random range is empty: [$origin, $bound)." }
        val n = bound - origin
        if (n > 0) {
            return origin + nextIntBounded(n)
        }
        // The range is wider than Int.MAX_VALUE: draw whole ints until one falls inside it.
        while (true) {
            val value = nextInt()
            if (value in origin until bound) return value
        }
    }

    /** Fills [array] with random bytes and returns it. */
    open fun nextBytes2(array: ByteArray): ByteArray {
        var position = 0
        repeat(array.size / 4) {
            val v = nextInt()
            array[position] = v.toByte()
            array[position + 1] = (v ushr 8).toByte()
            array[position + 2] = (v ushr 16).toByte()
            array[position + 3] = (v ushr 24).toByte()
            position += 4
        }
        val remainder = array.size - position
        val last = nextBits(remainder * 8)
        for (i in 0 until remainder) {
            array[position + i] = (last ushr (i * 8)).toByte()
        }
        return array
    }
}
