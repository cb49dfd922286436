/*
 * Binds one Epg entry into a single EPG row. It shows the start time and whether the entry is on
 * air now or has catch-up. It then looks for a pending alarm for the entry and shows a remind or
 * record icon, followed by the name and description.
 */
package app.live.list

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.datepattern.DatePattern
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.live.adapter.EpgSingleEpgItemView
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.real3.R

class EpgItemPresenter: Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return EpgSingleEpgItemView(parent.context, null).run(::ViewHolder)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        item as Epg
        val view = viewHolder.view as EpgSingleEpgItemView

        // The displayed time is the base start shifted by the entry's offset, e.g. base 1,000,000
        // and offset 60,000 formats 1,060,000 ms.
        val timeText = DatePattern.create(view.context).format(item.baseStartTime + item.offsetMs)
        view.setTimeText(timeText)

        view.setLiveVisibility(if (item.isOnAir(System.currentTimeMillis())) View.VISIBLE else View.GONE)
        view.setCatchUpVisibility(if (item.isCatchup) View.VISIBLE else View.GONE)

        // Find a registered alarm for this EPG entry that is still pending
        var recInfo: AlarmItem? = null
        val alarms = AlarmScheduler.service.getAlarmItems()
        if (alarms != null) {
            for (index in 0 until alarms.size()) {
                val alarm = alarms.valueAt(index)
                // Alarms match by hashCode. An alarm without an epg compares 0. Expiry is judged
                // against the same shifted start time.
                if ((alarm.epg?.hashCode() ?: 0) == item.hashCode()
                    && !alarm.alarmData.isExpired(item.baseStartTime + item.offsetMs)
                ) {
                    // The first matching alarm wins. The loop stops there.
                    recInfo = alarm.clone()
                    break
                }
            }
        }
        // Type 0 shows the remind icon and type 1 the record icon. Any other type, or no match
        // (-1), hides it.
        when (recInfo?.alarmData?.type ?: -1) {
            0 -> {
                view.setRemindImageResource(R.drawable.ic_remind)
                view.setRemindVisibility(View.VISIBLE)
            }

            1 -> {
                view.setRemindImageResource(R.drawable.selectable_ic_rec)
                view.setRemindVisibility(View.VISIBLE)
            }

            else -> {
                view.setRemindVisibility(View.GONE)
            }
        }

        view.setEpgName(item.name)
        view.setEpgDescription(item.description)
    }

    /**
     * Nothing is held per row, so unbinding has nothing to release.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) = Unit
}
