/*
 * Routes stream work to one of three protocol delegates chosen by SourceType: Xtream goes to
 * primaryDelegate, Stalker to secondaryDelegate and Playlist to tertiaryDelegate, and any other
 * protocol throws StreamException.UnexpectedArgumentException before a delegate is called.
 * createStream and getStreamAction do this dispatch, and parseStream forwards to createStream. The
 * favorite and history categories are served as paged flows from the database inherited from
 * StreamProvider. Each row in those flows is turned into a Stream through toStream. The filter
 * methods and the three search methods return empty results.
 */
package persistence.stream

import app.content.ContentType2
import app.content.SourceType
import app.filter.OptionWrapper
import app.filter.FilterOption as StreamFilter
import app.filter.StreamIdentifier
import app.filter.StreamServerItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.WeakStream
import androidx.paging.PagingData
import androidx.paging.map
import app.mapper.pagingFlow
import stalker.policy.StalkerPolicyDelegate
import xtream.XtreamPolicyDelegate
import playlist.policy.PlaylistPolicyDelegate
import catchup.options.OptionSource
import app.category.CategoryWrapper
import provider.StreamProvider
import kotlinx.coroutines.flow.emptyFlow

// Dispatches stream work to the delegate that matches the stream's protocol.
class MixedPolicyDelegate(
    database: VodDatabase,
    private val primaryDelegate: XtreamPolicyDelegate,
    private val secondaryDelegate: StalkerPolicyDelegate,
    private val tertiaryDelegate: PlaylistPolicyDelegate,
) : StreamProvider(database) {
    /**
     * The when expression yields a delegate and the call is made on that result. All seven
     * arguments, including protocol itself, pass through unchanged. For example, a StalkerSource
     * protocol ends in secondaryDelegate.createStream with the same sourceId, streamId and entity.
     */
    override fun createStream(
        protocol: SourceType,
        sourceId: Int,
        streamType: ContentType2,
        categoryId: String,
        streamId: String,
        numProgress: Boolean,
        streamEntity: VodContentEntity,
    ): Stream {
        return when (protocol) {
            SourceType.XtreamSource -> primaryDelegate
            SourceType.StalkerSource -> secondaryDelegate
            SourceType.PlaylistSource -> tertiaryDelegate
            else -> {
                // This branch covers every SourceType other than the three listed, so a new
                // protocol must be added to both this when and the one in getStreamAction.
                throw StreamException.UnexpectedArgumentException("this protocol does not supported $protocol")
            }
        }.createStream(
            protocol = protocol,
            sourceId = sourceId,
            streamType = streamType,
            categoryId = categoryId,
            streamId = streamId,
            numProgress = numProgress,
            streamEntity = streamEntity,
        )
    }

    /** createStream for a stream read back from the local database. */
    fun parseStream(
        protocol: SourceType,
        serverId: Int,
        contentType: ContentType2,
        categoryId: String,
        streamId: String,
        shouldBeginEpisode: Boolean,
        mapper: VodContentEntity,
    ): Stream = createStream(protocol, serverId, contentType, categoryId, streamId, shouldBeginEpisode, mapper)

    /** The stream a favorite row stands for. */
    suspend fun toStream(favorite: VodFavoriteEntity): Stream =
        FavoriteToStreamContinuation(this).invoke(favorite) as Stream

    /** The stream a history row stands for. */
    suspend fun toStream(history: VodHistoryEntity): Stream =
        HistoryToStreamContinuation(this).invoke(history) as Stream

    override suspend fun loadStreams(
        request: CategoryWrapper,
    ): List<Stream> {
        TODO("Not yet implemented")
    }

    override fun getFilterOptions(identifier: StreamIdentifier): OptionSource = OptionSource()

    override suspend fun getFilterGroupOptions(
        streamType: ContentType2,
        categoryId: Int,
    ): List<OptionWrapper> {
        return emptyList()
    }

    override fun getFilterGroupItems(
        identifier: StreamIdentifier,
        filterGroup: StreamFilter.KeyedOption.GroupOption,
    ): List<StreamFilter.KeyedOption.FilterPayload> {
        return emptyList()
    }

    override fun getFilterTypes(streamType: ContentType2): List<OptionWrapper> {
        return emptyList()
    }

    /**
     * The dispatch is keyed on the protocol stored in the stream's own identifier, so callers pass
     * only the stream.
     */
    override suspend fun getStreamAction(
        stream: Stream,
        enablePrevPlay: Boolean,
    ): Stream.StreamAction {
        val protocol = stream.identifier.protocol
        return when (protocol) {
            SourceType.XtreamSource -> primaryDelegate
            SourceType.StalkerSource -> secondaryDelegate
            SourceType.PlaylistSource -> tertiaryDelegate
            else -> {
                throw StreamException.UnexpectedArgumentException("this protocol does not supported ${stream.identifier.protocol}")
            }
        }.getStreamAction(
            stream = stream,
            enablePrevPlay = stream.identifier.protocol is SourceType.StalkerSource,
        )
    }

    /**
     * The category id string selects the data source. The type code from the category's identifier
     * is the argument handed to both DAO paging-source queries.
     */
    override fun getStreamByCategory(
        category: Category,
        optionSource: OptionSource,
    ): Flow<PagingData<Stream>> = run {
        val streamType = category.identifier.streamType.typeCode()
        val categoryId = category.identifier.categoryId
        when (categoryId) {
            // the last argument is the default-parameter mask
            "favorite" -> {
                // The outer map runs on each PagingData the flow emits. The inner PagingData.map
                // converts each favorite row with the suspending toStream as pages load, so rows
                // are only turned into Streams when a page is read.
                pagingFlow { database.getOptionDao().getFavoritePagingSource(streamType) }.map { pagingData -> pagingData.map { favorite -> toStream(favorite) } }
            }

            "history" -> {
                // This mirrors the favorite branch but reads from historyDao and converts each row
                // through the history overload of toStream.
                pagingFlow { database.historyDao().getHistoryPagingSource(streamType) }.map { pagingData -> pagingData.map { history -> toStream(history) } }
            }

            else -> TODO("implements Recnet Category Not Yet")
        }
    }

    /**
     * All three search methods return emptyFlow, so a collector completes without receiving any
     * page.
     */
    override fun searchStreams(
        query: String,
        type: ContentType2,
        sources: StreamServerItem,
    ): Flow<PagingData<Stream>> = emptyFlow()

    override suspend fun searchByPerson(
        person: Person,
        type: StreamServerItem,
        sources: ContentType2,
    ): Flow<PagingData<Stream>> = emptyFlow()

    override fun searchByWeakStream(
        weakStream: WeakStream,
        optionSource: StreamServerItem,
        types: ContentType2,
    ): Flow<PagingData<Stream>> = emptyFlow()
}
