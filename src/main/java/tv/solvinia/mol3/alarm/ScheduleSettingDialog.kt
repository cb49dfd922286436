/*
 * Shows a dialog for editing the timing of one alarm item, with channel details beside it, and
 * lets D-pad keys move its start time, end time and duration. onCreateView looks up every view
 * into three holder objects (ChannelInfoViews, TypeSelectViews, EditViews), builds the date and
 * time formatters, and then calls the subclass hooks bindTypeSelect, bindChannelInfo and
 * onViewsReady in that order. applyRepeatType later sets the repeat type, attaches the edit
 * listeners, enforces a three-minute minimum duration and swaps the type-select panel for the edit
 * panel. onKey changes alarmItem.alarmData in place and redraws it through the show* helpers,
 * which read editViews, so those calls need onCreateView to have run first.
 */
package tv.solvinia.mol3.alarm

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.datepattern.DatePattern
import app.dialog3.BaseBlurDialogFragment
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale
import app.screen.AppUtils
import app.screen.Logger2
import app.sports.matches.SportsUtils
import alarm.support.AlarmDialogCancelListener
import alarm.support.AlarmDialogConfirmListener
import alarm.support.AlarmListener
import tv.solvinia.mol3.real3.R
import watchlist.WatchlistMgr

/**
 * Subclasses supply the title, logo URL and binding hooks. onCreate, onCreateView and onKey are
 * final, so subclasses can change behaviour only through the abstract methods.
 */
abstract class ScheduleSettingDialog(
    alarmItem: AlarmItem?,
    @JvmField val listener: AlarmListener?
) : BaseBlurDialogFragment(), DialogInterface.OnKeyListener {

    /**
     * Holds the copy made in init, and onKey and the show* helpers edit this copy. It stays null
     * when the constructor gets null, and onKey, updateTypeUi and applyRepeatType then fail on
     * their !! dereference.
     */
    @JvmField
    var alarmItem: AlarmItem? = null
    lateinit var baseLayout: View

    lateinit var watchlistMgr: WatchlistMgr

    lateinit var toast: Toast

    /**
     * Holds the channel and programme-guide views. They are assigned in onCreateView before
     * bindChannelInfo receives them.
     */
    class ChannelInfoViews {
        lateinit var logo: ImageView
        lateinit var epgName: TextView
        lateinit var epgDesc: TextView
        lateinit var epgTime: TextView
        lateinit var channelName: TextView
        lateinit var groupName: TextView
        lateinit var serverName: TextView
    }

    /**
     * Holds the edit panel's views and its two formatters. Every show* helper reads from here, so
     * none of them may run before onCreateView fills it.
     */
    class EditViews {
        lateinit var layout: View

        lateinit var eventContainer: View

        lateinit var editTitle: TextView
        lateinit var frequencyButton: RelativeLayout
        lateinit var dateButton: RelativeLayout
        lateinit var durationButton: RelativeLayout
        lateinit var startTimeButton: RelativeLayout
        lateinit var endTimeButton: RelativeLayout
        lateinit var dateLabel: TextView
        lateinit var eventValue: TextView
        lateinit var frequencyLabel: TextView
        lateinit var startTimeText: TextView
        lateinit var endTimeText: TextView

        lateinit var durationValue: TextView
        lateinit var dateValue: TextView
        lateinit var startTimeValue: TextView
        lateinit var endTimeValue: TextView
        lateinit var saveButton: Button
        lateinit var cancelButton: Button
        lateinit var annotation: TextView
        lateinit var dateFormatter: DatePattern
        lateinit var timeFormatter: DatePattern
    }

    /**
     * Holds the panel that is shown before a repeat type is chosen. applyRepeatType hides it once
     * a type is applied.
     */
    class TypeSelectViews {
        lateinit var firstButton: Button
        lateinit var layout: View
        lateinit var secondButton: Button
        lateinit var thirdButton: Button
        lateinit var title: TextView
    }

    @JvmField
    val channelInfo = ChannelInfoViews()

    @JvmField
    val typeSelectViews = TypeSelectViews()

    @JvmField
    val editViews = EditViews()

    /**
     * Passes each alarm callback straight on to the listener given to the constructor. A callback
     * does nothing when that listener is null.
     */
    @JvmField
    val alarmListener = object : AlarmEditHelper() {
        override fun onAlarmCreated(item: AlarmItem) {
            listener?.onAlarmCreated(item)
        }

        override fun onAlarmUpdated(item: AlarmItem) {
            listener?.onAlarmUpdated(item)
        }

        override fun onAlarmDeleted(item: AlarmItem) {
            listener?.onAlarmDeleted(item)
        }

        override fun onAlarmStarted(item: AlarmItem) {
            listener?.onAlarmStarted(item)
        }

        override fun onAlarmStopped(item: AlarmItem) {
            listener?.onAlarmStopped(item)
        }
    }

    /**
     * Counts key-down repeats of the left and right keys. Once it passes 20, each step becomes ten
     * minutes. The key-up of either key resets it to 0.
     */
    @JvmField
    var keyRepeatCount = 0

    /**
     * The dialog works on its own clone() of the item and never edits the instance that was passed
     * in.
     */
    init {
        alarmItem?.let {
            this.alarmItem = it.clone()
        }
    }

    /**
     * The logo is loaded only when this returns a non-empty string.
     */
    abstract fun getChannelLogoUrl(): String?

    abstract fun getTitle(): String?

    abstract fun bindChannelInfo(
        channelInfoViews: ChannelInfoViews,
        datePattern: DatePattern
    )

    /**
     * Runs last in onCreateView, after every holder field is assigned and the channel info is
     * bound.
     */
    abstract fun onViewsReady()

    abstract fun bindEditViews(editViews: EditViews)

    abstract fun bindTypeSelect(typeSelectViews: TypeSelectViews)

    /**
     * Gets the watchlist manager, applies the dialog style (style 1 is
     * DialogFragment.STYLE_NO_TITLE) and registers this object as the key listener, so onKey
     * receives the dialog's key events.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        watchlistMgr = WatchlistMgr.getInstance()
        setStyle(1, R.style.DialogFragmentTheme)
        keyListener = this
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger2.logInfo("ScheduleSettingDialog", "onCreateView - $alarmItem")
        val rootView = inflater.inflate(
            R.layout.fragment_schedule_setting,
            container,
            false
        ) as RelativeLayout
        // The theme background is set in code on the inner base layout, not on the inflated root
        // view.
        baseLayout = rootView.findViewById(R.id.base_layout)
        baseLayout.background = AppUtils.getThemeBackground(context)
        val backButton = rootView.findViewById<ImageButton>(R.id.back_icon)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@ScheduleSettingDialog.dismiss()
            }
        })
        // All lookups must finish before the bind hooks below run, because the hooks receive the
        // holder objects and would hit uninitialized lateinit fields otherwise.
        typeSelectViews.layout = rootView.findViewById(R.id.layout_alarm_setting_type_select)
        typeSelectViews.title =
            rootView.findViewById(R.id.text_view_alarm_setting_type_select_title)
        typeSelectViews.firstButton = rootView.findViewById(R.id.button_alarm_setting_type_select_first)
        typeSelectViews.secondButton = rootView.findViewById(R.id.button_alarm_setting_type_select_second)
        typeSelectViews.thirdButton = rootView.findViewById(R.id.button_alarm_setting_type_select_third)
        channelInfo.logo = rootView.findViewById(R.id.image_view_alarm_setting_channel_logo)
        channelInfo.epgName = rootView.findViewById(R.id.text_view_alarm_setting_info_epg_name)
        channelInfo.epgDesc = rootView.findViewById(R.id.text_view_alarm_setting_info_epg_desc)
        channelInfo.epgTime = rootView.findViewById(R.id.text_view_alarm_setting_info_epg_time)
        channelInfo.channelName =
            rootView.findViewById(R.id.text_view_alarm_setting_channel_name)
        val groupTitle =
            rootView.findViewById<TextView>(R.id.text_view_alarm_setting_info_group_title)
        val title = rootView.resources.getString(R.string.group)
        groupTitle.text = SportsUtils.formatLabel(title, "")
        channelInfo.groupName =
            rootView.findViewById(R.id.text_view_alarm_setting_info_group_name)
        val serverTitle =
            rootView.findViewById<TextView>(R.id.text_view_alarm_setting_info_server_title)
        val actLbl = rootView.resources.getString(R.string.provider)
        serverTitle.text = SportsUtils.formatLabel(actLbl, "")
        channelInfo.serverName =
            rootView.findViewById(R.id.text_view_alarm_setting_info_server_name)
        editViews.layout = rootView.findViewById(R.id.layout_alarm_setting_edit)
        editViews.editTitle = rootView.findViewById(R.id.text_view_alarm_setting_edit_title)
        editViews.eventContainer = rootView.findViewById(R.id.container_alarm_setting_edit_event)
        editViews.frequencyButton =
            rootView.findViewById(R.id.alarm_setting_frequency_button)
        editViews.dateButton = rootView.findViewById(R.id.alarm_setting_date_button)
        editViews.durationButton = rootView.findViewById(R.id.alarm_setting_duration_button)
        editViews.startTimeText = rootView.findViewById(R.id.alarm_setting_start_time_text)
        editViews.endTimeText = rootView.findViewById(R.id.alarm_setting_end_time_text)
        editViews.startTimeButton = rootView.findViewById(R.id.alarm_setting_start_time_button)
        editViews.endTimeButton = rootView.findViewById(R.id.alarm_setting_end_time_button)
        editViews.dateLabel = rootView.findViewById(R.id.alarm_setting_date_time)
        editViews.eventValue = rootView.findViewById(R.id.alarm_setting_info_event_value)
        editViews.frequencyLabel = rootView.findViewById(R.id.alarm_setting_frequency_time)
        editViews.durationValue = rootView.findViewById(R.id.alarm_setting_duration_time)
        editViews.dateValue = rootView.findViewById(R.id.alarm_setting_date_time_value)
        editViews.startTimeValue = rootView.findViewById(R.id.alarm_setting_start_time)
        editViews.endTimeValue = rootView.findViewById(R.id.alarm_setting_end_time)
        editViews.saveButton = rootView.findViewById(R.id.alarm_setting_save)
        editViews.cancelButton = rootView.findViewById(R.id.alarm_setting_cancel)
        editViews.annotation = rootView.findViewById(R.id.text_view_alarm_setting_edit_annotation)
        val context = rootView.context
        // requireNotNull throws if the weak reference has already been cleared, so locale lookup
        // fails loudly instead of going on with a null context.
        val reference = WeakReference(context)
        // The date formatter is built from the pattern "yyyyMMdd" with the current locale. The
        // time formatter below comes from DatePattern.create with the same context.
        val getPattern = StringBuilder().append("yyyy").append("MM").append("dd")
        val curLocale = android.support.v4.media.session.LocaleAndLogHelpers.requireCurrentLocale(
            requireNotNull(reference.get()),
            "getInstance().getCurrentLocale(context)"
        )
        val dateFormat = getPattern.toString()
        editViews.dateFormatter = DatePattern(curLocale, dateFormat)
        editViews.timeFormatter = DatePattern.create(rootView.context)
        // The type-select panel is bound before anything else, so it is ready before the channel
        // info is filled in.
        bindTypeSelect(typeSelectViews)
        val logoView = channelInfo.logo
        val logoUrl = getChannelLogoUrl()
        // Glide shows the channel-logo drawable while loading and also on error. With an empty or
        // null URL the ImageView is left as the layout defines it.
        if (!TextUtils.isEmpty(logoUrl)) {
            val requestBuilder = com.bumptech.glide.Glide.with(requireContext()).load(logoUrl)
                .error(R.drawable.selectable_ic_live_channel_logo)
            val withFallback =
                requestBuilder.placeholder(R.drawable.selectable_ic_live_channel_logo)
            withFallback.dontAnimate().into(logoView)
        }
        // Builds a skeleton of month abbreviation, day, hour and minute for the channel's
        // programme-guide time. It is passed only to bindChannelInfo, not stored.
        val builder = DatePattern.SkeletonBuilder(requireContext())
        builder.skeletonBuilder
            .append("MMM")
            .append("d")
        builder.appendHourFormat()
        builder.appendMinute()
        val skeleton = builder.build()
        bindChannelInfo(channelInfo, skeleton)
        onViewsReady()
        return rootView
    }

    // Left/right keys shift the focused time; after more than 20 repeats the step grows to ten minutes.
    final override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        // Action 0 is KeyEvent.ACTION_DOWN and action 1 is ACTION_UP. Key codes 21 and 22 are the
        // D-pad left and right keys.
        if (event.action == 0) {
            val keyCode = event.keyCode
            val minuteMs = 60000L
            val tenMinuteMs = 600000L
            // Three minutes is the floor that the left key can never push the duration below.
            val minDurationMs = 180000L

            val editViews = this.editViews
            val alarmItem = this.alarmItem

            if (keyCode != 21) {
                if (keyCode == 22) {
                    var value: Long
                    // The duration and end-time rows share one behaviour: both lengthen the span
                    // by moving endTimeMs, while startTimeMs stays fixed.
                    if (editViews.durationButton.hasFocus() || editViews.endTimeButton.hasFocus()) {
                        val endTimeMs = alarmItem!!.alarmData.endTimeMs
                        val startTimeMs = alarmItem.alarmData.startTimeMs
                        // newEndTime here holds a duration, not a time. For example, a 1:00:00
                        // span with keyRepeatCount 25 becomes 1:10:00.
                        var newEndTime = (endTimeMs - startTimeMs) + if (keyRepeatCount > 20) tenMinuteMs else minuteMs
                        // The duration is capped at 24 hours (86,400,000 ms), so repeated right
                        // presses stop growing it at 24:00.
                        if (newEndTime > 24 * 3600000L) {
                            newEndTime = 24 * 3600000L
                        }
                        alarmItem.alarmData.endTimeMs = startTimeMs + newEndTime
                        showDuration(alarmItem)
                        showEndTime(alarmItem)
                        keyRepeatCount++
                        return true
                    } else if (editViews.startTimeButton.hasFocus()) {
                        val startTimeMs = alarmItem!!.alarmData.startTimeMs
                        val isWeekly = alarmItem.alarmData.isRepeatWeekly
                        value = startTimeMs + if (keyRepeatCount > 20) tenMinuteMs else minuteMs
                        // Rounds the current time down to the whole minute, so 14:32:45 becomes
                        // 14:32:00. A non-weekly start can't be moved before this.
                        val currentTime = (System.currentTimeMillis() + 0L)
                        val currentMinute = currentTime - (currentTime % minuteMs)
                        // A weekly start time is a time of day only, so it is kept within its day
                        // rather than checked against the current time.
                        if (isWeekly) {
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = startTimeMs
                            val calendar2 = Calendar.getInstance()
                            calendar2.timeInMillis = value
                            // Calendar field 1 is YEAR and field 6 is DAY_OF_YEAR, so this asks
                            // whether the step crossed local midnight. With whole-hour zone
                            // offsets, 23:55 plus ten minutes gives 00:05. Subtracting the five
                            // minutes into that hour and one more minute brings it back to 23:59
                            // on the same day.
                            if (calendar.get(1) < calendar2.get(1) || calendar.get(6) < calendar2.get(6)) {
                                value = value - ((value + calendar2.get(Calendar.ZONE_OFFSET) + calendar2.get(Calendar.DST_OFFSET)) % 3600000L) - minuteMs
                            }
                        } else if (currentMinute > value) {
                            value = currentMinute
                        }
                        alarmItem.alarmData.startTimeMs = value
                        showStartTime(alarmItem)
                        showEndTime(alarmItem)
                        // Only a one-time alarm shows a date, so the date label is redrawn only
                        // then. A start crossing midnight can change the displayed date.
                        if (alarmItem.alarmData.isRepeatOnce) {
                            showStartDate(alarmItem)
                        }
                        // When the left or right key meets no focused time row, the code skips
                        // these branches and onKey returns false, so the key keeps its normal
                        // handling such as focus movement.
                        keyRepeatCount++
                        return true
                    }
                }
            } else if (editViews.durationButton.hasFocus() || editViews.endTimeButton.hasFocus()) {
                val endTimeMs = alarmItem!!.alarmData.endTimeMs
                val startTimeMs = alarmItem.alarmData.startTimeMs
                val diff = endTimeMs - startTimeMs
                val adjustment = if (keyRepeatCount > 20) tenMinuteMs else minuteMs
                val value2 = diff - adjustment
                // Example: a 00:03 span pressed left once gives 2 minutes, which is raised back to
                // 3 minutes.
                val duration = if (minDurationMs > value2) minDurationMs else value2
                alarmItem.alarmData.endTimeMs = startTimeMs + duration
                showDuration(alarmItem)
                showEndTime(alarmItem)
                keyRepeatCount++
                return true
            } else if (editViews.startTimeButton.hasFocus()) {
                val startTimeMs = alarmItem!!.alarmData.startTimeMs
                val isWeekly = alarmItem.alarmData.isRepeatWeekly
                // Moves the start earlier. The end time is not changed here, so only the start
                // label and the end label are redrawn.
                var newStartTime = startTimeMs - if (keyRepeatCount > 20) tenMinuteMs else minuteMs
                val currentTime = (System.currentTimeMillis() + 0L)
                val currentMinute = currentTime - (currentTime % minuteMs)
                if (isWeekly) {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = newStartTime
                    val calendar2 = Calendar.getInstance()
                    calendar2.timeInMillis = startTimeMs
                    // The new time landed on an earlier day than the old start. The start is then
                    // truncated to the top of its own hour, so 00:05 minus ten minutes gives
                    // 00:00, not 23:55 on the day before.
                    if (calendar.get(1) < calendar2.get(1) || calendar.get(6) < calendar2.get(6)) {
                        newStartTime = startTimeMs - ((startTimeMs + calendar2.get(Calendar.ZONE_OFFSET) + calendar2.get(Calendar.DST_OFFSET)) % 3600000L)
                    }
                } else if (currentMinute > newStartTime) {
                    newStartTime = currentMinute
                }
                alarmItem.alarmData.startTimeMs = newStartTime
                showStartTime(alarmItem)
                showEndTime(alarmItem)
                if (alarmItem.alarmData.isRepeatOnce) {
                    showStartDate(alarmItem)
                }
                keyRepeatCount++
                return true
            }
        } else if (event.action == 1) {
            val keyCode = event.keyCode
            // Key 4 is BACK and key 111 is ESCAPE. Both close the dialog on release.
            if (keyCode == 4 || keyCode == 111) {
                dismiss()
                return true
            } else if (keyCode == 21 || keyCode == 22) {
                keyRepeatCount = 0
                return true
            }
        }
        return false
    }

    /**
     * Weekly alarms show only the time of day. Other alarms show the date first, for example a
     * date, a space, then the time.
     */
    fun formatTime(timeMs: Long, isRepeatWeekly: Boolean): String {
        val dateStr = if (isRepeatWeekly) {
            ""
        } else {
            editViews.dateFormatter.format2(timeMs).toString() + " "
        }
        val timeStr = editViews.timeFormatter.format2(timeMs)
        return StringBuilder(dateStr).append(timeStr).toString()
    }

    fun showStartDate(alarmItem: AlarmItem) {
        editViews.dateValue.text = editViews.dateFormatter.format2(alarmItem.alarmData.startTimeMs)
    }

    /**
     * Shows the span as hours and minutes, for example 5,400,000 ms as "01:30". Seconds are
     * dropped, and spans of 100 hours or more print three hour digits.
     */
    fun showDuration(alarmItem: AlarmItem) {
        val durationMs = alarmItem.alarmData.endTimeMs - alarmItem.alarmData.startTimeMs
        val text = String.format(
            Locale.ENGLISH,
            "%02d:%02d",
            durationMs / 3600000L,
            (durationMs % 3600000L) / 60000L
        )
        editViews.durationValue.text = text
    }

    fun showEndTime(alarmItem: AlarmItem) {
        val isRepeatWeekly = alarmItem.alarmData.isRepeatWeekly
        var timeStr = formatTime(alarmItem.alarmData.endTimeMs, isRepeatWeekly)
        // For weekly alarms that cross midnight, the end time is prefixed with "+1d" because no
        // date is shown.
        if (isRepeatWeekly && alarmItem.alarmData.isCrossingDay) {
            timeStr = "+1d " + timeStr
        }
        editViews.endTimeValue.text = timeStr
    }

    fun showStartTime(alarmItem: AlarmItem) {
        val isRepeatWeekly = alarmItem.alarmData.isRepeatWeekly
        val timeStr = formatTime(alarmItem.alarmData.startTimeMs, isRepeatWeekly)
        editViews.startTimeValue.text = timeStr
    }

    /**
     * Only repeat types 1 (one-time, which shows the start date) and 3 (weekly, which shows the
     * day list) change the labels. Any other value leaves the labels as they were.
     */
    fun updateTypeUi() {
        val alarmItem = this.alarmItem

        when (alarmItem!!.alarmData.repeatType) {
            1 -> {
                editViews.frequencyLabel.setText(R.string.one_time)
                editViews.dateLabel.setText(R.string.date)
                showStartDate(alarmItem)
            }
            3 -> {
                editViews.frequencyLabel.setText(R.string.weekly)
                editViews.dateLabel.setText(R.string.days)
                editViews.dateValue.text = alarmItem.alarmData.repeatDaysText
            }
        }
    }

    /**
     * Moves the dialog from type selection to editing. The order matters: the type is set first,
     * then listeners are attached, then values are normalized and drawn, and only then does the
     * subclass bind and the panel become visible.
     */
    fun applyRepeatType(repeatType: Int, title: String) {
        val alarmItem = this.alarmItem
        val alarmData = alarmItem!!.alarmData
        val data = alarmData

        // applyExtraRecTime runs only when an item whose type is still -1 becomes a one-time alarm
        // (type 1). It runs before the type is overwritten, because the check needs the old value.
        if (data.type == -1 && repeatType == 1) {
            data.applyExtraRecTime()
        }

        data.type = repeatType

        val editViews = this.editViews
        // This title from getTitle is replaced near the end by the title argument, so the argument
        // is the one that stays visible.
        editViews.editTitle.setText(getTitle())
        editViews.saveButton.setOnClickListener(AlarmDialogConfirmListener(this))
        editViews.cancelButton.setOnClickListener(AlarmDialogCancelListener(this))
        editViews.frequencyButton.setOnClickListener(AlarmRepeatModeClickListener(this))
        editViews.dateButton.setOnClickListener(AlarmWeekdaysClickListener(this))

        // The event can only be picked for alarms that are not registered yet.
        if (AlarmScheduler.service.getAlarms()?.get(alarmItem.id) == null) {
            editViews.eventContainer.setOnClickListener(AlarmEventNameClickListener(this))
        }

        editViews.eventValue.text = data.eventName
        updateTypeUi()

        // Keep a minimum duration of three minutes.
        expression@ do {
            val endTime = data.endTimeMs
            val startTime = data.startTimeMs

            if (endTime - startTime >= 180000L) {
                break
            }

            val duration = 180000L + data.extraRecTimeMs
            data.endTimeMs = startTime + duration
            break
        } while (true)

        showDuration(alarmItem)
        showStartTime(alarmItem)
        showEndTime(alarmItem)

        // Called after the default listeners and text are set, so whatever the subclass sets here
        // replaces them.
        bindEditViews(editViews)

        typeSelectViews.layout.visibility = View.GONE
        editViews.layout.visibility = View.VISIBLE
        editViews.editTitle.text = title
        // Focus starts on the event row, so D-pad navigation begins there and not on a time row
        // that onKey would change.
        editViews.eventContainer.requestFocus()
    }
}
