/*
 * Turns service status codes and error bodies into a closed set of OSStatus values, each pairing a
 * numeric code with a message. fromMessage chooses from the code alone. fromResponse also reads a
 * DownloadErrorResponse to split 406 into invalid file, invalid token or download limit. Codes 500
 * to 599 become ServerError, other unmapped codes UnknownError, and a null message becomes an
 * empty string.
 */
package tv.solvinia.onlinesubtitles

import tv.solvinia.onlinesubtitles.opensubtitle.response.DownloadErrorResponse

sealed class OSStatus(val code: Int, val message: String) {
    // region Http Response Status
    object Ok: OSStatus(200, "Ok")
    object Unauthorized: OSStatus(401, "Error, invalid username/password")
    object Forbidden: OSStatus(403, "You cannot consume this service")

    /**
     * These members extend OSStatus directly and share code 406, so NotAcceptable only groups them
     * by name.
     */
    sealed class NotAcceptable {
        object InvalidFile : OSStatus(406, "Invalid file_id")
        data class DownloadLimit(
            val requests: Int,
            val remaining: Int,
            val errorMessage: String,
        ) : OSStatus(406, errorMessage)
        object InvalidToken: OSStatus(406, "Invalid token")
    }

    object InvalidLink: OSStatus(410, " Invalid or expired link")

    object TooManyRequests: OSStatus(429, " Throttle limit reached. Retry later.")

    data class ServerError(val errorCode: Int, val errorMessage: String): OSStatus(errorCode, errorMessage)

    /**
     * Neither factory yields NetworkError or FileIO, and a received 499 maps to UnknownError.
     */
    object NetworkError: OSStatus(499, "network error")

    object FileIO: OSStatus(1925, "file i/o failed")
    // endregion Http Response Status

    data class UnknownError(val errorCode: Int, val errorMessage: String): OSStatus(errorCode, errorMessage)


    companion object {
        fun fromMessage(code: Int, message: String?): OSStatus {
            return when (code) {
                200 -> Ok
                401 -> Unauthorized
                403 -> Forbidden
                // Without a body, every 406 counts as InvalidFile, so fromMessage(406, "x") drops
                // "x" for the fixed message.
                406 -> NotAcceptable.InvalidFile
                410 -> InvalidLink
                429 -> TooManyRequests
                in 500..599 -> ServerError(code, message ?: "")
                else -> UnknownError(code, message ?: "")
            }
        }

        fun fromResponse(code: Int, response: DownloadErrorResponse): OSStatus {
            return when (code) {
                200 -> Ok
                401 -> Unauthorized
                403 -> Forbidden
                // The message matches are exact and case-sensitive. A 406 with requests 100,
                // remaining 0 and any other message gives DownloadLimit(100, 0, message).
                406 -> if (response.message == "Invalid file_id") {
                    NotAcceptable.InvalidFile
                } else if (response.message == "invalid token") {
                    NotAcceptable.InvalidToken
                } else if (response.requests != null && response.remaining != null) {
                   NotAcceptable.DownloadLimit(response.requests, response.remaining, response.message  ?: "")
                } else { UnknownError(code, response.message ?: "") }
                410 -> InvalidLink
                429 -> TooManyRequests
                in 500..599 -> ServerError(code, response.message ?: "")
                else -> UnknownError(code, response.message ?: "")
            }
        }

    }
}
