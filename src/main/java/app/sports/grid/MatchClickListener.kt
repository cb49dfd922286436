/*
 * Turns a long press on a match card into navigation to the match detail screen, but only when the
 * match's competition is present in the current sport data. Otherwise it shows a short "league not
 * supported" toast. A plain selection does nothing.
 */
package app.sports.grid

import app.sports2.BaseItemAdapter
import android.widget.Toast
import app.sports.matches.MatchDetailFragment
import sports.GridAdapter
import app.sports2.SportsRepository
import football.TeamSportsDefaultCache
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsActivity

class MatchClickListener(private val fragment: TeamInfoFragment) : BaseItemAdapter.Listener {

    override fun onItemSelected() {
        // NOP
    }

    override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
        // These casts assume a SportsActivity host and a LiveMatch item, and throw
        // ClassCastException for anything else.
        val activity = fragment.requireActivity() as SportsActivity

        val matchItem = holder.item as SportsRepository.LiveMatch

        val sportsTypeData = fragment.viewModel.currentSports as TeamSportsDefaultCache.SportsTypeData
        // A null result means the competition is missing from the loaded sport data, so the else
        // branch shows the toast.
        val competitionItem = sportsTypeData.competitionsById[matchItem.competitionId]
        if (competitionItem != null) {
            // updateAlarm runs with the pressed match before the detail fragment replaces this
            // one, which is passed along with an empty tag.
            fragment.viewModel.updateAlarm(matchItem)
            activity.replaceFragment(MatchDetailFragment(), fragment, "")
        } else {
            Toast.makeText(
                fragment.context,
                fragment.resources.getString(R.string.league_not_supported),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
