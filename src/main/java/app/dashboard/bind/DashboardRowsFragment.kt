/*
 * Serves as the base for dashboard sections built from leanback rows. onCreate installs the
 * subclass's adapter, and onCreateView inflates the binding, starts the category and scroll
 * collectors and registers the item listener. onStart then pushes the subclass's screen state to
 * the content view model. Both view models are scoped to ancestor fragments found by walking the
 * parent chain, so the fragment must have a parent before either is first read. getRowsGridView
 * and setOverviewOffset read the binding and work only after onCreateView.
 */
package app.dashboard.bind

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.util4.AppUtils
import pool.CaptionSettingRadioButtonBinding
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

/**
 * An abstract base fragment representing a section of the dashboard consisting of rows of content.
 *
 * Subclasses supply the rows adapter and the content screen state, and respond to row item clicks
 * and row selections.
 */
abstract class DashboardRowsFragment: RecordingsFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: CaptionSettingRadioButtonBinding
    var initialState : DashboardHostViewModel.Selection.CategorySelection =
        DashboardHostViewModel.Selection.CategorySelection.EmptyCategorySelection.DEFAULT
    protected val header = Row(headerId, null)

    abstract fun getContentState(): DashboardContentHostViewModel.ScreenState
    protected abstract fun createRowsAdapter(): ObjectAdapter
    abstract fun onRowItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Row
    )
    abstract fun onRowSelected(row: Row, item: Any?)

    private val hostViewModel: Lazy<DashboardHostViewModel> =
        viewModels<DashboardHostViewModel>(ownerProducer = { getHostOwner() })

    val contentViewModel : Lazy<DashboardContentHostViewModel> =
        viewModels<DashboardContentHostViewModel>(ownerProducer = { getTmpOwner() })

    /**
     * Returns the first ancestor that is a DashboardContentHostFragment. If none matches, the
     * top-most ancestor is returned instead (for this → A → B with neither matching, B). The
     * exception is thrown only when this fragment has no parent at all.
     */
    private fun getTmpOwner(): Fragment {
        var owner: Fragment? = this.parentFragment
        while (owner != null) {
            if (owner is DashboardContentHostFragment) return owner
            owner = owner.parentFragment ?: return owner
        }
        throw IllegalStateException("host owner must not be null")
    }

    /**
     * Same walk as getTmpOwner, but looking for a DashboardHostFragment.
     */
    private fun getHostOwner(): Fragment {
        var owner: Fragment? = this.parentFragment
        while (owner != null) {
            if (owner is DashboardHostFragment) return owner
            owner = owner.parentFragment ?: return owner
        }
        throw IllegalStateException("host owner must not be null")
    }


    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val adapter = createRowsAdapter()
        // Identity comparison: updateAdapter runs only when createRowsAdapter returned a different
        // instance from the one already held.
        if (rowsAdapter !== adapter) {
            rowsAdapter = adapter
            updateAdapter()
        }
    }

    fun getHostViewModel(): DashboardHostViewModel {
        return hostViewModel.value
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CaptionSettingRadioButtonBinding.inflate(inflater, container)

        // The view returned by the super call is ignored; binding.root is what this fragment
        // shows.
        super.onCreateView(inflater, container, savedInstanceState)

        // Launched against viewLifecycleOwner, so every onCreateView starts a fresh pair of
        // collectors for the new view.
        AppUtils.launchWithLifecycle(viewLifecycleOwner) { SubscriptCategoryCollector(this@DashboardRowsFragment).collectCategorySelection() }
        AppUtils.launchWithLifecycle(viewLifecycleOwner) { ScrollStateCollector(this@DashboardRowsFragment).collectScrollState() }

        setOnItemViewSelectedListener(DashboardItemListener(this))
        itemViewClickedListener = DashboardItemListener(this)
        // The check runs after both listeners are assigned and throws if viewsCreated is already
        // true.
        if (viewsCreated) {
            throw IllegalStateException("Item clicked listener must be set before views are created")
        }

        return  binding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the screen state is sent again each time the fragment is
        // started.
        contentViewModel.value.onAction(DashboardContentHostViewModel.UiAction.ScreenAction(getContentState()))
    }

    /**
     * Ignores the view argument and returns the grid from the binding.
     */
    final override fun getRowsGridView(view: View): VerticalGridView {
        return binding.dashboardRows as VerticalGridView
    }

    /** The id of the frame the rows sit in; NO_ID when there is none. */
    open fun getRowFrameId(): Int = View.NO_ID

    /** Sets where focus goes at the edges of the rows; by default the focus search decides. */
    open fun setupFocusNavigation() {
    }

    /**
     * Moves the rows down by [offsetDp] dp below the overview (0 while the overview is
     * expanded); the value is set only when it differs.
     */
    fun setOverviewOffset(offsetDp: Int) {
        val grid = binding.dashboardRows as VerticalGridView
        // Converts dp to pixels and truncates: 33 dp at density 1.5 gives 49.5, stored as 49.
        val offset = (offsetDp * resources.displayMetrics.density).toInt()
        if (grid.paddingTop != offset) {
            grid.setPadding(grid.paddingLeft, offset, grid.paddingRight, grid.paddingBottom)
        }
    }

    private companion object {
        const val headerId = 1924L
    }
}
