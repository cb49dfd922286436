/*
 * Builds the play URL for one series episode from seasonId and episodeKey. It passes the URL to
 * the listener's onSuccess along with the server id and titleId, then returns 16390.
 */
package app.server2

import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener

class XtcVodSeasonPlayUrlJob(
    private val listener: VodEpisodePlayUrlListener,
    private val server: XtcServer,
    private val titleId: String,
    private val seasonId: String,
    private val episodeKey: String,
) {
    suspend operator fun invoke(): Int {
        val serverId = server.getServerId()
        val url = server.seriesPlayUrl(seasonId, episodeKey)
        // The flag is always true; this job itself never reports a failure.
        listener.onSuccess(serverId, true, titleId, seasonId, url)
        // job result code
        return 16390
    }
}
