package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.q0

internal suspend fun collectHostState(
    hostFlow: q0<DashboardContentHostViewModel.UiAction>,
    contentState: DashboardContentHostViewModel.UiAction,
) {
    // Suspends until hostFlow accepts contentState, so callers must run inside a coroutine.
    hostFlow.emit(contentState)
}
