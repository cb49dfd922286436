/*
 * Sends a complaint for a live item under the fixed "itv" category and returns a constant.
 */
package app.server2

class StkLiveComplainJob(private val server: StkServer, private val mode: Int, private val uniqueKey: Long, private val type: Int) {

    suspend operator fun invoke(): Int {
        server.api.complain(server.accountEntity, "itv", uniqueKey, type)
        return 16402
    }

}
