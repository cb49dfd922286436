/*
 * Swaps the dashboard between its empty frame and its payload frame, and sets the secondary icon
 * and focus rules, based on three deduplicated streams. The streams are: whether the selected
 * category is the loaded one, the content load state, and the selected category's icon resource.
 * They are combined into a PocketState, and each emission re-runs the whole update on the
 * binding's views.
 */
package app.dashboard.bind

import android.view.View
import android.view.ViewGroup
import app.util4.AppUtils
import app.vod.browsehost.BrowseHostViewModel
import binding.MoreNotificationBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.stream.model.Image

class BindFrameStateCoroutine(
    private val hostStateFlow: Flow<DashboardHostViewModel.UiState>,
    private val contentStateFlow: Flow<DashboardContentHostViewModel.UiState>,
    private val binding: MoreNotificationBinding,
    private val fragment: DashboardContentHostFragment,
) {
    /**
     * Suspends while collecting, until the combined flow completes or the calling coroutine is
     * cancelled, and touches views on every emission.
     */
    suspend fun bind() {
        combine(
            // True when the selected category is the one whose payload has been loaded.
            hostStateFlow.map {
                val category = it.loadedCategory
                val breadCrumb = it.categorySelection
                // Comparing the breadcrumbs keeps a payload loaded for an earlier category from
                // counting as a match. For example, selecting category B while A is still loaded
                // gives false.
                category is DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory && breadCrumb is DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection && breadCrumb == category.breadcrumb
            }.distinctUntilChanged(),
            contentStateFlow.map { it.loadState }.distinctUntilChanged(),
            hostStateFlow.map {
                // -1 stands for an empty selection with no icon. The check at the icon step relies
                // on this value.
                when (val s = it.categorySelection) {
                    is DashboardHostViewModel.Selection.CategorySelection.EmptyCategorySelection -> -1
                    is DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection -> s.categoryState.iconResId
                }
            }.distinctUntilChanged(),
            DashboardContentHostFragment::PocketState
        ).collect { state ->
            val matched = state.matched
            // An empty result only counts when it belongs to the current selection. Every other
            // combination, including an empty result for a stale category, takes the opposite fade
            // direction.
            val isEmptyState =
                state.loadState is DashboardContentHostViewModel.LoadState.LoadStateEmpty
            val fromView = if (isEmptyState && matched) binding.dashboardEmptyFrame else binding.dashboardPayloadFrame
            val toView = if (isEmptyState && matched) binding.dashboardPayloadFrame else binding.dashboardEmptyFrame
            AppUtils.crossFade(fromView, toView)

            if (state.loadState is DashboardContentHostViewModel.LoadState.LoadStateEmpty && matched) {
                val frameContainer = binding.frame
                val secondaryImageView = binding.secondaryIcon

                // A -1 icon clears any previous drawable, and the frame is then hidden.
                if (state.imageResId != -1) {
                    secondaryImageView.setImageResource(state.imageResId)
                } else {
                    secondaryImageView.setImageDrawable(null)
                }
                frameContainer.visibility =
                    if (state.imageResId != -1) View.VISIBLE else View.GONE

                // After an empty matched result, focus goes to the grid and the backdrop is reset
                // to Image.EMPTY.
                binding.gridView.requestFocus()
                fragment.contentHostViewModel.onAction(
                    DashboardContentHostViewModel.UiAction.BackdropAction(
                        Image.EMPTY
                    )
                )
            }
            // moveState is read as a snapshot here. A change to moveState alone does not re-run
            // this block; only the three combined streams do.
            val focusAllowed =
                state.loadState is DashboardContentHostViewModel.LoadState.LoadStateFill || fragment.contentViewModel.moveState.value.screen is BrowseHostViewModel.BrowseScreen.Content
            // Descendants stay unfocusable unless the category matches, even when the content is
            // filled.
            binding.root.descendantFocusability = if (focusAllowed && matched) {
                ViewGroup.FOCUS_AFTER_DESCENDANTS
            } else {
                ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        }
    }
}
