/*
 * Shows the host view model's recent streams as a single leanback row and reports the user's
 * choices back to that view model. onStart starts a coroutine that copies each new stream list
 * into the rows adapter, and onStop cancels it, so the row only updates while the fragment is
 * started. Selecting a stream passes it to the host view model under the recent category, and
 * clicking a stream navigates to the detail screen.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.recent

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import base.fragment.InjectableFragment
import base.fragment.RecentRowPresenter
import dashboardhost.DashboardContentHostFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.stream.model.Stream

class DashboardRecentFragment :
    InjectableFragment() {
    // Nearest DashboardContentHostFragment ancestor, or the topmost parent when there is none.
    private val hostOwner: Fragment by lazy {
        // The search starts at the direct parent. With no parent the sequence is empty, so the
        // lookup throws; for a chain C → B (content host) → A it picks B.
        generateSequence(parentFragment) { it.parentFragment }
            .let { ancestors ->
                ancestors.firstOrNull { it is DashboardContentHostFragment } ?: ancestors.lastOrNull()
            }
            ?: error("host owner must not be null")
    }
    /**
     * The instance is scoped to hostOwner, so fragments that resolve the same owner share it.
     */
    private val viewModel by viewModels<DashboardContentHostViewModel>({ hostOwner })

    private var recentJob: Job? = null

    /**
     * Two streams are treated as the same item when their identifiers match, and as unchanged only
     * when they are fully equal.
     */
    class StreamDiffCallback : DiffUtil.ItemCallback<Stream>() {
        override fun areItemsTheSame(oldItem: Stream, newItem: Stream): Boolean =
            oldItem.identifier == newItem.identifier

        override fun areContentsTheSame(oldItem: Stream, newItem: Stream): Boolean =
            oldItem == newItem
    }

    override fun getContentState(): DashboardContentHostViewModel.ScreenState =
        DashboardContentHostViewModel.ScreenState.ScreenStateShown

    override fun getRowFrameId(): Int = View.NO_ID

    override fun setupFocusNavigation() {
        // Nothing to do.
    }

    /**
     * Only Stream items are forwarded; selecting any other item is ignored.
     */
    override fun onRowSelected(row: Row, item: Any?) {
        if (item is Stream) {
            getHostViewModel().actionHandler(
                DashboardHostViewModel.Selection.StreamSelection.PayloadStreamSelection(
                    DashboardHostViewModel.Category2.NamedCategory.RecentCategory.DEFAULT,
                    item
                )
            )
        }
    }

    override fun onRowItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Row
    ) {
        if (item is Stream) {
            // The navigation carries no arguments.
            findNavController().navigate(ActionOnlyNavDirections(R.id.action_recent_to_detail))
        }
    }

    override fun createRowsAdapter(): ArrayObjectAdapter {
        return ArrayObjectAdapter(
            RecentRowPresenter(
                rowHeight = resources.getDimensionPixelSize(R.dimen.stream_content_card_height)
            )
        )
    }

    override fun onStart() {
        super.onStart()

        // The cast throws ClassCastException if adapter is any other type.
        val rows = adapter as ArrayObjectAdapter

        // Cancelling first keeps a single collector writing into rows.
        recentJob?.cancel()
        recentJob = lifecycleScope.launch {
            // collectLatest drops work for a list once a newer one arrives, and each list replaces
            // all the row's items.
            getHostViewModel().recentStreams.collectLatest { streams ->
                rows.setItems(streams, null)
            }
        }
    }

    override fun onStop() {
        // Clearing the job stops updates while stopped; onStart starts a fresh collector.
        recentJob?.cancel()
        recentJob = null
        super.onStop()
    }
}
