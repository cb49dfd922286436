/*
 * Requests the play URL for one episode quality and pushes each URL that the server listener
 * reports into the producer scope. The listener is registered before the request is sent. The
 * request runs only for a StkServer; any other server, or a missing one, cancels the scope.
 * awaitClose keeps the producer open until it closes, then removes the listener and clears the
 * source's load job if that job is still the one this call started.
 */
package app.stalker.streamsource

import app.content.ContentType2
import app.filter.Playback
import app.server2.StkServer
import app.uri.UriPlaybackListener
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.stream.exception.StreamException

class PlaybackToUriFlow(private val source: Playback, private val streamSource: VodStreamSource, private val cmd: String) {
    suspend operator fun invoke(scope: ProducerScope<String>) {
        val listener = UriPlaybackListener(source.streamInfo, { scope.trySend(it) }, { scope.cancel(it) })
        streamSource.serverListener.registerListener(listener)
        val streamInfo = source.streamInfo
        val server = streamSource.serverManager.getServer(streamInfo.serverId)
        // Stays null when no request is started, so cleanup then matches only a load job that is
        // also null.
        var startedJob: Any? = null
        if (server != null) {
            if (server is StkServer) {
                // Cancels any earlier play-URL request on this source, so only the newest one
                // keeps running.
                streamSource.loadJob?.cancel()
                streamSource.loadJob = streamSource.serverApi.stkVodEpisodeQualityPlayUrl(
                    server,
                    streamInfo.streamType is ContentType2.EmptyContent2,
                    streamInfo.streamId,
                    streamInfo.qualityId,
                    source.episodeNumber,
                    cmd
                )
                startedJob = streamSource.loadJob
            } else {
                scope.cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
            }
        } else {
            scope.cancel("server must not be null")
        }

        scope.awaitClose {
            // A newer request's job stays, so that the next request can still cancel it.
            if (streamSource.loadJob === startedJob) streamSource.loadJob = null
            streamSource.serverListener.unregisterListener(listener)
        }
    }
}
