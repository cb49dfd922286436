package tv.solvinia.onlinesubtitles.opensubtitle.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Body of POST /download: the file to get a download link for. */
@Serializable
data class DownloadRequest(
    @SerialName("file_id")
    val fileId: Int,
)
