/*
 * Shows either the dashboard content grid or its load-state view for the selected category. Three
 * boolean flows are combined: whether the host's loaded category matches the current payload
 * selection, the visibility of the loaded category, and whether paging counts as ready. Only the
 * latest combined state is handled. Each state cross-fades the right view in. When hasData turns
 * true after being false, the grid scrolls to its first item, either at once or after its next
 * layout.
 */
package dashboard.content

import android.view.View
import androidx.leanback.widget.VerticalGridView
import binding.GridBinding
import androidx.paging.LoadState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView
import tv.solvinia.mol3.vod.ui.core.LoadStateView
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream
import app.util4.AppUtils
import androidx.leanback.paging.PagingDataAdapter

internal class SubscriptCategoryCollector(
    private val streamHolder: PagingDataAdapter<Stream>,
    private val fragment: DashboardContentFragment,
    private val binding: GridBinding,
) {

    suspend operator fun invoke() {
        // True only when the loaded category is the payload type and the selection equals its
        // breadcrumb; any other mix yields false.
        val onHostTab = fragment.dashboardHostViewModel.uiState
            .map {
                val categoryState = it.loadedCategory
                val categorySelec = it.categorySelection

                categoryState is DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory &&
                        categorySelec is DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection &&
                        categorySelec == categoryState.breadcrumb

            }.distinctUntilChanged()

        // flatMapLatest drops the previous category's visibility flow as soon as a new loaded
        // category arrives.
        val uiLoadedCategory = fragment.dashboardHostViewModel.uiState
            .map { it.loadedCategory }
            .flatMapLatest { it.visibility }
            .distinctUntilChanged()

        val categoryStateAsFlow = streamHolder.loadStateFlow
            .map {
                // The selection is read as a snapshot from uiState.value, so a selection change
                // alone does not re-run this map. A NamedCategory counts as ready whatever the
                // refresh state is; otherwise refresh must be NotLoading, so Loading gives false.
                val categorySelect = fragment.dashboardHostViewModel.uiState.value.categorySelection

                when (categorySelect) {
                    is DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection ->
                        categorySelect.categoryState is DashboardHostViewModel.Category2.NamedCategory ||
                                it.refresh is LoadState.NotLoading
                    is DashboardHostViewModel.Selection.CategorySelection.EmptyCategorySelection -> it.refresh is LoadState.NotLoading
                }
            }
            .distinctUntilChanged()

        // Holds the previous hasData value; the grid scrolls to the top only when data newly appears
        var dontUseSpinner = true

        // The grid is shown only when all three flows are true, for example (true, true, true).
        combine(onHostTab, uiLoadedCategory, categoryStateAsFlow) { categorySelect, uiLoadState, streamState ->
            (categorySelect && uiLoadState) to streamState
        }
            .distinctUntilChanged()
            .collectLatest { (hasData, streamState) ->

                val gridView = binding.dashboardContentGridView as FlexibleVerticalGridView
                val loadStateView = binding.dashboardContentLoadStateView as LoadStateView

                val visibleView = if (hasData && streamState) gridView else loadStateView
                val invisibleView = if (hasData && streamState) loadStateView else gridView

                // With collectLatest, a newer state cancels this 700 ms wait before any fade runs.
                if (AppUtils.isPartiallyTransparent(visibleView) ||
                    AppUtils.isPartiallyTransparent(invisibleView)
                ) {
                    delay(700L)
                }

                AppUtils.crossFade(visibleView, invisibleView)

                // The scroll is skipped on the first state because the flag starts true, and it
                // runs only on a false-to-true change of hasData.
                if (!dontUseSpinner && hasData && streamState) {

                    // With no pending layout the scroll happens now; otherwise a one-shot listener
                    // waits for the next layout.
                    if (gridView.isLaidOut && !gridView.isLayoutRequested) {
                        gridView.scrollToPosition(0)
                    } else {
                        gridView.addOnLayoutChangeListener(object :
                            View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View,
                                left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                            ) {
                                // The listener removes itself first so it fires once per attach.
                                v.removeOnLayoutChangeListener(this)

                                if (v is VerticalGridView) {
                                    v.scrollToPosition(0)
                                }
                            }
                        })
                    }
                }

                // Only hasData is stored, so streamState turning true while hasData stays true
                // never scrolls.
                dontUseSpinner = hasData
            }
    }
}
