/*
 * Returns the selected account's password form-URL-encoded as UTF-8, so spaces become plus signs.
 */
package app.server2

import java.net.URLEncoder
import charsets.ApiCharsets

class XtcVodEncodePasswordJob(
    private val server: XtcServer
) {
    suspend operator fun invoke() =
        URLEncoder.encode(server.selectedAccount.password, ApiCharsets.utf8.name())
}
