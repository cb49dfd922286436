/*
 * Pushes each changed search value from the host UI state into the supplied binding's query input,
 * then dispatches a Move action through the fragment's view model to show the sub screen.
 */
package app.ui.statusbar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import pool.CaptionSettingRadioButtonBinding
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.ui.status.UsStatusBarFragment

class SearchQueryBinder(
    private val stateFlow: Flow<UsHostViewModel.UiState>,
    private val binding: CaptionSettingRadioButtonBinding,
    private val fragment: UsStatusBarFragment
) {
    suspend fun bindQuery() {
        // distinctUntilChanged compares Searchable values with equals, so an equal search emitted
        // again neither resets the text nor dispatches another move.
        stateFlow.map { uiState -> uiState.search }
            .distinctUntilChanged()
            .collectLatest { searchable: Searchable ->
                binding.queryInput.setText(searchable.query)
                // Show the sub screen for the new query
                with(fragment.viewModel.value) {
                    dispatcher(
                        UsHostViewModel.Action.Move(
                            UsHostViewModel.Screen.SubScreen
                        )
                    )
                }
            }
    }
}
