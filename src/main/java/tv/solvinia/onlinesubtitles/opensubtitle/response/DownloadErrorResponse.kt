package tv.solvinia.onlinesubtitles.opensubtitle.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Error body of POST /download, e.g. when the daily download limit is reached. */
@Serializable
data class DownloadErrorResponse(
    val message: String? = null,
    val requests: Int? = null,
    val remaining: Int? = null,
    @SerialName("reset_time")
    val resetTime: String? = null,
    @SerialName("reset_time_utc")
    val resetTimeUtc: String? = null,
)
