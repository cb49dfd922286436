/*
 * Holds one favorite season of a stream on a server: its episode count, two integer flags read
 * back as booleans below, and an update time in milliseconds.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.annotation.Keep

@Keep
data class VodFavoriteSeasonEntity(
    val protocol: String,
    val serverId: Int,
    val categoryId: String,
    val streamType: Int,
    val streamId: String,
    val seasonNumber: Int,
    var episodeCount: Int,
    var newAdded: Int,
    var userConfirm: Int,
    var updateTimeMs: Long,
) {
    companion object {
        const val TB_NAME = "favorite_season"
        const val COLUMN_SEASON_NUMBER = "season_number"
        const val COLUMN_EPISODE_COUNT = "episode_count"
        const val COLUMN_NEW_ADDED = "new_added"
        const val COLUMN_USER_CONFIRM = "user_confirm"
        const val COLUMN_UPDATE_TIME_MS = "update_time_ms"
    }

    /**
     * True only when newAdded is exactly 1, so 0 or any other value, such as 2, reads as false.
     */
    val isNewAdded: Boolean
        get() = newAdded == 1

    /**
     * Same rule as isNewAdded: only 1 counts as confirmed.
     */
    val isUserConfirm: Boolean
        get() = userConfirm == 1
}
