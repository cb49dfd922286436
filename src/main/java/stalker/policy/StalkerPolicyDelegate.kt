/*
 * Serves a portal-backed server's catalogue through the StreamProvider contract. It builds Stream
 * objects, loads one page of a category's items, offers filter and sort choices, pages categories
 * and searches, and picks a detail source for each item. Server answers arrive through listener
 * callbacks, and callbackFlow turns them into coroutine results: register a listener, send the
 * request, keep the first matching answer, then unregister when the flow closes. Filter values
 * come from the filterDao of the inherited database, while the HD group is a fixed pair. The job
 * field keeps the request job from the most recent loadStreams call.
 */
package stalker.policy

import android.text.TextUtils
import androidx.appcompat.app.StreamHelperFactory
import app.mapper.filterItems
import app.mapper.mapItems
import app.mapper.pagingFlow
import app.mapper.suspendedFlow
import app.mapper.tmdbIdOf
import app.log.AppLog
import app.content.ContentType2
import app.content.ContentType2.EmptyContent2
import app.content.ContentType2.MovieContent
import app.content.ContentType2.CatchupContent as TypeCode2Content
import app.content.ContentType2.RecordingContent as TypeCode3Content
import app.content.ContentType2.LiveContent as TypeCode4Content
import app.content.ContentType2.UnknownContent as UndefinedContent
import app.content.SourceType
import app.content.SourceType.StalkerSource
import androidx.paging.PagingData
import app.filter.FilterOption.KeyedOption.FilterPayload
import app.filter.FilterOption.KeyedOption.GroupOption
import app.filter.FilterOption.KeyedOption.GroupOption.FirstLetterGroup
import app.filter.FilterOption.KeyedOption.GroupOption.GenreGroup
import app.filter.FilterOption.KeyedOption.GroupOption.HdGroup
import app.filter.FilterOption.KeyedOption.GroupOption.NoneGroup
import app.filter.FilterOption.KeyedOption.GroupOption.YearGroup
import app.filter.FilterOption.SortOption.NoSortOption
import app.filter.FilterOption.SortOption.ApiSortOption.AddedTimeSort
import app.filter.FilterOption.SortOption.ApiSortOption.OnAirSort
import app.filter.FilterOption.SortOption.ApiSortOption.RatingSort
import app.filter.FilterOption.SortOption.ApiSortOption.TitleSort
import app.filter.OptionWrapper
import app.filter.StreamServerItem as ServerIdentifier
import app.filter.StreamIdentifier
import catchup.options.OptionSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import category.CategoryWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import lg.CategoryRequest
import provider.StreamProvider
import o6.awaitFirst
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.molprovider.util.DatePattern
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.Stream.StreamAction
import tv.solvinia.stream.model.WeakStream
import app.stalker.streamsource.MovieStreamSource
import app.stalker.streamsource.StalkerMovieStreamSource
import app.stalker.streamsource.StalkerVodStreamSource
import app.stalker.streamsource.StalkerTvStreamSource
import app.stalker.streamsource.VodStreamSource
import app.stalker.paging.StalkerStreamPagingSource
import app.server2.StkServer
import app.net.error.ApiError
import app.mapper.DataMappers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener

class StalkerPolicyDelegate(
    val request: ServerProviderReq,
    val providerMgr: ServerProviderMgr,
    val providerListener: ServerProviderListener,
    val vodDatabase: VodDatabase,
    val epgDatabase: EpgDatabase,
    private val deps: ServerCallParams,
    private val helpers: StreamHelperFactory,
    val listener: ServerProviderListener,
    val datePattern: DatePattern,
) : StreamProvider(vodDatabase) {

    /**
     * Set only by loadStreams to the Job returned by stkVodContents, and overwritten on each call.
     */
    var job: Job? = null

    override fun createStream(
        sourceType: SourceType,
        serverId: Int,
        streamType: ContentType2,
        categoryId: String,
        streamId: String,
        isAdult: Boolean,
        content: VodContentEntity,
    ): Stream {
        // The identifier is built purely from the arguments; content supplies only the displayed
        // names and the helpers' data.
        val streamIdentifier = StreamIdentifier.Builder(
            protocol = sourceType,
            serverId = serverId,
            categoryId = categoryId,
            streamType = streamType,
            streamId = streamId,
        ).build()

        // Title and streamName are both taken from content.vodName; the favorite helper gets null
        // as its third argument.
        val stream = Stream(
            content = content,
            identifier = streamIdentifier,
            title = content.vodName,
            streamName = content.vodName,
            favoriteHelper = helpers.createFavoriteHelper(streamIdentifier, content, null),
            historyHelper = helpers.createMovieHistoryHelper(streamIdentifier, content),
        )

        return stream
    }

    /** The count is the total the portal reports with the category's first page. */
    override suspend fun countStreams(category: CategoryWrapper): StreamProvider.Result =
        StreamProvider.CountResult(
            callbackFlow { ConfigurationLambda(category.category, this@StalkerPolicyDelegate).invoke(this) }
                .first()
                .totalCount
        )

    /**
     * Sends a request for page 1 of the category and waits for the matching answer; every item
     * except those with vodType 2 becomes a stream tied to the category.
     */
    override suspend fun loadStreams(
        categoryRequest: CategoryRequest
    ): List<Stream> {
        val category = categoryRequest.category

        val id = category.identifier
        // Only the first answer for the category's first page is awaited, and its list becomes
        // the whole result.
        return callbackFlow<List<VodContentEntity>> {
            // Both callbacks test the same match: server id, group id, page 1, and a VOD flag that
            // is true only when the category's streamType is EmptyContent2. For example, a
            // category on server 3 with id "10" sends stkVodContents(server, true, "10", 1), and
            // an answer for group "10" page 2 is ignored.
            val vodListener = object : StkVodContentsListener {
                override fun onSuccess(
                    server: StkServer,
                    isVod: Boolean,
                    groupId: String,
                    requestedPage: Int,
                    totalCount: Int,
                    totalPage: Int,
                    vodList: List<VodContentEntity>
                ) {
                    if (id.serverId == server.serverId && id.categoryId == groupId && requestedPage == 1 &&
                        (id.streamType is EmptyContent2) == isVod
                    ) {
                        // Only the first list sent is used by first(), so later matching answers
                        // have no effect on the result.
                        trySend(vodList)
                    }
                }

                override fun onFail(
                    server: StkServer,
                    isVod: Boolean,
                    groupId: String,
                    requestedPage: Int,
                    error: ApiError
                ) {
                    if (id.serverId == server.serverId && id.categoryId == groupId && requestedPage == 1 &&
                        (id.streamType is EmptyContent2) == isVod
                    ) {
                        // A failure for the same request cancels the producer with the exception
                        // built from the ApiError, so the wait ends without a list.
                        cancel(DataMappers.toStreamException(error))
                    }
                }
            }
            // The listener is registered before the request goes out, so an answer that arrives
            // immediately is still caught.
            listener.registerListener(vodListener)
            // Only an StkServer can be queried; any other value from getServer, null included,
            // cancels the flow with UnexpectedArgumentException.
            when (val server = providerMgr.getServer(id.serverId)) {
                is StkServer -> job = request.stkVodContents(server, id.streamType is EmptyContent2, id.categoryId, 1)
                else -> cancel(
                    StreamException.UnexpectedArgumentException("this server does not supported: $server")
                )
            }
            // awaitClose keeps the producer open until first() has taken its value or the flow is
            // cancelled; only then is the listener removed.
            awaitClose { listener.unregisterListener(vodListener) }
        }.first().mapNotNull {
            // Items of vodType 2 are dropped from the category list.
            if (it.vodType == 2) {
                return@mapNotNull null
            }

            createStreamWithCategory(category, it)
        }
    }

    /**
     * Builds the default options: for each group, the first stored payload, or
     * FilterPayload.DEFAULT when the group has none. Sort is always AddedTimeSort. The filter rows
     * are read through getFilterGroupItems on the calling thread.
     */
    override fun getFilterOptions(identifier: StreamIdentifier): OptionSource {
        val genre = getFilterGroupItems(
            identifier = identifier,
            filterGroup = GenreGroup
        ).firstOrNull() ?: FilterPayload.DEFAULT

        val year = getFilterGroupItems(
            identifier = identifier,
            filterGroup = YearGroup
        ).firstOrNull() ?: FilterPayload.DEFAULT

        val firstLetter = getFilterGroupItems(
            identifier = identifier,
            filterGroup = FirstLetterGroup
        ).firstOrNull() ?: FilterPayload.DEFAULT

        val hd = getFilterGroupItems(
            identifier = identifier,
            filterGroup = HdGroup
        ).firstOrNull() ?: FilterPayload.DEFAULT

        return OptionSource(
            sort = AddedTimeSort,
            genre = genre,
            year = year,
            letter = firstLetter,
            hd = hd
        )
    }

    /**
     * Returns the four groups in fixed order (Genre, Year, FirstLetter, Hd), each marked as
     * enabled or disabled.
     */
    override suspend fun getFilterGroupOptions(
        streamType: ContentType2,
        serverId: Int
    ): List<OptionWrapper> {
        val groups = listOf(GenreGroup, YearGroup, FirstLetterGroup, HdGroup)

        val results = mutableListOf<OptionWrapper>()

        groups.forEach { group ->
            when (group) {
                // group.key must parse as an Int, because it is the groupId of the filter query.
                FirstLetterGroup,
                GenreGroup,
                YearGroup -> {
                    // a group without any stored filter value is shown disabled
                    val disable = withContext(Dispatchers.Default) {
                        database.filterDao().loadFilters(
                            serverId = serverId,
                            vodType = streamType.typeCode(),
                            groupId = group.key.toInt()
                        ).isEmpty()
                    }

                    results += OptionWrapper(
                        option = group,
                        isDisabled = disable
                    )
                }

                // HD has fixed values, so it is never disabled.
                HdGroup -> results += OptionWrapper(
                    option = group,
                    isDisabled = false
                )

                NoneGroup -> throw IllegalArgumentException()
            }
        }

        return results
    }

    /**
     * Turns stored filter rows into payloads, using filterId as the id and filterTitle as the
     * name; these payloads have filterNameRes -1.
     */
    override fun getFilterGroupItems(
        identifier: StreamIdentifier,
        filterGroup: GroupOption
    ): List<FilterPayload> {
        return when (filterGroup) {
            FirstLetterGroup,
            GenreGroup,
            YearGroup -> {
                database.filterDao().loadFilters(
                    serverId = identifier.serverId,
                    vodType = identifier.streamType.typeCode(),
                    groupId = filterGroup.key.toInt()
                ).map {
                    FilterPayload(
                        group = filterGroup,
                        id = it.filterId,
                        filterName = it.filterTitle,
                        filterNameRes = -1,
                    )
                }
            }

            // The two HD payloads use the query fragments "&hd=0" and "&hd=1" as ids, with string
            // resources for their labels.
            HdGroup -> listOf(
                FilterPayload(
                    group = filterGroup,
                    id = "&hd=0",
                    filterName = "All",
                    filterNameRes = R.string.all
                ),
                FilterPayload(
                    group = filterGroup,
                    id = "&hd=1",
                    filterName = "HD Only",
                    filterNameRes = R.string.hd_only,
                )
            )

            else -> emptyList()
        }
    }

    /**
     * Every type gets AddedTime, Rating and Title sorts; OnAirSort is added only for
     * EmptyContent2, and none are disabled. For example, MovieContent yields [AddedTimeSort,
     * RatingSort, TitleSort].
     */
    override fun getFilterTypes(streamType: ContentType2): List<OptionWrapper> {
        return buildList {
            add(AddedTimeSort)
            add(RatingSort)
            add(TitleSort)
            if (streamType == EmptyContent2) {
                add(OnAirSort)
            }
        }.map {
            OptionWrapper(option = it, false)
        }
    }

    /**
     * Fails early when the stream has no content. The work happens later, inside detailProvider,
     * each time the detail is requested.
     */
    override suspend fun getStreamAction(
        stream: Stream,
        isAdult: Boolean
    ): StreamAction {
        requireNotNull(stream.content)

        val action = StreamAction.StreamDetailAction(
            detailProvider = {
                val element = if (!isAdult) {
                    stream.content!!
                } else {
                    // look the content up again on the remote server
                    callbackFlow<List<VodContentEntity>> {
                        // awaitFirst takes only the first list that the search sends.
                        SearchInternalCoroutine(stream, this@StalkerPolicyDelegate).run(this)
                    }.awaitFirst().firstOrNull {
                        it.vodId == stream.identifier.streamId
                    }?.also {
                        AppLog.i("[${stream.streamName}] is persistence content. synchronize from remote repository")
                    } ?: stream.content!!.also {
                        AppLog.i("[${stream.streamName}] is persistence content. but this content not exist from remote repository")
                    }
                }

                val contentType = when (element.vodType) {
                    0 -> MovieContent
                    1 -> EmptyContent2
                    2 -> TypeCode2Content
                    3 -> TypeCode3Content
                    4 -> TypeCode4Content
                    else -> UndefinedContent
                }

                val streamSource = when (contentType) {
                    is MovieContent -> {
                        val series = element.stkSeries
                        val episodes = element.stkHasFiles
                        val seriesAny = element.stkIsSeries

                        // Movie items are split by stkSeries text, stkIsSeries and stkHasFiles.
                        // For example, empty series, isSeries 0 and hasFiles 3 choose
                        // MovieStreamSource; isSeries above 0 with hasFiles above 0 and empty
                        // series chooses VodStreamSource.
                        when {
                            TextUtils.isEmpty(series) && seriesAny == 0 && episodes == 0 -> {
                                StalkerMovieStreamSource(
                                    element,
                                    deps.request,
                                    deps.serverMgr,
                                    deps.listener,
                                    deps.type,
                                    deps.callback,
                                )
                            }

                            !TextUtils.isEmpty(series) && seriesAny == 0 && episodes == 0 -> {
                                StalkerVodStreamSource(
                                    element,
                                    deps.request,
                                    deps.serverMgr,
                                    deps.listener,
                                    deps.type,
                                    deps.callback,
                                )
                            }

                            TextUtils.isEmpty(series) && seriesAny == 0 && episodes > 0 -> {
                                MovieStreamSource(
                                    element,
                                    deps.request,
                                    deps.serverMgr,
                                    deps.listener,
                                    deps.type,
                                    deps.callback,
                                )
                            }

                            TextUtils.isEmpty(series) && seriesAny > 0 && episodes > 0 -> {
                                VodStreamSource(
                                    element,
                                    deps.request,
                                    deps.serverMgr,
                                    deps.listener,
                                    deps.type,
                                    deps.callback,
                                )
                            }

                            else -> {
                                throw StreamException.UnexpectedArgumentException(
                                    "this contents does not supported on stalker"
                                )
                            }
                        }
                    }

                    is EmptyContent2 -> {
                        // EmptyContent2 always uses the TV source; every other content type throws
                        // below.
                        StalkerTvStreamSource(
                            element,
                            deps.request,
                            deps.serverMgr,
                            deps.listener,
                            deps.type,
                            deps.callback,
                        )
                    }

                    else -> {
                        throw StreamException.UnexpectedArgumentException(
                            "this contents does not supported on stalker"
                        )
                    }
                }

                streamSource.buildStreamToDetailFlow(
                    stream,
                    element,
                )
            }
        )
        return action
    }

    override fun getStreamByCategory(
        category: Category,
        optionSource: OptionSource,
    ): Flow<PagingData<Stream>> {
        // A new StalkerStreamPagingSource is built from the category, the request API, the manager
        // and the listener each time the pager needs one.
        val pager = pagingFlow {
            StalkerStreamPagingSource(
                category = category,
                api = request,
                manager = providerMgr,
                callback = listener,
                optionSource = if (optionSource.sort is NoSortOption) {
                    // NoSortOption is replaced by AddedTimeSort while the genre, year, letter and
                    // HD choices are kept, so the paging source always gets a concrete sort.
                    OptionSource(
                        sort = AddedTimeSort,
                        genre = optionSource.genre,
                        year = optionSource.year,
                        letter = optionSource.letter,
                        hd = optionSource.hd
                    )
                } else {
                    optionSource
                }
            )
        }

        // Each paged entity becomes a Stream tied to the category.
        return pager.map { snapshot ->
            snapshot.mapItems {
                createStreamWithCategory(category, it)
            }
        }
    }

    override fun searchStreams(
        query: String,
        streamType: ContentType2,
        server: ServerIdentifier
    ): Flow<PagingData<Stream>> {
        // Search results are paged by the SearchEngineFactory source, and each item becomes a
        // Stream tied to the server and type.
        return pagingFlow(
            SearchEngineFactory(
                query,
                server,
                streamType,
                this
            )
        ).map { snapshot ->
            snapshot.mapItems {
                createStreamWithServer(server, streamType, it)
            }
        }
    }

    override suspend fun searchByPerson(
        person: Person,
        server: ServerIdentifier,
        streamType: ContentType2
    ): Flow<PagingData<Stream>> {
        // A person with no name is searched with an empty query.
        return searchStreams(person.name ?: "", streamType, server)
    }

    override fun searchByWeakStream(
        weakStream: WeakStream,
        server: ServerIdentifier,
        streamType: ContentType2
    ): Flow<PagingData<Stream>> {
        // Searches by the weak stream's name, then keeps only the items whose TMDB id matches.
        val flow = searchStreams(
            query = weakStream.streamName,
            streamType = streamType,
            server = server
        )

        return flow.map { snapshot ->
            snapshot.filterItems {
                (if (it.identifier.protocol is StalkerSource) {
                    tmdbIdOf(it.content)
                } else {
                    -1
                }) == weakStream.tmdbId
            }
        }
    }

    /** A stream of a category's list, its adult flag from the category or the item's own group. */
    private suspend fun createStreamWithCategory(category: Category, entity: VodContentEntity): Stream =
        AsStreamLambda(category, this).invoke(entity)

    /** A stream of a search on one server, its category and adult flag from the item's own group. */
    private suspend fun createStreamWithServer(
        server: ServerIdentifier,
        streamType: ContentType2,
        entity: VodContentEntity,
    ): Stream = SearchGroupLambda(this, server, streamType).invoke(entity)
}
