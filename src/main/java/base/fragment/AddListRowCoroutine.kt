/*
 * Builds Leanback list rows for the recent dashboard category from the host view model's UI state.
 * Each new payload for the recent category is first reported to the content view model as filled
 * or empty. Then, for each category wrapper, it makes a paging adapter and wires the presenter's
 * bind and key callbacks. It starts feeding paged streams into that adapter and adds a row to the
 * given adapter unless one with that category's identifier already exists.
 */
package base.fragment

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.SinglePresenterSelector
import androidx.lifecycle.lifecycleScope
import app.paging.PagingObjectAdapter
import app.util4.showToast
import dashboard.content.DashboardContentPresenter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel.LoadState
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel.UiAction
import tv.solvinia.mol3.vod.ui.dashboard.content.child.recent.DashboardRecentFragment
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.wrapper.CategoryWrapper
import util.collectSource
import app.util4.launchWithLifecycle

suspend fun DashboardRecentFragment.addListRow(rowAdapter: ArrayObjectAdapter) {
    // Only payload-loaded states whose breadcrumb icon value is the recent category pass, and
    // distinctUntilChanged skips an equal payload arriving again so the same rows are not rebuilt.
    hostViewModel
        .uiState
        .map { it.loadedCategory }
        .filterIsInstance<DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory>()
        .filter { it.breadcrumb.iconResId is DashboardHostViewModel.Category2.NamedCategory.RecentCategory }
        .distinctUntilChanged()
        .collectLatest { loadedCategory ->
            val categoryWrappers = loadedCategory.payload as List<CategoryWrapper>
            // An empty list reports the empty state and the loop below adds no rows.
            if (categoryWrappers.isNotEmpty()) {
                contentViewModel.onAction(UiAction.LoadAction(LoadState.LoadStateFill))
            } else {
                contentViewModel.onAction(UiAction.LoadAction(LoadState.LoadStateEmpty))
            }

            categoryWrappers.forEach {
                val headerItem = HeaderItem(it.category.parentId)
                // A new adapter is built for every wrapper on each payload, even when its row
                // already exists and the adapter is then never used.
                val streamPageAdapter = PagingObjectAdapter<Stream>(DashboardRecentFragment.StreamDiffCallback()).apply {
                    presenter = SinglePresenterSelector(
                        DashboardContentPresenter(
                            { v, item ->
                                viewLifecycleOwner.launchWithLifecycle {
                                    v.bind(item, false)
                                }
                            },
                            { v, item, keyCode ->
                                if (keyCode == -2 || keyCode == 134) {
                                    // Only key codes -2 and 134 are handled here; favorite items
                                    // get a toast, while any other item goes to collectSource,
                                    // whose emitted value sets the secondary notification's
                                    // visibility.
                                    when {
                                        item.isFavorite -> {
                                            showToast(
                                                requireContext(),
                                                R.string.restricted_contents_can_not_add_to_favorites,
                                                0
                                            )
                                        }
                                        else -> collectSource(lifecycleScope, item) {
                                            v.setSecondaryNotificationVisible(it)
                                        }
                                    }
                                    // True is returned for both handled codes whichever branch
                                    // ran; other codes return false.
                                    true
                                } else {
                                    false
                                }
                            }
                        )
                    )
                }

                // Both checks run before this pass adds the row, so within one pass they agree:
                // either collection starts and the row is added, or neither happens.
                if (!isRowAdded(it.category.identifier.value())) {
                    viewLifecycleOwner.launchWithLifecycle {
                        // flatMapLatest switches to the resolver's paging flow for the newest
                        // mapped stream value, and submitData replaces the adapter's contents with
                        // each new page set.
                        hostViewModel
                            .mappedStreamFlow
                            .distinctUntilChanged()
                            .flatMapLatest { mapped -> mappedStreamPagingDataResolver(mapped, hostViewModel, it) }
                            .collectLatest {
                                streamPageAdapter.submitData(it)
                            }
                    }
                }

                if (!isRowAdded(it.category.identifier.value())) {
                    val listRow = ListRow(
                        it.category.identifier.value(),
                        headerItem,
                        streamPageAdapter
                    )
                    rowAdapter.add(listRow)
                }
            }
        }
}
