package tv.solvinia.onlinesubtitles.opensubtitle.request

import kotlinx.serialization.Serializable

/** Body of POST /login. */
@Serializable
data class LoginRequest(
    val username: String,
    val password: String,
)
