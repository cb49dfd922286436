/*
 * Streams paged columns for each search row. A Paging flow from the subclass's fetchPagingFlow is
 * cached per row id and query, and cachedIn makes later collectors share the pages already loaded.
 * Every page item is wrapped in a PayloadWrapper and submitted to the row's PagingDataAdapter. A
 * second job on the main thread passes the adapter's load states to LoadStateCollector, together
 * with the loading callback and the empty action. Both jobs are stored per row id and cancelled on
 * reload, on removeRowItem and on onDestroyView.
 */
package search.result

import androidx.leanback.paging.PagingDataAdapter
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import tv.solvinia.mol3.universalsearch.model.Searchable
import ui.model.HorizontalColumnPayload
import ui.model.PayloadWrapper
import ui.model.VerticalRowPayload

abstract class PagingUsModuleFragment : SearchModuleFragment() {
    private val _diffCallback = PagingItemDiffCallback()
    private val _jobs = HashMap<String, JobScheduler>()
    /**
     * A concurrent map is used because it is read and written from coroutines running on
     * Dispatchers.Default.
     */
    private val _pagingCache = ConcurrentHashMap<String, Flow<PagingData<HorizontalColumnPayload>>>()

    override fun loadRow(
        listRow: UsModuleListRow,
        query: Searchable,
        setLoadingState: RowVisibilityUpdater,
        onEmpty: RowEmptyAction
    ) {
        val rowPayload = listRow.payload
        val cacheKey = "${rowPayload.rowId}_${query.query}"

        val pagingAdapter = listRow.columnAdapter as PagingDataAdapter<PayloadWrapper>

        // Both jobs for the row are cancelled before new ones start, so the old query's data and
        // load states stop reaching the adapter.
        _jobs[rowPayload.rowId]?.let { it.loadStateJob.cancel(); it.createColumnJob.cancel() }
        val createColumnJob = lifecycleScope.launch(Dispatchers.Default) {
            // The paging flow is cached per row and query so that it survives rebinding of the row
            val sharedFlow = _pagingCache[cacheKey] ?: _pagingCache.run {
                // If two loads race on the same key, putIfAbsent keeps the flow stored first and
                // drops the other, so every collector shares one cached flow.
                fetchPagingFlow(query, rowPayload)
                    .cachedIn(lifecycleScope)
                    .let { putIfAbsent(cacheKey, it) ?: it }
            }

            // The wrapping runs again on each collection; only the unwrapped flow is cached.
            val flow = sharedFlow.map { pagingData ->
                pagingData.map { PayloadWrapper(rowPayload, it) }
            }

            // collectLatest cancels a pending submitData when a newer PagingData arrives, so the
            // adapter always tracks the latest generation.
            flow.collectLatest { pagingData ->
                pagingAdapter.submitData(pagingData)
            }
        }

        // Load states are collected on Main because they drive the loading callback and the empty
        // action.
        val loadStateJob = lifecycleScope.launch(context = Dispatchers.Main) {
            LoadStateCollector(
                differ = pagingAdapter,
                onLoadStateChanged = setLoadingState,
                fragment = this@PagingUsModuleFragment,
                rowPayload = rowPayload,
                onRowEmpty = onEmpty
            ).collectLoadStates()
        }

        _jobs[rowPayload.rowId] = JobScheduler(
            rowId = rowPayload.rowId,
            search = query,
            loadStateJob = loadStateJob,
            createColumnJob = createColumnJob
        )
    }

    override fun removeRowItem(listRow: UsModuleListRow) {
        _jobs[listRow.payload.rowId]?.let { rowJob ->
            rowJob.loadStateJob.cancel()
            rowJob.createColumnJob.cancel()
            _jobs.remove(rowJob.rowId)
        }
    }

    /**
     * Cancels every row's jobs once the view is gone; the cached paging flows in _pagingCache are
     * left untouched.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        for ((_, rowJob) in _jobs) {
            rowJob.loadStateJob.cancel()
            rowJob.createColumnJob.cancel()
        }
        _jobs.clear()
    }

    protected abstract suspend fun fetchPagingFlow(
        query: Searchable,
        rowPayload: VerticalRowPayload<*>
    ): Flow<PagingData<HorizontalColumnPayload>>

    public override fun getSearchSource(): Any =
        PagingDataAdapter(itemBridgeAdapter, _diffCallback)

    private class PagingItemDiffCallback : DiffUtil.ItemCallback<PayloadWrapper>() {

        override fun areItemsTheSame(oldItem: PayloadWrapper, newItem: PayloadWrapper): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: PayloadWrapper,
            newItem: PayloadWrapper
        ): Boolean {
            return oldItem.rowPayload.rowId == newItem.rowPayload.rowId &&
                    oldItem.columnPayload.columnId == newItem.columnPayload.columnId
        }
    }

    private data class JobScheduler(
        val rowId: String,
        val search: Searchable,
        val loadStateJob: Job,
        val createColumnJob: Job
    )
}
