/*
 * Mirrors the host state's isQueryAllowed flag onto the enabled state of the fragment's query
 * input for as long as bindEnabled keeps collecting.
 */
package app.ui.statusbar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.ui.status.UsStatusBarFragment

class EnabledStateBinder(
    private val stateFlow: Flow<UsHostViewModel.UiState>,
    private val fragment: UsStatusBarFragment
) {
    /**
     * Suspends while the flow keeps emitting, and cancelling the calling coroutine ends the
     * binding.
     */
    suspend fun bindEnabled() {
        stateFlow.map { uiState ->
            uiState.isQueryAllowed
        }.distinctUntilChanged().collectLatest { enabled ->
            with(fragment.binding) {
                queryInput.isEnabled = enabled
            }
        }
    }
}
