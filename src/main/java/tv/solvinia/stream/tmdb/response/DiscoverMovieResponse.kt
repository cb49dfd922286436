/*
 * Gson fills the paging counts and the results; every parameter has a default, so absent keys keep
 * 0 or an empty list.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Body of discover/movie: one page of movies.
 */
data class DiscoverMovieResponse(
    @SerializedName("page") val page: Int = 0,
    @SerializedName("total_pages") val totalPages: Int = 0,
    @SerializedName("total_results") val totalResults: Int = 0,
    @SerializedName("results") val results: List<Movie> = emptyList()
) {
    /**
     * One movie of the page; voteAverage defaults to -1 when absent, and the text fields to null.
     */
    data class Movie(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("title") val title: String? = null,
        @SerializedName("overview") val overview: String? = null,
        @SerializedName("poster_path") val posterPath: String? = null,
        @SerializedName("release_date") val releaseDate: String? = null,
        @SerializedName("vote_average") val voteAverage: Float = -1f
    )
}
