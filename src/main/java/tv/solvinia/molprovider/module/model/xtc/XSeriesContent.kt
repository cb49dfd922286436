/*
 * Holds one series listing as immutable values; most fields, the dates and the rating included,
 * are plain strings.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XSeriesContent(
    val num: Int,
    val name: String,
    val series_id: String,
    val cover: String,
    val plot: String,
    val cast: String,
    val director: String,
    val genre: String,
    val releaseDate: String,
    val last_modified: String,
    val rating: String,
    val rating_5based: Int,
    val backdrop_path: Array<String>,
    val youtube_trailer: String,
    val episode_run_time: String,
    val category_id: String
)
