/*
 * Shows a new alarm next to the alarms it overlaps, and lets the user either close the dialog or
 * replace those alarms. The new alarm is drawn as a dashed item inside a single EPG row. The
 * clashing alarms become ConflictItem rows in a vertical grid, sorted with ConflictDateComparator.
 * The action button works in two steps: the first press turns on confirmMode, and the second hands
 * the work to the callback's handler. onClick, onKey and the back key all read and reset the same
 * confirmMode, adapter and button state, and left/right keys move focus inside the grid row that
 * was selected last.
 */
package app.alarm.conflict

import android.content.Context
import android.content.DialogInterface
import android.icu.text.DateFormat
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import app.datepattern.DatePattern
import app.dialog3.BaseBlurDialogFragment
import app.live3.LiveManager
import app.screen.Logger2
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import kotlinx.coroutines.AppUtils
import tv.solvinia.mol3.alarm.AlarmConflictItemView
import tv.solvinia.mol3.alarm.AlarmConflictParams
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmEditHelper
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.live.gridepg.EpgGridRowView
import tv.solvinia.mol3.live.view.LiveChannelListPolicy
import tv.solvinia.mol3.real3.R

/**
 * alarmItem is the alarm being added and alarmList holds the alarms it overlaps. When alarmList is
 * null or empty, no adapter or selection listener is set on the grid.
 */
class AlarmConflictDialog(
    val alarmItem: AlarmItem,
    val alarmList: ArrayList<AlarmItem>?,
) : BaseBlurDialogFragment(), DialogInterface.OnKeyListener, View.OnClickListener,
    View.OnFocusChangeListener {

    lateinit var gridView: VerticalGridView
    lateinit var adapter: AlarmConflictAdapter
    /**
     * The dashed view for the new alarm, added into newEventRow's layout in onCreateView.
     */
    lateinit var conflictItemView: AlarmConflictItemView

    lateinit var actionButton: Button
    lateinit var discardButton: Button

    lateinit var dateView: TextView

    lateinit var newEventRow: EpgGridRowView
    /**
     * This is read only in the confirm step, where it is cast to AlarmConflictParams, so it has to
     * be of that type whenever it is set.
     */
    var callback: ConflictCallback? = null

    /**
     * Presenter of the grid row selected most recently. It is assigned by the selection listener
     * in onCreateView and read by left/right key handling.
     */
    lateinit var selectedHolder: ConflictGridPresenter

    lateinit var descLayout: LinearLayout
    lateinit var descNameView: TextView
    lateinit var descTimeView: TextView
    lateinit var seriesImage: ImageView

    /**
     * Both formatters are created in onCreate, so onCreateView can use them straight away.
     */
    lateinit var dateFormatter: DatePattern
    lateinit var timeFormatter: DatePattern

    /**
     * Before it runs, conflictView must be set, because run reads that lateinit field first.
     */
    @JvmField
    val descUpdater = DescriptionUpdater()
    /**
     * Handler() with no Looper argument binds to the looper of the thread that builds the dialog.
     */
    @JvmField
    val handler = Handler()

    /**
     * When false, the action button reads delete_all, rows use highlightType 0, and up from the
     * buttons goes to the grid. When true, the button reads confirm, rows use highlightType 1, and
     * each button's up-focus points to itself.
     */
    var confirmMode = false

    /**
     * Discard either leaves confirm mode or closes the dialog. Action either enters confirm mode
     * or carries out the replacement.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.alarm_conflict_button_discard -> {
                // Leaving confirm mode repeats the same steps as the back key in onKey: up-focus
                // goes back to the grid, highlight 0 and the delete_all label.
                if (confirmMode) {
                    confirmMode = false
                    actionButton.nextFocusUpId = R.id.conflict_event_grid_alarm_conflict_dialog
                    discardButton.nextFocusUpId = R.id.conflict_event_grid_alarm_conflict_dialog
                    // notifyDataSetChanged makes the rows already on screen redraw with the new
                    // highlightType.
                    adapter.highlightType = 0
                    adapter.notifyDataSetChanged()
                    actionButton.setText(R.string.delete_all)
                } else {
                    dismiss()
                }
            }
            R.id.alarm_conflict_button_action -> {
                if (confirmMode) {
                    callback?.let { callback ->
                        (callback as AlarmConflictParams).run {
                            // If the params' handler rejects the new alarm's start time, nothing
                            // is deleted or set, but the dialog still closes below.
                            if (!handler.checkInvalidStartTime(activity, alarm)) {
                                val singles = arrayListOf<AlarmItem>()
                                val conflictedWeeklyAlarms = arrayListOf<AlarmItem>()
                                // Conflicts are split by repeat type. One-off alarms are deleted
                                // at once, and weekly ones are passed to the edit-type dialog.
                                conflicts.forEach {
                                    if (it.alarmData.isRepeatWeekly) {
                                        conflictedWeeklyAlarms.add(it)
                                    } else {
                                        singles.add(it)
                                    }
                                }
                                if (singles.isNotEmpty()) {
                                    singles.forEach {
                                        handler.deleteAlarmInternal(it)
                                    }
                                }
                                // With no weekly conflicts the new alarm is set here. Otherwise
                                // the weekly edit dialog receives the alarm and the handler and
                                // finishes the job.
                                if (conflictedWeeklyAlarms.isEmpty()) {
                                    handler.setAlarmInternal(activity, alarm)
                                } else {
                                    AlarmEditHelper.showConflictedWeeklyAlarmEditTypeSelectDialog(
                                        activity,
                                        conflictedWeeklyAlarms,
                                        handler,
                                        alarm,
                                    )
                                }
                            }
                        }
                    }

                    // The dialog is dismissed in every case, including a null callback or a
                    // rejected start time.
                    dismiss()
                } else {
                    // The first press only arms the replacement. Pointing each button's
                    // nextFocusUp at itself keeps up-presses within the button row until the user
                    // confirms or backs out.
                    confirmMode = true
                    adapter.highlightType = 1
                    adapter.notifyDataSetChanged()
                    actionButton.setText(R.string.confirm)
                    actionButton.nextFocusUpId = R.id.alarm_conflict_button_action
                    discardButton.nextFocusUpId = R.id.alarm_conflict_button_discard
                }
            }
        }
    }

    /**
     * Builds both formatters and sets the dialog style and key listener before any view is
     * created.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val context = requireContext()
        val reference: Reference<Context> = WeakReference(context)
        // The skeleton is year, month, day and abbreviated weekday, formatted for the current
        // locale.
        val skeletonBuilder = StringBuilder().append("yyyy").append("MM").append("dd").append("EEE")
        val locale = android.support.v4.media.session.LocaleAndLogHelpers.requireCurrentLocale(
            requireNotNull(reference.get()),
            "getInstance().getCurrentLocale(context)",
        )
        dateFormatter = DatePattern(locale, skeletonBuilder.toString())
        timeFormatter = DatePattern.create(requireContext())

        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)

        // This routes the dialog's key events to onKey.
        keyListener = this
    }

    /**
     * Binds the views, shows the new alarm in its own row with its start and end times, then
     * builds the grid of conflicts.
     */
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View? {
        val view =
            layoutInflater.inflate(R.layout.dialog_alarm_conflict, viewGroup, false) as RelativeLayout
        newEventRow = view.findViewById(R.id.new_event_row_alarm_conflict_dialog)
        gridView = view.findViewById(R.id.conflict_event_grid_alarm_conflict_dialog)
        actionButton = view.findViewById(R.id.alarm_conflict_button_action)
        discardButton = view.findViewById(R.id.alarm_conflict_button_discard)

        descLayout = view.findViewById(R.id.alarm_conflict_desc)
        descNameView = view.findViewById(R.id.alarm_conflict_desc_name)
        descTimeView = view.findViewById(R.id.alarm_conflict_desc_time)
        seriesImage = view.findViewById(R.id.alarm_conflict_series_image)

        dateView = view.findViewById(R.id.alarm_conflict_date)
        // Weekly alarms show their repeat days and others show their formatted start date. onKey
        // makes the same choice again when focus moves down to the buttons.
        dateView.text = alarmItem.alarmData.run {
            if (alarmItem.alarmData.isRepeatWeekly) {
                repeatDaysText
            } else {
                dateFormatter.format2(startTimeMs)
            }
        }

        val startTimeTextView: TextView = view.findViewById(R.id.alarm_conflict_start_time)
        val endTimeTextView: TextView = view.findViewById(R.id.alarm_conflict_end_time)

        actionButton.setOnClickListener(this)
        discardButton.setOnClickListener(this)
        actionButton.setOnFocusChangeListener(this)
        discardButton.setOnFocusChangeListener(this)

        newEventRow.isFocused = true
        val liveManager = LiveManager.Holder.INSTANCE
        // The new alarm's channel must be known to LiveManager, or the !! throws here.
        val channel = liveManager.getChannel(alarmItem.channelUid)!!
        // The number the channel has in its group; without the group, its own major number.
        val group = liveManager.channelMgr.getGroup(alarmItem.getChannelInfo())
        newEventRow.bindChannel(
            channel,
            if (group != null) LiveChannelListPolicy.channelLabelFor(channel, group) else channel.majorNumberText,
            isEnabled = true,
            isSelected = false,
        )
        // The width comes from alarm_conflict_alarm_width, with equal side margins. bind(0,
        // alarmItem) fills the view with the new alarm, and it copies the row's clickable state
        // before being added to the row.
        conflictItemView = AlarmConflictItemView(activity, null).apply {
            val layoutParams = RelativeLayout.LayoutParams(
                this@AlarmConflictDialog.resources.getDimensionPixelOffset(R.dimen.alarm_conflict_alarm_width),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val margin = resources.getDimensionPixelOffset(R.dimen.alarm_conflict_alarm_margin)
            layoutParams.setMargins(margin, 0, margin, 0)
            this.layoutParams = layoutParams
            setBackgroundResource(R.drawable.shape_recangle_dash)

            bind(0, alarmItem)
        }.also {
            it.isClickable = newEventRow.isClickable
            newEventRow.epgRowLayout.addView(it)
        }

        startTimeTextView.text = timeFormatter.format2(alarmItem.alarmData.startTimeMs)
        // A crossing-midnight alarm gets a "+1d " prefix on its end time, e.g. 23:30 to 00:30
        // shows "+1d " before the formatted 00:30.
        endTimeTextView.text = timeFormatter.format2(alarmItem.alarmData.endTimeMs).run {
            if (alarmItem.alarmData.isCrossingDay) "+1d $this" else this
        }

        // The adapter and the selection listener are created only when at least one ConflictItem
        // was built.
        createConflictDataList()?.apply {
            if (size > 0) {
                adapter = AlarmConflictAdapter(alarmItem, this)
                adapter.highlightType = 0
                adapter.dialogHost = DialogHostImpl(this@AlarmConflictDialog)
                gridView.setAdapter(adapter)
                gridView.setOnChildViewHolderSelectedListener(object :
                    OnChildViewHolderSelectedListener() {
                    override fun onChildViewHolderSelected(
                        parent: RecyclerView,
                        child: RecyclerView.ViewHolder?,
                        position: Int,
                        subPosition: Int
                    ) {
                        // Position -1 means nothing is selected. Otherwise the new row's presenter
                        // is stored and given focus.
                        if (position != -1) {
                            selectedHolder =
                                (child as AlarmConflictAdapter.AlarmConflictViewHolder).presenter.apply {
                                    applyFocus(true)
                                }
                        }
                    }
                })
            }
        }

        return view
    }

    /**
     * For each attached row, clears the focus listener on its grid row view and drops the
     * presenter's reference to it, so no presenter keeps a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        for (i in 0 until gridView.childCount) {
            gridView.getChildAt(i)?.let {
                val presenter =
                    (gridView.getChildViewHolder(it) as AlarmConflictAdapter.AlarmConflictViewHolder).presenter
                presenter.gridRowView?.let {
                    it.onFocusChangeListener = null
                    presenter.gridRowView = null
                }
            }
        }
    }

    /**
     * Focus arriving on either button hides the description bubble. Losing focus leaves it as it
     * is.
     */
    override fun onFocusChange(view: View, p1: Boolean) {
        when (view.id) {
            R.id.alarm_conflict_button_discard,
            R.id.alarm_conflict_button_action,
            -> {
                if (p1) {
                    descLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Only ACTION_DOWN is handled. Returning true consumes the key, and false leaves it to the
     * dialog's default handling.
     */
    override fun onKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (!newEventRow.hasFocus()) {
                        // Pressing down from the last grid row moves focus to the action button
                        // explicitly. It also restores the new alarm's date, which
                        // DescriptionUpdater may have replaced with a conflict's date.
                        if (gridView.selectedPosition == adapter.itemCount - 1) {
                            actionButton.requestFocus()
                            dateView.text = alarmItem.alarmData.run {
                                if (alarmItem.alarmData.isRepeatWeekly) {
                                    repeatDaysText
                                } else {
                                    dateFormatter.format2(startTimeMs)
                                }
                            }
                            return true
                        }
                    }
                }

                // In confirm mode, back only leaves confirm mode. Otherwise it falls through to
                // false, so the dialog handles it normally.
                KeyEvent.KEYCODE_BACK -> {
                    if (confirmMode) {
                        confirmMode = false
                        actionButton.nextFocusUpId = R.id.conflict_event_grid_alarm_conflict_dialog
                        discardButton.nextFocusUpId = R.id.conflict_event_grid_alarm_conflict_dialog
                        adapter.highlightType = 0
                        adapter.notifyDataSetChanged()
                        actionButton.setText(R.string.delete_all)
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT,
                -> {
                    // Moves selectedIndex within the selected row, clamped to
                    // 0..conflictItemViews.size - 1; with 3 items, right from 2 stays at 2. The
                    // key is consumed whenever the grid has focus, so left/right never move focus
                    // out of the grid.
                    if (gridView.hasFocus()) {
                        if (gridView.selectedPosition != -1) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                selectedHolder.apply {
                                    selectedIndex--
                                    if (selectedIndex < 0) {
                                        selectedIndex = 0
                                    }
                                    applyFocus(true)
                                }
                            } else {
                                selectedHolder.apply {
                                    selectedIndex++
                                    if (selectedIndex >= conflictItemViews.size) {
                                        selectedIndex = conflictItemViews.size - 1
                                    }
                                    applyFocus(true)
                                }
                            }
                        }
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Builds one ConflictItem per overlapping alarm, carrying its channel, the alarm and the start
     * time used to place it on the grid, then sorts the list. Returns null when alarmList is null
     * or empty.
     */
    private fun createConflictDataList(): ArrayList<ConflictItem>? {
        val alarmList = alarmList
        if (alarmList != null && alarmList.size > 0) {
            val conflictedList = arrayListOf<ConflictItem>()
            alarmList.forEach { conflictedItem ->
                val conflictedChannel = LiveManager.Holder.INSTANCE.getChannel(conflictedItem.channelUid)
                val cStartTimeMsForCompare = conflictedItem.alarmData.startTimeOfDay
                // The grid start comes from getOtherDateStartTimeMs, given the new alarm's start
                // time.
                var cStartTimeMsForGrid = conflictedItem.alarmData.getOtherDateStartTimeMs(alarmItem.alarmData.startTimeMs)

                // A new alarm that crosses midnight also covers the early hours of the next day. A
                // non-crossing conflict that starts before both the new alarm's start and end
                // times of day falls in those hours and moves a day forward. Example: new 23:00 to
                // 01:00, conflict at 00:30; 00:30 is before 23:00 and before 01:00, so 86,400,000
                // ms is added.
                if (alarmItem.alarmData.isCrossingDay
                    && !conflictedItem.alarmData.isCrossingDay
                    && cStartTimeMsForCompare < alarmItem.alarmData.startTimeOfDay
                    && cStartTimeMsForCompare < AlarmItem.TimeUtils.getTimeOfDayMs(alarmItem.alarmData.endTimeMs)
                ) {
                    // modify startTimeMs to show it on grid.
                    cStartTimeMsForGrid += 24 * 60 * 60 * 1000L
                    Logger2.logInfo(
                        "AlarmConflictDialog", "createConflictDataList"
                                + " - conflicted ${conflictedItem.alarmData.eventName}/" +
                                "${AppUtils.formatDateMinutes(conflictedItem.alarmData.startTimeMs)} ~ " +
                                "${AppUtils.formatDateMinutes(conflictedItem.alarmData.endTimeMs)} plus one day" +
                                " - conflictedStartTimeMsForGrid: ${AppUtils.formatDateMinutes(cStartTimeMsForGrid)}"
                    )
                }
                conflictedList.add(
                    ConflictItem(
                       conflictedChannel,
                       conflictedItem,
                       cStartTimeMsForGrid,
                    )
                )
            }

            // Grid order is decided by ConflictDateComparator, not by alarmList's order.
            conflictedList.sortWith(ConflictDateComparator())

            return conflictedList
        }

        return null
    }

    /**
     * Declares no members; the confirm step only uses it by casting it to AlarmConflictParams.
     */
    interface ConflictCallback

    /** Lets the conflict rows reach this dialog when their selection changes. */
    class DialogHostImpl(@JvmField val outer: AlarmConflictDialog) : AlarmConflictAdapter.DialogHost()

    /**
     * Fills the description bubble for conflictView with the event name, a series icon for weekly
     * alarms, and the time range with its length in minutes. It then positions the bubble from the
     * view's screen location and updates the date line.
     */
    inner class DescriptionUpdater : Runnable {
        lateinit var conflictView: AlarmConflictItemView
        override fun run() {
            Logger2.logInfo("AlarmConflictDialog", "onAlarmItemView E")
            val alarmItem = conflictView.getAlarm()
            descLayout.visibility = View.VISIBLE
            seriesImage.visibility =
                if (conflictView.getAlarm().alarmData.isRepeatWeekly) View.VISIBLE else View.GONE
            descNameView.text = alarmItem.alarmData.eventName
            // Example: 20:00 to 21:30 gives "20:00 - 21:30(90" followed by the min string, since
            // 5,400,000 ms / 60000 is 90. Integer division drops any partial minute.
            val d = alarmItem.alarmData.run {
                "${timeFormatter.format2(startTimeMs)} - ${
                    timeFormatter.format2(alarmItem.alarmData.endTimeMs)
                }(" +
                        "${((endTimeMs - startTimeMs) / 60000L).toInt()}${getString(R.string.min)})"
            }
            descTimeView.text = d
            // getLocationOnScreen writes x and y into values. The left margin is x plus
            // desc_margin_left, and the top margin is y minus desc_margin_bottom.
            val values = IntArray(2)
            conflictView.getLocationOnScreen(values)
            val params = descLayout.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(
                values[0]
                        + resources.getDimensionPixelOffset(R.dimen.alarm_conflict_alarm_desc_margin_left),
                values[1] - resources.getDimensionPixelOffset(R.dimen.alarm_conflict_alarm_desc_margin_bottom),
                0,
                0
            )
            // Assigning the params back requests a layout with the new margins.
            descLayout.layoutParams = params

            // From here on the date line follows the conflict being described, until moving down
            // to the buttons resets it to the new alarm's date.
            dateView.text = if (alarmItem.alarmData.isRepeatWeekly) {
                val context = requireContext()
                val locale = android.support.v4.media.session.LocaleAndLogHelpers.requireCurrentLocale(
                    requireNotNull(WeakReference(context).get()),
                    "getInstance().getCurrentLocale(context)",
                )
                // weekday name only for repeating alarms
                DateFormat.getInstanceForSkeleton("EEE", locale).format(alarmItem.alarmData.startTimeMs)
            } else {
                dateFormatter.format2(alarmItem.alarmData.startTimeMs)
            }
        }
    }
}
