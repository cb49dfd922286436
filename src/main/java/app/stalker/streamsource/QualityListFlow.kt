/*
 * Fetches the quality list of one episode and emits each list the episode-quality listener
 * delivers into the producer scope. The listener is registered before the request is sent. Only a
 * StkServer is accepted; any other server, or a missing one, cancels the scope. The listener is
 * removed once the scope closes, including after such a cancellation.
 */
package app.stalker.streamsource

import app.content.ContentType2
import app.filter.StreamIdentifier
import app.vod.listener.EpisodeQualityListener
import app.server2.StkServer
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.exception.StreamException

class QualityListFlow(private val request: StreamIdentifier, private val source: VodStreamSource) {
    suspend operator fun invoke(scope: ProducerScope<List<StkVodQuality>>) {
        val listener = EpisodeQualityListener(request, { scope.trySend(it) }, { scope.cancel(it) })
        source.serverListener.registerListener(listener)
        val server = source.serverManager.getServer(request.serverId)
        if (server != null) {
            if (server is StkServer) {
                // The second argument is true only for EmptyContent2 streams.
                source.serverApi.stkVodEpisodeQuality(server, request.streamType is ContentType2.EmptyContent2, request.categoryId, request.streamId, request.seasonId, request.episodeId, 1)
            } else {
                scope.cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
            }
        } else {
            scope.cancel("server must not be null")
        }

        scope.awaitClose { source.serverListener.unregisterListener(listener) }
    }
}
