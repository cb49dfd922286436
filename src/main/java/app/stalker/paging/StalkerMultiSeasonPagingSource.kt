/*
 * Loads all seasons of one series as a single page, turning a listener-based server request into a
 * suspending call in the same way as the episode source. loadPage registers a SeasonListener, asks
 * a StkServer for the seasons of the identified stream, and returns the first payload from the
 * callbackFlow. The request carries no page number, so the whole season list arrives in one
 * response. loadJob holds the request's Job for coroutineJob until the flow closes.
 */
package app.stalker.paging

import app.filter.StreamIdentifier
import app.vod.listener.SeasonListener
import app.log.AppLog

import app.server2.StkServer

import com.google.android.exoplayer2.extractor.StatusStrings

import kotlinx.coroutines.flow.callbackFlow

import kotlinx.coroutines.Job

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.first

import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.exception.StreamException

internal class StalkerMultiSeasonPagingSource(
    val identifier: StreamIdentifier,
    val api: ServerProviderReq,
    val manager: ServerProviderMgr,
    val callback: ServerProviderListener,
    val startPagePayload: LoadParams<StkVodSeason>,
    val endPagePayload: LoadParams<StkVodSeason>
) : BasePagingSource<StkVodSeason>(startPagePayload, endPagePayload) {
    /**
     * Set by the season request and cleared in awaitClose; read through coroutineJob.
     */
    private var loadJob: Job? = null

    val isPagingEnabled: Boolean
        get() = true

    // Ascending numbers across the known edges mean prepending, otherwise appending.
    override val loadMode: LoadMode get() {
        val hasStartItem = startPagePayload.itemList.isNotEmpty()
        val hasEndItem = endPagePayload.itemList.isNotEmpty()
        // For example, a start edge whose first season is 1 and an end edge whose first season is
        // 4 compare 1 with 4 and give PrependMode. With neither edge known, EmptyException is
        // thrown.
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
        return if (first.number <= last.number) {
            LoadMode.PrependMode
        } else {
            LoadMode.AppendMode
        }
    }

    override val coroutineJob: Job? get() {
        return loadJob
    }

    override suspend fun loadPage(requestedPage: Int): DataPayload<StkVodSeason>? {
        return callbackFlow<DataPayload<StkVodSeason>> {
            val callback = SeasonListener(
                identifier,
                successCallback = { itemList ->
                    when {
                        // Closing here without a value leaves the flow empty, so first() throws
                        // NoSuchElementException.
                        canceled -> {
                            AppLog.info("onSuccess but this pagingSource already canceled")
                            close(null)
                        }

                        else -> {
                            // The whole list becomes one page: 5 seasons give totalItemCount 5 and
                            // itemPerPage 5. The page number is echoed from the request because
                            // the callback receives none.
                            trySend(
                                createPayload(
                                    requestedPage = requestedPage,
                                    items = itemList.sortedWith(SeasonNumberComparator()),
                                    totalItemCount = itemList.size,
                                    itemPerPage = itemList.size
                                )
                            )
                        }
                    }
                },
                failureCallback = {
                    close(it.takeUnless { canceled })
                }
            )
            // The qualifier is needed because the local callback shadows the property. Registering
            // before the request keeps its response from being missed.
            this@StalkerMultiSeasonPagingSource.callback.registerListener(callback)
            val server = manager.getServer(identifier.serverId)
            when {
                (server != null) -> {
                    // Any server other than StkServer closes the flow with
                    // UnexpectedArgumentException, and loadJob stays unset.
                    when (server) {
                        is StkServer -> loadJob = api.stkVodSeason(server, identifier.categoryId, identifier.streamId)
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
            // Removes the listener and drops the job whenever the flow closes or first() cancels
            // it.
            awaitClose {
                loadJob = null
                this@StalkerMultiSeasonPagingSource.callback.unregisterListener(callback)
            }
        }.first()
    }
}
