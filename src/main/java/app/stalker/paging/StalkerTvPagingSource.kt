/*
 * Loads all seasons of one series from a Stalker-type server as a single page, turning a season
 * listener callback into a suspend call. loadPage registers a SeriesSeasonListener for the
 * detail's identifier, requests the seasons, and returns the first payload sent; closing the flow
 * clears the job and removes the listener.
 */
package app.stalker.paging

import app.server2.StkServer
import app.vod.listener.SeriesSeasonListener
import com.google.android.exoplayer2.extractor.StatusStrings
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Job
import logging.AppLog
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.first
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail

internal class StalkerTvPagingSource(
    private val detail: Detail,
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
) : BasePagingSource<VodContentEntity>(null, null) {

    private var job: Job? = null

    override val loadMode: LoadMode get() = LoadMode.PrependMode

    override val coroutineJob: Job? get() = job

    override suspend fun loadPage(page: Int): DataPayload<VodContentEntity>? = callbackFlow<DataPayload<VodContentEntity>> {

        // The first lambda handles the season list and the second a failure; a failure after this
        // source was canceled cancels without a cause, otherwise the exception becomes the cause.
        val listener = SeriesSeasonListener(
            detail.identifier,
            { series ->
                when {
                    canceled -> {
                        AppLog.log(
                            "onSuccess but this pagingSource already canceled"
                        )
                        cancel()
                    }
                    else -> {
                        // All seasons arrive in one reply, so the count is passed as both total
                        // and page size; for example 5 seasons give createPayload(page, sorted
                        // list, 5, 5), with the list ordered by VodContentComparator.
                        val size = series.size
                        trySend(createPayload(page, series.sortedWith(VodContentComparator<VodContentEntity>()), size, size))
                    }
                }
            }, { exception ->
                cancel(
                    if (canceled)
                        null
                    else
                        exception
                )
            }
        )

        callback.registerListener(listener)

        val server = manager.getServer(detail.identifier.serverId)
        when {
            server == null -> {
                StatusStrings.failWithMessage("server must not be null", this)
            }
            server is StkServer -> {
                // Sends the category and stream ids from the detail; the returned job is kept so
                // coroutineJob can expose it.
                job = api.stkSeriesSeason(
                    server,
                    detail.identifier.categoryId,
                    detail.identifier.streamId
                )
            }
            else -> {
                cancel(
                    StreamException.UnexpectedArgumentException(
                        "this server does not supported: $server"
                    )
                )
            }
        }

        // Drop the request job and the listener once the channel is closed
        awaitClose {
            job = null
            callback.unregisterListener(listener)
        }
    }.first()
}
