/*
 * Decodes one page of tv recommendations with Gson; the paging fields implement
 * RecommendationResponse, so paging code can read them without knowing the item type.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Body of tv/{id}/recommendations.
 */
data class RecommendationTvResponse(
    @SerializedName("page") override val page: Int = 0,
    @SerializedName("total_pages") override val totalPages: Int = 0,
    @SerializedName("total_results") override val totalResults: Int = 0,
    @SerializedName("results") val results: List<Tv> = emptyList()
) : RecommendationResponse {
    /**
     * One recommended series; it uses name and firstAirDate where the movie item has title and
     * releaseDate, and voteAverage defaults to -1.
     */
    data class Tv(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("name") val name: String? = null,
        @SerializedName("overview") val overview: String? = null,
        @SerializedName("poster_path") val posterPath: String? = null,
        @SerializedName("backdrop_path") val backdropPath: String? = null,
        @SerializedName("first_air_date") val firstAirDate: String? = null,
        @SerializedName("vote_average") val voteAverage: Float = -1f
    )
}
