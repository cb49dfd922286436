package tv.solvinia.molprovider.module.model.xtc

/**
 * The user_info part of an Xtream codes login answer (player_api.php without an action).
 * auth is 1 for a known user and 0 otherwise; the other values arrive as text.
 */
data class XUserInfo(
    val username: String?,
    val password: String?,
    val message: String?,
    val auth: Int,
    val status: String,
    val exp_date: String?,
    val is_trial: String?,
    val active_cons: String?,
    val created_at: String?,
    val max_connections: String?
)
