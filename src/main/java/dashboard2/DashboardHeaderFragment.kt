/*
 * Builds a two-level dashboard header: a shortcut row in the header adapter and a category column
 * in the stem adapter. Both are filled from the same DashboardHostViewModel state flow through
 * loader objects started on the view lifecycle, and the title view shows the selected provider.
 * Selecting a category reports it to the view model and then moves the header grid to the matching
 * shortcut. Selecting a shortcut moves the stem grid to the matching category. The view model is
 * scoped to the nearest DashboardHostFragment ancestor, so its state is shared through that host
 * rather than kept per fragment.
 */
package dashboard2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.lifecycle.Lifecycle
import app.util4.AppUtils
import kotlin.math.abs
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import logger.AppLog
import lorledor.FlexibleLorleDorFragment
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class DashboardHeaderFragment : HiltFragment() {

    companion object {
        const val DEFAULT_ORDER = 0
    }

    /**
     * Owner is resolved by findHostFragment, so this fragment reads and writes the view model
     * instance owned by that ancestor, not one of its own.
     */
    private val viewModel: DashboardHostViewModel by viewModels(ownerProducer = { findHostFragment() })

    override fun getBackgroundColorRes() = R.color.browse_primary_background_color

    override fun getRootWidthRes() = R.dimen.dashboard_header_container_width

    /**
     * The adapter starts empty and ServerStateLoader fills it later; mapNotNull skips states
     * without a servers list, and distinctUntilChanged keeps unrelated uiState changes from
     * triggering a reload.
     */
    override fun createHeaderAdapter(): ObjectAdapter {
        return ArrayObjectAdapter(ShortcutPresenter()).apply {
            AppUtils.launchWithLifecycle(
                owner = viewLifecycleOwner,
                state = Lifecycle.State.CREATED,
                block = { ServerStateLoader(
                    flow = viewModel.uiState
                        .mapNotNull { it.servers }
                        .distinctUntilChanged(),
                    adapter = this@apply,
                ).load() }
            )
        }
    }

    override fun getStemWidthRes() = R.dimen.dashboard_header_root_container_width

    override fun isStemVisible(): Boolean = true

    /**
     * Two collectors share this adapter: SubscriptStateLoader applies category lists, and
     * SelectedItemLoader applies the current category selection; each runs only while
     * viewLifecycleOwner allows it.
     */
    override fun createStemAdapter(): ObjectAdapter {
        return ArrayObjectAdapter(HeaderPresenter()).apply {
            AppUtils.launchWithLifecycle(
                owner = viewLifecycleOwner,
                state = Lifecycle.State.CREATED,
                block = { SubscriptStateLoader(
                    flow = viewModel.uiState
                        .map { it.categories }
                        .distinctUntilChanged(),
                    host = this@DashboardHeaderFragment,
                    adapter = this@apply,
                ).load() }
            )
            // No state is passed here, so this collector uses launchWithLifecycle's default state
            // instead of CREATED.
            AppUtils.launchWithLifecycle(
                owner = viewLifecycleOwner,
                block = { SelectedItemLoader(
                    flow = viewModel.uiState
                        .map { it.categorySelection }
                        .distinctUntilChanged(),
                    host = this@DashboardHeaderFragment,
                    adapter = this@apply,
                ).load() }
            )
        }
    }

    override fun getNotificationWidthRes() = R.dimen.dashboard_header_stem_container_width

    override fun isNotificationShown(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val bodyView = super.onCreateView(inflater, container, savedInstanceState)

        return bodyView.also {
            // show the selected provider's name in the header
            val headerBinding = binding
            viewModel.uiState.also { uiState ->
                AppUtils.launchWithLifecycle(
                    owner = viewLifecycleOwner,
                    block = {
                        uiState.map { it.categorySelection }
                            .distinctUntilChanged()
                            .collectLatest { categorySelect ->
                                val textView = headerBinding.includedBinding.titleView

                                // A payload selection on a PayloadCategory yields that server's
                                // name, a payload selection on a NamedCategory yields the
                                // empty-category title, and every other case yields an empty
                                // string.
                                val providerName = when (categorySelect) {
                                    is DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection -> {
                                        when (val categoryState = categorySelect.categoryState) {
                                            is DashboardHostViewModel.Category2.PayloadCategory -> {
                                                // Reads servers from uiState.value at collection
                                                // time, not from the emission that carried the
                                                // selection; if no ServerItem has the same serverId,
                                                // the name becomes empty.
                                                uiState.value.servers.filterIsInstance<DashboardHostViewModel.ListItem.ServerItem>()
                                                    .firstOrNull { it.server.identifier.serverId == categoryState.payload.category.identifier.serverId }
                                                    ?.server?.serverName.orEmpty()
                                            }
                                            is DashboardHostViewModel.Category2.NamedCategory -> {
                                                textView.resources.getString(
                                                    DashboardHostViewModel.ListItem
                                                        .CategoryItem
                                                        .EmptyCategoryItem
                                                        .titleResId
                                                )
                                            }
                                            else -> {
                                                ""
                                            }
                                        }
                                    }
                                    else -> {
                                        ""
                                    }
                                }

                                // An empty name leaves the previous title text in place instead of
                                // clearing it.
                                if (providerName.isNotEmpty()) {
                                    // The text is the provider string, then " : ", then the name.
                                    val text = textView.resources.getString(R.string.provider) +
                                            " : " + providerName

                                    textView.text = text
                                }
                            }
                    }
                )
            }
        }
    }

    /**
     * Non-Category2 items are logged and ignored; valid ones are reported to the view model before
     * the header grid is synced, so the report happens even if syncing stops early.
     */
    override fun onStemItemSelected(item: Any?) {
        if (item !is DashboardHostViewModel.Category2) {
            AppLog.log("** onStemItemSelected: $item. but this item not supported **")
            return
        }

        viewModel.actionHandler(
            DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection(item)
        )

        // Without a header adapter, only the view model update above takes effect.
        val hAdapter = headerAdapter ?: return
        val destPos = when (item) {
            is DashboardHostViewModel.Category2.NamedCategory -> {
                hAdapter.indexOfFirstMatching {
                    // A DummyCategory maps to the ServerItem with the same serverId; any other
                    // NamedCategory maps to EmptyCategoryItem.
                    if (item is DashboardHostViewModel.Category2.NamedCategory.DummyCategory) {
                        it is DashboardHostViewModel.ListItem.ServerItem &&
                                item.server.identifier.serverId == it.server.identifier.serverId
                    } else {
                        it == DashboardHostViewModel.ListItem.CategoryItem
                            .EmptyCategoryItem
                    }
                }
            }
            is DashboardHostViewModel.Category2.PayloadCategory -> {
                hAdapter.indexOfFirstMatching {
                    // A pinned payload maps to EmptyCategoryItem; an unpinned one maps to the
                    // ServerItem sharing its category's serverId.
                    if (item.payload.isPinned) {
                        it == DashboardHostViewModel.ListItem.CategoryItem
                            .EmptyCategoryItem
                    } else {
                        it is DashboardHostViewModel.ListItem.ServerItem &&
                                item.payload.category.identifier.serverId == it.server.identifier.serverId
                    }
                }.takeIf {
                    it != -1
                } ?: run {
                    AppLog.log("** onStemItemSelected. but destination not found **")

                    return
                }
            }
            else -> {
                -1
            }
        }

        if (destPos != -1) {
            selectPositionInGrid(0, destPos)
        }
    }

    /**
     * Mirrors onStemItemSelected in the other direction: a header ListItem is mapped to a stem
     * position, and the stem grid is moved unless it already shows an equivalent category.
     */
    override fun onRootItemSelected(item: Any?) {
        if (item !is DashboardHostViewModel.ListItem) {
            AppLog.log("** onRootItemSelected: $item. but this item not supported **")
            return
        }

        // stemSelectedPosition is used below to index the adapter, so nothing can be compared
        // until the stem has a selection.
        if (stemSelectedPosition == -1) {
            AppLog.log("** onRootItemSelected: $item. but stem not ready yet **")
            return
        }

        // rootAdapter holds the stem adapter; both destPos and stemSelectedPosition index into it.
        val rootAdapter = stemAdapter

        val destPos = when (item) {
            is DashboardHostViewModel.ListItem.CategoryItem -> {
                rootAdapter.indexOfFirstMatching {
                    it == item.category
                }
            }
            is DashboardHostViewModel.ListItem.ServerItem -> {
                // Finds the TitledCategory for this server and targets the entry after it, so a
                // title at index 4 gives destPos 5.
                val idx = rootAdapter.indexOfFirstMatching {
                    it is DashboardHostViewModel.Category2.TitledCategory &&
                            item.server.identifier == it.server?.identifier
                }

                if (idx != -1) {
                    idx + 1
                } else {
                    AppLog.log("** onRootItemSelected. but destination not found **")

                    -1
                }
            }
            else -> {
                -1
            }
        }

        if (destPos == -1) return

        val stemCurr = rootAdapter[stemSelectedPosition]
        val stemDest = rootAdapter[destPos]

        // A pinned current payload already corresponds to EmptyCategoryItem, the same shortcut as
        // any NamedCategory, so moving would change nothing visible.
        if (stemCurr is DashboardHostViewModel.Category2.PayloadCategory &&
            stemDest is DashboardHostViewModel.Category2.NamedCategory &&
            stemCurr.payload.isPinned
        ) {
            AppLog.log("** onRootItemSelected. but already same destination 1 **")
            return
        }

        // Two named categories both map to the same EmptyCategoryItem shortcut, so the move is
        // skipped.
        if (stemCurr is DashboardHostViewModel.Category2.NamedCategory &&
            stemDest is DashboardHostViewModel.Category2.NamedCategory
        ) {
            AppLog.log("** onRootItemSelected. but already same destination 2 **")
            return
        }

        // An unpinned current payload is treated as already on the destination when both
        // categories share a serverId, e.g. both on server 7; a pinned one falls through and
        // moves.
        if (stemCurr is DashboardHostViewModel.Category2.PayloadCategory &&
            stemDest is DashboardHostViewModel.Category2.PayloadCategory
        ) {
            val availId = stemCurr.payload.category.identifier.serverId
            val legoId = stemDest.payload.category.identifier.serverId
            val isItemSelected = stemCurr.payload.isPinned

            if (
                isItemSelected.not() &&
                availId == legoId
            ) {
                AppLog.log("** onRootItemSelected. but already same destination 3 **")
                return
            }
        }

        // Under 9 positions apart goes through selectPositionInGrid; from 2 to 20 the gap is 18,
        // so the else branch sets the selection on the grid view directly.
        if (abs(stemSelectedPosition - destPos) < 9) {
            selectPositionInGrid(1, destPos)
        } else {
            // far jumps select directly instead of scrolling
            val presenter = stemGridPresenter
            // Keeps destPos within 0 to itemCount - 1, so an index past the end, such as a title's
            // last-entry + 1, is ignored.
            if (destPos >= 0 && destPos <= presenter.gridView.itemCount - 1) {
                presenter.gridView.setSelectedPosition(destPos)
            }
        }
    }

    /**
     * Walks up parentFragment links and returns the first DashboardHostFragment. If the chain ends
     * without one, it returns the topmost ancestor reached, e.g. this → A → B gives B. With no
     * parent at all, checkNotNull throws IllegalStateException.
     */
    private fun findHostFragment(): Fragment {
        var target: Fragment? = parentFragment

        // find closest
        while (target != null && target !is DashboardHostFragment) {
            // break keeps target at the last ancestor found, which becomes the fallback owner.
            val parentFragment = target.parentFragment ?: break

            if (parentFragment is DashboardHostFragment) {
                return parentFragment
            } else {
                target = parentFragment
            }
        }

        return checkNotNull(target) { "host owner must not be null" }
    }
}
