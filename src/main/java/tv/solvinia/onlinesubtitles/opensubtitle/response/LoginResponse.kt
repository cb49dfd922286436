/*
 * Decodes the login answer with kotlinx.serialization; every field defaults to null, so a body
 * that leaves out any key still decodes.
 */
package tv.solvinia.onlinesubtitles.opensubtitle.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Answer to POST /login; token authorises the later downloads. */
@Serializable
data class LoginResponse(
    val token: String? = null,
    val status: Int? = null,
    val user: User? = null,
) {
    /**
     * The account block; snake_case keys map through SerialName, and each field stays null when
     * absent.
     */
    @Serializable
    data class User(
        @SerialName("allowed_downloads") val allowedDownloads: Int? = null,
        val level: String? = null,
        @SerialName("user_id") val userId: Int? = null,
        @SerialName("ext_installed") val extInstalled: Boolean? = null,
        val vip: Boolean? = null,
    )
}
