/*
 * Shows scheduled recordings, reminders and watchlist entries, with a category row on top and a
 * grid of date sections below. Alarm items from AlarmScheduler pass through buildScheduleItems,
 * which expands weekly repeats into one item per time range, then through loadItems and
 * buildGroups, which groups them under date headings for the date grid's adapter. Alarm events
 * from the scheduler listener (attached only between onStart and onStop) or from the edit dialogs
 * go to refreshDateGridAlarm. That method rebuilds the grid when the selected category matches and
 * recounts the categories. A long click enters a multiple-delete mode, which isTitleHidden detects
 * and which changes key handling; showNormalMode leaves it, and AlarmQueueCallback deletes a queue
 * of alarms one after another.
 */
package tv.solvinia.mol3.alarm.schedule

import alarm.support.AlarmChangeListener
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.StatusTexts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.AlarmScheduleItem
import app.alarm.ui.CategoryItem
import app.alarm.ui.DateItem
import app.alarm.ui.FilterPredicate
import app.alarm.ui.FocusOnLayoutListener
import app.alarm.ui.LongKeyExtractor
import app.alarm.ui.ScheduleCategoryListener
import app.alarm.ui.ScheduleItem
import app.alarm.ui.TitledItem
import app.datepattern.DatePattern
import app.di.BaseActivity
import app.di.KeyDispatcher
import app.dialog3.TwoButtonDialog
import app.live3.LiveManager
import app.screen.AppUtils
import app.screen.Logger2
import activity.Selectable
import logging.DebugLog
import ui.model.ModuleType
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.Comparator
import java.util.Locale
import tv.solvinia.mol3.alarm.AlarmEditHelper
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmOptionsItem
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.common.view.FoldButton
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.CustomFocusRelativeLayout
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout
import watchlist.WatchlistDialog
import watchlist.WatchlistItem
import watchlist.WatchlistMgr
import watchlist.WatchlistRemoveListener
import app.alarm.ui.startTime

class ScheduleFragment : Fragment(), Selectable, KeyDispatcher {

    companion object {
        private const val TAG = "ScheduleFragment"

        /** The category type selected when the screen opens: the first one, recordings. */
        const val initialType = 1

        /**
         * Handles a change to an alarm of the given alarm type. The date grid is rebuilt only when
         * the selected category shows that type. For example, alarm type 0 with the reminders
         * category (scheduleType 2) selected gives selectedAlarmType 0, so buildGroups(2) reloads
         * the reminders. The recording and reminder counts are recomputed in every case, and then
         * the empty state is checked. The fragment must not be null and its views must exist, or
         * the !! and lateinit reads throw.
         */
        fun refreshDateGridAlarm(fragment: ScheduleFragment?, alarmType: Int) {
            DebugLog.logDebug(TAG, "refreshDateGridAlarm - $alarmType")
            val categoryItem = fragment!!.categoryGrid.selectedItem as CategoryItem
            // category 1 (recordings) shows alarm type 1, category 2 (reminders) alarm type 0
            val selectedAlarmType = when (categoryItem.scheduleType) {
                1 -> 1
                2 -> 0
                else -> -1
            }
            // With the watchlist category selected, selectedAlarmType is -1, so an alarm change of
            // type 0 or 1 leaves the grid as it is.
            if (selectedAlarmType == alarmType) {
                val dateGrid = fragment.dateGrid
                val newItems = fragment.buildGroups(if (selectedAlarmType == 1) 1 else 2)
                val adapter = dateGrid.adapter
                val oldCount = adapter.itemCount
                // Trailing rows are reported as removed before the swap, while the adapter still
                // reports the old count. For example, 5 old groups and 3 new ones report rows 3
                // and 4 as removed.
                if (adapter.itemCount > newItems.size) {
                    adapter.notifyItemRangeRemoved(newItems.size, adapter.itemCount - newItems.size)
                }
                adapter.setItems(newItems)
                // Rows beyond the old size are reported as inserted once the items are swapped.
                if (newItems.size > oldCount) {
                    adapter.notifyItemRangeInserted(oldCount, newItems.size - oldCount)
                }
                // Rows with a laid-out view get their inner list replaced in place. Rows with no
                // view holder are only marked changed, so they rebind when next shown.
                for (i in adapter.items.indices) {
                    val holder = dateGrid.findViewHolderForAdapterPosition(i)?.itemView
                    if (holder == null)
                        adapter.notifyItemChanged(i)
                    else if (holder is DateItemView) {
                        holder.setAdapterItems(newItems[i].items)
                    }
                }
            }
            // Each recount counts a weekly alarm once per upcoming time range, matching the rows
            // buildScheduleItems produces.
            val categoryAdapter = fragment!!.categoryGrid.adapter
            for (i in 0 until categoryAdapter!!.items.size) {
                val next = categoryAdapter.getItem(i) as CategoryItem
                if (next.scheduleType == 1 || next.scheduleType == 2) {
                    next.count = countAlarms(if (next.scheduleType == 1) 1 else 0)
                    categoryAdapter.notifyItemChanged(i)
                }
            }

            fragment.updateEmptyState()
        }

        /**
         * Turns one alarm into display items. A weekly repeating alarm yields one item per range
         * from getTimeRanges(currentTime), each built on alarm.clone() with its start moved to
         * that range and flagged with isSkipped for that start. Any other alarm yields one item
         * with the skipped flag false. The group name, logo, favourite, lock and hidden flags are
         * looked up once and shared by every item. The group and the channel must exist, or the !!
         * throws.
         */
        fun buildScheduleItems(currentTime: Long, alarm: AlarmItem) : ArrayList<AlarmScheduleItem> {
            val list = ArrayList<AlarmScheduleItem>()
            val daoMgr = LiveManager.InstanceHolder.instance
            val groupName = daoMgr.channelMgr.getGroup(alarm.getChannelInfo())!!.name
            val channel = daoMgr.getChannel(alarm.channelUid)
            val logoUri = LiveManager.getChannelLogoUri(channel!!)
            val hasFavGroups = channel!!.hasFavGroups()
            val isLocked = channel.locked
            val isHidden = channel.isHidden()

            with(alarm.alarmData) {
                if (isRepeatWeekly) {
                    for (range in getTimeRanges(currentTime)) {
                        // Inside this block, this and alarmData resolve to the clone returned by
                        // alarm.clone(), so moveStartTimeMs and isSkipped act on the clone's data.
                        with(alarm.clone()) {
                            alarmData.moveStartTimeMs(range.startMs)
                            list.add(AlarmScheduleItem(this, groupName, logoUri, isHidden,
                                hasFavGroups, isLocked, alarmData.isSkipped(range.startMs)))
                        }
                    }
                }
                else {
                    list.add(AlarmScheduleItem(alarm.clone(), groupName, logoUri, isHidden,
                        hasFavGroups, isLocked, false))
                }
            }

            return list
        }

        /**
         * Counts the rows an alarm type will show, expanding alarms the same way
         * buildScheduleItems does. For example, two one-off reminders plus a weekly one with 3
         * ranges give 5 for type 0.
         */
        fun countAlarms(alarmType: Int): Int {
            var count = 0
            for (item in AlarmScheduler.instance.alarmItems) {
                val data = item.alarmData
                if (data.type == alarmType) {
                    if (data.isRepeatWeekly) {
                        val currentTime = System.currentTimeMillis()
                        val ranges = item.alarmData.getTimeRanges(currentTime)
                        count += ranges.size
                    }
                    else {
                        count++
                    }
                }
            }
            return count
        }

        /**
         * Opens the dialog that fits the item: AlarmOptionsItem for alarm entries and
         * WatchlistDialog for watchlist entries; other ScheduleItem kinds open nothing. For a
         * watchlist entry, an alarm is first created for its EPG event on its channel. If that
         * channel is not found, a warning is logged and the dialog gets a null alarm.
         */
        fun showAlarmDialog(item: ScheduleItem, listener: AlarmChangeListener?,
                        removeListener: WatchlistRemoveListener?, manager: FragmentManager) {
            if (item is AlarmScheduleItem) {
                val dialog = AlarmOptionsItem(100, item.alarm, listener)
                dialog.show(manager, "AlarmSettingDialog")
            }
            else if (item is WatchlistItem) {
                val channel2 = LiveManager.InstanceHolder.instance.getChannel(item.channelData.uid)
                var alarm: AlarmItem? = null
                if (channel2 != null) {
                    alarm = AlarmScheduler.instance.createAlarmForEpg(-1, channel2, item.epg)
                }
                else {
                    Logger2.logWarning(TAG, "watchlist item click - invalid channel - $item")
                }
                val dialog = WatchlistDialog(item, alarm, listener, removeListener)
                dialog.show(manager, "WatchlistEditDialog")
            }
        }
    }

    @JvmField
    var active = true
    /**
     * Kept so that pressing GREEN again with nothing checked cancels the previous toast instead of
     * queueing another one.
     */
    var toast: Toast? = null

    lateinit var watchlist: WatchlistMgr
    /**
     * The views are bound in onCreateView, and watchlist in onCreate; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var titleView: CommonTitleView
    lateinit var foldButton: FoldButton
    lateinit var helpLayout: View
    lateinit var categoryGrid: CategoryGridView
    lateinit var dateGrid: DateGridView
    lateinit var moreNotificationLayout: MoreNotificationLayout

    /**
     * Cancel and post-start events refresh the grid for the alarm's type, while deletions are
     * ignored here. The alarm passed in must not be null.
     */
    val alarmListener: AlarmScheduler.AlarmStateListener = object : AlarmScheduler.AlarmStateListener {
        override fun onAlarmDeleted(alarm: AlarmItem?) {
        }

        override fun onAlarmCanceled(alarm: AlarmItem?) {
            DebugLog.logDebug(TAG, "onAlarmCanceled")
            refreshDateGridAlarm(this@ScheduleFragment, alarm!!.alarmData.type)
        }

        override fun onPostAlarmStarted(alarm: AlarmItem?) {
            DebugLog.logDebug(TAG, "onPostAlarmStarted")
            refreshDateGridAlarm(this@ScheduleFragment, alarm!!.alarmData.type)
        }
    }

    val itemClickListener: DateItemView.AlarmItemViewClickListener =
        object : DateItemView.AlarmItemViewClickListener {
            // Items flagged selected, as loadItems flags them while the title is hidden, toggle
            // their expanded flag on click, and the check box mirrors it. Other items open the
            // edit dialog instead.
            override fun onItemClick(itemView: View) {
                val scheduleView = itemView as ScheduleItemView
                val item = scheduleView.item as ScheduleItem
                if (item.selected) {
                    item.expanded = !item.expanded
                    scheduleView.checkBox.isChecked = item.expanded
                }
                else {
                    showAlarmDialog(item, object : AlarmChangeListener {
                        override fun onAlarmChanged(alarm: AlarmItem?) {
                            Logger2.logInfo(TAG, "onAlarmChanged - $alarm")
                            refreshDateGridAlarm(this@ScheduleFragment, alarm!!.alarmData.type)
                        }
                    }, object : WatchlistRemoveListener {
                        // The captured item is removed from the grid, and the watchlist count
                        // refreshed, only if the watchlist category is still selected when the
                        // removal is reported.
                        override fun onWatchlistRemoved(removed: WatchlistItem?) {
                            val categoryItem = categoryGrid.selectedItem as CategoryItem
                            // category 3 is the watchlist
                            if (categoryItem.scheduleType == 3) {
                                dateGrid.removeScheduleItem(item)
                                updateWatchlistCount()
                                updateEmptyState()
                            }
                        }
                    }, parentFragmentManager)
                }
            }

            // Enters multiple-delete mode: the title parts, search button and categories are
            // hidden, the help is shown, the background changes and every row is checked.
            // showNormalMode reverses each of these steps.
            override fun onItemLongClick(itemView: View) {
                titleView.setTitle(getString(R.string.schedule_manager)
                        + getString(tv.solvinia.settings.R.string.dot_group_name)
                        + getString(R.string.delete_multiple_events))
                titleView.iconButton.visibility = View.GONE
                titleView.titleLine.visibility = View.GONE
                titleView.subTitleView.visibility = View.GONE
                foldButton.visibility = View.GONE
                helpLayout.visibility = View.VISIBLE
                categoryGrid.visibility = View.GONE
                requireView().setBackgroundColor(resources.getColor(R.color.multiple_delete_mode_bg, null))
                dateGrid.setAllChecked(true)
            }
        }

    /**
     * Added to the view tree in onStart and removed in onStop, so category selection follows focus
     * only while the fragment is started.
     */
    val focusListener = CategoryFocusListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before onCreateView, which reads watchlist.watchlists for the watchlist
        // category's count.
        watchlist = WatchlistMgr.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_schedule, container, false)
                as CustomFocusRelativeLayout

        root.background = AppUtils.getThemeBackground(requireContext())

        titleView = root.findViewById(R.id.common_title_view_schedule_fragment_title)
        titleView.setTitle(getString(R.string.schedule_manager))
        titleView.setButtonIcon(R.drawable.selectable_ic_menu)
        titleView.setFocusSearchListener(object : CommonTitleView.FocusSearchListener {
            // Moving down from the title always goes to the categories, and moving right goes to
            // the search button only while it is shown; any other direction returns null.
            override fun onFocusSearch(focused: View?, focusedTitle: View?, direction: Int): View? {
                if (direction == View.FOCUS_DOWN) {
                    return categoryGrid
                }

                if (direction == View.FOCUS_RIGHT && foldButton.isShown) {
                    return foldButton
                }

                return null
            }
        })
        titleView.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (requireActivity() as BaseActivity).showMainMenu(null)
            }
        })

        foldButton = root.findViewById(R.id.fold_button_schedule_fragment_search)
        foldButton.setOnClickListener {
            UsActivity.start(requireContext(), ModuleType.SCHEDULE)
        }
        foldButton.focusSearchListener = ScheduleFocusListener(this)

        helpLayout = root.findViewById(R.id.container_schedule_help_layout)

        categoryGrid = root.findViewById(R.id.horizontal_grid_schedule_category)
        categoryGrid.setOnCustomChildViewHolderSelectedListener(ScheduleCategorySelectedListener(this))
        categoryGrid.setOnFocusSearchListener(ScheduleFocusSearchListener(this))
        categoryGrid.addOnLayoutChangeListener(FocusOnLayoutListener(this))
        // categories: 1 recordings (alarm type 1), 2 reminders (alarm type 0), 3 watchlist
        var items: ArrayList<TitledItem> = ArrayList()
        items.add(CategoryItem(
            1,
            getString(R.string.recordings), countAlarms(1)
        ));
        items.add(CategoryItem(
            2,
            getString(R.string.reminders), countAlarms(0)
        ));
        items.add(CategoryItem(
            3,
            getString(R.string.watchlist), watchlist.watchlists.size
        ));
        categoryGrid.setItems(items)

        dateGrid = root.findViewById(R.id.date_grid_fragment_schedule)
        dateGrid.onFocusSearchListener = DateGridFocusSearchListener(this)
        // The more-items indicator is visible whenever any row after the first is selected.
        dateGrid.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?,
                                                   position: Int, subposition: Int) {
                if (position > 0) {
                    moreNotificationLayout.setVisibility(View.VISIBLE)
                } else {
                    moreNotificationLayout.setVisibility(View.GONE)
                }
            }
        })
        dateGrid.onAlarmItemViewClickListener = itemClickListener

        // The selection listener above reads this field when it runs, so it must be assigned
        // before the grid first reports a selection.
        moreNotificationLayout = root.findViewById(R.id.image_view_fragment_schedule_more_items);

        return root
    }

    override fun onStart() {
        super.onStart()
        // Both listeners registered here are removed again in onStop, so alarm and focus events
        // reach this fragment only while it is started.
        AlarmScheduler.instance.addListener(alarmListener)
        requireView().viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
    }

    override fun onStop() {
        super.onStop()
        requireView().viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
        AlarmScheduler.instance.listeners.remove(alarmListener)
    }

    /**
     * Handles one step of the Selectable interface: it first leaves delete mode, otherwise moves
     * focus from the date grid up to the categories, and returns false when neither applies.
     */
    override fun isEnabled(): Boolean {
        if (isTitleHidden()) {
            showNormalMode()
            return true
        }
        if (dateGrid.hasFocus()) {
            categoryGrid.requestFocus()
            return true
        }
        return false
    }

    /**
     * MENU opens the main menu on key-up outside delete mode and is never consumed. RED and GREEN
     * are consumed only on key-up, and their key-down events fall through to return false. In
     * delete mode, RED toggles every row's check and GREEN asks before deleting the checked rows,
     * or shows a toast when none are checked.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (!isTitleHidden()) {
                        (requireActivity() as BaseActivity).showMainMenu(null)
                    }
                }
                return false
            }
            KeyEvent.KEYCODE_PROG_RED -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (isTitleHidden()) {
                        dateGrid.toggleAllChecked()
                    }
                    return true
                }
            }
            KeyEvent.KEYCODE_PROG_GREEN -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (isTitleHidden()) {
                        val items = dateGrid.getCheckedContentItems()
                        Logger2.logInfo(TAG, "showDeleteConfirmDialog - items:$items")
                        if (items.isEmpty()) {
                            toast?.cancel()
                            toast = Toast.makeText(requireContext(), R.string.no_event_selected, Toast.LENGTH_SHORT)
                            toast?.show()
                        }
                        else {
                            // The confirmation goes through ScheduleCategoryListener, which
                            // receives the fragment, this dialog and the checked items. The
                            // dialog's default button takes focus first.
                            val dialog = TwoButtonDialog(
                                getString(R.string.delete_selected_items),
                                getString(R.string.msg_delete_confirm),
                                null,
                                getString(R.string.ok),
                                getString(R.string.cancel),
                                R.drawable.ic_round_border_delete,
                                0,
                                null).apply {
                                isFocusDefaultButton = true
                                this.callback = ScheduleCategoryListener(this@ScheduleFragment, this, items)
                            }
                            dialog.show(parentFragmentManager, "TwoButtonDialog")
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * When the date grid has no rows, focus moves to the categories and the grid stops taking
     * focus.
     */
    fun updateEmptyState() {
        val adapter = dateGrid.adapter
        if (adapter!!.itemCount <= 0) {
            categoryGrid.requestFocus()
            dateGrid.setFocusable(false)
        }
    }

    /**
     * Updates only the watchlist category's count, from the current watchlist size.
     */
    fun updateWatchlistCount() {
        val categoryAdapter = categoryGrid.adapter
        for (i in 0 until categoryAdapter!!.items.size) {
            val next = categoryAdapter.getItem(i) as CategoryItem
            if (next.scheduleType == 3) {
                next.count = watchlist.watchlists.size
                categoryAdapter.notifyItemChanged(i)
            }
        }
    }

    /**
     * Delete mode is recognised by the title's focusable view not being shown; focusableView must
     * not be null.
     */
    fun isTitleHidden(): Boolean {
        return !titleView.focusableView!!.isShown
    }

    /**
     * Builds the date sections for a category type: 1 for recordings, 2 for reminders and 3 for
     * the watchlist; any other value throws. Items are sorted by the key from LongKeyExtractor(0)
     * and then put into sections in first-seen order. A watchlist entry on air now goes under now
     * playing, an item dated today goes under today, and every other item goes under its date
     * formatted with yyMMddEEEE.
     */
    fun buildGroups(type: Int) : ArrayList<DateItem> {
        val itemGroups = ArrayList<DateItem>()
        val currentTime = System.currentTimeMillis()

        val items = when (type) {
            1 -> loadItems(1)
            2 -> loadItems(0)
            3 -> ArrayList<ScheduleItem>(watchlist.watchlists)
            else -> throw IllegalArgumentException("invalid ScheduleType - " + StatusTexts.scheduleTypeName(type))
        }
        items.sortWith(Comparator.comparingLong(LongKeyExtractor(0)))
        for (each in items) {
            var dateText: String? = if (each is WatchlistItem && each.epg.isOnAir(currentTime))
                getString(R.string.now_playing)
            else {
                val reference: Reference<Context> = WeakReference(requireContext())
                val curDatePattern = "yy" + "MM" + "dd" + "EEEE"
                val locale: Locale = android.support.v4.media.session.LocaleAndLogHelpers.requireCurrentLocale(
                    requireNotNull(reference.get()), "getInstance().getCurrentLocale(context)")
                val pattern = DatePattern(locale, curDatePattern)
                // Because whole formatted dates are compared, an item at 08:00 today and one at
                // 23:00 today both give today's text and land under today.
                val currentDateText = pattern.format2(System.currentTimeMillis())
                val datePattern = pattern.format2(each.startTime)
                if (datePattern.equals(currentDateText)) getString(R.string.today) else datePattern
            }

            // Sections are matched by heading text, so all items with the same heading share one
            // DateItem.
            var dateItem: DateItem? = itemGroups.find { it.title == dateText }
            if (dateItem == null) {
                dateItem = DateItem(dateText)
                // A new section is appended at the end. If no today section exists yet, now
                // playing is also appended; with sections today and tomorrow, it becomes now
                // playing, today, tomorrow.
                var index = itemGroups.size
                // "now playing" goes in front of "today"
                if (dateText == getString(R.string.now_playing)) {
                    for (each2 in itemGroups.indices) {
                        if (itemGroups[each2].title == getString(R.string.today)) {
                            index = each2
                            break
                        }
                    }
                }
                itemGroups.add(index, dateItem)
            }
            (dateItem.items as ArrayList<ScheduleItem>).add(each)
        }
        return itemGroups
    }

    /**
     * Leaves delete mode by undoing the changes made in onItemLongClick and unchecking every row.
     */
    fun showNormalMode () {
        titleView.updateVisibility()
        titleView.setTitle(getString(R.string.schedule_manager))

        foldButton.setVisibility(View.VISIBLE)
        helpLayout.visibility = View.GONE
        categoryGrid.setVisibility(View.VISIBLE)
        requireView().setBackground(AppUtils.getThemeBackground(requireContext()))
        dateGrid.setAllChecked(false)
    }

    /**
     * Collects display items for every alarm of the given alarm type (1 for recordings, 0 for
     * reminders), one per weekly range via buildScheduleItems, all using one currentTime. In
     * delete mode every item comes back selected, so reloaded rows keep their click-to-check
     * behaviour.
     */
    fun loadItems(type: Int): ArrayList<ScheduleItem> {
        val list = ArrayList<ScheduleItem>()
        val currentTime = System.currentTimeMillis()
        for (item in AlarmScheduler.instance.alarmItems) {
            if (item.alarmData.type == type) {
                list += buildScheduleItems(currentTime, item)
            }
        }

        if (isTitleHidden()) {
            for (item in list) {
                item.selected = true
            }
        }

        return list
    }

    /** The fold button's focus-search listener; FoldButton reads the fragment from it. */
    class ScheduleFocusListener(val fragment: ScheduleFragment) : FoldButton.FocusSearchListener

    /** The date grid's focus-search listener; CustomFocusVerticalGrid reads the fragment from it. */
    class DateGridFocusSearchListener(val fragment: ScheduleFragment) :
        CustomFocusVerticalGrid.VerticalFocusSearchListener

    /**
     * Deletes queued alarms one at a time. showNext hands the head of the queue to deleteAlarm,
     * and each cancel, delete or dialog-cancel callback moves on to the next one. Both lateinit
     * fields must be set before showNext is first called.
     */
    class AlarmQueueCallback : AlarmEditHelper() {
        lateinit var pendingAlarms: ArrayList<AlarmItem>
        lateinit var fragmentRef: WeakReference<ScheduleFragment>

        override fun onAlarmCanceled(cancelledItem: AlarmItem?) {
            refreshDateGridAlarm(fragmentRef.get(), cancelledItem!!.alarmData.type)
            showNext()
        }

        override fun onAlarmDeleted(deletedItem: AlarmItem?) {
            DebugLog.logDebug(TAG, "onAlarmDeleted - $deletedItem")
            if (deletedItem!!.alarmData.isRepeatWeekly) {
                // For a weekly alarm, pending entries matched by FilterPredicate(deletedItem, 0)
                // are dropped before the queue moves on.
                pendingAlarms.removeIf(FilterPredicate(deletedItem, 0))
            }
            refreshDateGridAlarm(fragmentRef.get(), deletedItem.alarmData.type)
            showNext()
        }

        /**
         * A cancelled dialog leaves the current alarm in place and continues with the next one.
         */
        override fun onCancel(dialog: DialogInterface) {
            showNext()
        }

        fun showNext() {
            // Once the queue is empty, delete mode ends. fragmentRef must still hold the fragment
            // here and below, or the !! throws.
            if (pendingAlarms.isEmpty()) {
                fragmentRef.get()!!.showNormalMode()
                return
            }

            val next = pendingAlarms[0]
            // The head is removed before deleteAlarm, so a callback that calls showNext again sees
            // only the rest of the queue.
            pendingAlarms.removeAt(0)
            deleteAlarm(fragmentRef.get()!!.activity, next)
        }
    }
}
