package app.dashboard.detail

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import app.dashboard.bind.DashboardContentHostFragment
import lorledor.KeyEventReceiver
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

/**
 * Rows screen of the dashboard's detail: the rows adapter comes from the subclass and starts with
 * [placeholderRow] (shown as a shimmer) until the subclass puts its rows in. The view models are
 * shared with the dashboard host and the content host above this fragment.
 */
abstract class DetailRowsFragment : RowsSupportFragment(), KeyEventReceiver {

    /** The screen's root view: a ConstraintLayout around the rows. */
    class Binding(val root: View)

    lateinit var binding: Binding

    /** The loading row shown before the first rows arrive; the action row takes its place. */
    val placeholderRow = Row(PLACEHOLDER_ROW_ID, null)

    val dashboardViewModel: DashboardHostViewModel by viewModels({ findOwner(DashboardHostFragment::class.java) })

    val viewModel: DashboardContentHostViewModel by viewModels({ findOwner(DashboardContentHostFragment::class.java) })

    abstract fun onBack(): Boolean

    abstract fun screenState(): DashboardContentHostViewModel.ScreenState

    abstract fun onRefresh()

    abstract fun createAdapter(): ArrayObjectAdapter

    /** Id of the row focus starts on; -1 for none. */
    abstract fun rowIdAt(): Int

    abstract fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: ListRowPresenter.ViewHolder,
        row: ListRow
    )

    abstract fun onItemSelected(row: Row, item: Any?)

    /** The nearest ancestor of [type], else the topmost ancestor. */
    private fun findOwner(type: Class<out Fragment>): Fragment {
        var owner: Fragment? = parentFragment
        while (owner != null) {
            if (type.isInstance(owner)) return owner
            owner = owner.parentFragment ?: return owner
        }
        throw IllegalStateException("host owner must not be null")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = createAdapter().apply { add(placeholderRow) }
        onItemViewClickedListener = OnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
            if (row is ListRow && rowViewHolder is ListRowPresenter.ViewHolder) {
                onItemClicked(itemViewHolder, item, rowViewHolder, row)
            }
        }
        onItemViewSelectedListener = OnItemViewSelectedListener { _, item, _, row ->
            if (row is Row) onItemSelected(row, item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rows = super.onCreateView(inflater, container, savedInstanceState)
        val root = ConstraintLayout(inflater.context).apply {
            id = View.generateViewId()
            addView(rows, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ))
        }
        binding = Binding(root)
        return root
    }

    override fun onStart() {
        super.onStart()
        viewModel.onAction(DashboardContentHostViewModel.UiAction.ScreenAction(screenState()))
    }

    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    fun isRowAttached(rowId: Long): Boolean = indexOfRowId(rowId) != -1

    /** Position of [row] in the adapter, or -1 when it is null or not there. */
    fun indexOfRow(row: Row?): Int {
        if (row == null) return -1
        val rows = adapter ?: return -1
        for (index in 0 until rows.size()) {
            if (rows.get(index) === row) return index
        }
        return -1
    }

    /** Position of the first row with [rowId], or -1. */
    fun indexOfRowId(rowId: Long): Int {
        val rows = adapter ?: return -1
        for (index in 0 until rows.size()) {
            val row = rows.get(index)
            if (row is Row && row.id == rowId) return index
        }
        return -1
    }

    override fun getStemGridId(): Int = rowIdAt()

    override fun setupFocusRouting() {}

    /** Back goes to [onBack]; other keys are left to the default handling. */
    override fun onKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action != KeyEvent.ACTION_UP) return true
        return onBack()
    }

    override fun hasActiveChild(): Boolean = false

    companion object {
        const val PLACEHOLDER_ROW_ID = 1924L
    }
}
