/*
 * Generates ints from a five-word xorshift register plus a counter that grows by 362437 per call.
 * It is seeded from two ints and warmed up by discarding 64 outputs.
 */
package random

import java.io.Serializable

internal class XorWowRandom(
    seed1: Int,
    seed2: Int,
) : ExceptionHandler(), Serializable {
    private var x: Int = seed1
    private var y: Int = seed2
    private var z: Int = 0
    private var w: Int = 0
    private var v: Int = seed1.inv()
    /**
     * Example: seed1 = 1 and seed2 = 0 give an addend of 1024 before warm-up.
     */
    private var addend: Int = (seed1 shl 10) xor (seed2 ushr 4)

    init {
        require(x or y or z or w or v != 0) { "Initial state must have at least one non-zero element." }
        repeat(64) {
            nextInt()
        }
    }

    override fun nextBits(bitCount: Int): Int = (nextInt().toInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(): Int {
        var t = x
        t = t xor (t ushr 2)
        x = y
        y = z
        z = w
        val v0 = v
        w = v0
        t = t xor (t shl 1) xor v0 xor (v0 shl 4)
        v = t
        // Overflow wraps around, as Int addition does.
        addend += 362437
        return t + addend
    }

}
