package dashboard.content

import paging.MatchData
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection

/**
 * Builds pair elements used by grid-selection combine flow.
 */
internal object PairConstructor : (Any?, Any?, Any?) -> Any {
    override fun invoke(loadStates: Any?, selection: Any?, continuation: Any?): Any {
        // The third argument is ignored; the casts throw if inputs are not MatchData and
        // StreamSelection.
        return Pair(loadStates as MatchData, selection as Selection.StreamSelection)
    }
}
