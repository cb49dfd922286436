/*
 * Handles clicks on the team info screen by reading the team stored in the view model's team
 * provider, then opening its channel or swapping the star icon and updating the favorite list.
 */
package app.sports.grid

import android.view.View
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsActivity

// Action 0 opens the selected team's YouTube channel; any other action toggles the team's favorite state.
class ClickListener(
    private val fragment: TeamInfoFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Does nothing if no team is selected or the team has no id.
                fragment.viewModel.teamSportsProvider.selectedTeam?.id?.let { id ->
                    (fragment.requireActivity() as SportsActivity).startYouTubeChannel(id, false)
                }
            }
            else -> {
                val sportsTeam = fragment.viewModel.teamSportsProvider.selectedTeam
                if (sportsTeam != null) {
                    // The icon is set from the team's favorite flag as it was before the click, so
                    // the star shows the new state at once.
                    if (sportsTeam.favorite) {
                        fragment.favBtn.imageView.setImageResource(R.drawable.selectable_ic_star_stroke)
                        fragment.viewModel.removeFavTeam(sportsTeam)
                    } else {
                        fragment.favBtn.imageView.setImageResource(R.drawable.ic_star_fill_focused)
                        fragment.viewModel.addFavTeam(sportsTeam)
                    }
                }
            }
        }
    }
}
