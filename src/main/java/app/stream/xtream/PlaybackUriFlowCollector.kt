/*
 * Fills a string channel with the playback URI for a stream by using a callback. A listener
 * registered on the source's callback forwards each URI it receives into the channel, and cancels
 * the producer if an error is reported. For an XtcServer, any earlier pending request on the
 * source is cancelled and a new VOD play-URL request is started. Any other server type cancels the
 * producer, and a missing server goes to StatusStrings.failWithMessage.
 */
package app.stream.xtream

import app.filter.Playback
import app.listener.StreamUriListener
import app.server2.XtcServer
import com.google.android.exoplayer2.extractor.StatusStrings
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.cancel
import tv.solvinia.stream.exception.StreamException

internal suspend fun ProducerScope<String>.collectPlaybackUri(
    playback: Playback,
    source: XtreamMovieStreamSource,
) {
    val streamInfo = playback.streamInfo

    val uriListener = StreamUriListener(
        streamInfo,
        { uri ->
            trySend(uri)
        },
        { exception ->
            cancel(exception)
        },
    )

    source.callback.registerListener(uriListener)

    val serverId = streamInfo.serverId
    // Holds this call's own job, so that on close pendingJob is cleared only if a later call has
    // not already replaced it.
    var startedJob: Any? = null
    source.manager.getServer(serverId)
        ?.run {
            when (this) {
                is XtcServer -> {
                    // The source keeps only one pending request, so starting a new one cancels the
                    // previous one.
                    source.pendingJob?.cancel()
                    source.pendingJob = source.api.xtcVodPlayUrl(
                        this,
                        streamInfo.streamId,
                        streamInfo.streamType.name,
                        source.streamId.orEmpty(),
                    )
                    startedJob = source.pendingJob
                }
                else -> {
                    // The explicit label targets the ProducerScope, because inside run the
                    // receiver is the server.
                    this@collectPlaybackUri.cancel(
                        StreamException.UnexpectedArgumentException(
                            "this server does not supported: " + this
                        )
                    )
                }
            }
        } ?: run {
            StatusStrings.failWithMessage("server must not be null", this)
        }

    // Keeps the producer open until the collector stops; the listener is then removed and the job
    // reference cleared while it still holds this request's job.
    awaitClose {
        if (source.pendingJob === startedJob) source.pendingJob = null
        source.callback.unregisterListener(uriListener)
    }
}
