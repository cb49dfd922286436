/*
 * Watchlist variant of the schedule settings dialog: it hides the edit section, fills the channel
 * panel from the watchlist item's programme, and offers up to three buttons whose clicks reach
 * WatchlistActionListener with an action code. The buttons shown depend first on whether an alarm
 * exists and is not over a minute past its start, and otherwise on catch-up support and whether
 * the programme has ended.
 */
package watchlist

import android.view.View
import app.datepattern.DatePattern
import alarm.support.AlarmListener
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.ScheduleSettingDialog
import tv.solvinia.mol3.real3.R

internal class WatchlistDialog(
    val watchlistItem: WatchlistItem, item: AlarmItem?,
    listener: AlarmListener?,
    val watchlistListener: WatchlistItemListener?
) : ScheduleSettingDialog(item, listener) {

    override fun getTitle(): String = getString(R.string.manage_watchlist)

    override fun getChannelLogoUrl(): String? = watchlistItem.channelData.logoUrl

    /**
     * Only type selection is shown, which is why bindEditViews can stay empty.
     */
    override fun onViewsReady() {
        typeSelectViews.layout.visibility = View.VISIBLE
        editViews.layout.visibility = View.GONE
    }

    override fun bindEditViews(ctr: ScheduleSettingDialog.EditViews) {}

    override fun bindChannelInfo(ctr: ScheduleSettingDialog.ChannelInfoViews, datePattern: DatePattern) {
        val epg = watchlistItem.getEpg()
        ctr.epgName.text = epg.name
        val description = epg.description
        // An empty description is shown as a dash.
        val text = if (description.isEmpty()) "-" else description
        ctr.epgDesc.text = text
        // Start and end are shifted by the programme's offsetMs before formatting, matching
        // WatchlistItem's start and end times.
        val format = java.lang.String.format(
            "%s - %s", datePattern.format2(epg.baseStartTime + epg.offsetMs),
            datePattern.format2(epg.baseEndTime + epg.offsetMs)
        )
        ctr.epgTime.text = format
        ctr.channelName.text = watchlistItem.channelData.name
        ctr.groupName.text = watchlistItem.groupName
        ctr.serverName.text = watchlistItem.serverName
    }

    override fun bindTypeSelect(ctr: ScheduleSettingDialog.TypeSelectViews) {
        var items = 0
        val now = System.currentTimeMillis()
        val item = alarmItem
        // Record and remind stay available until 60000 ms after the alarm start; an alarm starting
        // at 10:00:00 keeps them through 10:01:00.
        if (item != null && now <= item.alarmData.startTimeMs + 60000) {
            ctr.firstButton.text = getString(R.string.set_recording)
            ctr.firstButton.setOnClickListener(WatchlistActionListener(this, 0))
            ctr.secondButton.text = getString(R.string.set_reminder)
            ctr.secondButton.setOnClickListener(WatchlistActionListener(this, 1))
            ctr.firstButton.requestFocus()
        } else {
            ctr.secondButton.visibility = View.GONE
            if (watchlistItem.channelData.isCatchUp) {
                val epg = watchlistItem.getEpg()
                // Compared in whole minutes: a programme ending at 12:30:40 counts as unfinished
                // for any time within minute 12:30, so timeshift is offered only once the end
                // minute has passed.
                if ((epg.baseEndTime + epg.offsetMs)/60000 >= now / 60000) {
                    ctr.firstButton.visibility = View.GONE
                    items = 1
                } else {
                    ctr.firstButton.text = getString(R.string.start_timeshift)
                    ctr.firstButton.setOnClickListener(WatchlistActionListener(this, 2))
                    items = 0
                }
            } else {
                ctr.firstButton.visibility = View.GONE
                items = 1
            }
            // items is 0 only when the first button stays visible, and it decides where focus
            // lands.
            if (0 == items) {
                ctr.firstButton.requestFocus()
            } else {
                ctr.thirdButton.requestFocus()
            }
        }
        ctr.title.text = getString(R.string.manage_watchlist)
        ctr.thirdButton.text = getString(R.string.remove_from_watchlist)
        // The remove button is bound in every branch, with action 3.
        ctr.thirdButton.setOnClickListener(WatchlistActionListener(this, 3))
    }
}
