/*
 * Emits its fixed UiAction into the shared flow each time collect is called, suspending while emit
 * waits.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.MutableSharedFlow
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiAction

private class StreamSearchHostStateCollector(
    private val flow: MutableSharedFlow<UiAction>,
    private val hostState: UiAction,
) {
    suspend fun collect() {
        flow.emit(hostState)
    }
}
