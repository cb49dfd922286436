package random

import java.util.Random

/**
 * A thread local random source based on Java's [Random].
 */
class ThreadLocalRandomSource : AbstractRandom() {

    private val implStorage = ImplStorage()

    /**
     * Read through implStorage on every access; this class caches no Random itself.
     */
    override val random: Random get() = implStorage.get()
}
