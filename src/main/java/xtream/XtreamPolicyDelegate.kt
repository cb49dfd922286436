/*
 * Serves an Xtream server's VOD content from the local VodDatabase: VodContentEntity rows are read
 * through the content DAO, either as plain lists or as paged flows, and each row becomes a Stream
 * through createStream, which attaches a favorite helper and a movie history helper. Paged reads
 * go through createPagingFlow and are mapped row by row, directly in getStreamByCategory and
 * through parseNativeToStream in the search methods. getStreamAction waits until its detail action
 * runs before it builds a playback source, which it chooses from the row's vodType. Person search
 * for movies first gathers TMDb ids from TMDbRepository and then pages the local rows that match
 * them.
 */
package xtream

import androidx.appcompat.app.StreamHelperFactory
import androidx.paging.PagingData
import androidx.paging.map
import p1.SimpleQuery
import app.content.ContentType2
import app.content.ContentType2.CatchupContent
import app.content.ContentType2.EmptyContent2
import app.content.ContentType2.LiveContent
import app.content.ContentType2.MovieContent
import app.content.ContentType2.RecordingContent
import app.content.ContentType2.UnknownContent
import app.content.SourceType
import provider.StreamProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import app.filter.FilterOption.KeyedOption
import app.filter.FilterOption.SortOption.NoSortOption
import app.filter.FilterOption.SortOption.VodSortOption.AtoZSort
import app.filter.FilterOption.SortOption.VodSortOption.NewlyAddedSort
import app.filter.FilterOption.SortOption.VodSortOption.NumberSort
import app.filter.FilterOption.SortOption.VodSortOption.ZtoASort
import app.filter.OptionWrapper
import model.ServerItemIdentifier
import app.filter.StreamIdentifier
import catchup.options.OptionSource
import request.CategoryWrapper
import app.stream.xtream.StreamSourceBase
import app.stream.xtream.XtreamMovieStreamSource
import app.stream.xtream.XtreamTvStreamSource
import tmdb.TMDbRepository
import app.tmdb.retriever.TMDbRetriever.Result as TmdbResult
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.WeakStream
import app.mapper.createPagingFlow

/**
 * Holds the XtreamStreamSource whose request, serverMgr, listener, type and callback are handed to
 * each playback source, the factory given to the history helper, and the TMDb repository, which
 * only getTmdbIdsByPersonStarred uses; database is passed on to the StreamProvider base.
 */
class XtreamPolicyDelegate(
        database: VodDatabase,
        private val streamSource: XtreamStreamSource,
        private val helperFactory: StreamHelperFactory,
        private val tmdbRepository: TMDbRepository
) : StreamProvider(database) {

    /**
     * The entity's vodName serves as both title and streamName. The favorite helper gets a null
     * third argument, the history helper is built through helperFactory, and both receive the same
     * identifier and entity.
     */
    override fun createStream(
        sourceType: SourceType,
        serverId: Int,
        streamType: ContentType2,
        categoryId: String,
        streamId: String,
        isNew: Boolean,
        nativeItem: VodContentEntity
    ): Stream {
        val identifier = StreamIdentifier.Builder(
            protocol = sourceType,
            serverId = serverId,
            categoryId = categoryId,
            streamType = streamType,
            streamId = streamId
        ).build()
        return Stream(
            nativeItem,
            identifier,
            title = nativeItem.vodName,
            streamName = nativeItem.vodName,
            favoriteHelper = StreamHelperFactory.createFavoriteHelper(
                identifier,
                nativeItem,
                null
            ),
            historyHelper = StreamHelperFactory.createMovieHistoryHelper(
                helperFactory,
                identifier,
                nativeItem
            ),
        )
    }

    override suspend fun countStreams(category: CategoryWrapper): StreamProvider.Result =
        configurationSuspend(category)

    override suspend fun loadStreams(
        request: CategoryWrapper
    ): List<Stream> {
        // The DAO reads run on Dispatchers.IO. Every row is given the request category's
        // categoryId, even when the "all" branch loaded rows from several groups, and isNew is
        // always passed as false.
        return withContext(Dispatchers.IO) {
            val identifier = request.category.identifier
            val dao = database.getVodContentDao()
            // The "all" category is no group of its own, so it loads the server's whole type.
            (if (request.category.isAll()) dao.loadByServer(identifier.serverId, identifier.streamType.typeCode())
            else dao.loadByGroup(
                identifier.serverId,
                identifier.streamType.typeCode(),
                identifier.categoryId
            )).map { entity ->
                createStream(
                    identifier.protocol,
                    identifier.serverId,
                    identifier.streamType,
                    identifier.categoryId,
                    entity.vodId,
                    false,
                    entity
                )
            }
        }
    }

    /**
     * Returns the same OptionSource built on NumberSort for every identifier.
     */
    override fun getFilterOptions(identifier: StreamIdentifier): OptionSource {
        return OptionSource(NumberSort)
    }

    override suspend fun getFilterGroupOptions(
        streamType: ContentType2,
        serverId: Int
    ): List<OptionWrapper> {
        // No filter groups are offered here, and getFilterGroupItems below likewise returns an
        // empty list.
        return emptyList()
    }

    override fun getFilterGroupItems(
        identifier: StreamIdentifier,
        filterGroup: KeyedOption.GroupOption
    ): List<KeyedOption.FilterPayload> {
        return emptyList()
    }

    override fun getFilterTypes(streamType: ContentType2): List<OptionWrapper> {
        // The returned list keeps this order of the four sorts, and each is wrapped with false as
        // the second OptionWrapper argument.
        return listOf(
            NumberSort,
            NewlyAddedSort,
            AtoZSort,
            ZtoASort
        ).map { OptionWrapper(it, false) }
    }

    override suspend fun getStreamAction(
        stream: Stream,
        streamAdapter: Boolean
    ): Stream.StreamAction {
        // A stream without content fails with IllegalArgumentException when the action is
        // requested, not later when the action runs.
        requireNotNull(stream.content)
        // The block is only stored here. The vodType mapping, the construction of the source and
        // any UnexpectedArgumentException all happen when the action invokes it.
        return Stream.StreamAction.StreamDetailAction(suspend {
            val entity = stream.content
            // vodType codes 0 to 4 map to five content types, and any other code becomes
            // UnknownContent. For example, a row with vodType 2 becomes CatchupContent and then
            // reaches the exception branch below.
            val type: ContentType2 = when (entity.vodType) {
                0 -> MovieContent
                1 -> EmptyContent2
                2 -> CatchupContent
                3 -> LiveContent
                4 -> RecordingContent
                else -> UnknownContent
            }
            // Only movies and series can be played from an Xtream server.
            val source: StreamSourceBase = when (type) {
                is MovieContent -> {
                    // A movie source also gets the row's container extension, or "mp4" when that
                    // column is null.
                    XtreamMovieStreamSource(
                            streamSource.request,
                            streamSource.serverMgr,
                            streamSource.listener,
                            streamSource.type,
                            streamSource.callback,
                            entity.xtcContainerExtension ?: "mp4"
                    )
                }
                is EmptyContent2 -> {
                    // The EmptyContent2 source takes the same five streamSource values but no
                    // extension.
                    XtreamTvStreamSource(
                            streamSource.request,
                            streamSource.serverMgr,
                            streamSource.listener,
                            streamSource.type,
                            streamSource.callback
                    )
                }
                else -> {
                    throw StreamException.UnexpectedArgumentException("this stream type does not supported")
                }
            }
            // Whatever this call returns is the value the deferred block yields.
            source.buildStreamToDetailFlow(
                    stream,
                    entity
            )
        })
    }

    override fun getStreamByCategory(
        category: Category,
        optionSource: OptionSource
    ): Flow<PagingData<Stream>> {
        return createPagingFlow {
            var sort = optionSource.sort
            // Without a chosen sort the newest entries come first.
            if (sort is NoSortOption) {
                sort = NewlyAddedSort
            }
            // Only the group id is bound as an argument. Server id and type code are written into
            // the SQL as quoted literals, so args stays empty for the "all" category.
            val args = mutableListOf<Any>()
            // For server 3, type code 0 and category "12", the text is SELECT * FROM contents
            // WHERE server_id='3' AND vod_type='0' AND group_id=?, then ORDER BY with the sort's
            // sortQuery, and args is ["12"].
            val query = buildString {
                append("SELECT * FROM contents WHERE ")
                append("server_id").append("=").append("'${category.identifier.serverId}'")
                append(" AND ")
                append("vod_type").append("=")
                        .append("'${category.identifier.streamType.typeCode()}'")
                if (!category.isAll()) {
                    append(" AND ")
                    append("group_id").append("=").append("?")
                    args += category.identifier.categoryId
                }
                val sortQuery = sort.sortQuery
                // A sort with an empty sortQuery adds no ORDER BY clause at all.
                if (sortQuery.isNotEmpty()) {
                    append(" ORDER BY ")
                    append(sortQuery)
                }
            }
            // The query is built inside the factory block, so optionSource.sort is read again each
            // time the block runs.
            database.getVodContentDao().pagedByQuery(SimpleQuery(query, args.toTypedArray()))
        }.map { pagingData ->
            pagingData.map { entity ->
                createStream(
                    category.identifier.protocol,
                    category.identifier.serverId,
                    category.identifier.streamType,
                    category.identifier.categoryId,
                    entity.vodId,
                    false,
                    entity
                )
            }
        }
    }

    override fun searchStreams(
        query: String,
        streamType: ContentType2,
        identifier: ServerItemIdentifier
    ): Flow<PagingData<Stream>> {
        // The search text is bound as a parameter and wrapped in % on both sides by SQL
        // concatenation, so it matches anywhere in vod_name. Results come in ascending number
        // order.
        val flow = createPagingFlow {
            database.getVodContentDao().pagedByQuery(
                SimpleQuery(
                    "SELECT * FROM contents WHERE server_id=? AND vod_type=? AND vod_name LIKE '%' || ? || '%' ORDER BY number ASC",
                    arrayOf(identifier.identifier.serverId, streamType.typeCode(), query)
                )
            )
        }
        // Rows keep their own groupId as category, through parseNativeToStream, instead of taking
        // one from the caller.
        return parseNativeToStream(
            flow,
            identifier,
            streamType
        )
    }

    override suspend fun searchByPerson(
        person: Person,
        identifier: ServerItemIdentifier,
        streamType: ContentType2
    ): Flow<PagingData<Stream>> {
        // A new paging source is created for each load. For movies every TMDb page is loaded
        // first, before the flow is returned.
        val source = database.getVodContentDao().let { dao ->
            when (streamType) {
                is MovieContent -> {
                    // The id list is fetched once here and captured by the lambda, so later paging
                    // sources reuse it without calling TMDb again. If TMDb returns nothing,
                    // pagedByIds receives an empty list.
                    val tmdbIds = getTmdbIdsByPersonStarred(person);
                    { dao.pagedByIds(
                        identifier.identifier.serverId,
                        streamType.typeCode(),
                        tmdbIds
                    ) }
                }
                is EmptyContent2 -> {
                    { dao.pagedByVodType(
                        identifier.identifier.serverId,
                        streamType.typeCode(),
                        person.name ?: "",
                    ) }
                }
                else -> {
                    // Any other type fails as soon as searchByPerson is called, before a flow
                    // exists.
                    throw IllegalArgumentException("this stream type not be supported on search by actor: $streamType")
                }
            }
        }
        // source is a lambda, so each call here builds a new paging source from the branch chosen
        // above. For EmptyContent2 the person's name, or an empty string when it is null, goes to
        // pagedByVodType.
        val flow = createPagingFlow {
            source()
        }
        return parseNativeToStream(
            flow = flow,
            identifier = identifier,
            streamType = streamType
        )
    }

    override fun searchByWeakStream(
        weakStream: WeakStream,
        identifier: ServerItemIdentifier,
        streamType: ContentType2
    ): Flow<PagingData<Stream>> {
        // Only the weak stream's single tmdbId is looked up, on the identifier's server and for
        // the given type.
        val source = { database.getVodContentDao().pagedByIds(
                identifier.identifier.serverId,
                streamType.typeCode(),
                listOf(weakStream.tmdbId),
        ) }
        val flow = createPagingFlow {
            source()
        }
        return parseNativeToStream(
                flow = flow,
                identifier = identifier,
                streamType = streamType
        )
    }

    // Collects the TMDb ids of all movies the person starred in, page by page.
    suspend fun getTmdbIdsByPersonStarred(person: Person): List<Int> {
        // Pages start at 1, and the counter is advanced before the result is checked.
        var nextPageIndex = 1
        val ids = mutableListOf<Int>()
        while (true) {
            val result = tmdbRepository.fetchMovieWithCast(
                    page = nextPageIndex,
                    personId = person.castIdOnTmdb
            )
            nextPageIndex++
            when(result) {
                is TmdbResult.Success -> {
                    ids += result.data.results.map { it.id }
                    // If TMDb reports totalPages 3, pages 1, 2 and 3 are fetched, and the loop
                    // stops after page 3 because 3 >= 3. A Failure on page 2 ends the loop with
                    // only page 1's ids.
                    if (result.data.page >= result.data.totalPages) {
                        break
                    }
                }
                is TmdbResult.Failure -> break
            }
        }
        // Returns a read-only list. A Failure on the first page yields an empty one.
        return ids.toList()
    }

    private fun parseNativeToStream(
        flow: Flow<PagingData<VodContentEntity>>,
        identifier: ServerItemIdentifier,
        streamType: ContentType2
    ): Flow<PagingData<Stream>> {
        // Each row's groupId becomes its categoryId, or "0" when the row has none. Protocol and
        // server id come from the identifier, the type from the caller, and isNew is false.
        return flow.map { pagingData ->
            pagingData.map { entity ->
                createStream(
                    identifier.identifier.protocol,
                    identifier.identifier.serverId,
                    streamType,
                    entity.groupId ?: "0",
                    entity.vodId,
                    false,
                    entity
                )
            }
        }
    }
}
