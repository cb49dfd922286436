/*
 * Adapts items into grid cells built in code rather than from a layout resource. Each view holder
 * gets a GridItemViewRoundScheduled; for golf its time and alarm button are hidden, otherwise
 * clicks go to a DispatchingClickListener with code 12 and the alarm focus searcher is passed to
 * the cell.
 */
package app.sports.tour

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.sports2.BaseItemAdapter
import app.sports2.BaseItemAdapter.ItemViewHolder
import app.sports2.FocusSearcher
import app.ui.dialog.DispatchingClickListener
import tv.solvinia.mol3.sports.SportsAlarmBtn
import tv.solvinia.mol3.sports.individual.GridItemViewRoundScheduled
import tv.solvinia.molprovider.sports.SportsType

class ScheduledGridAdapter(
    items: ArrayList<out Any>,
    alarmBtnFocusSearchListener: FocusSearcher,
    private val sportsType: SportsType,
) : BaseItemAdapter(items) {

    /**
     * Kept so every non-golf cell created later gets the same focus searcher.
     */
    private val alarmBtnListener: FocusSearcher = alarmBtnFocusSearchListener

    override fun inflateItemView(context: Context): View {
        return GridItemViewRoundScheduled(context, null, 0)
    }

    override fun getLayoutRes(): Int {
        // Zero means no layout resource. The item view is built in code by inflateItemView.
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemViewHolder = ItemViewHolder(createItemView(parent))
        // The cast fails if createItemView yields any other view class.
        val layout = itemViewHolder.itemView as GridItemViewRoundScheduled

        // Golf rounds have no alarm, so the alarm button is hidden and cannot take focus
        if (sportsType == SportsType.GOLF) {
            // INVISIBLE, unlike GONE, keeps these views' space in the cell's layout.
            layout.roundTime.visibility = View.INVISIBLE
            val alarmBtn: SportsAlarmBtn = layout.alarmButton
            alarmBtn.visibility = View.INVISIBLE
            alarmBtn.isFocusable = false
        } else {
            layout.setOnClickListener(DispatchingClickListener(12, this, itemViewHolder))
            layout.setListener(this.alarmBtnListener)
        }

        return itemViewHolder
    }
}
