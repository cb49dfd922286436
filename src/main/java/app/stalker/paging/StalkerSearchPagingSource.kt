/*
 * Searches a Stalker-type server's VOD contents one page per load, using the base paging source in
 * ascending page order. Each loadPage call registers a listener, sends the search request, and
 * waits in a callbackFlow for the reply that matches this server, adult flag, page and query.
 * first() takes that single payload and closes the flow, which clears the request job and
 * unregisters the listener. No constructor params are passed, so the refresh key is always null
 * and a new source starts at page 1.
 */
package app.stalker.paging

import app.content.ContentType2 as ContentType
import app.content.ContentType2.EmptyContent2 as EmptyContent
import app.filter.StreamServerItem
import app.mapper.toStreamException
import app.net.error.ApiError
import app.server2.StkServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import logging.AppLog
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.exception.StreamException

internal class StalkerSearchPagingSource(
    private val query: String,
    private val streamServer: StreamServerItem,
    private val streamType: ContentType,
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
    private val vodDatabase: VodDatabase,
) : BasePagingSource<VodContentEntity>(null, null) {

    /**
     * Holds the search request only while a loadPage call is waiting, so cancel() can stop it. It
     * is cleared when the flow closes.
     */
    private var job : Job? = null

    override val coroutineJob: Job? get() = job

    /**
     * createPayload therefore builds AppendPayload, so keys rise from page 1.
     */
    override val loadMode: LoadMode get() = LoadMode.PrependMode

    override suspend fun loadPage(requestedPage: Int): DataPayload<VodContentEntity>? =
        callbackFlow<DataPayload<VodContentEntity>> {
            // The callback can deliver replies for other requests. Those for another server, adult
            // flag, page or search text are only logged, and the flow keeps waiting.
            val listener = object : StkVodContentsSearchListener {
                // Only a failure matching all four request fields ends this load with an error.
                // Others are logged and ignored.
                override fun onFail(
                    server: StkServer,
                    adultGroup: Boolean,
                    category: String,
                    page: Int,
                    key: String,
                    error: ApiError
                ) {
                    if (canceled) {
                        AppLog.debug("onFail but this pagingSource already canceled")
                        // Closes the flow with no value, so first() throws and load returns an
                        // error result.
                        cancel(null)

                    } else if (streamServer.identifier.serverId != server.serverId) {
                        AppLog.debug("serverId does not matched")

                    } else if ((streamType is EmptyContent) != adultGroup) {
                        AppLog.debug("streamType does not matched")

                    } else if (requestedPage != page) {
                        AppLog.debug("requestedPage does not matched")

                    } else if (query != key) {
                        AppLog.debug("searchText does not matched")

                    } else {
                        // The flow ends with this exception instead of a payload, so load reports
                        // it as LoadResult.Error.
                        cancel(error.toStreamException())
                    }
                }

                override fun onSuccess(
                    server: StkServer,
                    adultGroup: Boolean,
                    groupId: String,
                    page: Int,
                    searchText: String,
                    tc: Int,
                    ct: Int,
                    vodList: List<VodContentEntity>
                ) {
                    if (canceled) {
                        AppLog.debug("onSuccess but this pagingSource already canceled")
                        cancel(null)

                    } else if (streamServer.identifier.serverId != server.serverId) {
                        AppLog.debug("serverId does not matched")

                    } else if ((streamType is EmptyContent) != adultGroup) {
                        AppLog.debug("streamType does not matched")

                    } else if (requestedPage != page) {
                        AppLog.debug("requestedPage does not matched")

                    } else if (query != searchText) {
                        AppLog.debug("searchText does not matched")

                    } else {
                        // tc and ct become totalItemCount and itemPerPage. The first payload sent
                        // completes first(), which then closes the flow.
                        trySend(createPayload(page, vodList, tc, ct))
                    }
                }

            }

            // Registered before the request is sent, so a quick reply cannot arrive before anyone
            // is listening.
            callback.registerListener(listener)

            // A missing server, or one that is not StkServer, ends the load with an error, and no
            // request is sent.
            manager.getServer(streamServer.identifier.serverId)?.let {
                if (it is StkServer) {
                    val isAdult = streamType is EmptyContent
                    // Id of the server's "all" group, "0" if there is none
                    val categoryId = withContext(Dispatchers.IO) {
                        val group = vodDatabase.vodGroupDao()
                            .findGroup(streamServer.identifier.serverId, streamType.typeCode(), "*")
                        // The group name is matched case-insensitively.
                        if (group != null && "all".equals(group.groupName, true)) group.groupId else "0"
                    }
                    // Sent with the same page and query that the listener checks replies against.
                    job = api.stkVodContentsBySearch(it, isAdult, categoryId, requestedPage, query)

                } else {
                    cancel(StreamException
                        .UnexpectedArgumentException("this server does not supported: $it"))
                }
            } ?: cancel("server must not be null")

            // Keeps the producer open until the flow is closed by first() or a cancel above.
            // Either way the job is cleared and the listener is removed.
            awaitClose {
                job = null
                callback.unregisterListener(listener)
            }
        }.first()
}
