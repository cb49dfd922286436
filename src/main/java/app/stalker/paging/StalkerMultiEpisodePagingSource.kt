/*
 * Loads one page of a season's episodes by turning a listener-based server request into a
 * suspending call. loadPage builds a callbackFlow, registers a VodEpisodeListener on the shared
 * ServerProviderListener, sends the request for the server that ServerProviderMgr finds, and
 * returns the first payload emitted. The listener is unregistered and loadJob is cleared when the
 * flow closes. loadJob reaches BasePagingSource through coroutineJob, and loadMode picks the
 * direction from the edge items given at construction.
 */
package app.stalker.paging

import app.filter.StreamIdentifier
import app.vod.listener.VodEpisodeListener
import app.log.AppLog

import app.server2.StkServer

import com.google.android.exoplayer2.extractor.StatusStrings

import kotlinx.coroutines.flow.callbackFlow

import kotlinx.coroutines.Job

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.first

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.exception.StreamException

internal class StalkerMultiEpisodePagingSource(
    val identifier: StreamIdentifier,
    val api: ServerProviderReq,
    val manager: ServerProviderMgr,
    val callback: ServerProviderListener,
    val startPagePayload: LoadParams<StkVodEpisode>,
    val endPagePayload: LoadParams<StkVodEpisode>
) : BasePagingSource<StkVodEpisode>(startPagePayload, endPagePayload) {
    /**
     * Holds the Job of the pending episode request; loadPage sets it and awaitClose clears it, and
     * it stays null for unsupported servers.
     */
    private var loadJob: Job? = null

    // Ascending numbers across the known edges mean prepending, otherwise appending.
    override val loadMode: LoadMode get() {
        val hasStartItem = startPagePayload.itemList.isNotEmpty()
        val hasEndItem = endPagePayload.itemList.isNotEmpty()
        // With both edges known, the first item of each is compared; with one edge, its first and
        // last items are compared. For example, a start list alone numbered 3, 2, 1 compares 3
        // with 1 and gives AppendMode.
        val (first, last) = when {
            hasStartItem && hasEndItem -> {
                Pair(startPagePayload.itemList.first(), endPagePayload.itemList.first())
            }

            hasStartItem -> {
                Pair(startPagePayload.itemList.first(), startPagePayload.itemList.last())
            }

            hasEndItem -> {
                Pair(endPagePayload.itemList.first(), endPagePayload.itemList.last())
            }

            else -> throw StreamException.UnexpectedResponseException.EmptyException()
        }
        // Equal numbers, as from a one-item edge list, count as ascending and give PrependMode.
        return if (first.number <= last.number) {
            LoadMode.PrependMode
        } else {
            LoadMode.AppendMode
        }
    }

    override val coroutineJob: Job? get() {
        return loadJob
    }

    override suspend fun loadPage(requestedPage: Int): DataPayload<StkVodEpisode>? {
        // first() below takes the first value sent and then cancels the flow, which runs the
        // awaitClose block.
        return callbackFlow<DataPayload<StkVodEpisode>> {
            // This local shadows the callback property, so the registration below has to qualify
            // the property with this@StalkerMultiEpisodePagingSource.
            val callback = VodEpisodeListener(
                identifier,
                successCallback = { totalCount, itemPerPage, responsePage, list ->
                    when {
                        canceled -> {
                            AppLog.info("onSuccess but this pagingSource already canceled")
                            // Closing without sending leaves the flow empty, so first() throws
                            // NoSuchElementException.
                            close(null)
                        }

                        // A response for a different page is only logged, and the flow keeps
                        // waiting for the requested page.
                        requestedPage != responsePage -> {
                            AppLog.info("onSuccess requestedPage does not matched expected: $requestedPage / current: $responsePage")
                        }

                        else -> {
                            // Sorting by EpisodeNumberComparator makes each page ascending
                            // whatever order the server returns.
                            trySend(
                                createPayload(
                                    requestedPage = responsePage,
                                    items = list.sortedWith(EpisodeNumberComparator()),
                                    totalItemCount = totalCount,
                                    itemPerPage = itemPerPage
                                )
                            )
                        }
                    }
                },
                failureCallback = { responsePage, e ->
                    e.printStackTrace()
                    when {
                        // A failure for the requested page, or any failure after cancellation,
                        // closes the flow with the error so that first() throws it. A failure for
                        // another page is ignored.
                        canceled || requestedPage == responsePage -> {
                            close(e)
                        }

                        else -> Unit
                    }
                }

            )
            // The listener is registered before the request goes out, so the response cannot
            // arrive before it is listening.
            this@StalkerMultiEpisodePagingSource.callback.registerListener(callback)
            val server = manager.getServer(identifier.serverId)
            when {
                (server != null) -> {
                    // Only StkServer is handled; any other server closes the flow with
                    // UnexpectedArgumentException.
                    when (server) {
                        is StkServer -> loadJob = api.stkVodEpisode(
                            server,
                            identifier.categoryId,
                            identifier.streamId,
                            identifier.seasonId,
                            requestedPage
                        )

                        else -> {
                            close(
                                StreamException.UnexpectedArgumentException(
                                    message = "this server does not supported: $server"
                                )
                            )
                        }
                    }
                }

                else -> {
                    StatusStrings.failWithMessage("server must not be null", this)
                }
            }
            // Runs when the flow is closed or when first() cancels it, so the listener is removed
            // on success, failure and cancellation alike.
            awaitClose {
                loadJob = null
                this@StalkerMultiEpisodePagingSource.callback.unregisterListener(callback)
            }
        }.first()
    }
}
