/*
 * A Leanback rows fragment that shows one module's search results as rows, with subclasses
 * supplying the state holder, presenters, module type, loading and row removal. onCreateView
 * checks the required views, wraps them in ShimmerRowBinding, installs an ArrayObjectAdapter and
 * registers RowEventListener for clicks and selection. Three collectors then drive the screen:
 * host state triggers reloads, module state drives the display, and a pruning pass drops adapter
 * rows that left state.results. removeRow never edits the adapter itself: it sends a BindQuery
 * without the row, and the pruning pass then calls removeRowItem.
 */
package search.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.SinglePresenterSelector
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.Presenter
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.sync.Mutex
import databinding.ShimmerRowBinding
import log.AppLog
import kotlinx.coroutines.flow.collectLatest
import app.search.EpgModuleFragment
import hilt.base.UsHostFragment
import ui.model.HorizontalColumnPayload
import ui.model.ModuleType
import ui.model.VerticalRowPayload
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout
import app.util4.launchWithLifecycle

/**
 * @brief 검색 모듈을 처리하는 추상 프래그먼트 클래스.
 */
abstract class SearchModuleFragment : RowsSupportFragment() {

    lateinit var binding: ShimmerRowBinding

    val diffCallback by lazy { RowDiffCallback() }

    /** Index of the row selected from the results; -1 until one is chosen. */
    var selectedRowIndex = -1

    /** Held while the grid's selection is being changed, so no other change moves it. */
    val selectionLock = Mutex()

    val rowsGrid: VerticalGridView?
        get() = verticalGridView

    /**
     * Scoping to the host means every module fragment under the same UsHostFragment shares one
     * UsHostViewModel; a fragment with no parent throws IllegalStateException on first access.
     */
    val hostViewModel: UsHostViewModel by viewModels(ownerProducer = {
        // UsHostFragment를 찾을 때까지 부모를 거슬러 올라가며, 찾지 못하면 최상위 부모를 사용합니다.
        fun traverseParent(current: Fragment): Fragment {
            // Reaching a fragment with no parent ends the walk there, which is how the topmost
            // ancestor becomes the owner.
            val parent = current.parentFragment ?: return current
            return if (parent is UsHostFragment) parent else traverseParent(parent)
        }

        val parent = parentFragment ?: throw IllegalStateException("host owner must not be null")
        if (parent is UsHostFragment) parent else traverseParent(parent)
    })

    /**
     * Despite its name this holds a presenter selector; getColumnCount is first called when
     * onCreateView builds the adapter, so subclasses must be able to answer by then.
     */
    private val rowsAdapter by lazy {
        SinglePresenterSelector(UsModuleRowPresenter(getColumnCount(), RowLoadAction(this), RowSelectionHandler(this)))
    }

    /**
     * createRowPresenter runs only when this property is first read.
     */
    protected val itemBridgeAdapter by lazy {
        SinglePresenterSelector(createRowPresenter())
    }

    /**
     * @brief 결과 모드인지 확인합니다.
     * @return 결과 모드 여부
     */
    open fun isResultMode() = this is EpgModuleFragment

    /**
     * @brief 행 위치에 따른 스크롤 상태를 반환합니다.
     * @param position 행 위치
     * @return 스크롤 상태
     */
    fun getRowPosition(position: Int): SearchModuleViewModel.ScrollState {
        // Worked example: if getAdapter().size() is 5, positions 1 to 3 give Scrolling and 4 gives Settled.
        // Positions 0, negatives and 5 or more give Idle, and an empty adapter always gives Idle.
        return when {
            // Size is read again in each branch, so the worked example above holds only if the
            // adapter does not change during the call.
            position > 0 && getAdapter().size() != 0 -> {
                when {
                    position < getAdapter().size() - 1 -> {
                        SearchModuleViewModel.ScrollState.Scrolling
                    }

                    position == getAdapter().size() - 1 -> {
                        SearchModuleViewModel.ScrollState.Settled
                    }

                    else -> {
                        SearchModuleViewModel.ScrollState.Idle
                    }
                }
            }

            else -> {
                SearchModuleViewModel.ScrollState.Idle
            }
        }
    }

    /**
     * Returning -1 means no row matched; subclasses override this to locate a row.
     */
    open fun findRowIndex(rows: List<UsModuleListRow>): Int {
        return -1
    }

    /**
     * RowEventListener forwards clicks on PayloadWrapper items here; the default does nothing.
     */
    open fun bindItem(
        itemViewHolder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload<*>,
        columnPayload: HorizontalColumnPayload,
    ) {
    }

    /**
     * Only the first row whose payload equals rowPayload is taken; with no match the method does
     * nothing and logs nothing.
     */
    fun removeRow(rowPayload: VerticalRowPayload<*>) {
        // This cast throws ClassCastException when the adapter is not an ArrayObjectAdapter.
        val adapter = getAdapter() as ArrayObjectAdapter

        var listRow: UsModuleListRow? = null

        for (i in 0 until getAdapter().size()) {
            val item = getAdapter().get(i)

            if (item is UsModuleListRow) {
                if (item.payload == rowPayload) {
                    listRow = item
                    break
                }
            }
        }

        listRow?.let { row ->
            val currentState = getStateHolder().state.value
            // remove drops the first element equal to row, working on a copy so the current
            // state's list is left as it is.
            val updatedResults = currentState.results.toMutableList().apply {
                remove(row)
            }
            // The searchable is kept unchanged, so only the results list differs; the pruning
            // collector in onCreateView then sees the row missing and calls removeRowItem.
            getStateHolder().uiActionHandler(
                SearchModuleViewModel.UiAction.BindQuery(currentState.searchable, updatedResults),
            )

            AppLog.d(
                "removeRow module: " + getModule() + " payload: " + rowPayload.title,
            )
        }
    }
    abstract fun getStateHolder(): SearchModuleViewModel

    abstract fun createRowPresenter(): ResultPresenter

    abstract fun getModule(): ModuleType

    abstract fun getSearchSource(): Any?

    abstract fun getColumnCount(): Int

    /**
     * A null result is allowed, separate from an empty list.
     */
    abstract suspend fun loadItems(searchable: Searchable): List<VerticalRowPayload<*>>?

    abstract fun removeRowItem(row: UsModuleListRow)

    /**
     * loadRow receives the two callbacks it uses to report visibility and an empty row back to the
     * caller.
     */
    abstract fun loadRow(
        row: UsModuleListRow,
        searchable: Searchable,
        rowVisibilityUpdater: RowVisibilityUpdater,
        action: RowEmptyAction
    )

    class RowDiffCallback : DiffCallback<UsModuleListRow>() {
        override fun areItemsTheSame(
            oldItem: UsModuleListRow,
            newItem: UsModuleListRow,
        ): Boolean {
            // areItemsTheSame matches only the very same instance. areContentsTheSame matches any two rows whose payload rowId is
            // equal.
            return oldItem === newItem
        }

        override fun areContentsTheSame(
            oldItem: UsModuleListRow,
            newItem: UsModuleListRow,
        ): Boolean {
            return oldItem.payload.rowId == newItem.payload.rowId
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.fragment_search_module, container, false)
        val searchModuleGridView = root.findViewById<VerticalGridView>(R.id.search_module_grid_view)
        val loading = root.findViewById<ContentLoadingProgressBar>(R.id.loading)
        val moreNotification = root.findViewById<MoreNotificationLayout>(R.id.more_notification)
        val emptyText = root.findViewById<AppCompatTextView>(R.id.empty_text)
        // 필수 뷰가 없으면 처음으로 누락된 뷰의 ID를 보고합니다.
        val missingId = when {
            emptyText == null -> R.id.empty_text
            loading == null -> R.id.loading
            moreNotification == null -> R.id.more_notification
            searchModuleGridView == null -> R.id.search_module_grid_view
            else -> null
        }
        // Only the first missing view in the order checked above is named in the exception.
        if (missingId != null) {
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        }
        // The arguments are positional, so their order must follow the ShimmerRowBinding
        // constructor.
        binding = ShimmerRowBinding(
            root as ConstraintLayout,
            emptyText,
            loading,
            moreNotification,
            searchModuleGridView,
            1,
        )

        // This runs only after binding is assigned, because the overridden findGridViewFromRoot
        // reads binding; its returned view is ignored and binding.root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        // removeRow casts the adapter back to ArrayObjectAdapter, so it must stay that type.
        val adapter = ArrayObjectAdapter(rowsAdapter)
        setAdapter(adapter)

        setAlignment(38)
        setOnItemViewSelectedListener(RowEventListener(this))
        // Throws when the views already exist.
        setOnItemViewClickedListener(RowEventListener(this))

        // The cast throws ClassCastException if binding.e is of another type; the view starts
        // hidden.
        with(binding.e as MoreNotificationLayout) {
            visibility = View.GONE
        }

        val hostUiState = hostViewModel.uiState
        // All three collectors run through launchWithLifecycle on viewLifecycleOwner with
        // Lifecycle.State.RESUMED.
        viewLifecycleOwner.launchWithLifecycle(Lifecycle.State.RESUMED) {
            // 호스트의 검색 대상이 바뀌면 행 페이로드를 다시 불러와 바인딩합니다.
            ParentStateCollector(hostUiState, this@SearchModuleFragment).collect()
        }

        val stateFlow = getStateHolder().state
        viewLifecycleOwner.launchWithLifecycle(Lifecycle.State.RESUMED) {
            // The rows, progress, empty text and grid focus follow the module's state.
            ChildStateCollector(stateFlow, this@SearchModuleFragment).collect()
        }
        // The rows are copied into a list before any removeRowItem call, so removals do not shift
        // the indices being read; collectLatest drops an unfinished pass when newer state arrives,
        // and membership in state.results uses equality.
        viewLifecycleOwner.launchWithLifecycle(Lifecycle.State.RESUMED) {
            // 상태에서 사라진 행을 정리합니다.
            stateFlow.collectLatest { state ->
                (0 until getAdapter().size())
                    .map { i -> getAdapter().get(i) }
                    .filterIsInstance<UsModuleListRow>()
                    .filterNot { it in state.results }
                    .forEach { removeRowItem(it) }
            }
        }

        return binding.root
    }

    /**
     * The view argument is ignored; the grid always comes from binding, and fixed size is set
     * again on each call.
     */
    override fun findGridViewFromRoot(view: View?): VerticalGridView {
        return (binding.f as VerticalGridView).apply {
            setHasFixedSize(true)
        }
    }
}
