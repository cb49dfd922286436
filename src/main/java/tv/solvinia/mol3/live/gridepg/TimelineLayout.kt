/*
 * Header row of the grid guide. It holds a date label, five time labels half an hour apart, and a
 * container of alarm views placed on the same time scale as grid cells. refresh reads the
 * displayed window from EpgTimeMgr, rewrites the labels and rebuilds the alarm views from
 * AlarmScheduler. removeAlarm drops a single alarm view, and setHighlightedTimeTextColor marks the
 * label for the current half hour. LayoutFactory turns a time span into a left margin and width
 * for both grid items and alarm views, which keeps the two aligned.
 */
package tv.solvinia.mol3.live.gridepg

import alarm.AlarmItemView
import alarm.EpgLayoutConfig
import android.content.Context
import androidx.core.view.get
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.tasks.ResourceCompat
import app.datepattern.DatePattern
import epg.EpgTimeMgr
import java.lang.ref.WeakReference
import kotlin.math.abs
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.real3.R

class TimelineLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = DEFAULT_STYLE
) : FrameLayout(context, attrs, style) {
    /**
     * Filled in init from time0 to time4; refresh and the highlight use each label's index as its
     * half-hour step.
     */
    private val timeTextViews = arrayListOf<TextView>()
    private val dateView: TextView
    private val alarmContainer: RelativeLayout

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_epg_grid_timeline, this)
        dateView = layout.findViewById(R.id.epg_grid_date)

        timeTextViews.add(layout.findViewById(R.id.epg_grid_time0))
        timeTextViews.add(layout.findViewById(R.id.epg_grid_time1))
        timeTextViews.add(layout.findViewById(R.id.epg_grid_time2))
        timeTextViews.add(layout.findViewById(R.id.epg_grid_time3))
        timeTextViews.add(layout.findViewById(R.id.epg_grid_time4))
        alarmContainer = layout.findViewById(R.id.container_epg_grid_timeline_alarm)
    }

    object LayoutFactory {
        /**
         * Times are rounded down to whole minutes, then multiplied by timeScale into pixel offsets
         * relative to baseStartTime, and the width is clipped to the visible span.
         */
        fun createLayoutParams(baseStartTime: Long, startTime: Long, endTime: Long): RelativeLayout.LayoutParams {
            val baseMinute = baseStartTime / 60000 * 60000
            val startMinute = startTime / 60000 * 60000
            val endMinute = endTime / 60000 * 60000

            val defaultTimeLength = EpgLayoutConfig.instance.timeLength + EpgLayoutConfig.instance.addTimeLength
            val timeScale = EpgLayoutConfig.instance.timeScale
            var itemStartPosition = ((startMinute - baseMinute) * timeScale).toInt()
            var itemWidth = ((endMinute - startMinute) * timeScale).toInt()

            // E.g. a scaled start of -50 with width 200 becomes width 150 at position 0, so an
            // item that began before the window is cut at its left edge.
            if (itemStartPosition < 0) { //음수인 경우 시작시간을 0으로  endTime이 변경됨.
                itemWidth -= abs(itemStartPosition) //시작 시간 음수 부호 제거
                itemStartPosition = 0
            } else {
                val marginAppliedWidth = itemStartPosition + itemWidth
                // E.g. a start of 100 with width 300 and defaultTimeLength 350 overshoots by 50,
                // so the width drops to 250.
                if (marginAppliedWidth > defaultTimeLength) { //defaultTimeLength의 길이를 넘는 경우
                    itemWidth -= (marginAppliedWidth - defaultTimeLength)
                }
            }

            // Every item loses 2 px, and loses doubleMargin only while it is still wider than
            // that, so the margin step alone never takes the width to zero or below.
            itemWidth -= 2

            val doubleMargin = EpgLayoutConfig.instance.doubleMargin
            itemWidth = if (itemWidth > doubleMargin) {
                itemWidth - doubleMargin
            } else {
                itemWidth
            }

            val layoutParams = RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT)

            val margin = EpgLayoutConfig.instance.margin
            // The left margin is the computed start plus margin, the right margin is margin, and
            // the height fills the parent.
            layoutParams.setMargins(itemStartPosition + margin, 0, margin, 0)
            return layoutParams
        }
    }

    /**
     * The window start comes from EpgTimeMgr.timeOffset and its end from currentTime; alarms are
     * checked against these and against the wall clock.
     */
    fun refresh() {
        val baseStartTime = EpgTimeMgr.getInstance().timeOffset
        val baseEndTime = EpgTimeMgr.getInstance().currentTime
        val currentTime = System.currentTimeMillis()

        val context = context
        val dateContext: WeakReference<Context> = WeakReference(context)
        val skeletonBuilder = StringBuilder().append("yyyy").append("MMM").append("d").append("EEE")
        val locale = android.support.v4.media.session.LocaleAndLogHelpers.requireCurrentLocale(
            requireNotNull(dateContext.get()), "getInstance().getCurrentLocale(context)")
        val localeString = skeletonBuilder.toString()
        val formattedDate = DatePattern(locale, localeString)
            .format2(baseStartTime)
        dateView.text = formattedDate

        timeTextViews.forEachIndexed { index, textView ->

            val builder = DatePattern.SkeletonBuilder(context)
            builder.appendHourFormat()
            builder.appendMinute()
            // Label i shows baseStartTime plus i × 30 minutes, so index 4 is two hours after the
            // start.
            textView.text = builder.build().format2(baseStartTime + index * 30 * 60 * 1000L)
        }

        // Cleared first so each refresh rebuilds the alarm views from scratch instead of stacking
        // duplicates.
        alarmContainer.removeAllViews()

        val alarmItems = AlarmScheduler.getAlarmItems()
        for (alarmItem in alarmItems) {
            var updated: AlarmItem = alarmItem
            //repeating alarm is moved to the displayed date.
            if (alarmItem.alarmData.isRepeatWeekly) {
                updated = alarmItem.clone()
                updated.alarmData.startTimeMs = (
                    updated.alarmData.getOtherDateStartTimeMs(baseStartTime))
            }

            // After the move, a weekly alarm is dropped when its repeat days exclude the weekday
            // of the moved start.
            if (updated.alarmData.isRepeatWeekly &&
                !updated.alarmData.isRepeatingOn(
                    AlarmItem.TimeUtils.getDayOfWeek(updated.alarmData.startTimeMs))
            ) {
                continue
            }

            val endTimeMs = updated.alarmData.endTimeMs
            // An alarm is shown only if it ends after now, overlaps the window at minute precision
            // (ending after the start minute and starting before the end minute), and its start
            // time is not marked skipped.
            if (endTimeMs > currentTime && endTimeMs / 60000 > baseStartTime / 60000 &&
                updated.alarmData.startTimeMs / 60000 < baseEndTime / 60000 &&
                !updated.alarmData.isSkipped(updated.alarmData.startTimeMs)
            ) {
                val alarmView = AlarmItemView(context, updated)
                alarmView.setLayoutParams(
                    TimelineLayout.LayoutFactory.createLayoutParams(
                        baseStartTime,
                        updated.alarmData.startTimeMs,
                        updated.alarmData.endTimeMs
                    )
                )

                val typedValue: ThreadLocal<TypedValue> = ResourceCompat.typedValue
                alarmView.background = ResourceCompat.Drawables.getDrawable(
                    alarmView.resources, R.drawable.shape_grid_epg_alarm_bg, alarmView.context.theme)

                alarmContainer.addView(alarmView)
            }
        }
    }

    /**
     * Matches alarm views by alarmItem equality and removes only the first match; stopping right
     * away also keeps the loop from indexing past the reduced child count.
     */
    fun removeAlarm(alarmItem: AlarmItem) {
        val alarmItemCount = alarmContainer.childCount

        for (i in 0 until alarmItemCount) {
            val alarmItemView = alarmContainer[i]

            if (alarmItemView is AlarmItemView) {
                if (alarmItemView.alarmItem == alarmItem) {
                    alarmContainer.removeView(alarmItemView)
                    break
                }
            }
        }
    }

    /**
     * The highlighted index is the minutes since baseStartTime divided by 30, within the 150
     * minutes the five labels span. For example, 65 minutes after the start highlights label 2,
     * while any time before the start or 150 or more minutes after it highlights none.
     */
    fun setHighlightedTimeTextColor(baseStartTime: Long) {
        val size  = timeTextViews.size
        for (i in 0 until size) {
            val textView = timeTextViews.get(i)
            with(resources) {
                val result = timeTextViews.size * 30
                val diffTime = ((System.currentTimeMillis() - baseStartTime) / 1000 / 60).toInt()
                val highlightedIndex = if (diffTime in 0 until result) diffTime / 30 else -1
                val textColor = getColor(if (i == highlightedIndex) R.color.epg_grid_time_text_highlighted else R.color.common_item, null)
                textView.setTextColor(textColor)
            }
        }
    }

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
