/*
 * Shows the notification list as a one-column leanback grid next to a category grid offering all
 * and unread. onCreate builds the views, the grid presenter and its holder. refreshGrid later
 * rebuilds the adapter from the notifications list, shows a placeholder row when the list is empty
 * and restores selectedIndex when it is not -1. dispatchKeyEvent starts the delete-all task on the
 * red key, deletes the focused row on the green key and sends back from the grid to the
 * categories, while onStart and onStop add and remove one global focus listener.
 */
package tv.solvinia.mol3.notification

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.VerticalGridPresenter
import app.di.BaseActivity
import app.di.KeyDispatcher
import app.ui.click2.ClickDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.live.GlobalFocusChangeHandler
import app.notification.NotificationEntity
import app.notification.ui.CategoryClickListener
import app.notification.ui.ChildSelectListener
import app.notification.ui.DeleteNotificationCoroutine
import app.notification.ui.DispatchCallback
import app.notification.ui.FocusOnLayoutListener
import app.notification.ui.NotificationItemPresenter
import app.notification.ui.NotificationItemView
import app.notification.ui.NotificationMgr
import app.notification.ui.ShowDeleteAllDialogTask
import app.screen.AppUtils
import tv.solvinia.mol3.alarm.schedule.CategoryGridView
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R
import app.alarm.ui.FilterPredicate
import app.alarm.ui.FocusChangeHandler
import app.alarm.ui.TitledItem

class NotificationActivity : BaseActivity(), KeyDispatcher {
    companion object {
        const val DEFAULT_VALUE: Int = 0

        /**
         * Builds a new adapter on each call instead of clearing the old one, then binds it through
         * the presenter so the grid shows it; onCreate must have run first, since it sets the
         * presenter, holder and grid read here. Example: three notifications with selectedIndex 2
         * give three rows with row 2 selected, while an empty list gives the placeholder row and
         * resets selectedIndex to -1.
         */
        fun refreshGrid(activity: NotificationActivity) {
            activity.gridAdapter = ArrayObjectAdapter(NotificationItemPresenter(activity.itemCallback))
            val items = activity.notifications
            if (items.isEmpty()) {
                activity.selectedIndex = -1
                activity.gridAdapter.add(activity.emptyNotification())
            } else {
                for (item in items) {
                    activity.gridAdapter.add(item)
                }
            }
            activity.gridPresenter.onBindViewHolder(activity.gridViewHolder, activity.gridAdapter)
            val index = activity.selectedIndex
            if (index != -1) {
                activity.gridView.setSelectedPosition(index)
            }
        }
    }

    internal lateinit var categoryGridView: CategoryGridView
    lateinit var loadingView: ProgressBar
    private lateinit var gridContainer: FrameLayout
    private lateinit var deleteBtnImage: View
    private lateinit var deleteBtnText: View
    private lateinit var gridView: VerticalGridView
    /**
     * Not assigned until refreshGrid first runs, so the green-key path must not be reached before
     * that.
     */
    private lateinit var gridAdapter: ArrayObjectAdapter
    private lateinit var gridPresenter: VerticalGridPresenter
    private lateinit var gridViewHolder: VerticalGridPresenter.ViewHolder
    private var listener: NotificationItemView? = null

    val scope = CoroutineScope(Dispatchers.IO.plus(Job()))
    private val itemCallback: FocusChangeHandler = FocusChangeHandler(this, 5)
    private val focusChangeListener: GlobalFocusChangeHandler = GlobalFocusChangeHandler(this, 1)
    /**
     * -1 means there is no row to restore; refreshGrid skips setSelectedPosition in that case.
     */
    var selectedIndex: Int = -1
    /**
     * Source list for refreshGrid; the green key removes from it directly, while the placeholder
     * row goes only into the adapter and never here.
     */
    val notifications = ArrayList<NotificationEntity>()

    /**
     * Placeholder row carrying the no_notifications text, built fresh on each call and shown as
     * the only row when nothing is listed.
     */
    fun emptyNotification(): NotificationEntity =
        NotificationEntity(-1L, "", 1, "empty", getString(R.string.no_notifications), "", "", "", "", "", "", "", "", 0L, 1)

    fun setDeleteButtonsHidden(hidden: Boolean) {
        // INVISIBLE keeps the buttons' space, so hiding them does not shift the surrounding
        // layout.
        deleteBtnImage.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        deleteBtnText.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }

    /** Handles the red and green program keys on the grid and moves focus back to the categories on back. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While loading is shown, every key event, back included, is consumed so nothing acts on a
        // half-filled screen.
        if (loadingView.visibility == View.VISIBLE) return true
        // Only key releases are handled here; key presses go to the default handling.
        if (event.action == KeyEvent.ACTION_UP) {
            val keyCode = event.keyCode
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                if (keyCode == KeyEvent.KEYCODE_PROG_RED) {
                    val job = ShowDeleteAllDialogTask(this@NotificationActivity)
                    // The delete-all task runs on this activity's IO scope, not on the main
                    // thread.
                    scope.launch { job.run() }
                    return true
                } else if (keyCode == KeyEvent.KEYCODE_PROG_GREEN) {
                    if (gridView.hasFocus()) {
                        // hasFocus guarantees a focused descendant, and the cast requires that
                        // descendant to be a NotificationItemView.
                        val focus = gridView.findFocus() as NotificationItemView
                        val item = focus.data
                        if (item == null) return true
                        val setEntity = notifications
                        val scopeWithJob = NotificationMgr.scope
                        // The delete is started at once as a deferred on NotificationMgr's scope
                        // and registered there; the list and grid below are updated without
                        // waiting for it.
                        val job = scopeWithJob.async { DeleteNotificationCoroutine(item.autoNum) }
                        NotificationMgr.addJob(job)
                        val index = gridAdapter.indexOf(item)
                        // Removes every entry that FilterPredicate matches for this item,
                        // separately from the adapter update below.
                        setEntity.removeIf(FilterPredicate(item, 4))
                        if (index >= 0) {
                            // remove the item from the adapter and notify the removed range
                            val position = gridAdapter.indexOf(item)
                            if (position >= 0) {
                                gridAdapter.removeItems(position, 1)
                            }
                            // Example: rows A, B and C with B focused leave A and C; deleting the
                            // last remaining row empties the adapter, so the placeholder is added
                            // and the grid never goes blank.
                            if (gridAdapter.size() == 0) {
                                gridAdapter.add(emptyNotification())
                            }
                        }
                    }
                    // Green is consumed even when the grid lacks focus, so it never reaches the
                    // default handling.
                    return true
                }
            } else {
                if (gridView.hasFocus()) {
                    // Back from the grid only returns focus to the categories; back anywhere else
                    // falls to the default handling.
                    categoryGridView.requestFocus()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        findViewById<BrowseFrameLayout>(R.id.notification_browse_framelayout)
            .setBackground(AppUtils.getThemeBackground(this@NotificationActivity))
        categoryGridView = findViewById(R.id.category_grid_view_notification)
        loadingView = findViewById(R.id.notification_loading)
        gridContainer = findViewById(R.id.notification_grid_container)
        deleteBtnImage = findViewById(R.id.notification_delete_image)
        deleteBtnText = findViewById(R.id.notification_delete_text)
        findViewById<CommonTitleView>(R.id.notification_title)
            .apply {
                setTitle(getString(R.string.notifications))
                setOnButtonClickListener(ClickDispatcher(this@NotificationActivity, 6))
            }
        // add callback  to handle selection of category.
        categoryGridView.setOnCustomChildViewHolderSelectedListener(CategoryClickListener(this))
        categoryGridView.addOnLayoutChangeListener(FocusOnLayoutListener(this))
        categoryGridView.setItems(
            ArrayList<TitledItem>().apply {
                add(TitledItem(getString(R.string.all)))
                add(TitledItem(getString(R.string.unread)))
            }
        )

        // Zoom factor 0 and no focus dimmer; all settings are made before onCreateViewHolder
        // below, which builds the grid from them.
        gridPresenter = VerticalGridPresenter(0, false).apply {
            setShadowEnabled(false)
            setKeepChildForeground(false)
            numberOfColumns = 1
            enableChildRoundedCorners(false)
        }
        gridViewHolder = gridPresenter.onCreateViewHolder(gridContainer)
        gridPresenter.onItemViewClickedListener = DispatchCallback(this@NotificationActivity, 0)
        gridView = gridViewHolder.view as VerticalGridView
        gridView.apply {
            setPadding(0, 0, 0, 0)
            setHasFixedSize(true)
            setGravity(Gravity.LEFT)
            // 0: the one column is the grid's width (leanback's grid layout asks wrap_content), so rows fill it.
            setColumnWidth(0)
            setVerticalSpacing(resources.getDimensionPixelOffset(R.dimen.main_menu_item_spacing))
            setOnChildViewHolderSelectedListener(ChildSelectListener(this@NotificationActivity))
        }
        // -1 is MATCH_PARENT for both sides, so the grid fills its container.
        gridView.layoutParams = gridView.layoutParams.apply {
            width = -1;
            height = -1
        }
        // onCreateViewHolder only used the container as a parent and did not attach the view, so
        // it is added here.
        gridContainer.addView(gridView)
    }

    override fun onStart() {
        //adds callback that receives notifications of global focus changes.
        super.onStart()
        categoryGridView.viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)

    }

    override fun onStop() {
        //removes a previously added callback that received focus change.
        super.onStop()
        // Removing the same stored instance that onStart added keeps the two calls paired, so no
        // listener stays on the tree while the activity is stopped.
        categoryGridView.viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener)
    }
}
