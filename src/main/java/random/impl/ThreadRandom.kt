/*
 * Uses the calling thread's ThreadLocalRandom; nextInt3 returns origin up to bound minus one and
 * throws unless origin is below bound.
 */
package random.impl

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.AbstractRandom

class ThreadRandom : AbstractRandom() {
    override val random: Random get() = ThreadLocalRandom.current()
    override fun nextInt3(origin: Int, bound: Int): Int = ThreadLocalRandom.current().nextInt(origin, bound)
}
