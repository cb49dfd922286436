/*
 * Loads the horizontal columns of one search row for a query and shows them in that row's adapter.
 * The subclass's fetchColumns runs on Dispatchers.Default, and the wrapped result is cached under
 * the row id plus the query text. Each row id holds at most one running job in _jobs: a new load
 * for a row cancels the previous one, and removeRowItem cancels it and drops it. A non-empty
 * result replaces the adapter items through a diff callback, while an empty one runs the empty
 * action or removes the row.
 */
package search.result

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.lifecycle.lifecycleScope
import app.search.EpgModuleFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.universalsearch.model.Searchable
import ui.model.HorizontalColumnPayload
import ui.model.PayloadWrapper
import ui.model.VerticalRowPayload

abstract class CollectionUsModuleFragment : SearchModuleFragment() {

    private val _diffCallback = ItemDiffCallback()
    private val _jobs = HashMap<String, JobScheduler>()
    private val _columnCache = HashMap<String, List<PayloadWrapper>>()

    override fun loadRow(
        listRow: UsModuleListRow,
        query: Searchable,
        setLoadingState: RowVisibilityUpdater,
        onEmpty: RowEmptyAction
    ) {
        val rowPayload = listRow.payload
        // For example, row id "movies" with query "star" gives "movies_star", so repeating that
        // query on that row reuses the stored list.
        val cacheKey = "${rowPayload.rowId}_${query.query}"
        // Loading state is only reported when the columns for this row and query are not cached yet
        val needsLoading = _columnCache[cacheKey] == null

        // Cancelling the earlier job for this row keeps a slower, older query from writing its
        // columns over a newer one.
        _jobs[rowPayload.rowId]?.createColumnJob?.cancel()
        val columnJob = lifecycleScope.launch(Dispatchers.Main) {
            if (needsLoading) {
                setLoadingState.invoke(true)
            }

            // The also call binds only to the withContext result, so the cache is written only on
            // a miss. An empty list is cached too, so a repeat load skips the loading state and
            // goes straight to empty handling.
            val columnsPayload = _columnCache[cacheKey] ?: withContext(Dispatchers.Default) {
                fetchColumns(query, rowPayload)
                    .map { PayloadWrapper(rowPayload, it) }
            }.also { _columnCache[cacheKey] = it }

            if (needsLoading) {
                setLoadingState.invoke(false)
            }

            if (columnsPayload.isEmpty()) {
                // EPG rows leave the handling of an empty result to the caller instead of removing the row
                if (isResultMode()) {
                    onEmpty.invoke()
                } else {
                    removeRow(rowPayload)
                }
            } else {
                (listRow.columnAdapter as ArrayObjectAdapter).setItems(columnsPayload, _diffCallback)
            }
        }
        _jobs[rowPayload.rowId] = JobScheduler(
            rowId = rowPayload.rowId,
            search = query,
            createColumnJob = columnJob
        )
    }

    /**
     * Only the job is cancelled here; cached columns stay in _columnCache for a later load of the
     * same row and query.
     */
    override fun removeRowItem(listRow: UsModuleListRow) {
        _jobs[listRow.payload.rowId]?.let { rowJob ->
            rowJob.createColumnJob.cancel()
            _jobs.remove(rowJob.rowId)
        }
    }

    protected abstract suspend fun fetchColumns(
        query: Searchable,
        rowPayload: VerticalRowPayload<*>
    ): List<HorizontalColumnPayload>

    public override fun getSearchSource(): Any =
        ArrayObjectAdapter(itemBridgeAdapter)

    /**
     * areItemsTheSame relies on the wrappers' equality, while areContentsTheSame looks only at the
     * row id and column id pair.
     */
    private class ItemDiffCallback : DiffCallback<PayloadWrapper>() {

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
        val createColumnJob: Job
    )
}
