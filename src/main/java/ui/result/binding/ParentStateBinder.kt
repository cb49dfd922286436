/*
 * Pops the fragment's navigator back stack whenever the state reports the main screen.
 */
package ui.result.binding

import app.mapper.findNavigator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment

internal class ParentStateBinder(
    private val stateFlow: Flow<UsHostViewModel.UiState>,
    private val fragment: UsResultFragment,
) {
    suspend fun bind() {
        stateFlow.map { it.currentScreen }
            .filterIsInstance<UsHostViewModel.Screen.MainScreen>()
            .collectLatest {
                fragment.findNavigator().popBackStack()
            }
    }
}
