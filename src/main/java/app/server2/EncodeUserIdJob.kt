/*
 * URL-encodes the owner account's user id as UTF-8 form data.
 */
package app.server2

import java.net.URLEncoder

class EncodeUserIdJob(private val owner: XtcServer) {

    suspend fun run(): String {
        return URLEncoder.encode(owner.accountEntity.userId, Charsets.UTF_8.name())
    }
}
