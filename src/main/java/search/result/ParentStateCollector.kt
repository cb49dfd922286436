/*
 * Turns each host search state into result rows. It first binds the query as loading. After a 300
 * ms pause on Dispatchers.Default, it loads payloads for the trimmed query and binds one row per
 * payload. collectLatest cancels the pause or the load when a newer query arrives, so quick typing
 * only loads the last query.
 */
package search.result

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ObjectAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.universalsearch.UsHostViewModel

class ParentStateCollector(
    private val parentStates: Flow<UsHostViewModel.UiState>,
    private val fragment: SearchModuleFragment,
) {

    suspend fun collect() {

        FilteredParentFlow(parentStates, fragment)
            .collectLatest { state ->

                // first, bind only the query, marked as loading
                fragment.getStateHolder().uiActionHandler(
                    SearchModuleViewModel.UiAction.BindQuery(
                        searchable = state.search, isLoading = true
                    )
                )

                val searchable = state.search.trim()

                val rows = withContext(Dispatchers.Default) {
                    delay(300)

                    // A null result becomes an empty list, so the query is bound with zero rows.
                    // Every row shares the fragment's search source as its column adapter.
                    val payloads = fragment.loadItems(searchable).orEmpty()
                    payloads.map {
                        UsModuleListRow(
                            verticalRowPayload = it,
                            header = HeaderItem(it.title),
                            columnAdapter = fragment.getSearchSource() as ObjectAdapter
                        )
                    }
                }

                // then bind the query with its rows
                fragment.getStateHolder().uiActionHandler(
                    SearchModuleViewModel.UiAction.BindQuery(searchable = state.search, results = rows)
                )
            }
    }
}
