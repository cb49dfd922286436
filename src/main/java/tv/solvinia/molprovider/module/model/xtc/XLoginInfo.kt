/*
 * Pairs a user record with a server record, and its toString joins a one-line user summary and a
 * one-line server summary with a newline.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XLoginInfo(
    val user_info: XUserInfo,
    val server_info: XServerInfo
) {
    override fun toString(): String {
        // Holds the word empty only until a non-null user_info replaces it with the user summary.
        var s = "empty"
        if (user_info != null) {
            s = "[UserInfo: " + user_info.username +
                    "," + user_info.password +
                    "," + user_info.message +
                    "," + user_info.auth +
                    "," + user_info.status +
                    "," + user_info.exp_date +
                    ", " + user_info.is_trial +
                    ", " + user_info.active_cons +
                    "," + user_info.created_at +
                    ", " + user_info.max_connections +
                    "]"
        }
        // Appends to s rather than replacing it, so the server summary always follows either the
        // user summary or the word empty.
        if (server_info != null) {
            s = s + "\n[ServerInfo: " + server_info.url +
                    "," + server_info.port +
                    "," + server_info.https_port +
                    "," + server_info.server_protocol +
                    "," + server_info.rtmp_port +
                    "," + server_info.timezone +
                    ", " + server_info.timestamp_now +
                    ", " + server_info.time_now +
                    "," + server_info.process +
                    "]"
        }
        return s
    }
}
