package util.internal

import java.util.concurrent.TimeUnit

object TimeoutUtil {
    /**
     * [duration] in [unit] as whole milliseconds, for a client timeout. It must not be negative,
     * nor more than Int.MAX_VALUE milliseconds, nor round down to 0 from a positive value.
     */
    @JvmStatic
    fun checkDuration(duration: Long, unit: TimeUnit): Int {
        require(duration >= 0L) { "timeout < 0" }
        val millis = unit.toMillis(duration)
        require(millis <= Int.MAX_VALUE) { "timeout too large." }
        require(millis != 0L || duration <= 0L) { "timeout too small." }
        return millis.toInt()
    }
}
