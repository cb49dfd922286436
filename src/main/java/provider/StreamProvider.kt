package provider

import androidx.paging.PagingData
import app.content.ContentType2
import app.content.SourceType
import app.filter.FilterOption
import app.filter.OptionWrapper
import app.filter.StreamIdentifier
import app.filter.StreamServerItem
import catchup.options.OptionSource
import category.CategoryWrapper
import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.WeakStream

/**
 * The VOD streams of one source protocol (Xtream, Stalker, playlist, or the mixed favorites and
 * history lists): categories, filter and sort options, paged stream lists, search and the action
 * that opens a stream.
 */
abstract class StreamProvider(val database: VodDatabase) {

    /** What counting a category's streams gives. */
    open class Result(val count: Int)

    /** The number of streams in one category. */
    class CountResult(count: Int) : Result(count)

    /** The totals a portal reports with the first page of a category. */
    data class PageResult(
        val totalCount: Int,
        val totalPage: Int,
    )

    abstract fun createStream(
        protocol: SourceType,
        sourceId: Int,
        streamType: ContentType2,
        categoryId: String,
        streamId: String,
        numProgress: Boolean,
        streamEntity: VodContentEntity,
    ): Stream

    /** Counts the streams of a category. A provider without a count of its own has none to give. */
    open suspend fun countStreams(category: CategoryWrapper): Result =
        throw UnsupportedOperationException("${javaClass.simpleName} does not count streams")

    /** Loads every stream of a category at once. */
    open suspend fun loadStreams(request: CategoryWrapper): List<Stream> =
        throw UnsupportedOperationException("${javaClass.simpleName} does not load whole categories")

    /** The options a category's stream list starts with. */
    abstract fun getFilterOptions(identifier: StreamIdentifier): OptionSource

    /** The filter groups offered for a stream type on a server, each marked whether it is disabled. */
    abstract suspend fun getFilterGroupOptions(streamType: ContentType2, serverId: Int): List<OptionWrapper>

    /** The values a filter group offers for the streams named by identifier. */
    abstract fun getFilterGroupItems(
        identifier: StreamIdentifier,
        filterGroup: FilterOption.KeyedOption.GroupOption,
    ): List<FilterOption.KeyedOption.FilterPayload>

    /** The sort orders offered for a stream type. */
    abstract fun getFilterTypes(streamType: ContentType2): List<OptionWrapper>

    /** What opening the stream does. */
    abstract suspend fun getStreamAction(stream: Stream, enablePrevPlay: Boolean): Stream.StreamAction

    abstract fun getStreamByCategory(category: Category, optionSource: OptionSource): Flow<PagingData<Stream>>

    abstract fun searchStreams(
        query: String,
        streamType: ContentType2,
        server: StreamServerItem,
    ): Flow<PagingData<Stream>>

    abstract suspend fun searchByPerson(
        person: Person,
        server: StreamServerItem,
        streamType: ContentType2,
    ): Flow<PagingData<Stream>>

    abstract fun searchByWeakStream(
        weakStream: WeakStream,
        server: StreamServerItem,
        streamType: ContentType2,
    ): Flow<PagingData<Stream>>
}
