/*
 * Loads one page of video-on-demand entries for a category from a Stalker-type server by turning a
 * listener callback into a suspend call. loadPage registers a filter listener, starts the filtered
 * request with the category's ids and the current option values, and waits in first() for the
 * first payload the listener sends. Replies that do not match this server, stream kind, category
 * and page are logged and skipped, so the wait goes on. Closing the flow clears the request job
 * and removes the listener.
 */
package app.stalker.paging

import app.content.ContentType2
import app.mapper.DataMappers
import app.net.error.ApiError
import app.server2.StkServer
import catchup.options.OptionSource
import com.google.android.exoplayer2.extractor.StatusStrings
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Job
import logging.AppLog
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.first
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Category

internal class StalkerStreamPagingSource(
    private val category: Category,
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
    private val optionSource: OptionSource,
) : BasePagingSource<VodContentEntity>(null, null) {

    /**
     * Request job from the latest loadPage call, exposed to the base class through coroutineJob;
     * it stays null until a request starts and is reset when the flow closes.
     */
    private var job: Job? = null

    override val loadMode: LoadMode get() = LoadMode.PrependMode

    override val coroutineJob: Job? get() = job

    override suspend fun loadPage(page: Int): DataPayload<VodContentEntity>? = callbackFlow<DataPayload<VodContentEntity>> {

        val listener = object : StkVodContentsFilterListener {
            override fun onSuccess(
                server: StkServer,
                isVodType: Boolean,
                groupId: String,
                requestedPage: Int,
                sortType: String,
                hd: String,
                letter: String,
                year: String,
                providerTotal: Int,
                itemsPerPage: Int,
                vodList: List<VodContentEntity>
            ) {
                // The listener gets every filtered-contents reply, so each field is checked
                // against this load; for example while page 3 is loading, a reply for page 2
                // reaches the page check, is logged and ignored, and the flow keeps waiting.
                when {
                    // A reply that comes after this source was canceled closes the producer
                    // instead of sending data.
                    canceled -> {
                        AppLog.log(
                            "onSuccess but this pagingSource already canceled"
                        )
                        cancel()
                    }

                    category.identifier.serverId != server.serverId -> {
                        AppLog.log("serverId does not matched")
                    }

                    (category.identifier.streamType is ContentType2.EmptyContent2) != isVodType -> {
                        // Reached when isVodType differs from whether the category's stream type
                        // is EmptyContent2, meaning the reply is for the other content kind.
                        AppLog.log("streamType does not matched")
                    }

                    category.identifier.categoryId != groupId -> {
                        AppLog.log(
                            "groupId does not matched" +
                                    " expected: ${category.identifier.categoryId}" +
                                    " / current: $groupId"
                        )
                    }

                    page != requestedPage -> {
                        AppLog.log("requestedPage does not matched")
                    }

                    else -> {
                        val data = createPayload(
                            requestedPage,
                            vodList,
                            providerTotal,
                            itemsPerPage
                        )
                        // trySend does not suspend; the first payload sent is what first()
                        // returns, and taking it cancels the flow, which runs the awaitClose
                        // cleanup.
                        trySend(data)
                    }
                }
            }

            override fun onFail(
                server: StkServer,
                isVodType: Boolean,
                groupId: String,
                requestedPage: Int,
                sortType: String,
                hd: String,
                letter: String,
                year: String,
                error: ApiError
            ) {
                // Uses the same match checks as onSuccess, so only a failure for this exact
                // request ends the load.
                when {
                    canceled -> {
                        AppLog.log("onFail but this pagingSource already canceled")
                        cancel()
                    }

                    category.identifier.serverId != server.serverId -> {
                        AppLog.log("serverId does not matched")
                    }

                    (category.identifier.streamType is ContentType2.EmptyContent2) != isVodType -> {
                        AppLog.log("streamType does not matched")
                    }

                    category.identifier.categoryId != groupId -> {
                        AppLog.log("groupId does not matched")
                    }

                    page != requestedPage -> {
                        AppLog.log("requestedPage does not matched")
                    }

                    else -> {
                        // The API error is mapped to a StreamException and used as the cause when
                        // canceling the producer, which ends the wait in first().
                        val exception = DataMappers.toStreamException(error)
                        cancel(exception)
                    }
                }
            }
        }

        // The listener is registered before the request is started, so it is in place when the
        // reply for that request is dispatched.
        callback.registerListener(listener)

        val server = manager.getServer(category.identifier.serverId)
        when {
            server == null -> {
                StatusStrings.failWithMessage("server must not be null", this)
            }
            // The returned job is kept for coroutineJob; the flag sent is true exactly when the
            // stream type is EmptyContent2, matching the isVodType check in the listener.
            server is StkServer -> {
                // The sort is sent as its "sortby=" query value
                job = api.stkVodContentsByFilter(
                    server,
                    category.identifier.streamType is ContentType2.EmptyContent2,
                    category.identifier.categoryId,
                    page,
                    optionSource.sort.sortQuery,
                    optionSource.hd.id,
                    optionSource.letter.id,
                    optionSource.year.id,
                )
            }
            else -> {
                // Any server found that is not an StkServer ends the load with
                // UnexpectedArgumentException.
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
