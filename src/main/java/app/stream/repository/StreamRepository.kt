/*
 * Routes category and stream requests for video-on-demand servers to a per-protocol provider:
 * Xtream, Stalker and playlist each have their own, and every other source type goes to the mixed
 * delegate. serverList turns the enabled servers into StreamServerItems in a fixed sort order.
 * That order decides how category lists from the VOD database are arranged, and it is re-read
 * whenever stream pages are mapped. createCategory attaches a StreamsAction closure that
 * getStreamByCategory later invokes to obtain paged streams. Visibility and pin changes are handed
 * to lambda objects run inside a coroutine scope bound to this repository.
 */
package app.stream.repository

import android.text.TextUtils
import androidx.appcompat.app.StreamHelperFactory
import app.content.ContentType2
import app.content.SourceType
import app.filter.FilterOption
import app.filter.StreamIdentifier
import app.filter.StreamServerItem
import app.mapper.isActive
import app.mapper.mapPaging
import app.tmdb.retriever.TMDbRetriever
import catchup.options.OptionSource
import holder.AppHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import logging.AppLog
import androidx.paging.PagingData
import persistence.stream.MixedPolicyDelegate
import playlist.policy.PlaylistPolicyDelegate
import provider.StreamProvider
import stalker.policy.StalkerPolicyDelegate
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.Stream
import app.vod2.VodGroupWithOptionEntity
import wrapper.CategoryWrapper
import xtream.XtreamPolicyDelegate

class StreamRepository(
    val vodDatabase: VodDatabase,
    private val providerMgr: ServerProviderMgr,
    private val stalkerPolicy: StalkerPolicyDelegate,
    private val xtreamPolicy: XtreamPolicyDelegate,
    private val playlistPolicy: PlaylistPolicyDelegate,
    val mixedPolicyDelegate: MixedPolicyDelegate,
    private val rankingInfo: StreamHelperFactory,
    val appHolder: AppHolder,
    private val tmdbRetriever: TMDbRetriever,
) {
    /** The TMDB look-up the details are completed with. */
    val service: TMDbRetriever get() = tmdbRetriever

    /** The Stalker source that catchup playback builds on. */
    val stalkerSource: StalkerPolicyDelegate get() = stalkerPolicy

    /** The helper factory that external sources build their streams with. */
    val holder: Lazy<StreamHelperFactory> = lazyOf(rankingInfo)

    fun createCategory(
        streamType: ContentType2,
        serverId: Int,
        categoryId: String,
        categoryName: String,
        isAdult: Boolean,
    ): Category {
        // If the server id is not among the enabled servers, the category falls back to
        // UnknownSource with server id -1 and an empty name, not the requested id. providerFor
        // then sends its streams to the mixed delegate.
        val server = serverList().firstOrNull {
            it.identifier.serverId == serverId
        } ?: StreamServerItem(SourceType.UnknownSource.instance, -1, "")
        val category = Category(
            StreamIdentifier.StreamIdentifierBuilder(
                protocol = server.identifier.protocol,
                serverId = server.identifier.serverId,
                categoryId = categoryId,
                streamType = streamType,
            ).build(),
            server.serverName,
            categoryName,
            isAdult,
        )
        // The closure reads the category's protocol only when streams are requested, so the
        // provider is chosen at that point. Each resulting flow runs on the Default dispatcher.
        category.action = Category.Action.StreamsAction { optionSource ->
            providerFor(category.identifier.protocol)
                .getStreamByCategory(category, optionSource)
                .flowOn(Dispatchers.Default)
        }
        return category
    }

    fun getPlayUserAgent(identifier: StreamIdentifier): String {
        // This searches every server known to the manager, not only the enabled ones that
        // serverList keeps.
        val playUserAgent = providerMgr.servers.firstOrNull {
            it.serverId == identifier.serverId
        }?.serverEntity?.playUserAgent ?: ""
        // An unknown server, a missing entity or an empty agent all fall through to the fixed
        // default string.
        return if (TextUtils.isEmpty(playUserAgent)) {
            "Lavf/56.40.101"
        } else {
            playUserAgent
        }
    }

    /** The key of the category's option rows: serverId, type code and categoryId joined by underscores. */
    fun categoryLabel(category: Category): String = categoryKey(this, category)

    suspend fun setCategoryVisible(request: CategoryWrapper, visible: Boolean) {
        // coroutineScope returns only after every child the lambda launches has completed, so
        // callers see the change finished.
        kotlinx.coroutines.coroutineScope { SetCategoryVisibleLambda(request, this@StreamRepository, visible).invoke(this) }
    }

    suspend fun setCategoriesVisible(visible: Boolean, requests: List<CategoryWrapper>) {
        kotlinx.coroutines.coroutineScope { SetCategoryVisibleBatchLambda(this@StreamRepository, visible, requests).invoke(this) }
    }

    suspend fun setCategoryPinned(request: CategoryWrapper, pinned: Boolean) {
        kotlinx.coroutines.coroutineScope { SetCategoryPinnedLambda(request, this@StreamRepository, pinned).invoke(this) }
    }

    suspend fun setPinnedCategoryOrder(request: CategoryWrapper, position: Int) {
        kotlinx.coroutines.coroutineScope { SetPinnedCategoryOrderLambda(this@StreamRepository, request, position).invoke(this) }
    }

    companion object {
        /**
         * For example, serverId 3 and categoryId "12" give "3_<type code>_12". The same category
         * always yields the same key.
         */
        fun categoryKey(repository: StreamRepository, category: Category): String =
            with(category.identifier) { "${serverId}_${streamType.typeCode()}_${categoryId}" }
    }

    /**
     * Wraps a stored group as a UI category; the group's server id goes through createCategory, so
     * it is resolved against the enabled servers.
     */
    private fun toCategoryWrapper(
        streamType: ContentType2,
        category: VodGroupWithOptionEntity,
    ): CategoryWrapper {
        with(category.payload) {
            val option = category.option
            return CategoryWrapper(
                category = createCategory(streamType, serverId, groupId, groupName, isActive(this)),
                isVisible = option?.hidden != 1,
                isPinned = category.pinOption != null,
                pinPosition = category.pinOption?.position ?: Int.MAX_VALUE,
            )
        }
    }

    /**
     * Returns one "All" category per enabled server, in server order. Servers whose stored groups
     * lack one get a placeholder instead.
     */
    suspend fun getAllCategories(streamType: ContentType2): List<CategoryWrapper> {
        val servers = serverList()
        // Maps each server id to its index in serverList order; the comparator receives this map
        // to rank groups by server.
        val serverMap = HashMap<Int, Int>()
        servers.forEachIndexed { index, serverItem -> serverMap[serverItem.identifier.serverId] = index }

        // Only groups of the enabled servers' ids are requested, and the query runs off the main
        // thread.
        val categories = withContext(Dispatchers.Default) {
            vodDatabase.groupDao()
                .updateGroups(
                    streamType.typeCode(),
                    serverList().map { it.identifier.serverId },
                )
        }.sortedWith(CategoryOrderComparator(serverMap))
            .map { category -> toCategoryWrapper(streamType, category) }
            .filter { it.category.isAll() }
            .toMutableList()

        // Placeholders are inserted at the server's index. For example, with servers A, B and C
        // where only A and C have "All" rows, [A, C] becomes [A, B, C] once B's placeholder goes
        // in at index 1.
        serverList().forEachIndexed { index, serverItem ->
            val find = categories.firstOrNull { it.category.identifier.serverId == serverItem.identifier.serverId }
            if (find == null) {
                // dummy all category
                val newAllCategory = createCategory(
                    streamType,
                    serverItem.identifier.serverId,
                    "0",
                    "All",
                    false,
                )
                val dummy = CategoryWrapper(
                    category = newAllCategory,
                    isVisible = true,
                    isPinned = false,
                    pinPosition = Int.MAX_VALUE,
                )
                AppLog.info("dummy category created. this server($serverItem) not contains 'All' category. for newly added")
                categories.add(index, dummy)
            }
        }
        return categories
    }

    /**
     * Returns the categories in server order, dropping empty playlist and Xtream ones, then
     * applies the optional predicate.
     */
    suspend fun getCategories(
        streamType: ContentType2,
        predicate: ((CategoryWrapper) -> Boolean)?,
    ): List<CategoryWrapper> {
        val result = withContext(Dispatchers.Default) {
            val serverMap = HashMap<Int, Int>().apply {
                serverList().forEachIndexed { index, serverItem ->
                    this[serverItem.identifier.serverId] = index
                }
            }
            // compareBy puts groups whose server has no index (a null key) first. Because the sort
            // is stable, groups of one server keep their database order.
            vodDatabase.groupDao()
                .updateGroups(
                    streamType.typeCode(),
                    serverList().map { it.identifier.serverId },
                )
                .sortedWith(
                    compareBy { serverMap[it.payload.serverId] }
                )
        }

        val categories = result.map { category ->
            toCategoryWrapper(streamType, category)
        }.filter {
            val protocol = it.category.identifier.protocol
            // playlist and xtream categories without streams are dropped
            return@filter if (protocol == SourceType.PlaylistSource.instance || protocol == SourceType.XtreamSource.instance) {
                // Only playlist and Xtream categories are counted, off the main thread as the
                // database requires.
                val categoryViewItem = withContext(Dispatchers.Default) { providerFor(protocol).countStreams(it) }
                categoryViewItem.count > 0
            } else {
                true
            }
        }
        // The predicate sees only categories that survived the stream-count filter.
        return if (predicate != null) {
            categories.filter(predicate)
        } else {
            categories
        }
    }

    /**
     * UnknownSource, and any other type not listed, lands on the mixed delegate.
     */
    fun providerFor(sourceType: SourceType): StreamProvider = when (sourceType) {
        SourceType.XtreamSource.instance -> xtreamPolicy
        SourceType.StalkerSource.instance -> stalkerPolicy
        SourceType.PlaylistSource.instance -> playlistPolicy
        else -> mixedPolicyDelegate
    }

    /**
     * The list is rebuilt from the manager on each call, so it reflects servers enabled or
     * disabled since the last call.
     */
    fun serverList(): List<StreamServerItem> {
        // Both sorts are stable, so the final order follows CynoLioHelper, with ties left
        // in BroadcastRegistry order.
        val servers = providerMgr.servers
            .filter { it.serverEntity.isEnable() }
            .sortedWith(BroadcastRegistry())
            .sortedWith(CynoLioHelper())
        return servers.map { server ->
            StreamServerItem(
                protocol = when (server.serverType) {
                    ServerType.XTC -> SourceType.XtreamSource.instance
                    ServerType.STK -> SourceType.StalkerSource.instance
                    ServerType.PLAYLIST -> SourceType.PlaylistSource.instance
                    else -> throw StreamException.UnexpectedArgumentException("this protocol does not supported: ${server.serverType}")
                },
                serverId = server.serverId,
                serverName = server.serverName,
            )
        }
    }

    fun getStreamByCategory(
        categoryWrapper: CategoryWrapper,
        request: OptionSource,
    ): Flow<PagingData<Stream>> {
        val category = categoryWrapper.category
        // Only categories built with a StreamsAction can be streamed; any other action throws
        // immediately.
        val action = category.action as? Category.Action.StreamsAction ?: throw NoWhenBranchMatchedException()
        // For Xtream categories other than "All", the chosen options are stored in the app holder
        // before the stream flow is requested.
        if (SourceType.XtreamSource.instance == category.identifier.protocol && !category.isAll()) {
            appHolder.helper = request
        }
        return action.streams(request)
            .map { paging ->
                paging.mapPaging(vodDatabase, serverList())
            }.flowOn(Dispatchers.Default)
    }

    suspend fun getStreamFlowOnCustom(
        streamType: ContentType2,
        value: String,
    ): Flow<PagingData<Stream>> {
        return withContext(Dispatchers.Default) {
            // The ad-hoc category sets only categoryId and streamType, leaving protocol and server
            // to the builder's defaults, and it always goes to the mixed delegate with default
            // options.
            mixedPolicyDelegate.getStreamByCategory(
                Category(
                    StreamIdentifier.StreamIdentifierBuilder(
                        categoryId = value,
                        streamType = streamType,
                    ).build(),
                    "",
                    "",
                    false,
                ),
                OptionSource(),
            ).map { paging ->
                paging.mapPaging(vodDatabase, serverList())
            }
        }.flowOn(Dispatchers.Default)
    }

    suspend fun searchByPerson(
        person: Person,
        server: StreamServerItem,
        streamType: ContentType2,
    ): Flow<PagingData<Stream>> {
        // The search is handled by the provider of the given server's protocol, and its pages are
        // mapped like category streams.
        return providerFor(server.identifier.protocol)
            .searchByPerson(person, server, streamType)
            .map { paging ->
                paging.mapPaging(vodDatabase, serverList())
            }.flowOn(Dispatchers.Default)
    }

    /** The enabled servers, in list order; the caller keeps those with categories of the type. */
    fun getServers(streamType: ContentType2): List<StreamServerItem> = serverList()

    /** The options a stream list starts with: the held default for Xtream, else the provider's. */
    suspend fun getOptionSource(identifier: StreamIdentifier): OptionSource =
        withContext(Dispatchers.Default) {
            // When the lambda yields null, a fresh default OptionSource is returned instead.
            DefaultOptionSourceLambda(identifier, this@StreamRepository).invoke(this)
        } ?: OptionSource()

    /** The stream stored under a named category ("favorite" or "history"), or null. */
    suspend fun findStream(customCategoryId: String, identifier: StreamIdentifier): Stream? =
        withContext(Dispatchers.IO) {
            // The lookup runs on the IO dispatcher; the lambda's untyped result is cast to a
            // nullable Stream.
            StreamByIdentifierLambda(this@StreamRepository, customCategoryId, identifier).invoke(this) as Stream?
        }

    /** The detail of a stream, from its protocol's provider. */
    suspend fun getDetail(stream: Stream): Detail {
        val protocol = stream.identifier.protocol
        // The false flag is passed through to the provider unchanged; the returned action must be
        // a detail action.
        val action = providerFor(protocol).getStreamAction(stream, false)
        return when (action) {
            is Stream.StreamAction.StreamDetailAction ->
                action.detailProvider()?.first() ?: throw StreamException.NotFoundException()
        }
    }

    /** The sort orders the enabled servers offer for the stream type, each once. */
    suspend fun getSortOptions(streamType: ContentType2): List<FilterOption> =
        withContext(Dispatchers.Default) {
            // distinct keeps the first occurrence of each option, so the result follows server
            // order. The same applies to the filter groups below.
            serverList().flatMap { server ->
                providerFor(server.identifier.protocol).getFilterTypes(streamType).map { it.option }
            }.distinct()
        }

    /** The filter groups the enabled servers offer for the stream type, each once. */
    suspend fun getFilterOptions(streamType: ContentType2): List<FilterOption> =
        withContext(Dispatchers.Default) {
            serverList().flatMap { server ->
                providerFor(server.identifier.protocol)
                    .getFilterGroupOptions(streamType, server.identifier.serverId)
                    .map { it.option }
            }.distinct()
        }

    /** The streams of a named category ("favorite" or "history"), page by page. */
    suspend fun getNamedCategoryStreams(
        streamType: ContentType2,
        key: String,
    ): Flow<PagingData<Stream>> = getStreamFlowOnCustom(streamType, key)

    /** The streams of a category with the given options, page by page. */
    fun getCategoryStreams(
        categoryWrapper: CategoryWrapper,
        request: OptionSource,
    ): Flow<PagingData<Stream>> = getStreamByCategory(categoryWrapper, request)

    /** The recently watched streams of the type, one per stream, newest first. */
    suspend fun getRecentStreams(streamType: ContentType2): List<Stream> =
        withContext(Dispatchers.IO) {
            // Each history row is converted by the mixed delegate, whatever protocol the stream
            // came from.
            vodDatabase.historyDao().findRecentByVodType(streamType.typeCode())
                .map { history -> mixedPolicyDelegate.toStream(history) }
        }
}
