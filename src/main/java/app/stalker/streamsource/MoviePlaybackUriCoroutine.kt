/*
 * Produces play URLs for one movie playback into a callbackFlow channel. A listener on the
 * source's shared callback forwards each URL with trySend and cancels the flow on error. The
 * request goes to the server that streamInfo.serverId names, and only a StalkerServer is accepted.
 * The source's pendingJob is shared across calls, so a newer request cancels an older one.
 * awaitClose keeps the flow open until it is closed or cancelled, then removes the listener.
 */
package app.stalker.streamsource

import app.content.ContentType2
import app.filter.Playback
import app.listener.StreamUriListener as PlayUrlListener
import app.server2.StkServer as StalkerServer
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.stream.exception.StreamException

class MoviePlaybackUriCoroutine(
    private val playback: Playback,
    private val source: MovieStreamSource,
    private val label: String
) : suspend (ProducerScope<String>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<String>) {
        val currentPlayback = playback
        val listener = PlayUrlListener(
            currentPlayback.streamInfo, {
                scope.trySend(it)
            }) {
            scope.cancel(it)
        }

        val command = label
        val streamSource = source
        val callback = streamSource.callback
        // The listener is registered before the request starts, so an early reply still reaches
        // it.
        callback.registerListener(listener)
        val streamInfo = currentPlayback.streamInfo
        val serverId = streamInfo.serverId
        val server = streamSource.manager.getServer(serverId)
        var startedJob: Any? = null
        server?.let {
            when {
                it is StalkerServer -> {
                    streamSource.pendingJob?.cancel()
                    streamSource.pendingJob = streamSource.api.stkVodQualityPlayUrl(
                        it,
                        streamInfo.streamType is ContentType2.EmptyContent2,
                        streamInfo.streamId,
                        streamInfo.qualityId,
                        command
                    )
                    startedJob = streamSource.pendingJob
                }

                else -> {
                    scope.cancel(
                        StreamException.UnexpectedArgumentException(
                            "this server does not supported: $it"
                        )
                    )
                }
            }
        } ?: scope.cancel("server must not be null")

        // This block also runs after either scope.cancel call above, so the listener is removed on
        // every path.
        scope.awaitClose {
            // A newer request's job stays, so that the next request can still cancel it.
            if (streamSource.pendingJob === startedJob) streamSource.pendingJob = null
            callback.unregisterListener(listener)
        }
    }
}
