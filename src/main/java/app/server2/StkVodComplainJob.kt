/*
 * Sends a complaint about a VOD or series item through the server's API.
 */
package app.server2

class StkVodComplainJob(
    private val server: StkServer,
    private val isSeries: Int,
    private val timestamp: Long,
    private val position: Int
) {
    suspend fun run(): Int {
        // Any isSeries value other than 0 selects series.
        val url = if (isSeries == 0) "vod" else "series"
        server.api.vodComplain(server.accountEntity, url, timestamp, position)
        return 16403
    }
}
