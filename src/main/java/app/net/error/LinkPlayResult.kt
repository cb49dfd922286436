package app.net.error

/**
 * The play URL of a channel; code "0" is success, error is set when the link could not be had.
 */
data class LinkPlayResult(
    val code: String,
    val playUrl: String,
    val error: ApiError?,
)
