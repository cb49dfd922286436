package app.dashboard.bind

import android.view.View
import app.util4.fadeIn
import app.util4.fadeOut
import binding.MoreNotificationBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

/**
 * Shows the overview frame while the shown content child asks for it (recent rows: Shown, detail
 * rows: Expanded) and hides it behind the content grid (Hidden).
 */
class ContentScreenCollector(
    private val stateFlow: Flow<DashboardContentHostViewModel.UiState>,
    private val fragment: DashboardContentHostFragment,
    private val binding: MoreNotificationBinding,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        stateFlow
            .map { it.screenState }
            .distinctUntilChanged()
            .collect { screenState ->
                val overview = binding.fragmentContainer
                if (screenState is DashboardContentHostViewModel.ScreenState.ScreenStateHidden) {
                    overview.fadeOut(fragment.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                } else if (overview.visibility != View.VISIBLE) {
                    overview.fadeIn()
                }
            }
    }
}
