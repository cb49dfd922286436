/*
 * Forwards one content UI action into the shared host action flow, suspending whenever emit
 * suspends.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.MutableSharedFlow

internal suspend fun collectHostState(
    hostFlow: MutableSharedFlow<DashboardContentHostViewModel.UiAction>,
    contentState: DashboardContentHostViewModel.UiAction,
) {
    hostFlow.emit(contentState)
}
