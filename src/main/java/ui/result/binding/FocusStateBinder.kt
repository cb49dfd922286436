/*
 * Restores focus to the result tabs when a search with a nonempty query is shown on a sub-screen
 * and nothing under the root holds focus.
 */
package ui.result.binding

import androidx.leanback.tab.LeanbackTabLayout
import app.mapper.ItemHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import tv.solvinia.mol3.universalsearch.UsHostViewModel

internal class FocusStateBinder(
    private val stateFlow: Flow<UsHostViewModel.UiState>,
    private val holder: ItemHolder,
) {
    suspend fun bind() {
        stateFlow
            .filter { it.search.query.isNotEmpty() && it.currentScreen is UsHostViewModel.Screen.SubScreen }
            .distinctUntilChanged()
            .collectLatest {
                if (holder.root.findFocus() == null) {
                    (holder.tertiary as LeanbackTabLayout).requestFocus()
                }
            }
    }
}
