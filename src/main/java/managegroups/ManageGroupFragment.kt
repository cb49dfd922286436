/*
 * Builds a group management screen with three panes: a category list of three actions, a group
 * grid, and a content grid for the focused group. onCreateView must run first, because it picks
 * the GroupDataSource helper from tabType, and every later method reads helper and the lateinit
 * views. Focus changes in the group grid fill the content grid through a delayed coroutine. The
 * red key shows or hides all groups, with an optional confirmation dialog, and isEnabled steps
 * focus back one pane at a time. The class of the group grid's adapter serves as the current mode:
 * the show/hide adapter enables the red key and the help panel, and the reorder adapter enables
 * the pinned-row lookup behind isActive.
 */
package managegroups

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import app.di.MultiGridPageKeyHandler
import app.dialog3.TwoButtonDialog
import app.cynolio.BaseGridItemPresenter
import app.cynolio.ItemGridAdapter
import app.fragment.hilt.Checkable
import app.player.ui.DialogResultListener
import app.screen.Logger2
import app.focus.CallbackDispatcher
import app.ui.dialog.DispatchingDismissListener
import activity.CategoryItemData
import activity.Selectable
import activity.PageKeyHandler
import activity.GridItem
import dagger.hilt.android.AndroidEntryPoint
import header.PageHeaderDecoration
import showhide.StickableGridData
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.register.CategoryLayout
import tv.solvinia.mol3.register.PageUpDownVerticalGridView
import tv.solvinia.mol3.register.managegroups.reorder.PinnedReorderItemView
import tv.solvinia.mol3.register.managegroups.showhide.StickyHeaderCheckBoxItemView
import tv.solvinia.mol3.register.managegroups.pinned.StickyHeaderPinnedItemView
import tv.solvinia.mol3.real3.R
import ui.grouplist.GroupListFragment
import vod.VodGroupDataSource

@AndroidEntryPoint
class ManageGroupFragment(
    val tabType: Int
) : HiltBaseFragment(), Selectable, PageKeyHandler, MultiGridPageKeyHandler {
    companion object {
        const val DEFAULT_POSITION = 0
        /**
         * Builds the "position/total" label for the group grid. Checked items above the selection
         * are left out of the count. For example, with selectedPosition 5 and checked items at 1
         * and 3, the label is "4/N", where N is helper.getGroupCount(). Only header.Checkable items (the
         * section headers) can be checked here.
         */
        fun buildPositionLabel(this_: ManageGroupFragment) : String {
            var upCount : Int = 0

            val groupGridViewAdaptor = this_.groupGridView.adapter
            if (groupGridViewAdaptor != null) {
                // Walks back from the row just above the selection down to row 0. With the
                // selection at 0 the loop is empty and the label starts at 1, and a null adapter
                // leaves upCount at 0.
                for (i in this_.groupGridView.selectedPosition - 1 downTo 0) {
                    if (((groupGridViewAdaptor as ItemGridAdapter).items[i] as? header.Checkable)?.isChecked() == true) {
                        upCount++
                    }
                }
            }

            return "${this_.groupGridView.selectedPosition - upCount + 1}/${this_.helper.getGroupCount()}"
        }
    }


    /**
     * Two injected sources, told apart only by their qualifier; onCreateView picks one of them, or
     * a new GroupListFragment, as helper.
     */
    @Inject
    @Named("DefaultHelper")
    lateinit var helperVod : VodGroupDataSource

    @Inject
    @Named("SeriesHelper")
    lateinit var helperVodSeries: VodGroupDataSource

    /**
     * Set from tabType in onCreateView before any view is built; every other method reads it, so
     * none of them may run before onCreateView.
     */
    lateinit var helper : GroupDataSource
    lateinit var categoryLayout: CategoryLayout
    lateinit var titleFirstGroupView: TextView
    lateinit var titleSecondGroupView: TextView
    lateinit var introDescView: TextView
    lateinit var groupGridView: PageUpDownVerticalGridView
    lateinit var groupGridController: PageHeaderDecoration
    lateinit var contentGridIntroContainer: RelativeLayout
    lateinit var introSecondTitleView: TextView
    lateinit var contentGridContainer: RelativeLayout
    lateinit var contentHelpContainer: View
    lateinit var contentTitleView: TextView
    lateinit var contentCountView: TextView
    lateinit var contentGridView: PageUpDownVerticalGridView

    /**
     * Latest delayed content load; it is cancelled and replaced on each group focus gain, so only
     * the newest one finishes.
     */
    var contentJob: Job? = null
    val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Held so that showHideConfirmDialog creates a dialog only while this is null.
     */
    var twoButtonDialog: TwoButtonDialog? = null

    /**
     * Inactive only while some row of the reorder grid has its pin-order image visible; with any
     * other adapter the lookup returns null, so the fragment is active.
     */
    override fun isActive(): Boolean = findPinnedItemView() == null

    /**
     * Only the two grids count; when the category list or nothing has focus the result is null.
     */
    override fun getFocusedGridView(): PageUpDownVerticalGridView? = when {
        groupGridView.hasFocus() -> groupGridView
        contentGridView.hasFocus() -> contentGridView
        else -> null
    }

    /**
     * Steps back one level per call and always returns true. Category focus pops the fragment, a
     * visible pin-order image is hidden, content-grid focus moves to the group grid, and any other
     * focus moves to the category list with the intro panel shown.
     */
    override fun isEnabled(): Boolean {

        if (categoryLayout.hasFocus()) {
            // Category list has focus: leave the screen.
            parentFragmentManager.popBackStack()
        } else {
            val pinnedView = findPinnedItemView()
            if (pinnedView != null) {
                pinnedView.pinOrderImageView.visibility = View.GONE
            } else {
                if (contentGridView.hasFocus()) {
                    groupGridView.requestFocus()
                } else {
                    categoryLayout.gridView.requestFocus()

                    setIntroVisible(true)
                }
            }
        }

        return true
    }

    /**
     * Consumes only the release of the red key, and does so whatever the adapter type; every other
     * event, including the red key press, goes to the page-key helper.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_PROG_RED -> {
                    when (groupGridView.adapter) {
                        is StickHeaderGroupAdapter -> {
                            // Acts only while the content grid is on screen, so in the intro state
                            // the key release is swallowed with no effect.
                            if (contentGridView.isShown) {
                                // Show/Hide adaptor

                                // If the checked states of the items differ (or there are none),
                                // all items get shown; otherwise they all get flipped.
                                val itemCheckedValues = (groupGridView.adapter as ItemGridAdapter)
                                    .items
                                    .filterIsInstance<Checkable>()
                                    .map { it.isChecked }

                                // Example: checked values [true, true] give false, while [true,
                                // false], [false, false] and an empty list all give true.
                                val isShoveItems =
                                    if (itemCheckedValues.isEmpty()) {
                                        true
                                    } else if (itemCheckedValues.distinct().size > 1) {
                                        true
                                    } else {
                                        !itemCheckedValues.first()
                                    }


                                if (isShoveItems) {
                                    refreshGroupList(isShoveItems)
                                } else {
                                    // Before refreshing with false, asks for confirmation only if
                                    // the helper reports that at least one listed group canHide;
                                    // refreshGroupList then runs from the dialog callback.
                                    val shouldConfirm = (groupGridView.adapter as StickHeaderGroupAdapter)
                                        .items
                                        .filterIsInstance<StickableGridData>()
                                        .any { helper.canHide(it) }

                                    if (shouldConfirm) {
                                        showHideConfirmDialog { refreshGroupList(isShoveItems) }
                                    } else {
                                        refreshGroupList(isShoveItems)
                                    }
                                }
                            }

                        }
                        else -> {
                            // Nothing to do
                        }
                    }
                    return true
                }
                else -> {
                    // Nothing to do
                }
            }
        }
        return PageKeyHandler.PageKeyHandlerHelper.handlePageKey(this, event)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // tabType 100 builds a new GroupListFragment as the data source, and 101 and 102 use the
        // injected default and series sources. Any other value throws before the layout is
        // inflated.
        helper = when (tabType) {
            100 -> {
                GroupListFragment()
            }
            101 -> {
                helperVod
            }
            102 -> {
                helperVodSeries

            }
            else -> {
                throw Exception()
            }
        }

        val contentView = inflater.inflate(
            R.layout.fragment_manage_groups,
            container,
            false
        )

        categoryLayout =
            contentView.findViewById(R.id.category_layout_content_mgr_manage_groups)

        titleFirstGroupView =
            contentView.findViewById(R.id.text_view_title_first_group_list_manage_groups)

        titleSecondGroupView =
            contentView.findViewById(R.id.text_view_title_second_group_list_manage_groups)

        introDescView =
            contentView.findViewById(R.id.text_view_intro_desc_content_list_manage_groups)

        // Paging settings: the group grid sets firstItemPosition to 1 and pages by 10, while the
        // content grid below only sets pageItemCount, to 11.
        groupGridView =
            contentView.findViewById<PageUpDownVerticalGridView>(R.id.grid_view_group_list_manage_groups)
                .apply {
                    firstItemPosition = 1
                    pageItemCount = 10
                }

        contentGridIntroContainer =
            contentView.findViewById(R.id.container_intro_content_list_manage_groups)

        introSecondTitleView =
            contentView.findViewById(R.id.text_view_intro_title_second_content_list_manage_groups)

        contentGridContainer =
            contentView.findViewById(R.id.container_content_list_manage_groups)

        contentHelpContainer = contentView.findViewById(R.id.container_group_help_layout)

        contentTitleView =
            contentView.findViewById(R.id.text_view_title_first_content_list_manage_groups)

        contentCountView =
            contentView.findViewById(R.id.text_view_title_second_content_list_manage_groups)

        contentGridView =
            contentView
                .findViewById<PageUpDownVerticalGridView>(R.id.grid_view_content_list_manage_groups)
                .apply {
                    pageItemCount = 11
                }

        // Initialize category list
        categoryLayout.setBackKeyListener(GroupActionClickListener(this, 0))
        categoryLayout.adapter.apply {
            setItems(
                arrayListOf(
                    CategoryItemData(
                        id = 1000,
                        iconResId = null,
                        titleResId = R.string.show_hide_groups,
                        descResId = null
                    ),
                    CategoryItemData(
                        id = 1010,
                        iconResId = null,
                        titleResId = R.string.pin_groups,
                        descResId = null
                    ),
                    CategoryItemData(
                        id = 1020,
                        iconResId = null,
                        titleResId = R.string.reorder_pinned_groups,
                        descResId = null
                    )
                )
            )
            onItemFocusChangeListener =
                CategoryFocusListener(this@ManageGroupFragment)
            onItemClickListener = GroupActionClickListener(this@ManageGroupFragment, 1)

        }
        categoryLayout.gridView.apply {
            setOnFocusSearchListener(FocusSearchListener(this@ManageGroupFragment, this))
        }

        groupGridView.apply {
            setOnFocusSearchListener(PinnedReorderListener(this@ManageGroupFragment))
        }

        groupGridController =
            PageHeaderDecoration(groupGridView, ItemSelectionPredicate(this@ManageGroupFragment))

        contentGridView.apply {
            // The content adapter comes from helper, so helper has to be assigned at the top of
            // this method.
            adapter = helper.createAdapter()
            setOnFocusSearchListener(
                CallbackDispatcher(
                    this@ManageGroupFragment,
                    1
                )
            )
        }

        return contentView
    }

    /**
     * Drives the content pane from the group grid. Each focus gain updates the title, focusability
     * and selection at once, then fills in the count after a short delay.
     */
    open inner class GroupGridFocusChangeListener() : View.OnFocusChangeListener {

        var lastFocusedItem: GridItem? = null

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                // Both casts assume the focused view is a BaseGridItemView holding a GridItem.
                val focusedItem = (v as BaseGridItemView).item as GridItem
                val isOttProvider = helper.isOttGroup(focusedItem)

                contentGridView.adapter?.let {
                    // For an OTT group the helper is cleared and the content grid stays
                    // unfocusable; such groups later get only countChannels, not loadChannels.
                    if (isOttProvider) {
                        helper.clear()
                    }

                    // The content grid takes focus only for a non-OTT group with items.
                    contentGridView.isFocusable =
                        !isOttProvider && it.itemCount != 0

                    // Selection returns to the first content row only when a different group gains
                    // focus; refocusing the same group keeps the position.
                    if (lastFocusedItem != focusedItem) {
                        contentGridView.setSelectedPosition(0)
                    }

                    it.notifyDataSetChanged()
                } ?: run {
                    Logger2.logWarning(
                        "ManageGroupFragment",
                        "adapter clear failed. adapter must not be null"
                    )
                }

                contentTitleView.text = focusedItem.name

                // The count stays blank until the delayed job below fills it in.
                contentCountView.text = ""

                contentJob?.cancel()
                // Cancelling the previous job and waiting 100 ms means quick moves across several
                // groups load only the last one. For example, passing three groups within 100 ms
                // triggers a single load.
                contentJob = lifecycleScope.launch {
                    delay(100)
                    val itemCount =if (!isOttProvider) {
                        helper.loadChannels(focusedItem)
                    } else {
                        helper.countChannels(focusedItem)
                    }
                    contentCountView.text = itemCount.toString()
                    // Focusability is checked again because the content adapter's item count is
                    // read after loadChannels has run.
                    contentGridView.isFocusable =
                        !isOttProvider && (contentGridView.adapter?.itemCount ?: 0) != 0
                }

                // Updated right away rather than in the job, so the next focus gain compares
                // against this group even if its load was cancelled.
                lastFocusedItem = focusedItem
            }
        }
    }

    /**
     * The three adapters differ only in the row view their presenter creates; other methods test
     * the adapter class to know the current mode.
     */
    inner class StickHeaderGroupAdapter : ItemGridAdapter() {
        inner class StickHeaderItemFactory : BaseGridItemPresenter() {
            override fun createView(context: Context): View =
                StickyHeaderCheckBoxItemView(context, null, 0)
        }
        override fun createPresenter(): Presenter =
            StickHeaderItemFactory()
    }

    inner class PinnedGroupAdapter : ItemGridAdapter() {
        inner class PinnedItemFactory : BaseGridItemPresenter() {
            override fun createView(context: Context): View =
                StickyHeaderPinnedItemView(context, null, 0)
        }
        override fun createPresenter() : Presenter =
            PinnedItemFactory()
    }

    inner class ReorderGroupAdapter : ItemGridAdapter() {
        inner class ReorderItemFactory : BaseGridItemPresenter() {
            override fun createView(context: Context): View =
                PinnedReorderItemView(context, null, 0)
        }

        override fun createPresenter() : Presenter =
            ReorderItemFactory()
    }

    /**
     * Hands every Checkable group and the show/hide flag to the helper, then reloads the group
     * grid from getAllGroups and marks every row from 0 to itemCount as changed.
     */
    fun refreshGroupList(isShowHide: Boolean) {
        val allGroups = helper.getAllGroups()
        val gridView = groupGridView

        helper.onItemsAdded(ArrayList(allGroups.filterIsInstance<Checkable>()), isShowHide)

        val adapter = gridView.adapter as ItemGridAdapter
        adapter.setItems(allGroups)
        adapter.notifyItemRangeChanged(0, (gridView.adapter as ItemGridAdapter).itemCount)
    }

    /**
     * Returns the first on-screen reorder row whose pin-order image is visible, or null when the
     * adapter is not ReorderGroupAdapter or no such row exists. The range includes childCount,
     * where getChildAt yields null and the nullable cast skips it.
     */
    fun findPinnedItemView() : PinnedReorderItemView? {
        (groupGridView.adapter as? ItemGridAdapter)?.let { adapter ->
            if (adapter is ManageGroupFragment.ReorderGroupAdapter) {
                (0..groupGridView.childCount).forEach {
                    (groupGridView.getChildAt(it) as PinnedReorderItemView?)?.let {
                        if (it.pinOrderImageView.visibility == View.VISIBLE) {
                            return it
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * Builds and shows the warning dialog only while twoButtonDialog is null. This method never
     * resets that field, so while it holds a dialog, later calls do nothing; the action is handed
     * to DialogResultListener.
     */
    fun showHideConfirmDialog(action: () -> Unit) {
        if (twoButtonDialog == null) {
            twoButtonDialog = TwoButtonDialog(
                getString(R.string.warning),
                getString(R.string.desc_group_hide_confirm_dialog_v2),
                null,
                getString(R.string.ok),
                getString(R.string.cancel),
                R.drawable.ic_round_border_error,
                1,
                null
            ).apply {
                checked = false
                callback = DialogResultListener(action, this)
                dismissListener = DispatchingDismissListener(this@ManageGroupFragment, 6)
                show(parentFragmentManager, "TwoButtonDialog")
            }
        }
    }

    /**
     * true shows only the intro panel. false swaps in the content grid and shows the help panel
     * only in show/hide mode; in other modes the help panel's visibility is left unchanged.
     */
    fun setIntroVisible(visible: Boolean) {
        if (visible) {
            contentGridIntroContainer.visibility = View.VISIBLE
            contentGridContainer.visibility = View.GONE
            contentHelpContainer.visibility = View.GONE
        } else {
            contentGridIntroContainer.visibility = View.GONE
            contentGridContainer.visibility = View.VISIBLE
            if (groupGridView.adapter is StickHeaderGroupAdapter) {
                contentHelpContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Flips the row's check box and reports the new state to the helper; the row's item must be
     * Checkable, or the cast throws.
     */
    fun toggleCheckedItem(view: StickyHeaderCheckBoxItemView) {
        with (view) {
            checkBox.isChecked = !checkBox.isChecked
            helper.onItemChanged(item as Checkable, checkBox.isChecked)
        }
    }
}
