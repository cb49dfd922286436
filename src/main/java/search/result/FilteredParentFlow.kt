/*
 * Forwards host UI states downstream, but drops any whose query equals the query of the child
 * state that is already Loaded. Example: the child has loaded "abc" and the host emits "abc"
 * again, so nothing is emitted. Before any Loaded state, every state passes.
 */
package search.result

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.universalsearch.UsHostViewModel

class FilteredParentFlow(
    private val upstream: Flow<UsHostViewModel.UiState>,
    private val fragment: SearchModuleFragment
) : Flow<UsHostViewModel.UiState> {

    override suspend fun collect(collector: FlowCollector<UsHostViewModel.UiState>) {
        upstream.collect { state ->

            val old = fragment.getStateHolder().state.value
            val searchIsSame = if (old is SearchModuleViewModel.LoadedState.Loaded) {
                state.search.query == old.searchable.query
            } else {
                false
            }
            if (!searchIsSame) {
                collector.emit(state)
            }
        }
    }
}
