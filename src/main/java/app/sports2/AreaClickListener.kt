/*
 * Long-pressing an area tile opens a list of that area's leagues. The area's id is passed in the
 * new fragment's arguments, and the activity swaps it in, titled with the area name.
 */
package app.sports2

import android.os.Bundle
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsViewModel

class AreaClickListener(private val fragment: PopularLeaguesFragment) : BaseItemAdapter.Listener {

    override fun onItemSelected() {}

    override fun onItemLongPressed(viewHolder: BaseItemAdapter.ItemViewHolder) {
        val area = viewHolder.item as SportsViewModel.BaseItem
        val levelFragment = AreaLeaguesFragment().apply {
            arguments = Bundle().apply {
                // AreaLeaguesFragment reads this same key back and keeps only competitions whose
                // label equals this id.
                putString("AREA_ID_KEY", area.id)
            }
        }

        (fragment.requireActivity() as SportsActivity).replaceFragment(
            levelFragment,
            fragment,
            area.title
        )
    }
}
