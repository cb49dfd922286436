/*
 * Schedule-list cell that first runs the base guide binding and then overlays schedule state. For
 * any ScheduleItem it sets selection mode, check state and the dimmed hidden look. For an
 * AlarmScheduleItem it also marks extra recording time, an edited name, edited times and weekly
 * repetition.
 */
package tv.solvinia.mol3.alarm.schedule

import app.alarm.ui.AlarmScheduleItem
import app.alarm.ui.ScheduleItem
import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView
import tv.solvinia.settings.R

class ScheduleItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = ProgramItemView.DEFAULT_VALUE
) : PreviewItemView(context, attrs, defStyleAttr) {

    override fun bindEpgInfo(itemInfo: ProgramItemView.EpgItem) {
        // The base binding must run first, because the extra-time mark below appends to the date
        // text it sets.
        super.bindEpgInfo(itemInfo)

        // Items that are not ScheduleItem keep only the base binding.
        if (itemInfo !is ScheduleItem) {
            return
        }

        if (itemInfo is AlarmScheduleItem) {
            itemInfo.alarm.let { alarm ->
                if (alarm.alarmData.extraRecTimeMs > 0L) {
                    alarmDateView.text = "${alarmDateView.text} ${resources.getString(R.string.plus_minus)}"
                }

                editedEpgImageView.visibility = if (alarm.alarmData.eventName !=
                    (alarm.epg?.name ?: alarm.channelName)) VISIBLE else GONE

                // The edited-date icon is hidden only when both the start and the end match the
                // original times widened by extraRecTimeMs, compared through getTimeOfDayMs.
                // Example: original 20:00–21:00 with 5 minutes extra expects 19:55–21:05. Any
                // other pair shows the icon.
                editedDateImageView.visibility = if (alarm.alarmData.run {
                        (AlarmItem.TimeUtils.getTimeOfDayMs(startTimeMs) == AlarmItem.TimeUtils.getTimeOfDayMs(orgStartTimeMs - extraRecTimeMs) &&
                                (AlarmItem.TimeUtils.getTimeOfDayMs(endTimeMs)) == AlarmItem.TimeUtils.getTimeOfDayMs(orgEndTimeMs + extraRecTimeMs))
                    }
                ) GONE else VISIBLE

                seriesImageView.visibility = if (alarm.alarmData.isRepeatWeekly()) VISIBLE else GONE

            }
        }

        // In selected mode the checkbox replaces the channel icons, and its checked state follows
        // expanded.
        channelIconContainer.visibility = if (itemInfo.selected) GONE else VISIBLE
        checkBox.visibility = if (itemInfo.selected) VISIBLE else GONE
        checkBox.isChecked = itemInfo.expanded

        // Both branches set alpha and overlay visibility, so state from an earlier bind does not
        // carry over.
        if (itemInfo.hidden) {
            container.alpha = 0.3f
            disabledView.visibility = VISIBLE
        } else {
            container.alpha = 1f
            disabledView.visibility = GONE
        }
    }
}
