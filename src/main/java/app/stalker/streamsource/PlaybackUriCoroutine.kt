/*
 * Producer body that turns one play-url request into a flow of URIs. It registers a listener on
 * the source's callback before sending the request. The success callback pushes URIs into the
 * channel, and the error callback cancels the producer with the StreamException. `awaitClose`
 * keeps the producer open until it is closed or cancelled, then clears `tvSource.job` and
 * unregisters the listener. `tvSource.job` is shared state that holds the request in flight.
 */
package app.stalker.streamsource

import com.google.android.exoplayer2.extractor.StatusStrings
import app.content.ContentType2
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.cancel
import app.playurl.UriPlaybackListener
import app.filter.Playback
import app.server2.StkServer
import tv.solvinia.stream.exception.StreamException

internal class PlaybackUriCoroutine(
    private val playbackSource: Playback,
    private val tvSource: StalkerTvStreamSource,
    private val url: String,
) : suspend (ProducerScope<String>) -> Unit {

    override suspend fun invoke(producer: ProducerScope<String>) = producer.produce()

    private suspend fun ProducerScope<String>.produce() {
        val streamInfo = playbackSource.streamInfo
        val listener = UriPlaybackListener(
            identifier = streamInfo,
            successCallback = UriSuccessHandler(this),
            errorCallback = UriErrorHandler(this),
        )
        tvSource.callback.registerListener(listener)
        // A null server fails via `failWithMessage`, and a server that is not an StkServer cancels
        // with UnexpectedArgumentException. Both paths still reach `awaitClose`, whose cleanup
        // then runs.
        val server = tvSource.manager.getServer(streamInfo.serverId)
        if (server != null) {
            if (server is StkServer) {
                // Only one play-url request may run at a time
                tvSource.job?.cancel()
                // The boolean argument is true only when the stream type is EmptyContent2.
                tvSource.job = tvSource.api.stkVodEpisodePlayUrl(
                    server,
                    streamInfo.streamType is ContentType2.EmptyContent2,
                    streamInfo.streamId,
                    "-1",
                    playbackSource.episodeNumber,
                    url,
                )
            } else {
                cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
            }
        } else {
            StatusStrings.failWithMessage("server must not be null", this)
        }

        awaitClose(UriCleanupHandler(tvSource, listener))
    }

    private class UriSuccessHandler(
        private val producer: ProducerScope<String>,
    ) : (String) -> Unit {
        override fun invoke(uri: String) {
            // `trySend` does not suspend, and its result is not checked, so a URI offered after
            // the channel closes is not delivered.
            producer.trySend(uri)
        }
    }

    private class UriErrorHandler(
        private val producer: ProducerScope<String>,
    ) : (StreamException) -> Unit {
        override fun invoke(error: StreamException) {
            // Cancelling the producer scope with the error as cause ends the flow for the
            // collector.
            producer.cancel(error)
        }
    }

    private class UriCleanupHandler(
        private val tvSource: StalkerTvStreamSource,
        private val listener: UriPlaybackListener,
    ) : () -> Unit {
        /**
         * Runs once the producer closes or is cancelled. It detaches the listener so later
         * callbacks no longer reach this producer.
         */
        override fun invoke() {
            tvSource.job = null
            tvSource.callback.unregisterListener(listener)
        }
    }
}
