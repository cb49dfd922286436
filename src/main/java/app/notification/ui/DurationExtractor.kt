/*
 * Turns an input value into a double, with the constructor's kind choosing how the input is cast
 * and read. Kinds 0, 1 and 2 behave the same and read an M3UItem's itemDuration. Kind 3 converts a
 * Long through ChronoUtil, and any other kind passes a Pair to ChronoUtil.ExecutionTrace.timeOf.
 */
package app.notification.ui

import android.util.Pair
import tv.solvinia.mytvonline.exolib.metadata.M3UItem
import tv.solvinia.mytvonline.exolib.util.ChronoUtil
import java.util.function.ToDoubleFunction

/**
 * Extracts a double value from the given object, depending on kind
 * 
 * @param kind Selects which value is extracted
 */
class DurationExtractor(private val kind: Int) : ToDoubleFunction<Any?> {
    /**
     * The caller must pass a value whose type matches kind; a null or mismatched input makes the
     * cast throw instead of returning a number.
     */
    override fun applyAsDouble(value: Any?): Double {
        return when (kind) {
            0 -> {
                val m3U8Launcher = value as M3UItem
                m3U8Launcher.itemDuration.toDouble()
            }
            1 -> {
                val m3U8Launcher = value as M3UItem
                m3U8Launcher.itemDuration.toDouble()
            }
            2 -> {
                val m3U8Launcher = value as M3UItem
                m3U8Launcher.itemDuration.toDouble()
            }
            3 -> {
                val m3U8Launcher = value as Long
                ChronoUtil.toDouble(m3U8Launcher)
            }
            else -> {
                // At runtime the cast checks only that the value is a Pair; its element types are
                // not verified here.
                @Suppress("UNCHECKED_CAST")
                val m3U8Launcher = value as Pair<Long, Int>
                ChronoUtil.ExecutionTrace.timeOf(m3U8Launcher).toDouble()
            }
        }
    }
}
