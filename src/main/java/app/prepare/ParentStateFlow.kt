/*
 * Maps the host's UI state flow to its current screen, with one emission for each state delivered.
 */
package app.prepare

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import tv.solvinia.mol3.universalsearch.UsHostViewModel

class ParentStateFlow(
    private val uiState: StateFlow<UsHostViewModel.UiState>,
) : Flow<UsHostViewModel.Screen> {
    override suspend fun collect(collector: FlowCollector<UsHostViewModel.Screen>) {
        // A StateFlow never completes, so this suspends until the collecting coroutine is
        // cancelled.
        uiState.collect { state ->
            collector.emit(state.currentScreen)
        }
    }
}
