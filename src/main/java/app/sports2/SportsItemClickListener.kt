package app.sports2

import androidx.leanback.widget.e_2
import androidx.leanback.widget.p0_2
import androidx.recyclerview.widget.RecyclerView
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsViewModel

class SportsItemClickListener(private val fragment: RootFragment) : p0_2() {

    override fun a(
        parent: e_2?,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    ) {
        // Ignored while the fragment is hidden, so a hidden root grid cannot change the
        // background.
        if (!fragment.isHidden) {
            val activity = (fragment.activity as SportsActivity)
            // Assumes every selected item here is a SportsItem. Any other item type would fail the
            // cast.
            val sportsItem = (child as BaseItemAdapter.ItemViewHolder).item as SportsViewModel.SportsItem
            activity.setBackgroundForSport(sportsItem.sportsType)
        }
    }
}
