/*
 * Static lookups turn small integer codes into display values: minutes, string resources and keys
 * for match stats, position abbreviations and state names. All but getStateName throw
 * NullPointerException on an unknown code. The class is also a TrackSelector invalidation listener
 * whose callback does nothing.
 */
package app.tracks

import com.google.android.exoplayer2.trackselection.TrackSelector
import tv.solvinia.mol3.real3.R

class MatchStatHelper : TrackSelector.InvalidationListener {
    // Types are numbered from 1; any other value is rejected.
    companion object {
        /** The stat codes 1 to 8 that getLabelResId and getStatKey know, in display order. */
        val entries: List<Int> = (1..8).toList()

        /**
         * Only types 1 to 4 map; type 3, for example, gives 45. The NullPointerException for other
         * types is not an IllegalArgumentException, so a catch for the latter misses it.
         */
        @JvmStatic
        fun getMinute(type: Int): Int {
            return when (type) {
                1 -> 10
                2 -> 20
                3 -> 45
                4 -> 51
                else -> throw NullPointerException()
            }
        }

        /**
         * Uses the same 1 to 8 numbering as getStatKey and entries, so stat 3 pairs
         * R.string.shots_on_target with the key "shots_on_target". Adding a stat means extending
         * both methods and entries.
         */
        @JvmStatic
        fun getLabelResId(stat: Int): Int {
            return when (stat) {
                1 -> R.string.possessions
                2 -> R.string.shots
                3 -> R.string.shots_on_target
                4 -> R.string.corners
                5 -> R.string.offsides
                6 -> R.string.fouls
                7 -> R.string.yellow_card
                8 -> R.string.red_card
                else -> throw NullPointerException()
            }
        }

        /**
         * Position codes run from 1 to 14, a range separate from the stat codes; 8, for example,
         * gives "1B".
         */
        @JvmStatic
        fun getAbbreviation(position: Int): String {
            return when (position) {
                1 -> "UK"
                2 -> "P"
                3 -> "C"
                4 -> "IF"
                5 -> "OF"
                6 -> "UT"
                7 -> "DH"
                8 -> "1B"
                9 -> "2B"
                10 -> "3B"
                11 -> "SS"
                12 -> "LF"
                13 -> "CF"
                14 -> "RF"
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun getStatKey(stat: Int): String {
            return when (stat) {
                1 -> "possession"
                2 -> "shots_total"
                3 -> "shots_on_target"
                4 -> "corners"
                5 -> "offsides"
                6 -> "fouls"
                7 -> "yellow_cards"
                8 -> "red_cards"
                else -> throw NullPointerException()
            }
        }

        /**
         * Unlike the other lookups, an unknown state returns the literal text "null" instead of
         * throwing, so any int can be passed.
         */
        @JvmStatic
        fun getStateName(state: Int): String {
            return when (state) {
                1 -> "INITIALIZE"
                2 -> "SWITCH_TO_SOURCE_SERVICE"
                3 -> "DECODE_DATA"
                else -> "null"
            }
        }
    }

    override fun onTrackSelectionsInvalidated() {
        // Nothing to redo when the selections are invalidated.
    }
}
