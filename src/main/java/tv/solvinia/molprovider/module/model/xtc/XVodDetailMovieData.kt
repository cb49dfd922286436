package tv.solvinia.molprovider.module.model.xtc

/**
 * The "movie_data" part of an Xtream codes VOD detail, with the JSON keys as names.
 */
data class XVodDetailMovieData(
    val stream_id: String,
    val name: String,
    val added: String,
    val category_id: String,
    val container_extension: String,
    val custom_sid: String,
    val direct_source: String,
)
