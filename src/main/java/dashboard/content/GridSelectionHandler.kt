package dashboard.content

import androidx.leanback.paging.PagingDataAdapter as PagingObjectAdapter
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream

/**
 * Handles grid-selection restoration and navigation to the detail screen.
 *
 * For a payload selection that has not been handled yet, the matching stream is selected in the
 * grid and the detail screen is opened; any other selection just marks the state as handled.
 */
internal class GridSelectionHandler(
    private val upstream: FlowCollector<Any?>,
    private val fragment: DashboardContentFragment,
    private val streams: PagingObjectAdapter<Stream>,
    private val gridAdapter: ContentGridAdapter,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val pair = value as Pair<*, *>
        when (val selection = pair.second as Selection.StreamSelection) {
            is Selection.StreamSelection.PayloadStreamSelection -> {
                // Once set, needsRefresh blocks navigation, so later payload selections do nothing
                // until it is cleared.
                if (!fragment.needsRefresh) {
                    for (index in 0 until streams.size()) {
                        if (selection.selection == streams.get(index)) {
                            // Select the matching item only when it lies within the grid
                            if (index >= 0 && index <= gridAdapter.verticalGridView.itemCount - 1) {
                                gridAdapter.verticalGridView.selectedPosition = index
                            }
                            NavHostFragment.findNavController(fragment).navigate(ActionOnlyNavDirections(R.id.action_content_to_detail))
                            // Set after navigating so the same selection cannot open the detail
                            // screen again; break stops at the first match.
                            fragment.needsRefresh = true
                            break
                        }
                    }
                }
            }

            else -> fragment.needsRefresh = true
        }
        // Emits Unit for every pair, matched or not.
        upstream.emit(Unit)
    }
}
