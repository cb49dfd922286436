/*
 * Models the two JSON detail payloads for video-on-demand content as one sealed type: a movie
 * variant that pairs an info object with movie data, and a series variant that pairs show metadata
 * with a list of season entries. The series metadata maps snake_case JSON keys to Kotlin
 * properties through Gson @SerializedName annotations and defaults every field so that absent data
 * falls back to empty values.
 */
package tv.solvinia.molprovider.module.model.vod

import com.google.gson.annotations.SerializedName
import tv.solvinia.molprovider.module.model.xtc.XVodDetailMovieData

/**
 * Being sealed, a when over XtcDetail can cover both variants without an else branch.
 */
sealed class XtcDetail {
    data class XtcVodDetail(
        val info: XVodDetailInfo?,
        val movie_data: XVodDetailMovieData?
    ) : XtcDetail()

    /**
     * Every constructor parameter here has a default, so Kotlin emits a no-argument constructor
     * that Gson can use; keys absent from the JSON then keep these defaults, while an explicit
     * JSON null still yields null.
     */
    data class XtcTvDetail(
        @SerializedName("info") val info: Info? = Info(),
        val payload: List<XtcVodSeasonInfo>? = emptyList()
    ) : XtcDetail() {
        data class Info(
            @SerializedName("backdrop_path") val backdropPath: Array<String>? = arrayOf(),
            @SerializedName("cast") val cast: String? = "",
            @SerializedName("category_id") val categoryId: String? = "",
            @SerializedName("cover") val cover: String? = "",
            @SerializedName("director") val director: String? = "",
            @SerializedName("episode_run_time") val episodeRunTime: String? = "",
            @SerializedName("genre") val genre: String? = "",
            @SerializedName("last_modified") val lastModified: String? = "",
            @SerializedName("name") val name: String? = "",
            @SerializedName("plot") val plot: String? = "",
            @SerializedName("rating") val rating: String? = "",
            @SerializedName("rating_5based") val rating5based: Double? = 0.0,
            @SerializedName("releaseDate") val releaseDate: String? = "",
            @SerializedName("youtube_trailer") val youtubeTrailer: String? = "",
            @SerializedName("tmdb_id") val tmdb_id: String? = ""
        ) {
            /**
             * Overridden because the generated data-class toString would print backdropPath as an
             * array identity hash; contentToString prints its elements instead, e.g. [a, b].
             */
            override fun toString(): String {
                return "Info(${
                    listOf(
                        "backdropPath=${backdropPath?.contentToString()}",
                        "cast=$cast",
                        "categoryId=$categoryId",
                        "cover=$cover",
                        "director=$director",
                        "episodeRunTime=$episodeRunTime",
                        "genre=$genre",
                        "lastModified=$lastModified",
                        "name=$name",
                        "plot=$plot",
                        "rating=$rating",
                        "rating5based=$rating5based",
                        "releaseDate=$releaseDate",
                        "youtubeTrailer=$youtubeTrailer",
                        "tmdb_id=$tmdb_id"
                    ).joinToString(", ")
                })"
            }
        }

    }
}
