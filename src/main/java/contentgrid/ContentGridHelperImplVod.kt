/*
 * Shows a paged grid of streams for the selected category and writes category visibility, pinning
 * and order changes back to the repository. The UI callbacks queue their repository writes through
 * launchAfterLoad, which chains each new coroutine behind the previous one through loadJob, so
 * writes run in call order. loadChannels starts collecting the category's paged stream flow into
 * the single shared adapter and returns the provider's stream count. clear submits empty data
 * instead. Both go through clearJob, so only one collection feeds the adapter at a time.
 */
package contentgrid

import activity.GridItem
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.content.ContentType2 as ContentType
import app.fragment.hilt.Checkable
import app.quavebex.TvSeriesFavoriteChannel
import app.quavebex.TvSeriesHistoryChannel
import app.quavebex.VodFavoriteChannel
import app.quavebex.VodHistoryChannel
import app.stream.repository.StreamRepository
import catchup.options.OptionSource
import androidx.paging.PagingDataAdapter
import androidx.paging.PagingData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lg.CategoryWrapper
import provider.StreamProvider
import sports.contract.ScoreboardSource
import tv.solvinia.mol3.register.commongrid.ContentGridItemViewVod
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Stream

abstract class ContentGridHelperImplVod(
    private val repository: StreamRepository,
) : ContentGridSource, ContentGridCallback {

    /**
     * Lazy and shared, so every createAdapter call and every load or clear use this same instance.
     */
    private val adapter: ContentGridAdapter by lazy { ContentGridAdapter() }
    private var loadJob: Job? = null
    private var clearJob: Job? = null
    /**
     * SupervisorJob keeps the scope alive when one write job fails. join on a failed previous job
     * still returns, so later queued writes still run.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.Default + SupervisorJob()) }

    /**
     * Always false.
     */
    override val isSelectable: Boolean get() {
        return false
    }

    override fun createAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return adapter
    }

    override fun isOttGroup(gridItem: GridItem): Boolean {
        // True only when the item wraps a category with isAdult set. Any other item type gives
        // false.
        return (gridItem.item as? CategoryWrapper)?.category?.isAdult ?: false
    }

    /**
     * onItemsAdded, onItemChanged, onSectionChanged and onItemsMoved share loadJob, so a new
     * call's write waits for whichever of their writes is still running.
     */
    private fun launchAfterLoad(block: suspend CoroutineScope.() -> Unit) {
        // Captured before loadJob is overwritten, so the new job waits on the job that was queued
        // last.
        val previous = loadJob
        loadJob = scope.launch {
            previous?.join()
            block()
        }
    }

    override fun onItemsAdded(categories: ArrayList<Checkable>, visible: Boolean) {
        // Listeners are told at once on the caller's thread, before the repository write has even
        // been queued.
        categories.forEach {
            (it as? StateListener)?.onStateChanged(visible)
        }
        launchAfterLoad {
            val item = categories.firstOrNull()?.item
            // Every item must be a CategoryWrapper. The cast runs inside the queued job, so a
            // failure ends only that job.
            val categoryWrapperList = categories.map { it.item as CategoryWrapper }
            withContext(Dispatchers.Default) {
                repository.setCategoriesVisible(
                    visible,
                    categoryWrapperList
                )
            }
            // Only the first item's content type is reset. With a mixed movie and series list,
            // only the first item's channels are reset. With an empty list the repository still
            // gets an empty list and no channels are reset.
            if (item is CategoryWrapper) {
                val mediaType = item.category.identifier.contentType()
                resetGroupFlags(mediaType)
            }
        }
    }


    override fun onItemChanged(checkable: Checkable, visible: Boolean) {
        (checkable as? StateListener)?.onStateChanged(visible)
        launchAfterLoad {
            val item = checkable.item
            if (item is CategoryWrapper) {
                withContext(Dispatchers.Default) {
                    repository.setCategoryVisible(
                        item,
                        visible
                    )
                }
                val mediaType = item.category.identifier.contentType()
                resetGroupFlags(mediaType)
            }
        }

    }

    override fun onSectionChanged(
        source: ScoreboardSource,
        section: Boolean
    ) {
        launchAfterLoad {
            val item = source.item
            // Items that are not categories are skipped, and their listener is never told.
            if (item !is CategoryWrapper) return@launchAfterLoad
            // Unlike onItemsAdded and onItemChanged, the listener here is notified only after the
            // pin write has returned.
            withContext(Dispatchers.Default) {
                repository.setCategoryPinned(
                    item,
                    section,
                )
            }
            (source as? StateListener)?.onStateChanged(section)
        }
    }

    /**
     * MovieContent resets the Vod favorite and history channels, and EmptyContent2 resets the
     * TvSeries ones. Any other type resets nothing.
     */
    private fun resetGroupFlags(contentType: ContentType) {
        when (contentType) {
            ContentType.MovieContent -> {
                VodFavoriteChannel.sync(null)
                VodHistoryChannel.sync(null)
            }

            ContentType.EmptyContent2 -> {
                TvSeriesFavoriteChannel.sync(null)
                TvSeriesHistoryChannel.sync(null)
            }

            else -> {}
        }
    }

    override fun clear() {
        // Stops a collection started by loadChannels, so a still-running flow cannot replace the
        // empty data afterwards.
        clearJob?.cancel()
        clearJob = scope.launch {
            adapter.submitData(androidx.paging.PagingData.empty())
        }
    }

    /**
     * Only counts streams and leaves the adapter alone. It returns 0 for items that are not
     * categories.
     */
    override suspend fun countChannels(gridItem: GridItem): Int {
        return fetchPosition(gridItem)
    }

    override suspend fun loadChannels(gridItem: GridItem): Int {
        val r = fetchActionResult(gridItem)
        return r
    }

    override fun onItemsMoved(
        item1: ScoreboardSource,
        item2: ScoreboardSource,
        pos1: Int,
        pos2: Int
    ) {
        launchAfterLoad {
            // The two items trade positions. For example, with pos1 = 3 and pos2 = 5, item1 is
            // stored at order 5 and item2 at order 3.
            item1.item.let {
                if (it is CategoryWrapper) {
                    withContext(Dispatchers.Default) {
                        repository.setPinnedCategoryOrder(
                            it,
                            pos2
                        )
                    }

                }
            }
            item2.item.let {
                if (it is CategoryWrapper)
                    withContext(Dispatchers.Default) {
                        repository.setPinnedCategoryOrder(
                            it,
                            pos1
                        )
                    }
            }

        }
    }
    private suspend fun fetchActionResult(gridItem: GridItem): Int {
        var registerResult = 0
        val category = gridItem.item
        if (category is CategoryWrapper) {
            val action = category.category.action
            if (action is Category.Action.StreamsAction) {
                val optionSource = OptionSource()
                val streamFlow = action.streams(optionSource)
                // Ends the previous collection or clear before a new flow takes over the adapter.
                clearJob?.cancel()
                clearJob = scope.launch {
                    // collectLatest cancels a submitData that is still running for older
                    // PagingData when newer data arrives.
                    streamFlow.collectLatest { item: PagingData<Stream> ->
                        adapter.submitData(item)
                    }
                }
                val streamProvider =
                    repository.providerFor(category.category.identifier.protocol)
                // The count comes from the provider, separately from the paged flow.
                // registerResult stays 0 unless the result is a StreamProvider.Result.
                when (val result =
                    streamProvider.countStreams(category)) {
                    is StreamProvider.Result -> {
                        registerResult =
                            result.count
                    }
                }
            } else {
                // Categories whose action does not give streams throw to the caller of
                // loadChannels. Items that are not categories return 0 without starting a
                // collection.
                throw IllegalArgumentException("this work does not supported")
            }
        }

        return registerResult
    }
    private suspend fun fetchPosition(gridItem: GridItem): Int {
        var position = 0
        val category = gridItem.item
        if (category is CategoryWrapper) {
            repository.providerFor(category.category.identifier.protocol)
                .let { streamProvider ->
                    streamProvider.countStreams(category).let { result ->
                        position = result.count
                    }
                }
        }
        return position
    }

    class ContentGridAdapter :
        PagingDataAdapter<Stream, ContentGridAdapter.ViewHolder>(DiffCallback()) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            return ViewHolder(ContentGridItemViewVod(parent.context))
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            val item = getItem(position)
            // A null item, such as a paging placeholder, leaves the holder showing whatever it was
            // bound to before.
            item?.let { stream ->
                holder.view.bindItem(stream)
            }
        }

        class ViewHolder(val view: ContentGridItemViewVod) :
            RecyclerView.ViewHolder(view)
    }

    /**
     * PagingDataAdapter uses this to diff successive pages. Items match only when the whole Stream
     * values are equal.
     */
    class DiffCallback : DiffUtil.ItemCallback<Stream>() {
        override fun areItemsTheSame(oldItem: Stream, newItem: Stream): Boolean {
            return oldItem == newItem
        }

        /**
         * This matches on identifier alone, so two streams with the same identifier but other
         * differing fields pass areContentsTheSame and fail areItemsTheSame.
         */
        override fun areContentsTheSame(oldItem: Stream, newItem: Stream): Boolean {
            return oldItem.identifier == newItem.identifier
        }
    }

}
