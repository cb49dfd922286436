/*
 * Shows a paged grid of streams for the dashboard category held in a shared host view model.
 * onCreateView inflates and binds the layout, wraps a PagingDataAdapter (one presenter and a diff
 * callback) inside a ContentGridAdapter, then launches view-lifecycle collectors that receive the
 * paging adapter, the binding and the host UI state. The three view models are taken from ancestor
 * fragments found by walking up the parent chain, so their state is shared with those hosts.
 * Stream actions coming from the presenter go to one handler, which either submits a favorite
 * change or opens a delete confirmation dialog, depending on the current category.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.SinglePresenterSelector
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import binding.GridBinding
import lorledor.BaseBrowseFragment
import lorledor.FlexibleBrowseHostFragment
import app.vod.browsehost.BrowseHostViewModel
import callback.MultiCallback
import contenthost.DashboardContentHostFragment
import dashboard.content.BooleanCallbackAdapter
import dashboard.content.CategorySelectionSubscription
import dashboard.content.ContentGridAdapter
import dashboard.content.DashboardContentPresenter
import dashboard.content.FavoriteRemoveListener
import dashboard.content.GridSelectionCollector
import dashboard.content.HistoryRemoveListener
import dashboard.content.HostStateFlow
import dashboard.content.ScrollStateSubscription
import dashboard.content.StreamStateMapFlow
import dashboard.content.subscribeCategoryCoroutine
import dashboard.content.SubscribeStreamStateJob
import dashboard.content.SubscriptCategoryCollector
import dashboard.content.SuccessStateFilterFlow
import deletedialog.FavoriteDeleteDialogConfig
import deletedialog.HistoryDeleteDialogConfig
import app.dialog3.TwoButtonDialog
import app.notification.ui.DispatchCallback
import flowutil.FlowOperators
import handler.DialogCallback
import androidx.leanback.paging.PagingDataAdapter
import app.content.ContentType2
import app.content.SourceType
import app.util4.showToast
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView
import tv.solvinia.mol3.vod.ui.core.LoadStateView
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream
import util.AppUtils

class DashboardContentFragment : BaseBrowseFragment() {

    /**
     * Both indices default to -1, the same values dimHolder starts with.
     */
    data class DimHolder(
        val prevRowIndex: Int = -1,
        val nextRowIndex: Int = -1
    )

    /**
     * Scoped to the nearest FlexibleBrowseHostFragment ancestor, so this instance is shared with
     * that host; if no ancestor matches, findHostOwner falls back to the topmost parent fragment.
     */
    val contentViewModel: BrowseHostViewModel by viewModels(
        ownerProducer = { findHostOwner<FlexibleBrowseHostFragment>() }
    )
    /**
     * Same lookup as above, but the owner is the nearest DashboardHostFragment; its uiState drives
     * the category, diffing and action handling below.
     */
    val dashboardHostViewModel: DashboardHostViewModel by viewModels(
        ownerProducer = { findHostOwner<DashboardHostFragment>() }
    )
    val contentHostViewModel: DashboardContentHostViewModel by viewModels(
        ownerProducer = { findHostOwner<DashboardContentHostFragment>() }
    )

    /**
     * Assigned in onCreateView; reading it earlier, for example from setupFocusRouting before the
     * view exists, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: GridBinding

    var displayMode: DashboardHostViewModel.Category2 = DashboardHostViewModel.Category2.DefaultCategory.DEFAULT
    var dimHolder = DimHolder(-1, -1)

    var needsRefresh = false

    override fun getStemGridId() = -1

    /**
     * Right and down point at the grid's own id, so focus stays in the grid at those edges; -1
     * equals View.NO_ID, which leaves up and left to the default focus search.
     */
    override fun setupFocusRouting() {
        binding.dashboardContentGridView.let {
            it.nextFocusUpId = -1
            it.nextFocusLeftId = -1
            it.nextFocusRightId = it.id
            it.nextFocusDownId = it.id
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns root and the framework attaches it to
        // the container.
        val root: View = inflater.inflate(
            R.layout.presenter_dashboard_row_content,
            container,
            false
        )

        // Looks up each child view and fails on the first one that is missing
        val binding = run {
            // A root that is not a ConstraintLayout throws ClassCastException before any lookup;
            // the same object is later passed as both of the first two GridBinding arguments.
            val dashboardContentContainer = root as ConstraintLayout
            // missingId is always set to the id about to be looked up, so the throw names the view
            // that came back null; if the header is absent, for example, the message reports
            // dashboard_content_header.
            var missingId = R.id.dashboard_content_grid_view
            val gridView = ViewBindings.findChildViewById<FlexibleVerticalGridView>(
                root,
                R.id.dashboard_content_grid_view
            )
            if (gridView != null) {
                missingId = R.id.dashboard_content_header
                val header = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.dashboard_content_header)
                if (header != null) {
                    missingId = R.id.dashboard_content_header_container
                    val headerContainer = ViewBindings.findChildViewById<FrameLayout>(
                        root,
                        R.id.dashboard_content_header_container
                    )
                    if (headerContainer != null) {
                        missingId = R.id.dashboard_content_load_state_view
                        val loadStateView = ViewBindings.findChildViewById<LoadStateView>(
                            root,
                            R.id.dashboard_content_load_state_view
                        )
                        if (loadStateView != null) {
                            missingId = R.id.more_notification
                            val moreNotification = ViewBindings.findChildViewById<MoreNotificationLayout>(
                                root,
                                R.id.more_notification
                            )
                            if (moreNotification != null) {
                                return@run GridBinding(
                                    dashboardContentContainer,
                                    dashboardContentContainer,
                                    gridView,
                                    header,
                                    headerContainer,
                                    loadStateView,
                                    moreNotification
                                )
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
        }
        // The local binding shadows the property, so it must be stored here before any code reads
        // this.binding.
        this.binding = binding

        val adapter = ContentGridAdapter(binding.dashboardContentContainer).apply {
            callback = MultiCallback(24, this@DashboardContentFragment, this)
            actionListener = DispatchCallback(this@DashboardContentFragment, 5)
        }

        // Reads the current selection on every call, so the diff callback sees the category in
        // effect at diff time; an EmptyCategorySelection counts as DEFAULT.
        val modeProvider: () -> DashboardHostViewModel.Category2 = {
            val value = dashboardHostViewModel.uiState.value.categorySelection
            when (value) {
                is DashboardHostViewModel.Selection.CategorySelection.EmptyCategorySelection ->
                    DashboardHostViewModel.Category2.DefaultCategory.DEFAULT
                is DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection ->
                    value.categoryState
            }
        }

        val differ = StreamDiffCallback(modeProvider)
        // Each selection launches its own coroutine tied to viewLifecycleOwner, so pending
        // selection work is cancelled when the view is destroyed.
        val presenter = DashboardContentPresenter(
            { vh, item ->
                AppUtils.launchWithLifecycle(viewLifecycleOwner) {
                    val fragment = this@DashboardContentFragment
                    collectPresenterSelection(vh, item, fragment, adapter)
                }
            },
            streamActionHandler
        )

        // SinglePresenterSelector renders every item with the same presenter, whatever its type.
        val pagerAdapter = PagingDataAdapter(SinglePresenterSelector(presenter), differ)

        adapter.bindGridItem(pagerAdapter)

        AppUtils.launchWithLifecycle(viewLifecycleOwner) {
            subscribeCategoryCoroutine(pagerAdapter, this@DashboardContentFragment, binding)
        }

        // Runs from the CREATED state, whereas the other launches here pass no state.
        AppUtils.launchWithLifecycle(viewLifecycleOwner, Lifecycle.State.CREATED) {
            SubscriptCategoryCollector(pagerAdapter, this@DashboardContentFragment, binding)()
        }

        AppUtils.launchWithLifecycle(viewLifecycleOwner) {
            CategorySelectionSubscription(pagerAdapter, binding, this@DashboardContentFragment)
        }

        AppUtils.launchWithLifecycle(viewLifecycleOwner) {
            SubscribeStreamStateJob(this@DashboardContentFragment, pagerAdapter).subscribeStreamState()
        }

        // The paging load states go through StreamStateMapFlow and SuccessStateFilterFlow and are
        // then deduplicated, so repeated equal values never reach the grid selection collector.
        val successFiltered = FlowOperators.distinctUntilChanged(
            SuccessStateFilterFlow(
                StreamStateMapFlow(
                    pagerAdapter.loadStateFlow
                )
            )
        )

        // Host UI state is deduplicated the same way before it is combined with the load states.
        val hostState = FlowOperators.distinctUntilChanged(
            HostStateFlow(
                dashboardHostViewModel.uiState
            )
        )

        AppUtils.launchWithLifecycle(viewLifecycleOwner) {
            GridSelectionCollector(
                successFiltered,
                hostState,
                this@DashboardContentFragment,
                pagerAdapter,
                adapter
            ).subscribeGridSelection()
        }

        AppUtils.launchWithLifecycle(viewLifecycleOwner) {
            ScrollStateSubscription(this@DashboardContentFragment)
        }

        return root
    }

    override fun onStart() {
        super.onStart()
        // Sent every time the fragment starts, including on return from the back stack, not only
        // on first creation.
        contentHostViewModel.onAction(
            DashboardContentHostViewModel.UiAction.ScreenAction(
                DashboardContentHostViewModel.ScreenState.ScreenStateHidden
            )
        )
    }

    // -2 and 134 update the favorites; 23 opens a confirm dialog in the history and favorites categories
    private val streamActionHandler: (DashboardContentPresenter.ViewHolder, Stream, Int) -> Boolean = { viewHolder, item, action ->
        when (action) {
            -2, 134 -> {
                // One snapshot of the state is taken, so the target check, the stream choice and
                // the selection match all see the same values.
                val vs = dashboardHostViewModel.uiState.value
                val info = item.identifier
                // Only movie content from the Xtream source takes the detail path; every other
                // item is submitted as itself.
                val isTarget = info.streamType == ContentType2.MovieContent &&
                    info.protocol == SourceType.XtreamSource
                // Example: an Xtream movie while loadedStream is PayloadLoadedStream submits that
                // payload's detail; if loadedStream holds anything else, the item itself is used.
                val stream = vs.loadedStream.let {
                    if (isTarget && it is DashboardHostViewModel.LoadedStream.PayloadLoadedStream) {
                        it.detail
                    } else {
                        item
                    }
                }

                // Only target items can be skipped, either when the chosen stream is not a Detail
                // or when the state does not match the selection; non-target items are never
                // skipped.
                val shouldSkip = isTarget &&
                    (stream !is Detail || !DashboardHostViewModel.SelectionChecker.matchesSelection(vs))

                // isFavorite is checked first, so a favorite item shows this message and nothing
                // is submitted, whatever shouldSkip holds.
                if (item.isFavorite) {
                    showToast(requireContext(), R.string.restricted_contents_can_not_add_to_favorites, 0)
                } else {
                    if (shouldSkip) {
                        showToast(requireContext(), R.string.please_try_again_later, 0)
                    } else {
                        val callback = BooleanCallbackAdapter(viewHolder)
                        // Runs in the fragment's lifecycleScope rather than the view's, so it can
                        // keep running after the view is destroyed until the fragment itself is
                        // destroyed.
                        AppUtils.collectSource(lifecycleScope, stream, callback)
                    }
                }

                // Reports the action as handled on every branch, including the two toast branches.
                true
            }

            23 -> {
                // A dialog opens only when a category payload is loaded and its category is
                // history or favorites; every other case returns false, so the action stays
                // unhandled.
                when (val state = dashboardHostViewModel.uiState.value.loadedCategory) {
                    is DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory -> {
                        when (state.breadcrumb.categoryState) {
                            is DashboardHostViewModel.Category2.NamedCategory.HistoryCategory -> {
                                val config = HistoryDeleteDialogConfig(
                                    requireContext(),
                                    HistoryRemoveListener(this, item)
                                )
                                // This branch uses the overload that takes the title first and the
                                // checkbox label last, while the favorites branch uses one that
                                // takes the icon first; keep each argument list in the order of
                                // its own overload.
                                val dialog = TwoButtonDialog(
                                    config.title,
                                    config.subtitle,
                                    config.description,
                                    config.hint,
                                    config.actionLabel,
                                    config.iconResId,
                                    0,
                                    config.checkboxLabel.value
                                )
                                dialog.callback = MultiCallback(21, config, dialog)
                                // Both branches show their dialog under the same tag on the parent
                                // fragment manager.
                                dialog.show(parentFragmentManager, "TwoButtonDialog")
                                true
                            }

                            is DashboardHostViewModel.Category2.NamedCategory.FavoriteCategory -> {
                                val config = FavoriteDeleteDialogConfig(
                                    requireContext(),
                                    FavoriteRemoveListener(this, item)
                                )
                                val dialog = TwoButtonDialog(
                                    config.iconResId,
                                    0,
                                    config.title,
                                    config.subtitle,
                                    config.description,
                                    config.hint,
                                    config.actionLabel
                                )
                                dialog.callback = DialogCallback(config, 20)
                                dialog.show(parentFragmentManager, "TwoButtonDialog")
                                true
                            }

                            else -> false
                        }
                    }

                    else -> false
                }
            }

            else -> false
        }
    }

    /**
     * EMPTY yields an empty PagingData; the payload cast cannot check the generic type at runtime,
     * and a payload that is not a PagingData at all throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun toPagingData(
        loadedCategory: DashboardHostViewModel.LoadedCategory
    ): PagingData<Stream> {
        return when (loadedCategory) {
            is DashboardHostViewModel.LoadedCategory.EMPTY -> PagingData.empty()
            is DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory ->
                loadedCategory.loadedCategoryPayload as PagingData<Stream>
        }
    }

    class StreamDiffCallback(
        private val modeProvider: () -> DashboardHostViewModel.Category2
    ) : DiffUtil.ItemCallback<Stream>() {

        /**
         * Always false, so every item that matches is rebound on each diff.
         */
        override fun areContentsTheSame(oldItem: Stream, newItem: Stream): Boolean {
            return false
        }

        /**
         * Items match by identifier only while the selected category is a NamedCategory; in any
         * other mode nothing matches, so every diff treats the whole list as removed and
         * reinserted.
         */
        override fun areItemsTheSame(oldItem: Stream, newItem: Stream): Boolean {
            return if (modeProvider() is DashboardHostViewModel.Category2.NamedCategory) {
                oldItem.identifier == newItem.identifier
            } else {
                false
            }
        }
    }
}

/**
 * Walks up the parent fragments to the nearest [T], or to the topmost parent when none is a [T].
 */
private inline fun <reified T : Fragment> Fragment.findHostOwner(): ViewModelStoreOwner {
    // Example: with this fragment under P1 (not T), which is under P2 (a T), the loop finds next =
    // P2 and returns it; if the direct parent is already a T, the loop is skipped and that parent
    // is returned.
    var parent = parentFragment
    while (parent !is T && parent != null) {
        // When no T is found, the walk stops at the first fragment with no parent and returns it
        // as the owner.
        val next = parent.parentFragment ?: return parent
        if (next is T) return next
        parent = next
    }
    // Only reached with a null parent when this fragment has no parent fragment at all.
    return parent ?: throw IllegalStateException("host owner must not be null")
}
