@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.sports.matches

import android.util.Log
import app.logging.Logger
import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.coroutines.flow.internal.NULL
import kotlinx.coroutines.internal.Symbol

object SportsUtils : Logger {
    val NONE_MARKER = Symbol("NONE")
    val PENDING_MARKER = Symbol("PENDING")

    // A null initial value is stored as the flow's null marker.
    fun createStateFlow(value: Any?) = StateFlowImpl<Any?>(value ?: NULL)

    /**
     * Messages go to logcat at debug level under the caller's tag.
     */
    override fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    /**
     * For example, ("Score", "2") gives "Score : 2".
     */
    @JvmStatic
    fun formatLabel(title: String, value: String): String {
        return "$title : $value"
    }

    // Maps an event type name to its scorer type code; unknown names give 1.
    fun scorerTypeCode(typeName: String): Int {
        // Matching is exact and case-sensitive, so "Goal" or " goal" gives 1.
        return when (typeName) {
            "goal" -> 2
            "own_goal" -> 3
            "penalty_goal" -> 4
            "touchdown" -> 5
            "field_goal" -> 6
            "extra_point" -> 7
            "conversion" -> 8
            "safety" -> 9
            "team_safety" -> 10
            "power_play_goal" -> 11
            "short_handed_goal" -> 12
            "empty_net_goal" -> 13
            else -> 1
        }
    }

    // The short label a scorer row shows after the time for scorer type code [code]; codes 1 and
    // 2 (a plain score) have none.
    fun scorerTypeLabel(code: Int): String {
        return when (code) {
            3 -> "OG"
            4 -> "PEN"
            5 -> "TD"
            6 -> "FG"
            7 -> "XP"
            8 -> "2PT"
            9 -> "SAF"
            10 -> "SAF"
            11 -> "PPG"
            12 -> "SHG"
            13 -> "ENG"
            else -> ""
        }
    }
}
