/*
 * Serves playlist content from the local database as Streams. Category listing and search both
 * build SQL text for the content DAO's paged query, page through it, and map each row to a Stream
 * as pages arrive. Counting and per-row Stream building go to small helper classes, which call
 * back into this delegate for the database and for createStream. Filtering offers four sort orders
 * and no filter groups, and a stream's action builds its detail from the stored row.
 */
package playlist.policy

import androidx.appcompat.app.StreamHelperFactory
import app.filter.FilterOption.KeyedOption.FilterPayload as FilterValue
import app.filter.FilterOption.KeyedOption.GroupOption
import app.filter.FilterOption.SortOption
import app.filter.OptionWrapper
import catalog.Server
import app.filter.StreamIdentifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext
import record.RecordListener
import app.content.SourceType
import media.StreamType
import catchup.options.OptionSource
import androidx.paging.PagingData
import provider.StreamProvider
import request.CategoryWrapper
import sql.SqlQuery
import app.mapper.mapItems
import app.mapper.createPagingFlow as pagingFlow
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.WeakStream

/**
 * Playlist implementation of [StreamProvider] that reads its streams
 * from the local [VodDatabase].
 *
 * @see StreamProvider
 *
 * @param database The shared [VodDatabase] instance.
 * @param helpers Used to construct history and favorite data helpers.
 */
class PlaylistPolicyDelegate(
    database: VodDatabase,
    private val helpers: StreamHelperFactory,
) : StreamProvider(database) {

    /**
     * Builds the stream identifier from the given parts and uses the row's vodName as both title
     * and stream name; each Stream gets its own favorite and history helpers and a new
     * RecordListener.
     */
    override fun createStream(
        sourceType: SourceType,
        serverId: Int,
        streamType: StreamType,
        categoryId: String,
        streamId: String,
        isAdult: Boolean,
        entity: VodContentEntity
    ) : Stream {
        val identifier = StreamIdentifier.Builder(
            protocol = sourceType,
            serverId = serverId,
            categoryId = categoryId,
            streamType = streamType,
            streamId = streamId
        ).build()

        return Stream(
            content = entity,
            identifier = identifier,
            title = entity.vodName,
            streamName = entity.vodName,
            favoriteHelper = StreamHelperFactory.createFavoriteHelper(identifier, entity, null),
            historyHelper = StreamHelperFactory.createMovieHistoryHelper(helpers, identifier, entity),
            recordListener = RecordListener()
        )
    }

    /**
     * Switches to the IO dispatcher so the database count runs off the caller's thread.
     */
    override suspend fun countStreams(
        request: CategoryWrapper
    ): StreamProvider.CountResult = withContext(Dispatchers.IO) {
        ConfigurationCoroutine(request, this@PlaylistPolicyDelegate).invoke()
    }

    /**
     * The default options start with number sort, the same order a category listing falls back to
     * when no sort is set.
     */
    override fun getFilterOptions(identifier: StreamIdentifier): OptionSource {
        return OptionSource(SortOption.VodSortOption.NumberSort)
    }

    /**
     * Playlist content has no filter groups, so both group lookups return empty lists.
     */
    override suspend fun getFilterGroupOptions(
        contentType: StreamType,
        flags: Int
    ): List<OptionWrapper> {
        return emptyList()
    }

    override fun getFilterGroupItems(
        identifier: StreamIdentifier,
        filterGroup: GroupOption
    ): List<FilterValue> {
        return emptyList()
    }

    /**
     * The four sort orders offered for playlist content, each wrapped with a false flag.
     */
    override fun getFilterTypes(contentType: StreamType): List<OptionWrapper> {
        return listOf(
            OptionWrapper(SortOption.VodSortOption.NumberSort, false),
            OptionWrapper(SortOption.VodSortOption.NewlyAddedSort, false),
            OptionWrapper(SortOption.VodSortOption.AtoZSort, false),
            OptionWrapper(SortOption.VodSortOption.ZtoASort, false),
        )
    }

    override suspend fun getStreamAction(
        stream: Stream,
        forceRefresh: Boolean
    ): Stream.StreamAction {
        // This check runs before the action is created, so a stream without a content row throws
        // IllegalArgumentException here rather than when the detail is built.
        val entity = requireNotNull(stream.content)

        // The detail is built only when the action's block runs, and the block emits that one
        // Detail through a single-item flow.
        return Stream.StreamAction.StreamDetailAction {
            val provider = DetailProvider(helpers)
            val identifier = stream.identifier
            val favoriteHelper = StreamHelperFactory.createFavoriteHelper(identifier, entity, null)
            val historyHelper = StreamHelperFactory.createMovieHistoryHelper(provider.helpers, identifier, entity)
            // Only playlist identifiers are accepted; any other protocol throws
            // IllegalArgumentException inside the block.
            require(identifier.protocol == SourceType.PlaylistSource)

            val image = Image(entity.poster ?: "")
            val minutes = entity.duration
            // duration is stored in minutes; 0 and -1 mean it is not known
            val duration = if (minutes != 0 && minutes != -1) minutes * 60 * 1000L else -1L
            val detail = Detail(
                identifier = stream.identifier,
                title = stream.title,
                originalTitle = stream.subtitle,
                streamName = stream.streamName,
                poster = image,
                durationMillis = duration,
                favoriteHelper = favoriteHelper,
                historyHelper = historyHelper
            )
            // The detail holds only what the row already has; its primary action plays the row.
            detail.primaryAction = DetailLoader(provider, detail, entity).invoke()
            flowOf(detail)
        }
    }

    override fun getStreamByCategory(
        category: Category,
        optionSource: OptionSource
    ): Flow<PagingData<Stream>> {
        // The factory lambda runs each time the pager needs a new paging source, so the SQL is
        // rebuilt from the category and sort on every refresh; a missing sort falls back to number
        // order.
        val pager = pagingFlow(
            pagingSourceFactory = {
                val query = when (optionSource.sort) {
                    is SortOption.NoSortOption -> SortOption.VodSortOption.NumberSort
                    else -> optionSource.sort
                }

                val sqlToExecute = buildString {
                    append("SELECT * FROM contents WHERE ")
                    append("server_id=")
                    // Server id and type code are written as quoted literals, so for server 3 the
                    // text so far reads SELECT * FROM contents WHERE server_id='3' AND vod_type=
                    // followed by the quoted type code.
                    append("'${category.identifier.serverId}'")
                    append(" AND ")
                    append("vod_type=")
                    append("'${category.identifier.streamType.typeCode()}'")

                    // The all-items category skips the group filter, so it lists every row of the
                    // server and type.
                    if (!category.isAll()) {
                        append(" AND ")
                        append("group_id=")
                        // single quotes are doubled so the group id stays inside the SQL literal
                        append("'${category.identifier.categoryId.replace("'", "''")}'")
                    }

                    val orderClause = query.sortQuery
                    // An empty sort text leaves out ORDER BY, so the rows come back in the
                    // database's own order.
                    if (orderClause.isNotEmpty()) {
                        append(" ORDER BY ")
                        append("$orderClause")
                    }
                }

                // Fetch items from the DAO based on the query
                database.getVodContentDao().pagedByQuery(SqlQuery(sqlToExecute))
            }
        )

        // Wraps the pager in a cold flow: nothing is queried until the flow is collected, and each
        // collection passes every page on after mapping its rows to Streams.
        return object : Flow<PagingData<Stream>> {
            override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
                val transformingCollector = object : FlowCollector<PagingData<VodContentEntity>> {
                    override suspend fun emit(value: PagingData<VodContentEntity>) {
                        collector.emit(value.mapItems { entity ->
                            AsStreamCoroutine(category, this@PlaylistPolicyDelegate).invoke(entity)
                        })
                    }
                }
                pager.collect(transformingCollector)
            }
        }
    }

    override fun searchStreams(
        query: String,
        streamType: StreamType,
        server: Server
    ): Flow<PagingData<Stream>> {
        // Each new paging source gets a fresh SearchQueryBuilder, which builds the SQL and returns
        // the DAO's paging source.
        val pager = pagingFlow(
            pagingSourceFactory = {
                SearchQueryBuilder(this@PlaylistPolicyDelegate, server, streamType, query).build()
            }
        )

        // SearchStreamFlow maps the found rows with SearchMapper rather than AsStreamCoroutine.
        return SearchStreamFlow(pager, this, server, streamType)
    }

    override suspend fun searchByPerson(
        person: Person,
        server: Server,
        contentType: StreamType
    ): Flow<PagingData<Stream>> {
        // A person without a name is searched with an empty query string.
        return searchStreams(person.name ?: "", contentType, server)
    }

    override fun searchByWeakStream(
        weakStream: WeakStream,
        server: Server,
        contentType: StreamType
    ): Flow<PagingData<Stream>> {
        return searchStreams(weakStream.streamName, contentType, server)
    }
}
