/*
 * Backs the dialog that schedules or manages one alarm for a channel event, where `type` decides
 * what opens first. Types 100 and any value outside 110/120/200/210 show the action picker, which
 * `bindTypeSelect` fills with buttons. The buttons depend on whether the alarm's id is already
 * held in `AlarmScheduler.service`. The four known types skip the picker and go straight to the
 * edit view with a fixed title. `bindChannelInfo` and `bindEditViews` fill the shared header and
 * edit views from `alarmItem`, which every method here dereferences with `!!` and so requires to
 * be set.
 */
package tv.solvinia.mol3.alarm

import android.view.View
import app.datepattern.DatePattern
import app.live3.LiveManager
import app.prefs2.PrefBackup.Settings2.getDvrExtraRecTime
import alarm.AlarmDialogCallback
import alarm.AlarmDialogListener
import alarm.support.AlarmEditClickListener
import tv.solvinia.mol3.real3.R
import app.ui.dialog.DispatchingClickListener

// type: 100 choose an action, 110/120 set a reminder/recording, 200/210 manage a reminder/recording
class AlarmOptionsItem(
    private val type: Int,
    alarmItem: AlarmItem,
    listener: AlarmDialogListener?
) : ScheduleSettingDialog(alarmItem, listener) {

    companion object {
        const val DEFAULT_TYPE = 0
    }

    /** The callback of the screen that opened this dialog. */
    var dialogCallback: AlarmDialogCallback? = null

    /**
     * Types with no explicit title, including 100 and DEFAULT_TYPE, fall back to manage_event.
     */
    override fun getTitle(): String = getString(
            when (type) {
                110 -> R.string.set_reminder
                120 -> R.string.set_recording
                200 -> R.string.manage_reminder
                210 -> R.string.manage_recording
                else -> R.string.manage_event
            }
        )

    /**
     * Yields null when LiveManager has no channel for the alarm's uid.
     */
    override fun getChannelLogoUrl(): String? =
        LiveManager.Holder.instance.getChannel(alarmItem!!.channelUid)?.let { LiveManager.getChannelLogoUri(it) }

    override fun bindEditViews(views: EditViews) {
        val alarmData = alarmItem!!.alarmData
        // Only alarm data of type 1 with positive extra time gets the asterisks and annotation.
        // The annotation quotes the current getDvrExtraRecTime setting, not the stored
        // extraRecTimeMs.
        if (alarmData.type == 1 && alarmData.extraRecTimeMs > 0) {
            views.startTimeText.text = StringBuilder(views.startTimeText.text)
                .append("*")
            views.endTimeText.text = StringBuilder(views.endTimeText.text)
                .append("*")
            views.annotation.apply {
                visibility = View.VISIBLE
                text = getString(R.string.extra_rec_time_applied, getDvrExtraRecTime())
            }
        }
    }

    override fun onViewsReady() {
        // Only the recording types 120 and 210 pass repeat type 1 to applyRepeatType; the reminder
        // types pass 0.
        val isRepeatEnabled = (type == 120 || type == 210)
        // Any type outside the four known values, DEFAULT_TYPE 0 among them, is handled as 100.
        when (val actionType = if (type in listOf(110, 120, 200, 210)) type else 100) {
            100 -> {
                // The picker replaces the edit layout, and focus is placed on its first button.
                typeSelectViews.let {
                    it.layout.visibility = View.VISIBLE
                    editViews.layout.visibility = View.GONE
                    it.firstButton.requestFocus()
                }
            }
            110, 120, 200, 210 -> {
                applyRepeatType(
                    if (isRepeatEnabled) 1 else 0, getString(
                        when (actionType) {
                            110 -> R.string.set_reminder
                            120 -> R.string.set_recording
                            200 -> R.string.manage_reminder
                            210 -> R.string.manage_recording
                            else -> throw IllegalArgumentException()
                        }
                    )
                )
            }
            else -> throw IllegalStateException()
        }
    }

    override fun bindChannelInfo(views: ChannelInfoViews, datePattern: DatePattern) {
        alarmItem!!.epg.let { epg ->
            var eventName = epg?.name
            if (eventName == null) {
                eventName = alarmItem!!.channelName
            }
            views.epgName.text = eventName

            // Shows "-" when there is no EPG entry, no description, or an empty one.
            views.epgDesc.text = alarmItem!!.epg?.description?.ifEmpty { "-" } ?: "-"

            // Shows the org times. For alarms built by createAlarmItem without explicit org times,
            // these are the times before applyExtraRecTime, so the extra recording margin is not
            // included.
            alarmItem!!.alarmData.let { alarmData ->
                String.format(
                    "%s - %s",
                    datePattern.format2(alarmData.orgStartTimeMs),
                    datePattern.format2(alarmData.orgEndTimeMs),
                ).let { formatted ->
                    views.epgTime.text = formatted
                }
            }

            views.channelName.text = alarmItem!!.channelName

            // Group and server names are set to null when LiveManager finds no match.
            alarmItem!!.getChannelInfo().let { channelInfo ->
                views.groupName.text = LiveManager.Holder.instance.channelMgr.getGroup(channelInfo)?.name
                views.serverName.text =
                    LiveManager.Holder.instance.getServer(alarmItem!!.channelUid.serverId)?.name
            }
        }
    }

    override fun bindTypeSelect(views: TypeSelectViews) {
        AlarmScheduler.service.let {
            val id = alarmItem!!.id
            val alarms = it.alarms
            // The alarm counts as existing only if the service's loaded alarms hold this id. A
            // null alarms array, which means the alarms are not loaded yet, takes the new-alarm
            // branch.
            if (alarms != null && alarms[id] != null) {
                alarmItem!!.alarmData.let { alarmData ->
                    views.title.text =
                        getString(
                            if (alarmData.type == 1)
                                R.string.manage_recording else R.string.manage_reminder
                        )

                    // For a weekly repeat whose current start time is skipped, the first button
                    // offers reactivate with code 0 instead of edit with code 1.
                    if (alarmData.isRepeatWeekly
                        && alarmData.isSkipped(alarmData.startTimeMs)
                    ) {
                        views.firstButton.text = getString(R.string.reactivate)
                        views.firstButton.setOnClickListener(
                            AlarmEditClickListener(
                                this,
                                0
                            )
                        )
                    } else {
                        views.firstButton.text = getString(R.string.edit)
                        views.firstButton.setOnClickListener(
                            AlarmEditClickListener(
                                this,
                                1
                            )
                        )
                    }

                    views.secondButton.apply {
                        text = getString(R.string.delete)
                        setOnClickListener(
                            AlarmEditClickListener(
                                this@AlarmOptionsItem,
                                2
                            )
                        )
                    }

                    // Existing alarms get only two buttons.
                    views.thirdButton.visibility = View.GONE
                }
            } else {
                views.title.text = getString(R.string.manage_event)

                views.firstButton.apply {
                    text = getString(R.string.set_recording)
                    setOnClickListener(
                        AlarmEditClickListener(
                            this@AlarmOptionsItem,
                            3
                        )
                    )
                }

                views.secondButton.apply {
                    text = getString(R.string.set_reminder)
                    setOnClickListener(
                        AlarmEditClickListener(
                            this@AlarmOptionsItem,
                            4
                        )
                    )
                }

                val epg = alarmItem!!.epg
                // The watchlist button appears only with an EPG entry and a channel that exists
                // and is not blocked. A missing channel makes the check null == false, so the
                // button is hidden.
                if (epg != null && LiveManager.Holder.instance.getChannel(alarmItem!!.channelUid)?.isBlocked == false) {
                    watchlist.WatchlistMgr.getInstance().findByEpg(epg).let {
                        views.thirdButton.apply {
                            // The label follows whether findByEpg found an entry. That entry, or
                            // null, is handed to the click listener with code 2.
                            text = getString(if (it != null) R.string.remove_from_watchlist else R.string.add_to_watchlist)
                            setOnClickListener(
                                DispatchingClickListener(
                                    2,
                                    it,
                                    this@AlarmOptionsItem
                                )
                            )

                        }
                    }

                } else {
                    views.thirdButton.visibility = View.GONE
                }
            }
        }
    }
}
