/*
 * Holds one favorited VOD item as an immutable data class, with nullable strings for optional
 * metadata and plain ints for flags and counts. The companion gives the "favorite" table name and
 * column names for only the identifying fields, record time and series counters; the other
 * properties have no column constant here.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.annotation.Keep

@Keep
data class VodFavoriteEntity(
    val protocol: String,
    val serverId: Int,
    val categoryId: String,
    val streamType: Int,
    val streamId: String,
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
    val recordTime: Long,
    // series
    val seasonCount: Int,
    val episodeCount: Int,
    val seriesLastUpdateTimeMs: Long,
) {

    companion object {
        const val TB_NAME = "favorite"
        const val COLUMN_PROTOCOL = "protocol"
        const val COLUMN_SERVER_ID = "server_id"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_STREAM_TYPE = "stream_type"
        const val COLUMN_STREAM_ID = "stream_id"
        const val COLUMN_RECORD_TIME = "record_time"
        const val COLUMN_SEASON_COUNT = "season_count"
        const val COLUMN_EPISODE_COUNT = "episode_count"
        /**
         * The column name omits the Ms suffix that the matching property seriesLastUpdateTimeMs
         * carries.
         */
        const val COLUMN_SERIES_LAST_UPDATE_TIME = "series_last_update_time"
    }
}
