/*
 * Keeps the detail fragment's rows in step with the view model's UI state. While the selection
 * check holds, the rows follow the loaded stream. Otherwise the collector falls back to EMPTY,
 * which shows only the placeholder row. run suspends for as long as it collects.
 */
package app.dashboard.detail

import androidx.leanback.widget.ArrayObjectAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment

class SubscriptDetailCollector(
    private val fragment: DashboardDetailRowFragment
){
    suspend fun run() {
        // distinctUntilChanged stops equal consecutive states from rebuilding the rows again.
        val loadedStreamFlow = fragment.viewModel.uiState.map { it.loadedStream }.distinctUntilChanged()
        val isSelectedFlow = fragment.viewModel.uiState.map { DashboardHostViewModel.SelectionChecker.matchesSelection(it) }.distinctUntilChanged()
        // Follow the loaded stream only while selected; otherwise fall back to the empty state
        isSelectedFlow.transformLatest {
            if(it) {
                // transformLatest cancels this inner collection when the selection flag changes. A
                // deselected fragment then stops receiving stream updates.
                emitAll(loadedStreamFlow)
            } else {
                emitAll(flowOf(DashboardHostViewModel.LoadedStream.EMPTY))
            }
        }.collectLatest {
            // EMPTY clears the adapter and then adds the placeholder row, so no stale rows stay
            // behind. Error and payload states are handed back to the fragment to render.
            when(it) {
                is DashboardHostViewModel.LoadedStream.EMPTY -> (fragment.rowsAdapter as ArrayObjectAdapter).apply { clear() }.add(fragment.placeholderRow)
                is DashboardHostViewModel.LoadedStream.ErrorLoadedStream -> {
                    fragment.handleErrorState()
                }
                is DashboardHostViewModel.LoadedStream.PayloadLoadedStream -> {
                    fragment.handlePayloadState(it)
                }
                else -> {}
            }
        }
    }
}
