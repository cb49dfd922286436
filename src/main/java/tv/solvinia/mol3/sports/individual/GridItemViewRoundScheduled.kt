/*
 * Shows one scheduled round with its date, name, time range and an alarm toggle, filled by bind
 * from an IndividualSportsManager.RoundItem. The alarm button is the interactive part: the item
 * itself is made non-focusable, and click listeners set on the item are passed on to the button.
 * setChangeAlarmImage swaps the button's set or unset image, so a caller can update the alarm
 * without rebinding.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import datetime.SportsDateFormat
import app.sports2.AlarmItemBinder
import app.sports2.FocusSearcher
import app.sports2.IndividualSportsManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsAlarmBtn
import tv.solvinia.mol3.sports.SportsViewModel
import app.di.StringUtils

class GridItemViewRoundScheduled @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AlarmItemBinder {

    private val roundDate: TextView
    private val roundName: TextView
    val roundTime: TextView
    val alarmButton: SportsAlarmBtn

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.sports_vertical_item_round_scheduled, this)

        roundDate = view.findViewById(R.id.round_date)
        roundName = view.findViewById(R.id.round_name)
        roundTime = view.findViewById(R.id.round_time)
        alarmButton = view.findViewById(R.id.round_alarm_btn)
        // Because inflate with a root returns the root, view is this FrameLayout, so focus goes to
        // its children such as the alarm button.
        view.isFocusable = false
    }

    override fun bind(item: Any?) {
        (item as IndividualSportsManager.RoundItem).let { item ->

            val timeFormatter: SportsDateFormat =
                SportsViewModel.createHourMinuteFormatter(context)
            val dateFormatter: SportsDateFormat =
                SportsViewModel.createDateTimeFormatter(context, false, false)

            roundDate.text = dateFormatter.format2(item.startTimeMs)
            // A blank startTime shows the literal TBC. Otherwise the text is the formatted
            // startTimeMs and endTimeMs joined by " - ".
            roundTime.text = if (StringUtils.isBlank(item.startTime)) {
                "TBC"
            } else {
                timeFormatter.format2(item.startTimeMs) + " - " + timeFormatter.format2(item.endTimeMs)
            }
            roundName.text = item.nameType.displayName
            setChangeAlarmImage(item.isAlarm)
        }

    }

    fun setChangeAlarmImage(alarm: Boolean) {
        alarmButton.alarmImage.let { view ->
            view.setImageResource(if (alarm) R.drawable.ic_sports_alarm_set else R.drawable.ic_sports_alarm_unset)
        }
    }

    fun setListener(l: FocusSearcher) {
        alarmButton.setListener(l)
    }

    /**
     * The listener goes to the alarm button instead of this view, so only clicks on the button
     * reach it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        alarmButton.setOnClickListener(listener)
    }
}
