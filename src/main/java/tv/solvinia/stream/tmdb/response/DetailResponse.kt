package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Body of {stream_type}/{id}: movie/{id} fills title, releaseDate and runtime; tv/{id} fills name,
 * firstAirDate and episodeRunTime. releaseDate falls back to firstAirDate, so both kinds give a date.
 */
data class DetailResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("release_date") private val movieReleaseDate: String? = null,
    @SerializedName("first_air_date") val firstAirDate: String? = null,
    @SerializedName("runtime") val runtime: Int = -1,
    @SerializedName("episode_run_time") val episodeRunTime: List<Int> = emptyList(),
    @SerializedName("vote_average") val voteAverage: Float = -1f,
    @SerializedName("genres") val genres: List<Genre> = emptyList()
) {
    val releaseDate: String?
        get() = movieReleaseDate ?: firstAirDate

    data class Genre(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("name") val name: String = ""
    )
}
