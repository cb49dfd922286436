/*
 * Watches the content view model's move state and shows a help toast when the screen enters
 * Content under the conditions in run's comment. Each move-state update becomes one boolean, and
 * repeated values are dropped, so the toast appears only when the result turns true.
 */
package app.dashboard.bind

import app.di.BaseActivity
import app.vod.browsehost.BrowseHostViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

internal class BindExplainStateContinuation(
    private val fragment: DashboardContentHostFragment,
) {
    // Shows the help hint while a favorite or history category is open and the content screen is hidden.
    suspend fun run() {
        val screenStateFlow =
            flow { fragment.contentViewModel.moveState.collect { stateUpdate -> emit(stateUpdate.screen is BrowseHostViewModel.BrowseScreen.Content) } }
        val targetFlow =
            flow<Boolean> {
                // The host and content-host states are read as current values at each move-state
                // update, so a change in them alone emits nothing; a non-payload category or null
                // breadcrumb fails the == true check.
                screenStateFlow.collect { isVisible ->
                    val shouldHelp =
                        isVisible &&
                            (fragment.hostViewModel.uiState.value.loadedCategory as? DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory)
                                ?.breadcrumb
                                ?.let { breadcrumb ->
                                    breadcrumb.categoryState is DashboardHostViewModel.Category2.NamedCategory.FavoriteCategory ||
                                        breadcrumb.categoryState is DashboardHostViewModel.Category2.NamedCategory.HistoryCategory
                                } == true &&
                            fragment.contentHostViewModel.uiState.value.screenState is DashboardContentHostViewModel.ScreenState.ScreenStateHidden

                    emit(shouldHelp)
                }
            }
        // For example, true, true, false, true shows the toast twice.
        targetFlow
            .distinctUntilChanged()
            .collectLatest { shouldShow ->
                if (!shouldShow) {
                    // A false still matters: it resets the deduplication so the next true shows
                    // the toast again.
                    return@collectLatest
                }
                // requireContext throws if the fragment is no longer attached when this runs.
                BaseActivity.showHelpToastIfEnabled(fragment.requireContext())
            }
    }
}
