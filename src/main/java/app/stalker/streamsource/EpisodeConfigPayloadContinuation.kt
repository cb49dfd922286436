/*
 * Turns a callback-driven request for one page of a season's episodes into values on a producer
 * channel. Invoking it registers a listener pair with the repository's server listener and asks
 * the Stalker server API for the page. It then suspends until the channel closes and unregisters
 * the listener at that point. A reply for the requested page is sorted by episode number and sent
 * as LoadParams, and an error for that page cancels the scope. Replies tagged with any other page
 * number are logged and dropped, so they never reach this channel.
 */
package app.stalker.streamsource

import app.filter.StreamIdentifier
import app.log.AppLog
import app.server2.StkServer
import app.stalker.paging.BasePagingSource
import app.vod.listener.VodEpisodeListener
import com.google.android.exoplayer2.extractor.StatusStrings
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.cancel
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.stream.exception.StreamException

internal class EpisodeConfigPayloadContinuation(
    private val request: StreamIdentifier,
    private val repository: VodStreamSource,
    private val requestedPage: Int,
) {
    suspend operator fun invoke(
        scope: ProducerScope<BasePagingSource.LoadParams<StkVodEpisode>>,
    ) {
        val pagedListener = EpisodePageListener(requestedPage, scope)
        val errorHandler = EpisodePageErrorHandler(requestedPage, scope)
        val episodeListener = VodEpisodeListener(request, pagedListener, errorHandler)
        // Registered before the request is sent, so the listener is already in place when a reply
        // arrives; the awaitClose block below is the only place it is removed.
        repository.serverListener.registerListener(episodeListener)

        // With no server for serverId, failWithMessage is handed the scope; a server that is not
        // an StkServer cancels the scope with UnexpectedArgumentException instead.
        repository.serverManager.getServer(request.serverId)?.let { server ->
            if (server is StkServer) {
                repository.serverApi.stkVodEpisode(
                    server,
                    request.categoryId,
                    request.streamId,
                    request.seasonId,
                    requestedPage
                )
            } else {
                scope.cancel(
                    StreamException.UnexpectedArgumentException(
                        "this server does not supported: $server"
                    )
                )
            }
        } ?: StatusStrings.failWithMessage("server must not be null", scope) // no server known for this id

        // Keeps the producer open until the scope closes or is cancelled, for example by the error
        // handler, and only then removes the listener.
        scope.awaitClose {
            repository.serverListener.unregisterListener(episodeListener)
        }
    }

    class EpisodePageListener(
        private val requestedPage: Int,
        private val scope: ProducerScope<BasePagingSource.LoadParams<StkVodEpisode>>,
    ) : (Int, Int, Int, List<StkVodEpisode>) -> Unit {
        override fun invoke(totalItemCount: Int, itemPerPage: Int, page: Int, episodeList: List<StkVodEpisode>) {
            // Example: with requestedPage 2, a reply tagged page 3 returns here without sending
            // anything.
            if (requestedPage != page) {
                AppLog.log("requestedPage does not matched")
                return
            }

            val list = episodeList.sortedWith(EpisodeNumberComparator())
            // trySend does not suspend; if the channel is closed, the page is discarded without an
            // error.
            scope.trySend(
                BasePagingSource.LoadParams(
                    requestedPage = page,
                    itemList = list,
                    totalItemCount = totalItemCount,
                    itemPerPage = itemPerPage
                )
            )
        }
    }

    class EpisodePageErrorHandler(
        private val requestedPage: Int,
        private val scope: ProducerScope<BasePagingSource.LoadParams<StkVodEpisode>>,
    ) : (Int, StreamException) -> Unit {
        override fun invoke(page: Int, e: StreamException) {
            if (requestedPage != page) {
                AppLog.log("requestedPage does not matched")
                return
            }
            // Cancelling with e ends the flow for the collector and runs the awaitClose cleanup
            // above.
            scope.cancel(e)
        }
    }
}
