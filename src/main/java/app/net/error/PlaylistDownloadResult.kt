/*
 * Holds an optional downloaded url path and an optional error, both defaulting to null.
 */
package app.net.error

data class PlaylistDownloadResult(val urlPath: String? = null, val apiError: ApiError? = null)
