/*
 * URL-form-encodes the account password as UTF-8; "a b&c" gives "a+b%26c".
 */
package app.server2

import java.net.URLEncoder

class XtcVodPasswordEncoder(private val server: XtcServer) {
    // FORM ENCODE
    operator fun invoke(): String = URLEncoder.encode(server.accountEntity.password, Charsets.UTF_8.name())
}
