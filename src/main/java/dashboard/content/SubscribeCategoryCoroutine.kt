/*
 * Follows the host view model's category selection and updates the content grid for it. The UI
 * state is mapped to its categorySelection and passed through distinctUntilChanged, so only a
 * changed selection reaches collectLatest, which cancels work for an older selection when a newer
 * one arrives. Only PayloadCategorySelection values are acted on: the recent category clears the
 * grid and navigates away, and every other category sets the header title. The call suspends for
 * as long as the flow is collected.
 */
package dashboard.content

import app.log.AppLog
import binding.GridBinding
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.paging.PagingData
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream
import androidx.leanback.paging.PagingDataAdapter

internal suspend fun DashboardContentFragment.subscribeCategoryCoroutine(
    categoryFlow: PagingDataAdapter<Stream>,
    fragment: DashboardContentFragment,
    child: GridBinding
) {
    // The fragment parameter, not the receiver, supplies the view model and the nav controller.
    fragment.dashboardHostViewModel.uiState
        .map {
            it.categorySelection
        }.distinctUntilChanged()
        .collectLatest { categorySelection ->
            AppLog.d("** categorySelectionChanged: $categorySelection**")

            // Any other selection type is only logged.
            if (categorySelection is DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection) {

                // The recent category puts PagingData.empty() on categoryFlow and uses action_content_to_recent
                // instead of filling this grid.
                if (categorySelection.categoryState is DashboardHostViewModel.Category2.NamedCategory.RecentCategory) {
                    categoryFlow.submitData(PagingData.empty())
                    // ActionOnlyNavDirections carries no arguments, so the destination is fixed by
                    // the action id alone.
                    NavHostFragment.findNavController(fragment).navigate(ActionOnlyNavDirections(R.id.action_content_to_recent))
                } else {
                    with(child.dashboardContentHeader) {
                        isSelected = true

                        // NamedCategory titles come from string resources, PayloadCategory titles
                        // from the payload's category, and any other state leaves the header text
                        // empty.
                        text = when (categorySelection.categoryState) {
                            is DashboardHostViewModel.Category2.NamedCategory -> {
                                resources.getString(categorySelection.categoryState.titleResId)
                            }

                            is DashboardHostViewModel.Category2.PayloadCategory -> {
                                categorySelection.categoryState.payload.category.title
                            }

                            else -> ""
                        }
                    }
                }
            }
        }
}
