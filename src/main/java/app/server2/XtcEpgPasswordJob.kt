/*
 * Returns the account password URL-encoded with UTF-8, spaces becoming plus signs.
 */
package app.server2

import java.net.URLEncoder

class XtcEpgPasswordJob(private val server: XtcServer) {

    suspend operator fun invoke(): String {
        return URLEncoder.encode(server.accountEntity.password, Charsets.UTF_8.name())
    }

}
