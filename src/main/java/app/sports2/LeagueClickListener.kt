/*
 * Long-pressing a league tile marks the league as selected in the fragment's view model. The
 * activity then replaces the popular-leagues fragment with a new LeagueFragment titled with the
 * league name. Short presses do nothing.
 */
package app.sports2

import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsViewModel
import app.sports.grid.LeagueFragment

class LeagueClickListener(private val fragment: PopularLeaguesFragment) : BaseItemAdapter.Listener {

    override fun onItemSelected() {}

    override fun onItemLongPressed(viewHolder: BaseItemAdapter.ItemViewHolder) {
        val league = viewHolder.item as SportsViewModel.LeagueItem
        val leagueFragment = LeagueFragment()
        fragment.getViewModel().selectLeague(league)

        (fragment.requireActivity() as SportsActivity).replaceFragment(
            leagueFragment,
            fragment,
            league.title
        )
    }
}
