/*
 * Maps a JSON reply onto a kotlinx serializable data class whose fields are all optional.
 */
package tv.solvinia.onlinesubtitles.opensubtitle.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake-case keys bind through SerialName, and every field defaults to null, so input without a
 * given key still decodes and leaves that field null.
 */
@Serializable
data class DownloadResponse(
    @SerialName("file_name")
    val fileName: String? = null,
    val link: String? = null,
    val message: String? = null,
    val remaining: Int? = null,
    val requests: Int? = null,
    @SerialName("reset_time")
    val resetTime: String? = null,
    @SerialName("reset_time_utc")
    val resetTimeUtc: String? = null,
    val uk: String? = null,
    val uid: Int? = null,
    val ts: Int? = null,
)
