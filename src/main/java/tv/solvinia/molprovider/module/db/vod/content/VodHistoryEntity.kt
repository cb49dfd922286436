/*
 * Holds one watch-history record for a video item: its source identifiers, catalogue metadata,
 * episode details and playback position and duration. The companion object holds the table and
 * column names for these records. Season and episode identifiers default to an empty string, so a
 * record without them still has non-null values.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.annotation.Keep

/**
 * The annotation stops code shrinking from removing or renaming the class and its members.
 */
@Keep
data class VodHistoryEntity(
    val protocol: String,
    val serverId: Int,
    val categoryId: String,
    val streamType: Int,
    val streamId: String,
    val seasonId: String = EMPTY,
    val episodeId: String = EMPTY,
    val vodName: String,
    val number: Int,
    val poster: String?,
    val genres: String?,
    val director: String?,
    val actors: String?,
    val description: String?,
    val duration: Int,
    val adult: Int,
    val year: String?,
    val rating: String?,
    val updateDate: String?,
    val stkOName: String?,
    val stkFName: String?,
    val stkIsSeries: Int,
    val stkSeries: String?,
    val stkStatus: Int,
    val kinopoiskId: String?,
    val stkAge: String?,
    val stkAutoCompeteProvider: String?,
    val stkFav: Int,
    val stkCmd: String?,
    val stkHasFiles: Int,
    val xtcContainerExtension: String?,
    val xtcBackdropArr: String?,
    val xtcYoutubeTrailer: String?,
    val seasonNum: Int,
    val episodeNum: Int,
    val episodePlot: String?,
    val episodeDuration: Int,
    val episodeRating: String?,
    val episodeExtension: String?,
    val playbackPosition: Long,
    val playbackDuration: Long,
    val recordTime: Long
) {
    companion object {
        const val TB_NAME = "history"

        /**
         * Default value for seasonId and episodeId, used when a record has no season or episode.
         */
        const val EMPTY = ""

        /**
         * Column names are snake_case forms of the matching properties; only the identifier,
         * episode, playback and record-time properties have a constant here.
         */
        const val COLUMN_PROTOCOL = "protocol"
        const val COLUMN_SERVER_ID = "server_id"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_STREAM_TYPE = "stream_type"
        const val COLUMN_STREAM_ID = "stream_id"
        const val COLUMN_SEASON_ID = "season_id"
        const val COLUMN_EPISODE_ID = "episode_id"
        const val COLUMN_SEASON_NUM = "season_num"
        const val COLUMN_EPISODE_NUM = "episode_num"
        const val COLUMN_EPISODE_PLOT = "episode_plot"
        const val COLUMN_EPISODE_DURATION = "episode_duration"
        const val COLUMN_EPISODE_RATING = "episode_rating"
        const val COLUMN_EPISODE_EXTENSION = "episode_extension"
        const val COLUMN_PLAYBACK_POSITION = "playback_position"
        const val COLUMN_PLAYBACK_DURATION = "playback_duration"
        const val COLUMN_RECORD_TIME = "record_time"
    }
}
