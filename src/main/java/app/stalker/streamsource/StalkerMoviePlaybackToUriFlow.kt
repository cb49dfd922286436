/*
 * Resolves a movie Playback into a stream URL. A UrlListener is registered, a play-URL request is
 * started on a Stalker server, and each generated URL is sent into the producer scope. Only one
 * request per source runs at a time, because starting one cancels the job held in
 * source.playbackJob. Failures and unsupported servers cancel the scope with the exception.
 */
package app.stalker.streamsource

import app.content.ContentType2
import app.filter.Playback
import app.playback.listener.UrlListener
import app.server2.StkServer
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.stream.exception.StreamException
import kotlinx.coroutines.cancel

internal class StalkerMoviePlaybackToUriFlow(
    private val playback: Playback,
    private val source: StalkerMovieStreamSource
) {
    suspend operator fun ProducerScope<String>.invoke() {
        val streamInfo = playback.streamInfo
        val listener = UrlListener(
            streamInfo = streamInfo,
            onGenerated = { url -> trySend(url) },
            onFailure = { e -> cancel(e) }
        )
        source.listener.registerListener(listener)

        val server = source.serverManager.getServer(streamInfo.serverId)
        var startedJob: Any? = null
        if (server != null) {
            when (server) {
                is StkServer -> {
                    // Cancelling first means that a second playback started before the first URL
                    // arrives aborts the first request; both listeners stay registered until their
                    // own flows close.
                    source.playbackJob?.cancel()
                    source.playbackJob = source.request.stkVodPlayUrl(
                        server,
                        streamInfo.streamType == ContentType2.EmptyContent2,
                        streamInfo.streamId,
                        "-1",
                        source.contentId
                    )
                    // Remembered so that awaitClose can tell whether source.playbackJob still
                    // holds this request's job.
                    startedJob = source.playbackJob
                }
                else -> {
                    cancel(
                        StreamException.UnexpectedArgumentException("this server does not supported: $server")
                    )
                }
            }
        } else {
            com.google.android.exoplayer2.extractor.StatusStrings.failWithMessage("server must not be null", this)
        }

        awaitClose {
            // A newer request's job stays, so that the next request can still cancel it.
            if (source.playbackJob === startedJob) source.playbackJob = null
            source.listener.unregisterListener(listener)
        }

    }
}
