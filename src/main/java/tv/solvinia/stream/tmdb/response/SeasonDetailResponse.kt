/*
 * Decodes one season with Gson: its own fields, then its episodes in the order the body lists
 * them; absent keys keep the defaults, so a season without episodes gives an empty list.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Body of tv/{id}/season/{season_number}.
 */
data class SeasonDetailResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("air_date") val airDate: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("season_number") val seasonNumber: Int = 0,
    @SerializedName("episodes") val episodes: List<Episode> = emptyList()
) {
    /**
     * One episode with its own seasonNumber besides episodeNumber; runtime and voteAverage default
     * to -1 when absent, the other numbers to 0 and text to null.
     */
    data class Episode(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("air_date") val airDate: String? = null,
        @SerializedName("episode_number") val episodeNumber: Int = 0,
        @SerializedName("season_number") val seasonNumber: Int = 0,
        @SerializedName("name") val name: String? = null,
        @SerializedName("overview") val overview: String? = null,
        @SerializedName("still_path") val stillPath: String? = null,
        @SerializedName("runtime") val runtime: Int = -1,
        @SerializedName("vote_average") val voteAverage: Float = -1f
    )
}
