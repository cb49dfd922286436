/*
 * Models a paged subtitle search response decoded with kotlinx.serialization and turns its entries
 * into Subtitle values. Every property is nullable with a null default, so a JSON object missing
 * any key still maps to a value, and @SerialName maps the snake_case keys. The nesting follows the
 * JSON: the top object holds paging counts and a list of Data, each Data wraps Attributes, and
 * Attributes holds feature details, files, related links and the uploader. asSubtitle reads only a
 * few of these fields from each entry.
 */
package tv.solvinia.onlinesubtitles.opensubtitle.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tv.solvinia.onlinesubtitles.Subtitle

/**
 * The paging fields are decoded but never read by asSubtitle. The data list may be null, and so
 * may each of its elements.
 */
@Serializable
data class SearchResponse(
    val data: List<Data?>? = null,
    val page: Int? = null,
    @SerialName("per_page") val perPage: Int? = null,
    @SerialName("total_count") val totalCount: Int? = null,
    @SerialName("total_pages") val totalPages: Int? = null
)  {

    /**
     * Only attributes is read during conversion. The id and type fields are carried through unused
     * here.
     */
    @Serializable
    data class Data(
        val attributes: Attributes? = null,
        val id: String? = null,
        val type: String? = null
    ) {
        /**
         * asSubtitle reads just files, ratings and language from this class. The remaining fields
         * are decoded for other readers of the response.
         */
        @Serializable
        data class Attributes(
            @SerialName("ai_translated") val aiTranslated: Boolean? = null,
            val comments: String? = null,
            @SerialName("download_count") val downloadCount: Int? = null,
            @SerialName("feature_details") val featureDetails: FeatureDetails? = null,
            val files: List<File?>? = null,
            @SerialName("foreign_parts_only") val foreignPartsOnly: Boolean? = null,
            val fps: Double? = null,
            @SerialName("from_trusted") val fromTrusted: Boolean? = null,
            val hd: Boolean? = null,
            @SerialName("hearing_impaired") val hearingImpaired: Boolean? = null,
            val language: String? = null,
            @SerialName("legacy_subtitle_id") val legacySubtitleId: Int? = null,
            @SerialName("legacy_uploader_id") val legacyUploaderId: Int? = null,
            @SerialName("machine_translated") val machineTranslated: Boolean? = null,
            @SerialName("new_download_count") val newDownloadCount: Int? = null,
            val ratings: Double? = null,
            @SerialName("related_links") val relatedLinks: List<RelatedLink>? = null,
            val release: String? = null,
            @SerialName("subtitle_id") val subtitleId: String? = null,
            @SerialName("upload_date") val uploadDate: String? = null,
            val uploader: Uploader? = null,
            val url: String? = null,
            val votes: Int? = null
        ) {
            /**
             * Both the episode's own ids and the parent_ ids of its series are held here as
             * separate fields. Nothing in this file reads them.
             */
            @Serializable
            data class FeatureDetails(
                @SerialName("episode_number") val episodeNumber: Int? = null,
                @SerialName("feature_id") val featureId: Int? = null,
                @SerialName("feature_type") val featureType: String? = null,
                @SerialName("imdb_id") val imdbId: Int? = null,
                @SerialName("movie_name") val movieName: String? = null,
                @SerialName("parent_feature_id") val parentFeatureId: Int? = null,
                @SerialName("parent_imdb_id") val parentImdbId: Int? = null,
                @SerialName("parent_title") val parentTitle: String? = null,
                @SerialName("parent_tmdb_id") val parentTmdbId: Int? = null,
                @SerialName("season_number") val seasonNumber: Int? = null,
                val title: String? = null,
                @SerialName("tmdb_id") val tmdbId: Int? = null,
                val year: Int? = null
            )

            /**
             * fileId is the one value an entry must have to become a Subtitle. Only the first File
             * in the list is consulted, so later files never affect the result.
             */
            @Serializable
            data class File(
                @SerialName("cd_number") val cdNumber: Int? = null,
                @SerialName("file_id") val fileId: Int? = null,
                @SerialName("file_name") val fileName: String? = null
            )

            /**
             * Unlike the data and files lists, relatedLinks is declared with non-nullable
             * elements.
             */
            @Serializable
            data class RelatedLink(
                @SerialName("img_url") val imgUrl: String? = null,
                val label: String? = null,
                val url: String? = null
            )

            /**
             * Uploader is not read by asSubtitle.
             */
            @Serializable
            data class Uploader(
                val name: String? = null,
                val rank: String? = null,
                @SerialName("uploader_id") val uploaderId: Int? = null
            )
        }
    }

    /**
     * Builds one Subtitle per usable entry in data, in the same order. A null data list gives an empty
     * list rather than an error.
     */
    fun asSubtitle(): List<Subtitle> {
        // An entry without attributes, without files, or whose first file has no fileId is
        // skipped; the other entries are still returned. Only the first file
        // is used; a missing file name or language becomes "", and ratings goes through
        // toString().
        return this.data?.mapNotNull { data ->
            val fileId = data?.attributes?.files?.firstOrNull()?.fileId ?: return@mapNotNull null
            // The !! assertions cannot fail here, because the previous line already proved data,
            // attributes and files are non-null. A null ratings becomes the text "null" through
            // toString(), while 8.5 becomes "8.5".
            Subtitle(fileId, data!!.attributes!!.files!!.firstOrNull()?.fileName ?: "", data.attributes!!.ratings.toString(), data.attributes!!.language ?: "")
        } ?: emptyList()
    }
}
