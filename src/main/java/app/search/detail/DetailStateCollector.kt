package app.search.detail

import androidx.leanback.widget.ArrayObjectAdapter
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchDetailFragment
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadState

// Applies each load state to the rows of the detail fragment.
class DetailStateCollector(
    private val fragment: StreamSearchDetailFragment,
) : FlowCollector<LoadState> {

    // Dispatch each load state variant into fragment operations.
    override suspend fun emit(value: LoadState) {
        when (value) {
            // Append the loading row.
            is LoadState.EmptyLoadState -> {
                // The cast assumes the adapter is an ArrayObjectAdapter and throws
                // ClassCastException for any other adapter.
                val adapter = fragment.adapter as ArrayObjectAdapter
                val row = fragment.loadingRow
                // Each EmptyLoadState appends another loading row. Only the upstream
                // distinctUntilChanged stops equal consecutive states from appending it twice.
                adapter.add(row) // (1) Append loading row placeholder.
                return
            }
            is LoadState.Error -> {
                fragment.showLoadTimeout()
                return
            }
            // Build the rows from the loaded state.
            is LoadState.LoadedState -> {
                fragment.buildRows(value)
                return
            }
        }
    }
}
