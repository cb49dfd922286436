/*
 * Gson decodes the videos of one title into results, an empty list when the key is absent.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Body of {stream_type}/{id}/videos.
 */
data class VideoResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("results") val results: List<Video> = emptyList()
) {
    /**
     * One video; its string fields default to empty, iso6391 to null and official to false when
     * absent.
     */
    data class Video(
        @SerializedName("id") val id: String = "",
        @SerializedName("iso_639_1") val iso6391: String? = null,
        @SerializedName("key") val key: String = "",
        @SerializedName("name") val name: String = "",
        @SerializedName("site") val site: String = "",
        @SerializedName("type") val type: String = "",
        @SerializedName("official") val official: Boolean = false
    )
}
