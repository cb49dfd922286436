/*
 * Decodes one page of movie recommendations with Gson; the paging fields implement
 * RecommendationResponse, so paging code can read page and totalPages without knowing the item
 * type.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Body of movie/{id}/recommendations.
 */
data class RecommendationMovieResponse(
    @SerializedName("page") override val page: Int = 0,
    @SerializedName("total_pages") override val totalPages: Int = 0,
    @SerializedName("total_results") override val totalResults: Int = 0,
    @SerializedName("results") val results: List<Movie> = emptyList()
) : RecommendationResponse {
    /**
     * One recommended movie; it uses title and releaseDate where the tv item has name and
     * firstAirDate, and voteAverage defaults to -1.
     */
    data class Movie(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("title") val title: String? = null,
        @SerializedName("overview") val overview: String? = null,
        @SerializedName("poster_path") val posterPath: String? = null,
        @SerializedName("backdrop_path") val backdropPath: String? = null,
        @SerializedName("release_date") val releaseDate: String? = null,
        @SerializedName("vote_average") val voteAverage: Float = -1f
    )
}
