/*
 * Turns a callback-based play-URL lookup into a channel-backed stream of URI strings. emitUri
 * first registers a listener on the source's callback, then starts a season play-URL request
 * through the source's api, but only when the stream's server is an XtcServer. The listener
 * forwards each resulting URI into the producer scope, or cancels the scope with the failure. Any
 * other server type, or a missing server, ends the scope with an error instead. The call then
 * suspends in awaitClose until the scope closes, and only then clears the source's episode job and
 * unregisters the listener.
 */
package app.stream.xtream

import app.filter.Playback
import app.filter.StreamIdentifier
import app.playback.UriPlaybackListener
import app.server2.AppServer
import app.server2.XtcServer
import com.google.android.exoplayer2.extractor.StatusStrings
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.cancel
import tv.solvinia.stream.exception.StreamException

internal class PlaybackUriFlow(
        private val streamRequest: Playback,
        private val source: XtreamTvStreamSource,
        private val path: String
) {
    suspend fun emitUri(producerScope: ProducerScope<String>) {

        val streamIdentifier: StreamIdentifier = streamRequest.streamInfo

        val playbackListener =
                UriPlaybackListener(
                        request = streamIdentifier,
                        onSuccess = { producerScope.trySend(it) },
                        onFailed = { producerScope.cancel(it) }
                )

        // The listener is registered before the request is started, so a reply that arrives at
        // once still has a listener to receive it.
        source.callback.registerListener(playbackListener)

        val server: AppServer? =
                source.manager.getServer(
                        streamIdentifier.serverId
                )
        if (server != null) {
            when (server) {
                is XtcServer -> {
                    // A previous season play-url request is cancelled before a new one starts.
                    source.episodeJob?.cancel()
                    source.episodeJob =
                            source.api.xtcVodSeasonPlayUrl(
                                    server,
                                    streamIdentifier.streamId,
                                    streamIdentifier.episodeId,
                                    path
                            )
                }

                else -> {
                    producerScope.cancel(
                            StreamException.UnexpectedArgumentException(
                                    "this server does not supported: $server"
                            )
                    )
                }
            }
        } else {
            StatusStrings.failWithMessage("server must not be null", producerScope)
        }

        // Even when the scope was already cancelled above, this block still runs on close, so the
        // listener is always removed.
        producerScope.awaitClose {
            // This only drops the job reference; it does not cancel the job itself.
            source.episodeJob = null
            source.callback.unregisterListener(playbackListener)
        }
    }
}
