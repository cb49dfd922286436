/*
 * Resolves a flat-series episode's playback URI through a producer channel. It registers a
 * UriPlaybackListener whose callbacks send each link or cancel the scope with the error, starts
 * the play-URL request and suspends until the channel closes. The stream source holds a single
 * qualityJob shared by all such requests, and starting a new one cancels the previous job. On
 * cleanup the field is cleared only if it still holds the job this flow started, so a job stored
 * by a later request is left in place.
 */
package app.stalker.streamsource

import app.content.ContentType2
import app.filter.Playback
import app.playurl.UriPlaybackListener
import app.server2.StkServer
import com.google.android.exoplayer2.extractor.StatusStrings
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.cancel
import tv.solvinia.stream.exception.StreamException

class FlatSeriesPlaybackUriContinuation(
    private val playback: Playback,
    private val streamSource: StalkerVodStreamSource,
) {
    suspend operator fun invoke(scope: ProducerScope<String>) {
        val callback = UriPlaybackListener(
            identifier = playback.streamInfo,
            successCallback = UriSuccessCallback(scope),
            errorCallback = UriErrorCallback(scope)
        )
        streamSource.serverListener.registerListener(callback)
        val cleanup = UriFlowCleanupAction(streamSource, callback)

        val request = playback.streamInfo
        streamSource.serverManager.getServer(request.serverId)?.let { server ->
            if (server is StkServer) {
                // Cancels any earlier play-URL job before replacing it, so only the newest
                // request's job runs through this source.
                streamSource.qualityJob?.cancel()
                streamSource.qualityJob = streamSource.serverApi.stkVodEpisodePlayUrl(
                    server,
                    request.streamType is ContentType2.EmptyContent2,
                    request.streamId,
                    "-1",
                    playback.episodeNumber,
                    streamSource.subtitle,
                )
                // Recorded so the cleanup's identity check can tell this flow's job apart from one
                // stored by a later call.
                cleanup.startedJob = streamSource.qualityJob
            } else {
                scope.cancel(
                    StreamException.UnexpectedArgumentException(
                        "this server does not supported: $server"
                    )
                )
            }
        } ?: StatusStrings.failWithMessage("server must not be null", scope) // no server known for this id

        // On close or cancellation qualityJob is cleared if it still holds this flow's job, and the
        // callback unregistered; the job itself is not cancelled there.
        scope.awaitClose(cleanup)
    }

    class UriSuccessCallback(
        private val scope: ProducerScope<String>,
    ) : (String) -> Unit {
        override fun invoke(link: String) {
            // Every call sends one link without suspending; if the channel is already closed, the
            // link is dropped.
            scope.trySend(link)
        }
    }

    class UriErrorCallback(
        private val scope: ProducerScope<String>,
    ) : (StreamException) -> Unit {
        override fun invoke(exception: StreamException) {
            scope.cancel(exception)
        }
    }

    class UriFlowCleanupAction(
        private val streamSource: StalkerVodStreamSource,
        private val callback: UriPlaybackListener,
    ) : () -> Unit {
        /**
         * Stays null when no StkServer was found. In that case the === check in invoke matches
         * only when qualityJob is also null, and it just sets the field to null again.
         */
        var startedJob: Any? = null

        override fun invoke() {
            if (streamSource.qualityJob === startedJob) {
                streamSource.qualityJob = null
            }
            streamSource.serverListener.unregisterListener(callback)
        }
    }
}
