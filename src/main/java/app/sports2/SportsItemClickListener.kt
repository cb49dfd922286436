/*
 * When a grid child becomes selected, changes the activity background to that tile's sport.
 * Nothing happens while the root fragment is hidden.
 */
package app.sports2

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsViewModel

class SportsItemClickListener(private val fragment: RootFragment) : OnChildViewHolderSelectedListener() {

    override fun onChildViewHolderSelected(
        parent: RecyclerView?,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    ) {
        if (!fragment.isHidden) {
            val activity = (fragment.activity as SportsActivity)
            // A null child returns early. A child that is not an ItemViewHolder holding a
            // SportsItem throws ClassCastException.
            val sportsItem = ((child ?: return) as BaseItemAdapter.ItemViewHolder).item as SportsViewModel.SportsItem
            activity.setBackgroundForSport(sportsItem.sportsType)
        }
    }
}
