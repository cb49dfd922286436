/*
 * Turns a flow of subtitle lists into a flow of Succeed UI states, emitting one state per upstream
 * list.
 */
package subtitle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dravabex.result.SearchResultViewModel
import tv.solvinia.onlinesubtitles.Subtitle

class MappedSearchFlow(
    private val flow: Flow<List<Subtitle>>
) : Flow<SearchResultViewModel.UiState.Succeed> {

    override suspend fun collect(collector: FlowCollector<SearchResultViewModel.UiState.Succeed>) {
        // Each emission waits until the downstream collector accepts it, and toList gives the
        // state a separate list.
        flow.collect { data ->
            collector.emit(SearchResultViewModel.UiState.Succeed(data.toList()))
        }
    }
}
