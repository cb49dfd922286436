/*
 * Forwards every operation to the Random supplied by the subclass.
 */
package random

import java.util.Random

abstract class AbstractRandom : ExceptionHandler() {

    abstract val random: Random
    /**
     * Keeps the top bitCount bits. For example, 8 yields 0..255, and 0 yields 0 because the mask
     * is zero.
     */
    override fun nextBits(bitCount: Int): Int =
        (random.nextInt().toInt() ushr (32 - bitCount)) and (-bitCount shr 31)
    override fun nextBytes2(array: ByteArray) = array.also { random.nextBytes(array) }
    override fun nextInt(): Int = random.nextInt()
    override fun nextIntBounded(until: Int) = random.nextInt(until)
}
