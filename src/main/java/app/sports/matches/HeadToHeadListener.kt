/*
 * Reacts to the head-to-head result for the match detail screen. A failure shows the fragment's
 * default load-fail view. A success fills the screen inside a coroutine on the fragment's scope.
 * Both callbacks first unregister this listener from the fragment's view model, so each
 * registration handles one result.
 */
package app.sports.matches

import android.view.View
import app.screen.Logger
import app.sports2.GridItemSpec
import app.sports2.SportsRepository
import football.MatchStatus
import kotlinx.coroutines.launch

class HeadToHeadListener(
    private val fragment: MatchDetailFragment
) : MatchesManager.Head2HeadCallback {
    override fun onHead2HeadFailed() {
        fragment.viewModel.removeMatchesStateListener(this)
        fragment.showLoadFailViewWithDefault()
    }

    override fun onHead2HeadLoaded(
        matchData: SportsRepository.LiveMatch,
        matches: ArrayList<SportsRepository.ScheduledMatch>,
        thisMatch: MatchesManager.TotalValues
    ) {
        // Unregistering comes before the log and UI work, so the view model stops delivering
        // head-to-head results to this object.
        fragment.viewModel.removeMatchesStateListener(this)
        Logger.logInfo("MatchDetailFragment", "onHeadToHeadSuccess ${matchData.matchId}, ${matchData.status}")

        fragment.scope.launch {
            // A match already under way only binds its data; a scheduled one builds the grid,
            // header and content from the head-to-head result.
            if (matchData.status !is MatchStatus.Scheduled) {
                fragment.bindMatchData(matchData)
            } else {
                // The grid spec wraps the head-to-head match list, and the header then shows the
                // totals computed for this match.
                val gridSpec = GridItemSpec(
                    9, matches
                )
                fragment.setGridAdapter(gridSpec)
                fragment.bindMatchInfo(matchData, false)
                fragment.matchDetailFixtureHeaderView.setTotalData(thisMatch)
                fragment.matchDetailFixtureHeaderView.visibility = View.VISIBLE
                fragment.showContent()
            }
        }
    }
}
