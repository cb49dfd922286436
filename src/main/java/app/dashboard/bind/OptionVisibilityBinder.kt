/*
 * Shows or hides the options grid. It combines whether the browse screen is Content with whether
 * overview options are enabled, and the grid is visible only when both are true. Hiding fades the
 * grid out over 300 ms. Showing first moves the selection to the first tile, then waits the
 * platform medium animation time before fading in.
 */
package app.dashboard.bind

import app.util4.fadeIn
import app.util4.fadeOut
import binding.MoreNotificationBinding
import app.vod.browsehost.BrowseHostViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class OptionVisibilityBinder(
    private val binding: MoreNotificationBinding,
    private val fragment: DashboardContentHostFragment
) {
    /**
     * Suspends while collecting. No visibility value arrives until moveState and uiState have each
     * emitted once.
     */
    suspend fun bindOptionVisibility() {
        // Options are shown only on the content screen while overview options are enabled
        fragment.contentViewModel.moveState
            .map { state -> state.screen is BrowseHostViewModel.BrowseScreen.Content }
            .combine(
                fragment.contentHostViewModel.uiState
                    .map { uiState -> uiState.isOverviewOptionsEnabled }
                    .distinctUntilChanged()
            ) { isContent, isOverviewOptionsEnabled ->
                isContent and isOverviewOptionsEnabled
            }
            .collect { isOptionsVisible ->
                if (!isOptionsVisible) {
                    binding.gridView.fadeOut(300L)
                } else {
                    // Moves the selection back to the first tile before the grid reappears.
                    binding.gridView.setSelectedPosition(0)
                    // Because collect handles values one at a time, the next visibility change
                    // waits until this delay ends.
                    delay(fragment.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                    binding.gridView.fadeIn()
                }
            }
    }
}
