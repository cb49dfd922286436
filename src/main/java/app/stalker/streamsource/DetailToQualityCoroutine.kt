/*
 * Bridges a callback-based VOD quality request into a channel producer, so the caller receives
 * quality lists as channel elements. collectQualities first registers a VodQualityListener and
 * then starts the request. On success the listener sends each received list into the producer. On
 * failure it cancels the producer with the StreamException. The call then suspends in awaitClose
 * until the channel closes, and unregisters the same listener at that point.
 */
package app.stalker.streamsource

import app.content.ContentType2
import app.server2.StkServer
import app.vod.listener.VodQualityListener
import com.google.android.exoplayer2.extractor.StatusStrings
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.cancel
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail

object DetailToQualityCoroutine {

    suspend fun ProducerScope<List<StkVodQuality>>.collectQualities(
        detail: Detail,
        source: MovieStreamSource
    ) {
        val listener = VodQualityListener(
            identifier = detail.identifier,
            successCallback = QualityListCallback(this),
            failureCallback = QualityErrorCallback(this)
        )
        // The listener is registered before the request is issued, so a response that arrives
        // right away already has a listener to reach.
        source.callback.registerListener(listener)

        val server = source.manager.getServer(detail.identifier.serverId)
        if (server != null) {
            // Only StkServer can be queried. Any other server type cancels the producer with
            // UnexpectedArgumentException, and a missing server goes to
            // StatusStrings.failWithMessage instead.
            if (server is StkServer) {
                source.api.stkVodQuality(
                    server,
                    detail.identifier.streamType is ContentType2.EmptyContent2,
                    detail.identifier.categoryId,
                    detail.identifier.streamId,
                    1
                )
            } else {
                cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
            }
        } else {
            StatusStrings.failWithMessage("server must not be null", this)
        }

        // Suspends until the channel is closed or cancelled, whether by QualityErrorCallback or by
        // the collector, then runs UnregisterQualityListener.
        awaitClose(UnregisterQualityListener(source, listener))
    }

    class QualityListCallback(
        private val producer: ProducerScope<List<StkVodQuality>>
    ) : (List<StkVodQuality>) -> Unit {
        override fun invoke(it: List<StkVodQuality>) {
            // trySend does not suspend, and its result is ignored, so a list is silently dropped
            // if the channel is closed or cannot accept it.
            producer.trySend(it)
        }
    }

    class QualityErrorCallback(
        private val producer: ProducerScope<List<StkVodQuality>>
    ) : (StreamException) -> Unit {
        override fun invoke(it: StreamException) {
            // Cancelling with the exception as cause ends the producer, which also releases
            // awaitClose and unregisters the listener.
            producer.cancel(it)
        }
    }

    class UnregisterQualityListener(
        private val source: MovieStreamSource,
        private val listener: VodQualityListener
    ) : () -> Unit {
        override fun invoke() {
            source.callback.unregisterListener(listener)
        }
    }

}
