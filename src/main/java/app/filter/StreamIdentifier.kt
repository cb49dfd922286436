/*
 * Identifies a stream by a single uri. Its scheme holds the source type, its authority holds the
 * host, and its query holds the remaining parts. The builder turns typed fields into that uri and
 * leaves out any field still at its default. The getters parse each part back out on every read.
 * Equality and hashing both use the parsed parts, so an absent query parameter and one with an
 * empty value give equal identifiers.
 */
package app.filter

import android.net.Uri
import app.content.ContentType2 as ContentType
import app.content.SourceType

data class StreamIdentifier(
    private val uri: Uri,
) {
    /**
     * Throws if the uri has no scheme; otherwise the value comes from SourceType.fromName on each
     * read.
     */
    val protocol: SourceType
        get() = SourceType.fromName(uri.scheme!!)

    /**
     * Throws if the uri has no authority.
     */
    val host: String
        get() = uri.authority!!

    /**
     * Falls back to -1 when absent, matching the builder's default; a non-numeric value makes
     * toInt throw NumberFormatException.
     */
    val serverId: Int
        get() = uri.getQueryParameter("server_id")?.toInt() ?: -1

    val categoryId: String
        get() = uri.getQueryParameter("category_id") ?: ""

    /**
     * An absent stream_type is looked up as an empty name.
     */
    val streamType: ContentType
        get() = ContentType.fromName(uri.getQueryParameter("stream_type") ?: "")

    val streamId: String
        get() = uri.getQueryParameter("stream_id") ?: ""

    val seasonId: String
        get() = uri.getQueryParameter("season_id") ?: ""

    val episodeId: String
        get() = uri.getQueryParameter("episode_id") ?: ""

    val qualityId: String
        get() = uri.getQueryParameter("quality_id") ?: ""

    val catchupId: String
        get() = uri.getQueryParameter("catchup_id") ?: ""

    fun contentType(): ContentType = streamType

    /**
     * Returns the raw uri, so identifiers that are equal can still give different strings when
     * their query order differs.
     */
    fun toUriString(): String {
        return uri.toString()
    }

    // Compares the parsed parts rather than the raw uri, so query order does not matter.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamIdentifier) return false
        if (protocol != other.protocol) return false
        if (host != other.host) return false
        if (serverId != other.serverId) return false
        if (categoryId != other.categoryId) return false
        if (streamType != other.streamType) return false
        if (streamId != other.streamId) return false
        if (seasonId != other.seasonId) return false
        if (episodeId != other.episodeId) return false
        if (qualityId != other.qualityId) return false
        if (catchupId != other.catchupId) return false
        return true
    }

    /**
     * Combines the same ten parts as equals, in the same order, with the usual multiply-by-31
     * step, so equal identifiers always hash equally.
     */
    override fun hashCode(): Int {
        var result = protocol.hashCode()
        result = 31 * result + host.hashCode()
        result = 31 * result + serverId
        result = 31 * result + categoryId.hashCode()
        result = 31 * result + streamType.hashCode()
        result = 31 * result + streamId.hashCode()
        result = 31 * result + seasonId.hashCode()
        result = 31 * result + episodeId.hashCode()
        result = 31 * result + qualityId.hashCode()
        result = 31 * result + catchupId.hashCode()
        return result
    }

    /**
     * Shows only the raw uri, not the parsed parts.
     */
    override fun toString(): String {
        return "Identifier(source=$uri)"
    }

    /**
     * Open, and extended by Builder below.
     */
    open class StreamIdentifierBuilder(
        val protocol: SourceType = SourceType.UnknownSource,
        val host: String = "tv.solvinia.stream",
        val serverId: Int = -1,
        val categoryId: String = "",
        val streamType: ContentType = ContentType.UnknownContent,
        val streamId: String = "",
        val seasonId: String = "",
        val episodeId: String = "",
        val qualityId: String = "",
        val catchupId: String = "",
    ) {
        /**
         * Example: serverId 3, streamId "42" and all other defaults give
         * <protocol.name>://tv.solvinia.stream?server_id=3&stream_id=42, with parameters in append
         * order.
         */
        fun build(): StreamIdentifier {
            val uriBuilder = Uri.Builder()
                .scheme(protocol.name)
                .authority(host)

            // Each field is appended only when it differs from its default, so a default field and
            // a missing parameter read back the same way; for example serverId -1 adds no
            // server_id, and the getter returns -1 again.
            if (serverId != -1) {
                uriBuilder.appendQueryParameter("server_id", serverId.toString())
            }
            if (categoryId != "") {
                uriBuilder.appendQueryParameter("category_id", categoryId)
            }
            // The stream type is checked by its type rather than against an empty string, and it
            // is written under its name.
            if (streamType !is ContentType.UnknownContent) {
                uriBuilder.appendQueryParameter("stream_type", streamType.name)
            }
            if (streamId != "") {
                uriBuilder.appendQueryParameter("stream_id", streamId)
            }
            if (seasonId != "") {
                uriBuilder.appendQueryParameter("season_id", seasonId)
            }
            if (episodeId != "") {
                uriBuilder.appendQueryParameter("episode_id", episodeId)
            }
            if (qualityId != "") {
                uriBuilder.appendQueryParameter("quality_id", qualityId)
            }
            if (catchupId != "") {
                uriBuilder.appendQueryParameter("catchup_id", catchupId)
            }

            // Uri.Builder encodes the appended values, and the getters decode them again when
            // reading.
            return StreamIdentifier(uriBuilder.build())
        }

        /**
         * Gives the same result as build.
         */
        fun build2(): StreamIdentifier = build()
    }

    /** The same builder under its short name. */
    class Builder(
        protocol: SourceType = SourceType.UnknownSource,
        host: String = "tv.solvinia.stream",
        serverId: Int = -1,
        categoryId: String = "",
        streamType: ContentType = ContentType.UnknownContent,
        streamId: String = "",
        seasonId: String = "",
        episodeId: String = "",
        qualityId: String = "",
        catchupId: String = "",
    ) : StreamIdentifierBuilder(
        protocol, host, serverId, categoryId, streamType, streamId, seasonId, episodeId, qualityId, catchupId
    )
}
