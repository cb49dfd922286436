/*
 * Pairs the latest paging MatchData with the latest stream selection and runs each pair through
 * GridSelectionHandler, which may select the matching item and open the detail screen.
 */
package dashboard.content

import androidx.leanback.paging.PagingDataAdapter as PagingObjectAdapter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.FlowCollector
import paging.MatchData
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream

/**
 * Combines paging state with stream selection and forwards pairs to [GridSelectionHandler].
 */
internal class GridSelectionCollector(
    private val gridStates: Flow<MatchData>,
    private val selections: Flow<Selection.StreamSelection>,
    private val fragment: DashboardContentFragment,
    private val streams: PagingObjectAdapter<Stream>,
    private val gridAdapter: ContentGridAdapter,
) {
    suspend fun subscribeGridSelection() {
        // combine emits nothing until both flows have emitted once. The empty FlowCollector is the
        // handler's downstream, so the Unit it emits after each pair is dropped.
        combine(gridStates, selections) { loadStates, selection -> PairConstructor(loadStates, selection, null) }
            .collect(GridSelectionHandler(FlowCollector { }, fragment, streams, gridAdapter))
    }
}
