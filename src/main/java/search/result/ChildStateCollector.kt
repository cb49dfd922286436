/*
 * Applies each child search state to the fragment's views: progress bar, empty text, loading
 * notification, grid items, a one-time automatic row selection and grid focus, then reports a
 * Scroll action back to the state holder. collectLatest cancels an unfinished pass when a newer
 * state arrives.
 */
package search.result

import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.VerticalGridView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class ChildStateCollector(
    private val childStates: Flow<SearchModuleViewModel.LoadedState>,
    private val fragment: SearchModuleFragment,
) {

    suspend fun collect() {

        childStates.collectLatest { state ->

            val binding = fragment.binding

            val isLoaded = state is SearchModuleViewModel.LoadedState.Loaded

            // The progress shows until the state is Loaded.
            if (isLoaded) binding.progressBar.hide()
            else binding.progressBar.show()

            // The empty text needs a Loaded state with zero results; a state that is not Loaded
            // hides it even when its list is empty.
            binding.emptyText.visibility = if (isLoaded && state.results.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            binding.notification.visibility = if (state is SearchModuleViewModel.LoadedState.Loaded
                && state.isLoading
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

            val adapter = fragment.adapter
            val diffCallback = fragment.diffCallback
            // setItems with a diff callback is called on ArrayObjectAdapter, so any other adapter
            // type fails here with IllegalArgumentException.
            require(adapter is ArrayObjectAdapter)
            adapter.setItems(state.results, diffCallback)

            val rowIndex = fragment.findRowIndex(state.results)

            // Auto-selection happens only while no row is selected yet and the found index lies in
            // range. Example: selectedRowIndex -1, rowIndex 2 and five results give index 2 and a
            // smooth scroll there, unless the selection lock is held.
            if (
                -1 == fragment.selectedRowIndex
                && -1 != rowIndex
                && rowIndex < state.results.size
                && fragment.selectedRowIndex != rowIndex
            ) {
                fragment.selectedRowIndex = rowIndex

                fragment.rowsGrid?.let { grid ->
                    if (!fragment.selectionLock.isLocked) {
                        grid.setSelectedPositionSmooth(rowIndex)
                    }
                }
            }

            // Without results the grid must not take focus; if it holds focus, move it upwards.
            val canReceiveFocus = state.results.isNotEmpty()
            (binding.f as VerticalGridView).isFocusable = canReceiveFocus
            if (!canReceiveFocus && binding.f.findFocus() != null) {
                binding.f.focusSearch(View.FOCUS_UP)?.requestFocus()
            }

            val scrollState = if (!canReceiveFocus) {
                SearchModuleViewModel.ScrollState.Idle
            } else {
                fragment.getRowPosition(fragment.rowsGrid!!.selectedPosition)
            }

            fragment.getStateHolder().uiActionHandler(
                SearchModuleViewModel.UiAction.Scroll(scrollState)
            )
        }
    }
}
