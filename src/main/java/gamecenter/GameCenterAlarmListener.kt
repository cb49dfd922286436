/*
 * Keeps the game center grid in step with alarm changes reported through
 * SportsAlarmManager.Listener2, applying each change in a coroutine on the fragment's scope. An
 * added alarm goes into the date row with the same timestamp, or a new row is built and inserted
 * at that date's index in the service's day list. Cancelled alarms are removed from whichever row
 * holds them, emptied rows are dropped, and the empty view shows once no rows remain.
 */
package gamecenter

import app.sports2.VerticalGridItem
import android.view.View
import app.sports2.GridAdapter
import app.sports2.GridAdapterVertical
import kotlinx.coroutines.launch
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService

class GameCenterAlarmListener(
    private val fragment: GameCenterFragment,
) : SportsAlarmManager.Listener2 {

    override fun onAlarmAdded(timestampMs: Long, item: SportsAlarmService.SportsAlarmItem, position: Int) {
        with(fragment) {
            scope.launch {
                val adapter = rootGridView.adapter as GridAdapter
                // The cast assumes every top-level item is a TimedGridItem, and a row matches only
                // on the exact millisecond timestamp.
                val dateRow = adapter.items.firstOrNull {
                    (it as VerticalGridItem.TimedGridItem).timestamp == timestampMs
                } as VerticalGridItem.TimedGridItem?
                if (dateRow != null) {
                    dateRow.presenter.insertItem(position, item)
                } else {
                    if (emptyView.visibility == View.VISIBLE) {
                        emptyView.visibility = View.GONE
                    }

                    val alarm = SportsAlarmManager.service
                    // Invalid alarms are purged before dayAlarms is searched, as onCreateView does
                    // before building rows from the same list.
                    alarm.deleteInvalidAlarms()

                    val insertPos = alarm.dayAlarms.indexOfFirst {
                        it.dateTimeMs == timestampMs
                    }
                    val list = arrayListOf(item)
                    val newRow = createDateRow(timestampMs, list)
                    adapter.insertItem(insertPos, newRow)
                }
            }
        }
    }

    override fun onAlarmCanceled(list: ArrayList<SportsAlarmService.SportsAlarmItem>) {
        with(fragment) {
            scope.launch {
                val adapter = rootGridView.adapter as GridAdapter
                for (item in list) {
                    // i tracks the row's index in adapter.items so an emptied row can be removed;
                    // break stops after the first row that held the item.
                    var i = 0
                    for (o in adapter.items) {
                        val dateRow = o as VerticalGridItem.BaseGridItem
                        val pos = dateRow.presenter.items.indexOf(item)
                        if (pos >= 0) {
                            dateRow.presenter.removeItem(pos)
                            if (dateRow.presenter.items.isEmpty()) {
                                adapter.removeItem(i)
                            }
                            break
                        }
                        i++
                    }
                }
                if (adapter.items.isEmpty()) {
                    emptyView.visibility = View.VISIBLE
                }
            }
        }
    }
}
