/*
 * Handles long presses on scheduled round cells. A round with a start time has its alarm toggled
 * through the owning CompetitionFragment and the cell's alarm icon updated; a round without one
 * only shows a short toast.
 */
package app.sports.tour

import android.widget.Toast
import app.sports2.BaseItemAdapter
import app.sports2.IndividualSportsManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.individual.GridItemViewRoundScheduled

class ScheduledRoundClickListener(
    private val gridView: CustomVerticalGridView,
    private val owner: CompetitionFragment
) : BaseItemAdapter.Listener2 {

    private fun show4kSportsMessage() {
        val message = gridView.resources.getString(R.string.game_time_tbc)
        Toast.makeText(gridView.context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
        // The cast assumes every item in this grid is a RoundItem.
        val item = holder.item as IndividualSportsManager.RoundItem
        // Do not set alarm when start-time is unknown
        if (item.startTime.isBlank()) {
            show4kSportsMessage()
        } else {
            // The icon is read from item.isAlarm after the toggle, so it shows the new state.
            owner.toggleRoundAlarm(item)
            (holder.itemView as GridItemViewRoundScheduled).setChangeAlarmImage(item.isAlarm)
        }
    }

    override fun onItemSelected() {

    }

}
