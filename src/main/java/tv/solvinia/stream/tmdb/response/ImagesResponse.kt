/*
 * Gson decodes the three image lists of one title; each list stays empty when its key is absent.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Body of {stream_type}/{id}/images.
 */
data class ImagesResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("backdrops") val backdrops: List<Image> = emptyList(),
    @SerializedName("logos") val logos: List<Image> = emptyList(),
    @SerializedName("posters") val posters: List<Image> = emptyList()
) {
    /**
     * One image; filePath defaults to an empty string, sizes and vote to 0, and iso6391 to null
     * when absent.
     */
    data class Image(
        @SerializedName("file_path") val filePath: String = "",
        @SerializedName("iso_639_1") val iso6391: String? = null,
        @SerializedName("aspect_ratio") val aspectRatio: Float = 0f,
        @SerializedName("width") val width: Int = 0,
        @SerializedName("height") val height: Int = 0,
        @SerializedName("vote_average") val voteAverage: Float = 0f
    )
}
