/*
 * Builds ChannelOptHiddenDao(viewModel) on Dispatchers.d, then emits that result once to the
 * collector.
 */
package dashboard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal suspend fun FlowCollector<Flow<*>>.transformStreamPaging(
    viewModel: DashboardHostViewModel
) {
    val streamFlow = withContext(Dispatchers.d) {
        ChannelOptHiddenDao(viewModel)
    }

    // Runs after withContext returns, so emission happens in the collecting coroutine's own
    // context, as Flow requires.
    emit(streamFlow)
}
