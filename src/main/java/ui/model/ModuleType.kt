/*
 * Lists the app's modules, each with a numeric id, an icon and a title string, and for EPG also a
 * loading icon. The secondary constructor passes -1 as the loading icon for the others.
 * ModuleTypeLookup.fromId maps ids back to constants, so ids must be changed together in both
 * places.
 */
package ui.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import tv.solvinia.mol3.real3.R

enum class ModuleType(
    val moduleId: Int,
    @DrawableRes val iconRes: Int,
    @DrawableRes loadingIconRes: Int,
    @StringRes val titleRes: Int,
) {
    /**
     * The ids run from 0 to 6 in declaration order, so each id equals its constant's ordinal.
     */
    LIVE(0, R.drawable.selector_ic_live_tv, R.string.tv_channels),
    EPG(1, R.drawable.selectable_ic_tab_epg, R.drawable.selectable_ic_epg_loading, R.string.tv_program),
    MOVIE(2, R.drawable.selector_ic_vod, R.string.vod),
    TV(3, R.drawable.selector_ic_tv_series, R.string.tv_series),
    RADIO(4, R.drawable.selectable_ic_radio, R.string.radio),
    RECORD(5, R.drawable.selectable_ic_rec_white, R.string.recordings),
    SCHEDULE(6, R.drawable.selector_ic_schedule, R.string.schedule);

    // Modules without a loading icon pass -1
    constructor(moduleId: Int, @DrawableRes iconRes: Int, @StringRes titleRes: Int) :
        this(moduleId, iconRes, -1, titleRes)

    /**
     * Returns the constant's name. Because this when is exhaustive, a new constant will not
     * compile until it is added here.
     */
    override fun toString(): String {
        return when (this) {
            LIVE -> "LIVE"
            EPG -> "EPG"
            MOVIE -> "MOVIE"
            TV -> "TV"
            RADIO -> "RADIO"
            RECORD -> "RECORD"
            SCHEDULE -> "SCHEDULE"
        }
    }

    object ModuleTypeLookup {
        /**
         * Example: fromId(4) returns RADIO, while fromId(7) or any negative id throws
         * IllegalArgumentException.
         */
        fun fromId(moduleId: Int): ModuleType {
            return when(moduleId) {
                0 -> {
                    LIVE
                }
                1 -> {
                    EPG
                }
                2 -> {
                    MOVIE
                }
                3 -> {
                    TV
                }
                4 -> {
                    RADIO
                }
                5 -> {
                    RECORD
                }
                6 -> {
                    SCHEDULE
                }
                else -> throw IllegalArgumentException("moduleId($moduleId) not supported")
            }
        }
    }
}
