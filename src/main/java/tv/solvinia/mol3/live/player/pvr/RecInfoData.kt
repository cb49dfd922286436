/*
 * Holds one recording's display fields and matches a search key against its name, channel and
 * description.
 */
package tv.solvinia.mol3.live.player.pvr

import androidx.annotation.Keep

@Keep
data class RecInfoData(
    val recName: String,
    val startTimeMs: Long,
    val channelName: String,
    val channelLogoUrl: String?,
    val epgDesc: String,
    val isLocked: Boolean,
) {

    fun search(key: String): Boolean {
        // The match is case-sensitive, and an empty key matches every record.
        return recName.contains(key, false) ||
            channelName.contains(key, false) ||
            epgDesc.contains(key, false)
    }
}
