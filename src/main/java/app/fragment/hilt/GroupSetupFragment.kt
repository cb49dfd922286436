/*
 * Base screen for a stepwise group setup: a list of checkable groups, a content grid and step
 * indicators, all driven by the GroupSetupHelper held in currentHelper. onCreateView binds the
 * views, wires arrow-key focus between the button and both grids, runs initData and then applies
 * the default helper. isEnabled advances to whatever getNextHelper returns. applyHelper swaps the
 * helper and refreshes both grids, the empty-state views and the step highlighting. Releasing key
 * code 183 flips the check state of all groups at once; other keys go to page handling.
 */
package app.fragment.hilt

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.checkable.GridSectionProvider
import app.cynolio.ItemGridAdapter
import app.live.group.Server
import app.ui.click2.ClickDispatcher
import activity.GridItem
import activity.PageKeyHandler
import activity.Selectable
import contentgrid.FocusTrackingFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.PageUpDownVerticalGridView
import tv.solvinia.mol3.register.groupsetup.GroupSetupCategoryLayout

abstract class GroupSetupFragment : FocusTrackingFragment, Selectable, PageKeyHandler {
    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Fills a step item's number and title labels; applyHelper later copies the matching
         * step's title label into the category title.
         */
        fun setStepItemText(view: View, step: String, title: String) {
            view.findViewById<TextView>(R.id.text_view_number_group_setup_step_item).text =
                step
            view.findViewById<TextView>(R.id.text_view_title_group_setup_step_item).text =
                title
        }
    }

    /**
     * Passed to each helper getItems call, so the group lists are built for this server.
     */
    val server: Server

    constructor(server: Server) {
        this.server = server
    }

    /**
     * Also acts as a step advance. Each call moves to the helper that getNextHelper returns for
     * the current one and redraws, and stays put once that returns null. It needs onCreateView to
     * have run, since reading the lateinit currentHelper earlier throws.
     */
    override fun isEnabled(): Boolean {
        getNextHelper(currentHelper)?.let {
            applyHelper(it)
        }
        return true
    }

    override fun getGridView(): PageUpDownVerticalGridView? {
        return null
    }
    override fun isActive(): Boolean = true

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Anything other than the release of key 183 goes to the shared page-key handling; only
        // that release is handled below.
        if (event.action != KeyEvent.ACTION_UP || event.keyCode != 183) {
            return PageKeyHandler.PageKeyHandlerHelper.handlePageKey(this, event)
        }

        // When group setup is off or the group grid lacks focus, the key is still consumed and
        // nothing changes.
        if (isGroupSetupEnabled() && groupGrid.hasFocus()) {
            val itemsAdapter = groupGrid.adapter as ItemGridAdapter
            val items = itemsAdapter.items

            // Scans the Checkable items: checked keeps the first one's state, and mixed turns true
            // at the first item that differs, ending the scan. Example: true, true, false gives
            // mixed = true and selectAll = true; all true gives selectAll = false; with no
            // Checkable items, checked stays null and selectAll is true.
            var checked: Boolean? = null
            val mixed = items.any {
                if (it is Checkable) {
                    when (checked) {
                        null -> {
                            checked = it.isChecked
                            false
                        }

                        it.isChecked -> {
                            false
                        }

                        else -> {
                            true
                        }
                    }
                } else {
                    false
                }
            }
            // Uncheck all only when every group is checked; otherwise check all
            val selectAll = if (mixed) true else checked?.not() ?: true
            // Items are fetched afresh from the helper rather than taken from the adapter, and
            // only their Checkable entries go to onItemsAdded with the chosen state.
            val nextItems = currentHelper.getItems(server)
            val grid = groupGrid
            val callback = currentHelper

            callback.onItemsAdded(ArrayList(nextItems.orEmpty().filterIsInstance<Checkable>()), selectAll)
            val adapter = grid.adapter as ItemGridAdapter
            // The fresh list replaces the adapter contents, and every row is redrawn so the new
            // check states show.
            adapter.setItems(nextItems)
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
            return true
        } else {
            return true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every lateinit view below must be bound before applyHelper runs at the end, since it
        // touches both grids, the empty-state views and the step views.
        val rootView = inflater.inflate(R.layout.fragment_group_setup, container, false)
        val categoryLayout: GroupSetupCategoryLayout = rootView.findViewById(R.id.container_category_group_setup)
        // Moving right from the category panel jumps to the group grid; other directions return
        // null.
        categoryLayout.setFocusSearchListener { direction, focused ->
            if (direction == View.FOCUS_RIGHT) {
                groupGrid
            } else {
                null
            }
        }
        categoryTitleTextView = rootView.findViewById(R.id.text_view_title_category_group_setup)
        categorySubTitleTextView =
            rootView.findViewById(R.id.text_view_sub_title_second_category_group_setup)
        categoryDescTextView =
            rootView.findViewById(R.id.text_view_desc_category_group_setup)
        stepViewTv =
            rootView.findViewById<View>(R.id.steps_item_content_group_setup_first)
        stepViewVod =
            rootView.findViewById<View>(R.id.steps_item_content_group_setup_second)
        stepViewTvSeries =
            rootView.findViewById<View>(R.id.steps_item_content_group_setup_third)
        nextButton = rootView.findViewById(R.id.button_next_category_group_setup)
        groupGrid = rootView.findViewById(R.id.grid_checkbox_group_setup)
        contentGrid = rootView.findViewById(R.id.grid_content_group_setup)
        noGroupsView = rootView.findViewById(R.id.text_view_grid_checkbox_group_setup)
        noChannelsView = rootView.findViewById(R.id.text_view_grid_content_group_setup)
        contentHelpContainer = rootView.findViewById(R.id.container_group_setup_help_layout)

        nextButton.setOnClickListener(ClickDispatcher(this, 15))
        // Focus runs from nextButton to the group grid to the content grid, left to right;
        // contentGrid's listener below leads back leftwards.
        groupGrid.setOnFocusSearchListener { direction, focused ->
            when (direction) {
                View.FOCUS_RIGHT -> contentGrid
                View.FOCUS_LEFT -> {
                    nextButton
                }

                else -> {
                    null
                }
            }
        }
        // The adapter has to be set here, because the cast below and applyHelper both read
        // groupGrid.adapter as an ItemGridAdapter.
        groupGrid.adapter = createAdapter()
        contentGrid.setOnFocusSearchListener { direction, focused ->
            if (direction == View.FOCUS_LEFT) {
                groupGrid
            } else {
                null
            }
        }
        contentHelpContainer.visibility =
            if (isGroupSetupEnabled()) View.VISIBLE else View.GONE
        val adapter = groupGrid.adapter as ItemGridAdapter
        // A mutable holder that starts empty, shared with GroupFocusListener so the listener can
        // keep a GridItem reference across focus callbacks.
        val lastFocusedPos = Ref.ObjectRef<GridItem?>()
        adapter.onItemFocusChangeListener = GroupFocusListener( 
            this,
            lastFocusedPos,
            adapter
        )

        // initData runs before the first applyHelper, so the subclass setup precedes the default
        // helper's first getItems call.
        initData()
        applyHelper(getDefaultHelper())

        return rootView
    }

    abstract fun initData()
    abstract fun createAdapter(): ItemGridAdapter
    abstract fun getDefaultHelper(): GridSectionProvider
    abstract fun getNextHelper(h: GroupSetupHelper): GroupSetupHelper?
    abstract fun onHelperSelected(h: GroupSetupHelper)
    abstract fun isGroupSetupEnabled(): Boolean

    lateinit var nextButton: Button
    lateinit var categoryTitleTextView: TextView
    lateinit var categorySubTitleTextView: TextView
    lateinit var categoryDescTextView: TextView
    lateinit var stepViewTv: View
    lateinit var stepViewVod: View
    lateinit var stepViewTvSeries: View
    lateinit var groupGrid: PageUpDownVerticalGridView
    lateinit var contentGrid: PageUpDownVerticalGridView
    lateinit var noGroupsView: TextView
    lateinit var noChannelsView: TextView
    lateinit var contentHelpContainer: View
    /**
     * In the shown code it is assigned only in applyHelper. isEnabled, dispatchKeyEvent and
     * ChannelCountCheck read it.
     */
    lateinit var currentHelper: GroupSetupHelper

    /**
     * Swaps the active helper and rebuilds the screen around it. The content grid gets a new
     * adapter from the helper, while the group grid keeps its adapter and only has its items
     * replaced.
     */
    fun applyHelper(helper: GroupSetupHelper) {
        currentHelper = helper
        contentGrid.setAdapter(helper.createAdapter())

        val groupAdapter = groupGrid.adapter as ItemGridAdapter
        groupAdapter.setItems(helper.getItems(server))
        // Selection resets to the first group. With an empty list, the grid is made unfocusable
        // and the no-groups text shows, and focus is not requested.
        groupGrid.setSelectedPosition(0)
        groupAdapter.notifyDataSetChanged()

        val hasGroups = groupAdapter.items.size > 0
        groupGrid.isFocusable = hasGroups
        noGroupsView.visibility = if (hasGroups) View.GONE else View.VISIBLE
        if (hasGroups) {
            groupGrid.requestFocus()
        }

        // The category title copies the title label of the step view that matches helper.type, as
        // filled by setStepItemText.
        when (helper.type) {
            ServerType.LIVE -> {
                categoryTitleTextView.text = stepViewTv.findViewById<TextView>(
                    R.id.text_view_title_group_setup_step_item
                ).text
            }

            ServerType.VOD -> {
                categoryTitleTextView.text = stepViewVod.findViewById<TextView>(
                    R.id.text_view_title_group_setup_step_item
                ).text
            }

            ServerType.SERIES -> {
                categoryTitleTextView.text = stepViewTvSeries.findViewById<TextView>(
                    R.id.text_view_title_group_setup_step_item
                ).text
            }
        }

        // Exactly one step view, the one for helper.type, is marked selected.
        when (helper.type) {
            ServerType.LIVE -> {
                stepViewTv.setSelected(true)
                stepViewVod.setSelected(false)
                stepViewTvSeries.setSelected(false)
            }

            ServerType.VOD -> {
                stepViewTv.setSelected(false)
                stepViewVod.setSelected(true)
                stepViewTvSeries.setSelected(false)
            }

            ServerType.SERIES -> {
                stepViewTv.setSelected(false)
                stepViewVod.setSelected(false)
                stepViewTvSeries.setSelected(true)
            }
        }
    }

    var loadJob: Job? = null
}
